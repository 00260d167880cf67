/*
 * Edits one profile field, chosen by the EDIT_WHAT extra. The save button works only while the
 * field has text. Saving posts the user's phone and persist code plus the new value to that
 * field's endpoint. On status "1" it updates the local User, returns the value through setResult
 * with a PersonalInfoActivity code, and finishes.
 */
package com.minefen.landlord.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.net.AsynHttpClient.onResponseRequest;
import com.minefen.landlord.view.EditForClearView;
import com.minefen.landlord.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;

/**
 * @explain 个人信息编辑页面
 *
 */
public class EditInfoActivity extends BaseActivity{
	/**
	 * Intent extra key; its int value is one of the three codes below.
	 */
	public static final String EDIT_WHAT = "edit_what";
	public static final int EDIT_NAME = 0;
	public static final int EDIT_PHONE = 1;
	public static final int EDIT_ID = 2;
	
	private ViewTitle titleVT;
	private EditForClearView editEFCV;
	private Button saveBT;
	private int currentType = EDIT_NAME;
	private AsynHttpClient asynHttpClient;
	/**
	 * Reused across saves. Keys are overwritten, so a retry sends the latest value.
	 */
	private Map<String, String> requestParams;
	private String editInfoStr = "";
	private User user;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_name_phonenumber);
		user = new User(this);
		editEFCV = (EditForClearView) findViewById(R.id.edit_info_text);
		titleVT = (ViewTitle) findViewById(R.id.edit_info_title);
		saveBT = (Button) findViewById(R.id.edit_info_save);
		// The launching intent must carry extras, or getExtras() is null here.
		int editWhat = getIntent().getExtras().getInt(EDIT_WHAT);
		setEditHint(editWhat);
		// The button starts clickable; only a text change can turn it off.
		saveBT.setOnClickListener(this);
		// A tap on the title view itself closes the screen.
		titleVT.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editEFCV.setEditWatch(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Deleting the last character, for example, hides the clear icon and disables
				// saving; typing one character enables both again.
				if (arg0.length() > 0) {
					editEFCV.setClearIVShow(true);
					setSaveButtonState(true);
				} else {
					editEFCV.setClearIVShow(false);
					setSaveButtonState(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}

	
	/**
	 * Enables or disables by attaching or removing this activity as the listener and swapping the
	 * background. The lint suppression covers View.setBackground, which needs API 16.
	 */
	@SuppressLint("NewApi")
	private void setSaveButtonState(boolean isClickable){
		if(isClickable){
			saveBT.setOnClickListener(this);
			saveBT.setBackground(getResources().getDrawable(R.drawable.selector_button_bg));
		}else{
			saveBT.setOnClickListener(null);
			saveBT.setBackground(getResources().getDrawable(R.drawable.pay_gray));
		}
	}
	
	/**
	 * An unknown code is still stored as currentType but leaves the title and hint unchanged.
	 */
	private void setEditHint(int editWhat){
		currentType = editWhat;
		switch (editWhat) {
		case EDIT_NAME:
			titleVT.setTitleText("姓名");
			editEFCV.setHint("请输入姓名");
			break;
		case EDIT_PHONE:
			titleVT.setTitleText("手机号");
			editEFCV.setHint("请输入手机号码");
			// Only the phone field restricts input to numbers.
			editEFCV.setInputStyle(InputType.TYPE_CLASS_NUMBER);
			break;
		case EDIT_ID:
			titleVT.setTitleText("身份证号");
			editEFCV.setHint("请输入身份证号");
			break;
		}
	}
	
	@Override
	protected void loadData() {
		
	}

	@Override
	protected void widgetClick(View v) {
		if(R.id.edit_info_save == v.getId()){
			saveEditInfo();
		}
	}

	private void saveEditInfo(){
		// Captured before sending, so the callback reports exactly the value that was posted.
		editInfoStr = editEFCV.getText();
		asynHttpClient = new AsynHttpClient();
		if(requestParams == null){
			requestParams = new HashMap<String, String>();
		}
		requestParams.put("phone_number", user.getPhone());
		requestParams.put("persist_code", user.getPersist());
		String requestUrl = "";
		if(currentType == EDIT_NAME){
			requestUrl = "https://www.apiserver.example/v11/myself/name";
			requestParams.put("username", editInfoStr);
		}else if(currentType == EDIT_PHONE){
			requestUrl = "https://www.apiserver.example/v11/myself/phone_number";
			requestParams.put("new_phone_number", editInfoStr);
		}
		asynHttpClient.doPost(requestUrl, requestParams, new onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
				if(responseData.getStatus().equals("1")){
					Toast.makeText(EditInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					Intent data = new Intent();
					// The result code, not RESULT_OK, tells the caller which field changed. The
					// value is under "username" or "phone_number".
					if(currentType == EDIT_NAME){
						data.putExtra("username", editInfoStr);
						user.setName(editInfoStr);
						setResult(PersonalInfoActivity.EDIT_NAME, data);
					}else if(currentType == EDIT_PHONE){
						data.putExtra("phone_number", editInfoStr);
						user.setPhone(editInfoStr);
						setResult(PersonalInfoActivity.EDIT_PHONE, data);
					}
					finish();
				}else{
					Toast.makeText(EditInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void failed(String failedMessage) {
				System.out.println(failedMessage);
			}
		});
	}
	
}
