/*
 * Shows a static about-us screen with a titled header. The header's left button closes the
 * activity, and the screen loads no data and handles no other clicks.
 */
package com.minefen.landlord.activity.mine;

import android.view.View;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.view.ViewTitle;

public class AboutUsActivity extends BaseActivity {
    private ViewTitle titleVT;

    @Override
    protected void initWidget() {
        setContentView(R.layout.activity_about_us);
        titleVT = (ViewTitle) findViewById(R.id.about_us_title);
        titleVT.setTitleText("关于我们");
        titleVT.setTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void widgetClick(View v) {

    }
}
