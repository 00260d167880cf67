/*
 * Shows the guide screen as a ViewPager backed by a fragment adapter that reports a single page,
 * so one GuideFragmentThird is the whole guide.
 */
package com.minefen.landlord.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.minefen.landlord.R;
import com.minefen.landlord.fragment.GuideFragmentThird;

/**
 * 引导页
 */
public class GuideActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Ignores position and always builds a new GuideFragmentThird, which is right only
                // while getCount returns 1.
                return new GuideFragmentThird();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }
}
