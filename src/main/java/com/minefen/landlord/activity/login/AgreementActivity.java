/*
 * Shows the registration agreement by loading a fixed page into a WebView under a title bar whose
 * back icon closes the screen; loadData has nothing to fetch.
 */
package com.minefen.landlord.activity.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;

public class AgreementActivity extends BaseActivity {
	private TextView tv_middle_text;

	private ImageView iv_left_image;

	private WebView web_view;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_agreement);

		web_view = (WebView) findViewById(R.id.web_view);

		tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);

		iv_left_image = (ImageView) findViewById(R.id.iv_left_image);

		tv_middle_text.setText("注册协议");
		tv_middle_text.setVisibility(View.VISIBLE);
		iv_left_image.setVisibility(View.VISIBLE);
		// The activity itself is the listener, so this tap reaches widgetClick, whose only handled
		// id is this icon.
		iv_left_image.setOnClickListener(this);

		web_view.loadUrl("http://203.0.113.10/protocol.html");
	}

	@Override
	protected void widgetClick(View v) {
		if (v.getId() == R.id.iv_left_image) {
			finish();
		}
	}

	@Override
	protected void loadData() {
	}

}
