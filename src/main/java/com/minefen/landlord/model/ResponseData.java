/*
 * Holds the status, message and data strings of a server reply, each with a getter and setter. All
 * three start null through the no-arg constructor, so parsing code fills them after creation.
 */
package com.minefen.landlord.model;

/**
 * 服务器返回的外层结构；data保存"data"的原始JSON文本。
 */
public class ResponseData {

    private String status;
    private String message;
    /**
     * Kept as text so each caller can parse it into the type its request expects.
     */
    private String data;

    public ResponseData() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
