/*
 * Picks the first screen on app start from two stored flags, starts it, and finishes itself so
 * Back does not return here.
 */
package com.minefen.landlord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.login.LoginActivity;
import com.minefen.landlord.utils.SharedPreferencesUtils;

/**
 * 启动页：第一次启动进入引导页，已登录进入主页，否则进入登录页
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // The first-launch flag is keyed by the simple class name in the landlord preference file;
        // setting it before starting the guide means the guide shows once, even if the user leaves
        // it early.
        String guide = GuideActivity.class.getSimpleName();
        if (!SharedPreferencesUtils.getBoolean(this, guide, false)) {
            SharedPreferencesUtils.saveBoolean(this, guide, true);
            startActivity(new Intent(this, GuideActivity.class));
        } else if (SharedPreferencesUtils.isLogined()) {
            startActivity(new Intent(this, MainActivity.class).putExtra("get_new_token", true));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Removes the launch screen from the back stack whichever branch ran.
        finish();
    }
}
