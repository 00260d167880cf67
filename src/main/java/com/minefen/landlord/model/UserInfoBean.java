/*
 * Holds a user's name, avatar url, phone number and sex as strings. It is Serializable so it can
 * be passed between screens, and every field starts null.
 */
package com.minefen.landlord.model;

import java.io.Serializable;

/**
 * 用户资料（房东本人，或账单、房间的租客）；sex为"male"或其他。
 */
public class UserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    /**
     * A null or blank value here makes ImageLoad.loadBitmap return without loading anything.
     */
    private String icon_url;
    private String phone_number;
    private String sex;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
