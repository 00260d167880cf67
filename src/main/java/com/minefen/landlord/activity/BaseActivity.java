/*
 * Base for the app's screens: on create each one registers itself with AppManager, builds its
 * views in initWidget, then loads its data in loadData, and on destroy it unregisters. Clicks on
 * any view that uses the screen as its listener are passed to widgetClick.
 */
package com.minefen.landlord.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.minefen.landlord.utils.AppManager;

/**
 * 应用页面的基类：初始化控件、加载数据，并把点击交给widgetClick处理。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        initWidget();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    protected abstract void initWidget();

    protected abstract void loadData();

    protected abstract void widgetClick(View v);

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
