/*
 * Signs a landlord in by phone number and password. A click on the login button validates both
 * fields, posts them with type landlord to the login endpoint, and on status 1 stores the returned
 * profile and persist code in User and SharedPreferences, then opens MainActivity. After that
 * login it fetches a messaging token using the stored phone and persist code and connects RongIM
 * with it; one connection error triggers a single token refresh, guarded by tokenRefreshed. Status
 * 208 offers to register the number, which opens the registration screen and requests a
 * verification code. The intent must carry an operate extra, and operate 0 also supplies a
 * user_phone to prefill.
 */
package com.minefen.landlord.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.MainActivity;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.utils.NetWorkUtils;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.ClearEditText;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoLoginActivity extends BaseActivity {
	
	private ClearEditText et_phone;
	private ClearEditText et_pwd;
	private Button bt_login;
	private String phoneNumber;
	/**
	 * Read from the intent's operate extra. 0 means the caller passed a user_phone to prefill;
	 * LoginActivity and HintErrorActivity pass 1.
	 */
	private int operate;
	/**
	 * Phone text captured when login was last pressed; showDialog and the register request reuse
	 * it, so they see that value rather than the field's current text.
	 */
	private String phoneNum;
	/**
	 * Progress dialog for the login request, created on each valid click; the offline branch and
	 * each login callback dismiss it.
	 */
	private Dialog loading;
	/**
	 * Sent as is_product in the message-token URL; stays 0 until a successful login sets it.
	 */
	private int isProduct;
	private boolean tokenRefreshed;// 连接出错时只重新获取一次token
	private TextView tv_forget_pwd;
	private ImageView mImageViewLeft;
	private TextView mTextViewTitle;
	
	@Override
	protected void initWidget() {
		setContentView(R.layout.go_login);
		// getExtras() is used without a null check, so every caller must put at least one extra
		// such as operate.
		operate = this.getIntent().getExtras().getInt("operate");
		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		et_pwd = (ClearEditText) findViewById(R.id.et_pwd);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
		// A saved phone number prefills the field first; with operate 0 the user_phone extra then
		// replaces it.
		if (SharedPreferencesUtils.getUserPhoneNumber() != null) {
			et_phone.setText(SharedPreferencesUtils.getUserPhoneNumber());
		}
		if (operate == 0) {
			String phone = this.getIntent().getExtras().getString("user_phone");
			et_phone.setText(phone);
		}
		initTitleBar();
	}
	
	private void initTitleBar(){
		mImageViewLeft = (ImageView)findViewById(R.id.iv_left_image);
		mTextViewTitle = (TextView)findViewById(R.id.tv_middle_text);
		mTextViewTitle.setText("登录");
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
			this.finish();
			break;
			
		case R.id.bt_login:
			// Checks run in order (empty phone, phone format, empty password, password format);
			// only the first failure is toasted and no request is sent.
			phoneNum = et_phone.getText().toString();
			// setPhone is called with the typed text before validation, so it happens even when
			// the checks below reject the input.
			User user=new User(this);
			user.setPhone(phoneNum);
			if (phoneNum.length() == 0) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!FormatUtils.isMobileNO(et_phone.getText().toString())) {
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			} else if (et_pwd.getText().toString().length() == 0) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!FormatUtils.isPasswordNO(et_pwd.getText().toString())) {
				Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is cancelable, so the user can close it while the request is still
				// running; the callbacks dismiss it regardless.
				loading = ProgressDialog.show(GoLoginActivity.this, null, "正在登录...");
				loading.setCancelable(true);
				// Connectivity is checked only after the dialog appears, so the offline branch has
				// to dismiss it itself.
				if (NetWorkUtils.isNetworkConnected(GoLoginActivity.this)) {
					initNetWorkRequest();
				} else {
					loading.dismiss();
					Toast.makeText(GoLoginActivity.this, "网络未连接，请连接后重试", Toast.LENGTH_SHORT).show();
				}
			}
			// Runs after every login click, valid or not, and hides the keyboard using the focused
			// view's window token.
			InputMethodManager imm = (InputMethodManager) this 
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow( 
			this.getCurrentFocus().getWindowToken(), 
			InputMethodManager.HIDE_NOT_ALWAYS); 
			break;
		case R.id.tv_forget_pwd:
			// Hands the current phone text to the reset screen and clears the password field.
			Intent intent = new Intent(this, PasswordResetActivity.class);
			intent.putExtra("phoneNum", et_phone.getText().toString());
			this.startActivity(intent);
			et_pwd.setText("");
			break;
		}
	}
	
	/**
	 * Asks the register endpoint to send a verification code to phoneNum. On failure it shows the
	 * register prompt again, unless this activity is finishing.
	 */
	protected void initRegisterRequest() {
		
		AsynHttpClient https = new AsynHttpClient();
		https.doPost(getRegisterUrl(), getRegisterParams(), new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				Toast.makeText(GoLoginActivity.this,"已发送验证码", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void failed(String failedMessage) {
				Log.i("landlord", failedMessage);
				if (!isFinishing()) {
					showDialog();
				}
			}
		});
	}

	/**
	 * Register body holds the phone from the last login click with type landlord.
	 */
	private Map<String, String> getRegisterParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone_number", phoneNum);
		map.put("type", "landlord");
		return map;
	}
	
	private String getRegisterUrl() {
		StringBuilder url = new StringBuilder();
		url.append("https://www.api-host.example/v11/").append("user/register");
		return url.toString();
	}
	
	/**
	 * Shown for login status 208 and for a failed register request. The button labelled confirm
	 * opens GORegisterActivity with operate 0 and the phone, finishes this screen, then requests
	 * the code; the cancel button only closes the dialog.
	 */
	protected void showDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("该号码没有注册，是否需要注册?")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(GoLoginActivity.this, GORegisterActivity.class);
						intent.putExtra("operate", 0);
						intent.putExtra("phone_num", phoneNum);
						GoLoginActivity.this.startActivity(intent);
						GoLoginActivity.this.finish();
						initRegisterRequest();
					}
				}).setPositiveButton("取消", null).show();
	}
	
	/**
	 * Posts the login form, then branches on the JSON status field.
	 */
	private void initNetWorkRequest() {// 使用网络访问工具类
		
		AsynHttpClient https = new AsynHttpClient();
		https.doPost(getUrl(), getRequestParams(), new AsynHttpClient.onResponseRequest() {

			private JSONObject json;

			@Override
			public void successed(String resuccessedMessage) {
				loading.dismiss();
				try {
					json = new JSONObject(resuccessedMessage);
					// A negative status ends with no message. 1 is success, 208 is an unregistered
					// number, 210 is an account already registered in the tenant app, and any
					// other value is reported as unknown user or wrong password.
					if (json.getInt("status") >= 0) {
						if (json.getInt("status") == 1) {
							Toast.makeText(GoLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
							String persistCode = json.getString("persist_code");
							json.getString("phone_number");
							// Any missing profile key throws JSONException and shows the
							// server-error toast, after the success toast has already appeared.
							User user=new User(GoLoginActivity.this);
							user.setId(json.getInt("id"));
							user.setIconUrl(json.getString("icon_url"));
							user.setName(json.getString("username"));
							user.setPhone(json.getString("phone_number"));
							user.setSex(json.getString("sex"));
							user.setPersist(persistCode);
							SharedPreferencesUtils.setUserPhoneNumber(json.getString("phone_number"));
							SharedPreferencesUtils.setUserPersistCode(persistCode);
							// check_day is optional, so it is stored only when the raw response
							// text contains that key.
							if (resuccessedMessage.contains("check_day")) {
								SharedPreferencesUtils.setUserCheckDay(json.getInt("check_day"));
							}
							SharedPreferencesUtils.setLogined(true);
							// The two literals compared are identical, so this path sets isProduct
							// to 1.
							if ("https://www.api-host.example/v11/".equals("https://www.api-host.example/v11/")) {
								isProduct = 1;
							} else {
								isProduct = 0;
							}
							// getMessageTokenUrl reads phone and persist code from a new User, so
							// the token request is made only after those values are set above.
							initMessageTokenRequest(false);
							Log.i("tenant", "login succeeded");
							Intent intent = new Intent(GoLoginActivity.this,
									MainActivity.class);
							// If MainActivity is already in the task, CLEAR_TOP closes the
							// activities above it; otherwise a new instance starts.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							GoLoginActivity.this.startActivity(intent);
						} else if (json.getInt("status") == 208) {
							loading.dismiss();
							showDialog();
						} else if (json.getInt("status") == 210) {
							loading.dismiss();
							Toast.makeText(GoLoginActivity.this,
									"该账号已经注册过租客版", Toast.LENGTH_SHORT).show();
						} else {
							loading.dismiss();
							Toast.makeText(GoLoginActivity.this,
									"用户不存在或密码错误", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(GoLoginActivity.this,
							"服务器异常，请稍后登录", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failed(String failedMessage) {
				Log.i("landlord", failedMessage);
				loading.dismiss();
				Toast.makeText(GoLoginActivity.this,
						"服务器异常，请稍后登录", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Fetches the messaging token with a GET request. On status 1 it saves data.token and connects
	 * with it; failures and other statuses are ignored.
	 */
	protected void initMessageTokenRequest(boolean refresh) {// 使用网络访问工具类
		
		AsynHttpClient https = new AsynHttpClient();
		https.doGet(getMessageTokenUrl(refresh), null, new AsynHttpClient.onResponseRequest() {
			
			private String Token;

			@Override
			public void successed(String resuccessedMessage) {
				try {
					JSONObject json = new JSONObject(resuccessedMessage);
					if (json.getInt("status") == 1) {
						Token = json.optJSONObject("data").getString("token");
						SharedPreferencesUtils.setUserToken(Token);
						connectServer(Token);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(String failedMessage) {
			}
		});
	}
	
	/**
	 * Success resets tokenRefreshed. The first error sets it and refetches with refresh=true, and
	 * that fetch connects again; a second error in a row does nothing, so at most one retry
	 * happens.
	 */
	protected void connectServer(String token) {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			
			@Override
			public void onSuccess(String userId) {
				System.out.println(userId+"rongyun");
				tokenRefreshed = false;
			}
			
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				if (!tokenRefreshed) {
					tokenRefreshed = true;
					initMessageTokenRequest(true);
				}
			}
			
			@Override
			public void onTokenIncorrect() {
			}
		});
	}
	
	/**
	 * Builds the query from the User's phone and persist code, the boolean as text, and isProduct.
	 * For example, refresh false and isProduct 1 end the URL with &refresh=false&is_product=1.
	 */
	private String getMessageTokenUrl(boolean refresh) {
		User user=new User(this);
		String phoneNum = user.getPhone();
		String persist = user.getPersist();
		StringBuilder url = new StringBuilder();
		url.append("https://www.api-host.example/v11/").append("myself/message_token?")
				.append("phone_number=" + phoneNum)
				.append("&persist_code=" + persist)
				.append("&refresh=" + refresh)
				.append("&is_product=" + isProduct);
		return url.toString();
	}

	/**
	 * Login body reads both fields at request time rather than using phoneNum.
	 */
	private Map<String, String> getRequestParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone_number", et_phone.getText().toString());
		map.put("password", et_pwd.getText().toString());
		map.put("type", "landlord");
		return map;
	}
	
	private String getUrl() {
		StringBuilder url = new StringBuilder();
		url.append("https://www.api-host.example/v11/").append("user/login_with_type");
		return url.toString();
	}
	
}
