/*
 * Creates the single app-wide instance, set up the RongIM client and register SelfDefinedMessage
 * as a message type, all when the process starts. Other code reaches the instance through
 * getInstance. It also keeps name, phone, id and tenantId in memory only; these are set by callers
 * and lost when the process ends.
 */
package com.minefen.landlord;

import android.app.Application;

import com.minefen.landlord.message.SelfDefinedMessage;

import io.rong.imkit.RongIM;

/**
 * 应用程序：初始化IM组件，并保存最后选择的聊天对象。
 */
public class LandlordApp extends Application {

    /**
     * Null until onCreate runs, so static helpers that use it, such as SharedPreferencesUtils,
     * must not be called before the Application is created.
     */
    private static LandlordApp instance;

    /**
     * Plain fields, not persisted; they start as null or 0 until a setter is called.
     */
    private String name;
    private String phone;
    private int id;
    private int tenantId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RongIM.init(this);
        RongIM.registerMessageType(SelfDefinedMessage.class);
    }

    public static LandlordApp getInstance() {
        return instance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTenantId() {
        return tenantId;
    }

    public void setTenantId(int tenantId) {
        this.tenantId = tenantId;
    }
}
