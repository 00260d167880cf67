package com.minefen.landlord.activity.tenant;

/**
 * EventBus event that asks the screens to reload.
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
