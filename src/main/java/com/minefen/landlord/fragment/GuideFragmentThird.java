/*
 * Inflates the last guide page and connects its one button to the login screen.
 */
package com.minefen.landlord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.login.LoginActivity;

/**
 * 引导页第三屏（包含按钮）
 *
 */
public class GuideFragmentThird extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_guide_third, container, false);
        inflate.findViewById(R.id.btn_experience_immediately).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // The host activity is finished right after login is started, so backing out of
                // login does not return to the guide pages.
                getActivity().finish();
            }
        });
        return inflate;
    }
}
