/*
 * Carries one string message, fixed at construction, with no setter.
 */
package com.minefen.landlord.activity.tenant;

/**
 * 通知各页面重新加载的EventBus事件。
 */
public class FirstEvent {

    private String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
