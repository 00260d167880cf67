/*
 * Collects a six-digit withdrawal password through ViewPassword, in steps counted by currentNo. In
 * setting mode (WHICH_TITLE true), step 1 stores the new password and step 2 confirms it. The card
 * is then added first if card info was passed, and the password is set. In change mode, steps 1 to
 * 3 take the old password, the new one and a confirmation, then call updateDrawPassword. A
 * mismatch shows DifferentPasswordDialog, whose button restarts at step 1. Success shows
 * HandleResultDialog, whose button returns to BankListAcitivty. onResume also restarts at step 1.
 */
package com.minefen.landlord.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.BankInfoBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.net.AsynHttpClient.onResponseRequest;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.ViewPassword;
import com.minefen.landlord.view.ViewPassword.TextSizeChangedListener;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.DifferentPasswordDialog;
import com.minefen.landlord.view.dialog.HandleResultDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @explain 提现密码
 *
 */
public class EditBankPasswordActivity extends BaseActivity {
	/**
	 * Launchers must put this boolean in the extras: getExtras() is null for an intent with no
	 * extras, and initWidget would then throw.
	 */
	public static final String WHICH_TITLE = "input_password";
	private ViewTitle titleVT;
	private TextView lableTV;
	private ViewPassword passwordVP;
	/**
	 * The default is always overwritten from the intent in initWidget.
	 */
	private boolean isSetting = true;
	/**
	 * 1-based step number. Setting mode: 1 is the first entry, 2 the confirmation. Change mode: 1
	 * old, 2 new, 3 confirmation.
	 */
	private int currentNo = 1;
	/**
	 * The new password from the first entry, compared with the confirmation entry in addBankCard
	 * and updateCashPassword.
	 */
	private String firstPassword = "";
	private String oldPassword = "";
	private DifferentPasswordDialog differentPasswordDialog;
	private HandleResultDialog handleResultDialog;
	/**
	 * Mismatch button: clears the field and goes back to step 1, so in change mode the old
	 * password is asked for again too.
	 */
	private OnClickListener differentOncliOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			differentPasswordDialog.dismiss();
			passwordVP.clearEditPassword();
			currentNo = 1;
			if (isSetting) {
				if (currentNo == 1) {
					lableTV.setText("首次设置提现密码");
				}
			} else {
				if (currentNo == 1) {
					lableTV.setText("请输入旧的提现密码");
				}
			}
		}
	};
	private AllRequestInterface allRequestInterface;
	private BankInfoBean bankInfoBean;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_edit_bankpassword);
		titleVT = (ViewTitle) findViewById(R.id.edit_bank_password_title);
		titleVT.setTitleLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lableTV = (TextView) findViewById(R.id.edit_bank_password_lable);
		passwordVP = (ViewPassword) findViewById(R.id.edit_bankcard_password);
		passwordVP.setPixMatch(this);
		passwordVP.setOnClickListener(this);
		// Reads the mode; in both modes the extras must exist.
		isSetting = getIntent().getExtras()
				.getBoolean(WHICH_TITLE);
		if (isSetting) {
			titleVT.setTitleText("提现密码设置");
			// Optional. ForgotDrawPasswordActivity sends none, so bankInfoBean stays null and
			// addBankCard only sets the password.
			bankInfoBean = (BankInfoBean) getIntent().getExtras().getSerializable("bank_card_info");
		} else {
			titleVT.setTitleText("修改提现密码");
		}

		passwordVP
				.setTextSizeChangedListener(new TextSizeChangedListener() {
					@Override
					public void textLenthChanged(int lastLenth,
							int currentLenth) {
						// Acts only when the sixth digit arrives. Example in setting mode: first
						// six digits go to firstPassword and currentNo becomes 2. The next six go
						// to addBankCard and currentNo becomes 3. After that, entries only clear
						// until a reset.
						if (currentLenth == 6) {
							if (isSetting) {
								if (currentNo == 1) {
									firstPassword = passwordVP.getPassword();
								}
								if (currentNo == 2) {
									// addBankCard reads the confirmation from passwordVP, so it
									// must run before the clear at the end of this block.
									addBankCard();
								}
								currentNo++;
								if (currentNo == 2) {
									lableTV.setText("再次输入");
								}
							} else {
								if (currentNo == 1) {
									oldPassword = passwordVP.getPassword();
								}
								if (currentNo == 2) {
									firstPassword = passwordVP.getPassword();
								}
								if (currentNo == 3) {
									// updateCashPassword reads the confirmation from passwordVP,
									// so it must come before the clear just below.
									updateCashPassword();
								}
								// Change mode clears and reopens the soft keyboard before each
								// next step.
								passwordVP.clearEditPassword();
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(passwordVP.getPasswordEditText(),InputMethodManager.SHOW_IMPLICIT);
								currentNo++;
								if (currentNo == 2) {
									lableTV.setText("请输入新的提现密码");
								}
								if (currentNo == 3) {
									lableTV.setText("再次输入");
								}
							}
							// Every completed entry leaves the field empty for the next step.
							passwordVP.clearEditPassword();
						}
					}

				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		passwordVP.clearEditPassword();
		currentNo = 1;
		if (isSetting) {
			if (currentNo == 1) {
				lableTV.setText("首次设置提现密码");
			}
		} else {
			if (currentNo == 1) {
				lableTV.setText("请输入旧的提现密码");
			}
		}
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void widgetClick(View v) {
		// Tapping the password view toggles the soft keyboard.
		switch (v.getId()) {
		case R.id.edit_bankcard_password:
			showPan();
			break;
		}
	}

	/**
	 * Success button. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
	 * BankListAcitivty in the task, then this screen finishes.
	 */
	private OnClickListener handleResultOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			handleResultDialog.dismiss();
			Intent intent = new Intent(EditBankPasswordActivity.this,BankListAcitivty.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * 密码不同或修改密码成功提示框
	 */
	private void resultDialog(boolean flags) {
		if(flags){
			if (handleResultDialog == null) {
				handleResultDialog = new HandleResultDialog(this,
						handleResultOnClickListener);
			}
			handleResultDialog.show();
		}else{
			if (differentPasswordDialog == null) {
				differentPasswordDialog = new DifferentPasswordDialog(this,
						differentOncliOnClickListener);
			}
			differentPasswordDialog.show();
		}
	}
	
	/**
	 * 更新提现密码
	 */
	private void updateCashPassword() {
		if (!firstPassword.equals(passwordVP.getPassword())) {
			resultDialog(false);
		} else {
			if(oldPassword.equals("") || firstPassword.equals("")){
				return;
			}
			if(allRequestInterface == null){
				allRequestInterface = new AllRequestInterface();
			}
			allRequestInterface.updateDrawPassword(oldPassword, firstPassword, new onResponseRequest() {
				
				@Override
				public void successed(String resuccessedMessage) {
					ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
					if(responseData.getStatus().equals("1")){
						resultDialog(true);
					}else{
						Toast.makeText(EditBankPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				
				@Override
				public void failed(String failedMessage) {
					Toast.makeText(EditBankPasswordActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
			
		}
	}

	/***
	 * 添加银行卡
	 */
	private void addBankCard(){
		if (!firstPassword.equals(passwordVP.getPassword())) {
			resultDialog(false);
		}else if(bankInfoBean == null){
			setCashPassword();
		}else{
			AsynHttpClient asynHttpClient = new AsynHttpClient();
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());//手机号
			requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());//访问码
			if(bankInfoBean != null){
				requestParams.put("name", bankInfoBean.getName());//持卡人姓名
				requestParams.put("bank_name", bankInfoBean.getBank_name());//开户银行
				requestParams.put("account", bankInfoBean.getAccount());//银行帐号
			}
			asynHttpClient.doPost("https://www.apiserver.example/v11/banks", requestParams, new onResponseRequest() {
				@Override
				public void successed(String resuccessedMessage) {
					ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
					if(responseData.getStatus().equals("1")){
						setCashPassword();
					}else{
						Toast.makeText(EditBankPasswordActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void failed(String failedMessage) {
					System.out.println("");
				}
			});
		}
	}
	
	/**
	 * Does nothing when firstPassword is empty. Status "1" shows the success dialog; any other
	 * status or a network failure shows a toast and finishes.
	 */
	private void setCashPassword(){
		if (firstPassword.equals("")) {
			return;
		}
		if(allRequestInterface == null){
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.setDrawPassword(firstPassword, new onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
				if(responseData.getStatus().equals("1")){
					resultDialog(true);
				}else{
					Toast.makeText(EditBankPasswordActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			
			@Override
			public void failed(String failedMessage) {
				Toast.makeText(EditBankPasswordActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		
	}
	
	/**
	 * 设置键盘管家状态
	 */
	private void showPan() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
