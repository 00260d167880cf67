/*
 * Shows an invitation prompt sized to three quarters of the screen width. When its button is
 * tapped, it hands a prefilled text message for the tenant's number to the system's messaging app.
 * The constructor keeps the context and reads the default display, and onCreate inflates the
 * layout and sizes the root. onClick builds the SMS intent, dismisses the dialog and hides the
 * host activity's soft keyboard.
 */
package com.minefen.landlord.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minefen.landlord.R;

/**
 * 邀请租客的提示对话框
 * 
 */
public class MyPromptDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private TextView tv_invite_tenant; // 邀请租客按钮

	private String body = "租客你好，现在房东邀请你使用“小Q租房”，可以线上支付房租，查看账单，每月还有20元红包哦！";

	private String PhoneNumber; // 租客手机号码

	private RelativeLayout ll_my_prompt;

	/**
	 * Read once in the constructor so onCreate can size the layout; on a 1080 px wide display the
	 * root becomes 810 px wide.
	 */
	private Display display;

	public MyPromptDialog(Context context, int theme, String PhoneNumber) {
		super(context, theme);
		this.context = context;
		this.PhoneNumber=PhoneNumber;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_prompt_dialog);
		tv_invite_tenant = (TextView) findViewById(R.id.tv_invite_tenant);
		ll_my_prompt=(RelativeLayout) findViewById(R.id.ll_my_prompt);
		
		tv_invite_tenant.setOnClickListener(this);
		
		ll_my_prompt.setLayoutParams(new FrameLayout.LayoutParams(
				(int)(display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.tv_invite_tenant:// 邀请租客按钮
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);

			// The smsto scheme with the number as its path addresses the message to that
			// recipient, and the sms_body extra below fills in its text.
			sendIntent.setData(Uri.parse("smsto:" + PhoneNumber));

			sendIntent.putExtra("sms_body",body);

			context.startActivity(sendIntent);

			this.dismiss(); // 对话框消失

			// The focused view is looked up on the host activity, not on the dialog, so context
			// must be an Activity here or the cast fails.
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (((Activity)context).getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(((Activity)context).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
	}

}
