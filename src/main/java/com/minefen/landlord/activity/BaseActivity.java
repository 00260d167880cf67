package com.minefen.landlord.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.minefen.landlord.utils.AppManager;

/**
 * Base of the app's screens: sets up the widgets, loads the data and passes clicks to widgetClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        initWidget();
        loadData();
    }

    protected abstract void initWidget();

    protected abstract void loadData();

    protected abstract void widgetClick(View v);

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
