package com.minefen.landlord.database.dao;

/**
 * One cached answer: the request url and its data.
 */
public class AlldataBean {

    private String url;
    private String data;

    public AlldataBean(String url, String data) {
        this.url = url;
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }
}
