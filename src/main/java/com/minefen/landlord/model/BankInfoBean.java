/*
 * Holds one bank card and implements Serializable, so it can be put into an Intent or Bundle as an
 * extra. Fields are plain strings with matching getters and setters.
 */
package com.minefen.landlord.model;

import java.io.Serializable;

/**
 * 房东的一张银行卡；account为隐去部分数字的卡号，full_account和full_name在验证密码后才有。
 */
public class BankInfoBean implements Serializable {

    /**
     * A fixed version id, so stored or passed instances stay readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String bank_name;
    private String account;
    private String full_name;
    private String full_account;

    /**
     * For callers that fill every field through setters.
     */
    public BankInfoBean() {
    }

    /**
     * Sets only the holder name, bank name and masked account; id, full_name and full_account stay
     * null until set.
     */
    public BankInfoBean(String name, String bank_name, String account) {
        this.name = name;
        this.bank_name = bank_name;
        this.account = account;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getFull_account() {
        return full_account;
    }

    public void setFull_account(String full_account) {
        this.full_account = full_account;
    }
}
