/*
 * Holds one wallet entry entirely as strings, with getters and setters.
 */
package com.minefen.landlord.model;

/**
 * 一条钱包记录（收入或提现）；status为closed、finished或pending。
 */
public class WalletRecordBean {

    /**
     * Text, not a number; the caller must parse it before any sum or comparison.
     */
    private String money;
    private String title;
    private String status;
    /**
     * Kept as the raw string; ordering by date needs parsing by the caller.
     */
    private String created_at;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
