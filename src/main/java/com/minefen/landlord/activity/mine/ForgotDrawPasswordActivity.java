/*
 * Checks the verification code the user typed. On tap, it posts the code with the stored phone and
 * persist code. Status "1" opens EditBankPasswordActivity in setting mode without card info, so
 * only a new password is set. Any other status shows a toast.
 */
package com.minefen.landlord.activity.mine;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.net.AsynHttpClient.onResponseRequest;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;

/**
 * @explain 忘记提现密码
 *
 */
public class ForgotDrawPasswordActivity extends BaseActivity{
	private ViewTitle tilteVT;
	private EditText editCode;
	private TextView lableTV;
	private AsynHttpClient asynHttpClient;
	private Map<String, String> requestParams;
	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_forgot_draw_password);
		tilteVT = (ViewTitle) findViewById(R.id.forgot_draw_password_title);
		tilteVT.setTitleText("忘记提现密码");
		tilteVT.setTitleLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editCode = (EditText) findViewById(R.id.forgot_draw_password_edit);
		lableTV = (TextView) findViewById(R.id.forgot_draw_password_lable);
		// Colours the label once, from the text the layout gave it.
		setTextColor(lableTV.getText().toString());
		findViewById(R.id.forgot_draw_password_auth_save).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
	}

	/**
	 * Colours characters at index 5 through 9 (the end index 10 is exclusive). The label needs at
	 * least ten characters, or setSpan throws IndexOutOfBoundsException.
	 */
	private void setTextColor(String content){
		SpannableStringBuilder style=new SpannableStringBuilder(content);   
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_color)),5,10,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   
		lableTV.setText(style);
	}
	
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.forgot_draw_password_auth_save:
			sendPhoneCode();
			break;
		}
	}

	
	/**
	 * Builds a new client and map on each tap and sends the code as typed, even when empty.
	 */
	private void sendPhoneCode(){
		String code = editCode.getText().toString();
		asynHttpClient = new AsynHttpClient();
		requestParams = new HashMap<String, String>();
		requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
		requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
		requestParams.put("code", code);
		asynHttpClient.doPost("https://www.apiserver.example/v11/myself/check_reset_cash_password_code", requestParams, new onResponseRequest() {
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
				if(responseData.getStatus().equals("1")){
					Intent intent = new Intent(ForgotDrawPasswordActivity.this,EditBankPasswordActivity.class);
					// true with no bank_card_info makes EditBankPasswordActivity skip the card
					// step and go straight to setCashPassword. This screen stays on the back
					// stack.
					intent.putExtra(EditBankPasswordActivity.WHICH_TITLE, true);
					startActivity(intent);
				}else{
					Toast.makeText(ForgotDrawPasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void failed(String failedMessage) {
				
			}
		});
	}
	
}
