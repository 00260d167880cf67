/*
 * Holds a price detail entirely as strings and is Serializable so it can be passed between
 * screens.
 */
package com.minefen.landlord.model;

import java.io.Serializable;

/**
 * 水费或电费价格：单价，以及读数的调整方式（read_type为add、min或none）。
 */
public class WaterElePriceModelBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Text that may be null or blank; it must be parsed before any arithmetic.
     */
    private String unit_price;
    private String read_type;
    /**
     * The amount applied according to read_type; kept as text like the other fields.
     */
    private String read_value;

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getRead_type() {
        return read_type;
    }

    public void setRead_type(String read_type) {
        this.read_type = read_type;
    }

    public String getRead_value() {
        return read_value;
    }

    public void setRead_value(String read_value) {
        this.read_value = read_value;
    }
}
