/*
 * Pairs a request url with its response text; both are set only in the constructor and have no
 * setters.
 */
package com.minefen.landlord.database.dao;

/**
 * 一条缓存的返回结果：请求url及其数据。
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
