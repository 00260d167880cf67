/*
 * Password-change screen: three masked fields collect the current password, the new one and its
 * confirmation, and the save button posts them to the server. updatePassword first checks that the
 * two new entries match. It then shows a progress dialog and sends the stored phone number and
 * persist code with both passwords through AsynHttpClient. The reply is parsed into ResponseData:
 * status "1" closes the screen, any other status shows the server's message, and a request failure
 * shows a generic failure toast. Both response callbacks dismiss the progress dialog first.
 */
package com.minefen.landlord.activity.mine;

import android.app.ProgressDialog;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.EditForClearView;
import com.minefen.landlord.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: UpdatePasswordActivity
 * @Description: 修改密码
 *
 */
public class UpdatePasswordActivity extends BaseActivity{
	
	private ViewTitle titleVT;
	private EditForClearView nowPassordEFCV;
	private EditForClearView firstPassordEFCV;
	private EditForClearView secondPassordEFCV;
	private TextView saveTV;
	private AsynHttpClient asynHttpClient;
	private Map<String, String> requestParams;
	private ProgressDialog dialog;
	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_update_password);
		titleVT = (ViewTitle) findViewById(R.id.update_password_title);
		nowPassordEFCV = (EditForClearView) findViewById(R.id.update_password_now);
		firstPassordEFCV = (EditForClearView) findViewById(R.id.update_password_first);
		secondPassordEFCV = (EditForClearView) findViewById(R.id.update_password_second);
		saveTV = (TextView) findViewById(R.id.update_password_save);
		nowPassordEFCV.setHint("旧密码");
		firstPassordEFCV.setHint("新密码");
		secondPassordEFCV.setHint("确认密码");
		titleVT.setTitleText("修改登录密码");
		titleVT.setTitleLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UpdatePasswordActivity.this.finish();
			}
		});
		// The flags go to the view's setInputStyle; TYPE_CLASS_TEXT combined with
		// TYPE_TEXT_VARIATION_PASSWORD is the standard Android pairing for masked text entry.
		nowPassordEFCV.setInputStyle(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);// 设置密码输入类型
		firstPassordEFCV.setInputStyle(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);// 设置密码输入类型
		secondPassordEFCV.setInputStyle(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);// 设置密码输入类型
		saveTV.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void widgetClick(View v) {
		// Save is the only view registered with this activity, so it is the only id handled.
		if(R.id.update_password_save==v.getId()){
			updatePassword();
		}
	}

	private void updatePassword() {
		final String oldPassword = nowPassordEFCV.getText();
		String newPassword = firstPassordEFCV.getText();
		String passwordAgain = secondPassordEFCV.getText();
		// Only the two new entries are compared, case-sensitively; for example "abc1" against
		// "abC1" stops here with a mismatch toast, and no request is sent.
		if (!newPassword.equals(passwordAgain)) {
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// The progress dialog is created once and reused across later save taps.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正拼命保存...");
		}
		dialog.show();
		// A new client and a new parameter map are built for each save, so values from an earlier
		// attempt are not carried over.
		asynHttpClient = new AsynHttpClient();
		requestParams = new HashMap<String, String>();
		requestParams.put("phone_number",
				SharedPreferencesUtils.getUserPhoneNumber());// 用户手机号
		requestParams
				.put("persist_code", SharedPreferencesUtils.getUserPersistCode());// 请求码
		requestParams.put("old_password", oldPassword);// 用户旧密码
		requestParams.put("new_password", newPassword);// 用户新密码

		asynHttpClient.doPost("https://www.app-server.example/v11/myself/password", requestParams,
				new AsynHttpClient.onResponseRequest() {

					@Override
					public void successed(String resuccessedMessage) {
						dialog.dismiss();
						ResponseData responseData = JSONObject.parseObject(
								resuccessedMessage, ResponseData.class);
						// Status is compared as the string "1". On success the screen finishes;
						// otherwise the server's message is shown and the fields keep what was
						// typed, so the user can retry.
						if (responseData.getStatus().equals("1")) {
							Toast.makeText(UpdatePasswordActivity.this,
									"修改成功", Toast.LENGTH_SHORT).show();
							UpdatePasswordActivity.this.finish();
						} else {
							Toast.makeText(UpdatePasswordActivity.this,
									responseData.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failed(String failedMessage) {
						dialog.dismiss();
						Toast.makeText(UpdatePasswordActivity.this,
								"修改失败", Toast.LENGTH_SHORT).show();
					}
				});
		
	}
}
