/*
 * Lets the landlord invite a tenant by text message. initWidget prefills the phone field from the
 * caller's "tenant_number" extra and registers this activity as click listener for the back icon
 * and the send button, and widgetClick handles both clicks by view id. Sending opens the SMS
 * composer with the entered number and a fixed invitation text, then closes this screen.
 */
package com.minefen.landlord.activity.tenant;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.view.ClearEditText;

public class AddRenterActivity extends BaseActivity {

	/**
	 * Fixed invitation text placed in the composer as the message body; the user can still edit it
	 * before sending.
	 */
	private String body = "尊敬的租客，房东邀请您加入'小Q租房'APP，通过APP线上支付房租" +
			"一年最多可以获得260元红包哦，赶快来注册吧！";
	private ImageView imageView;
	private ImageView mImageViewLeft;
	private TextView textView;
	private ClearEditText et_phone_number;
	private TextView mTextViewTitle;
	private Button bt_send_invite;
	private String tanentNum;

	@Override
	protected void initWidget() {
		setContentView(R.layout.add_renter_activity);
		et_phone_number = (ClearEditText) findViewById(R.id.et_phone_number);
		// getExtras() returns null when the intent carries no extras, so callers must always
		// supply a bundle with this key.
		tanentNum = getIntent().getExtras().getString("tenant_number");
		et_phone_number.setText(tanentNum);
		textView = (TextView) findViewById(R.id.textView);
		imageView = (ImageView) findViewById(R.id.imageView);
		bt_send_invite = (Button) findViewById(R.id.bt_send_invite);
		bt_send_invite.setOnClickListener(this);
		initTitleBar();
	}

	private void initTitleBar() {
		mImageViewLeft = (ImageView) findViewById(R.id.iv_left_image);
		mTextViewTitle = (TextView) findViewById(R.id.tv_middle_text);
		mTextViewTitle.setText("添加租客");
		mTextViewTitle.setVisibility(View.VISIBLE);
		mImageViewLeft.setVisibility(View.VISIBLE);
		mImageViewLeft.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void widgetClick(View v) {

		switch (v.getId()) {
		case R.id.iv_left_image:
			finish();
			break;
		// ACTION_SENDTO with an smsto: URI opens a composer and sends nothing by itself, and the
		// trim keeps surrounding spaces out of the address.
		case R.id.bt_send_invite:
			/* 创建Intent类对象 跳转到编辑短信界面*/
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			/* 创建Uri对象设定电话号码部分 */
			Uri uri = Uri.parse("smsto:" + et_phone_number.getText().toString().trim());
			sendIntent.setData(uri);
			/* 设定短信内容 */
			sendIntent.putExtra("sms_body", body);
			/* 启动发送短信的Activity */
			startActivity(sendIntent);
			finish();
			// The keyboard is hidden after finish(), while this window still has focus.
			InputMethodManager  imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			break;
		}
	}

	
}
