/*
 * Pairs a cost type name with its price detail and a boolean that starts false.
 */
package com.minefen.landlord.model;

/**
 * 某一费用类型的已保存价格模板；selected只由列表保存。
 */
public class WaterElePriceBean {

    private String cost_type;
    /**
     * Null until set, so code reading the unit price must check detail first.
     */
    private WaterElePriceModelBean detail;
    private boolean selected;

    public String getCost_type() {
        return cost_type;
    }

    public void setCost_type(String cost_type) {
        this.cost_type = cost_type;
    }

    public WaterElePriceModelBean getDetail() {
        return detail;
    }

    public void setDetail(WaterElePriceModelBean detail) {
        this.detail = detail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
