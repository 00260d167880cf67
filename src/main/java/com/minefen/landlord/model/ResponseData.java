package com.minefen.landlord.model;

/**
 * The server's answer envelope; data holds the raw JSON text of "data".
 */
public class ResponseData {

    private String status;
    private String message;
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
