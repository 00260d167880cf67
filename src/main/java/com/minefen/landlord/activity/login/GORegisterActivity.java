/*
 * Runs landlord sign-up by phone: the user requests a verification code, then submits phone, code
 * and password for validation, and on success the screen waits two seconds and logs in with the
 * same credentials. Login saves the persist code and phone to the User and to SharedPreferences,
 * starts a profile fetch and opens the main screen. The profile fetch then requests a messaging
 * token and connects RongIM with it. Each network step starts the next from its success callback.
 * widgetClick copies the input fields into shared fields on every tap, and the request builders
 * read those fields, so each request reflects the field values at the last tap.
 */
package com.minefen.landlord.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.ClearEditText;
import com.minefen.landlord.view.TimeButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GORegisterActivity extends BaseActivity {
	private String phoneNum;

	private String passWord;

	private String phone;

	private ImageView mImageViewLeft;

	private TextView mTextViewTitle;

	private TextView tv_agreement;

	private String securityCode;

	private ClearEditText et_phone, et_password, et_security_code,
			et_new_password;

	private Button bt_register;

	private TimeButton bt_send_security_code;

	private String newPassWord;

	private InputMethodManager imm;

	private int operate;

	private Dialog loading;

	private User user;

	/**
	 * Created with the no-argument constructor during activity construction, so it is bound to the
	 * UI thread and handleMessage runs there even though the message is sent from a worker thread.
	 * The message content is ignored: any message dismisses the dialog and starts the login.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			loading.dismiss();

			initLoginRequest();
		};
	};

	protected void initWidget() {

		setContentView(R.layout.go_register);

		// getExtras() must be non-null here. An operate of 0 means the caller supplied a phone
		// number to prefill.
		operate = this.getIntent().getExtras().getInt("operate");
		
		user = new User(GORegisterActivity.this);

		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_send_security_code = (TimeButton) findViewById(R.id.bt_send_security_code);
		tv_agreement.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		bt_send_security_code.setOnClickListener(this);

		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		if (operate == 0) {
			// Once set, phone overrides the field text in widgetClick, so edits to a prefilled
			// number are not sent.
			phone = this.getIntent().getExtras().getString("phone_num");
			et_phone.setText(phone);
		}

		et_password = (ClearEditText) findViewById(R.id.et_password);
		et_security_code = (ClearEditText) findViewById(R.id.et_security_code);

		initTitleBar();

	}

	/**
	 * The display metrics are read but not used further; only the back icon and the title text are
	 * set up here.
	 */
	private void initTitleBar() {
		// 获取手机屏幕宽度像素
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);

		mImageViewLeft = (ImageView) findViewById(R.id.iv_left_image);
		mTextViewTitle = (TextView) findViewById(R.id.tv_middle_text);

		mImageViewLeft.setVisibility(View.VISIBLE);

		mImageViewLeft.setOnClickListener(this);

		mTextViewTitle.setText(R.string.register_1);
		mTextViewTitle.setVisibility(View.VISIBLE);
	}

	@Override
	protected void widgetClick(View v) {
		// All fields are reread on every tap, including back and agreement taps, so the builders
		// always see the latest text.
		phoneNum = et_phone.getText().toString();
		if (phone != null) {
			phoneNum = phone;
		}
		passWord = et_password.getText().toString();
		securityCode = et_security_code.getText().toString();

		switch (v.getId()) {
		case R.id.iv_left_image:
			finish();
			break;

		case R.id.bt_send_security_code:
			if (phoneNum.length() == 0) {
				Toast.makeText(GORegisterActivity.this, "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!FormatUtils.isMobileNO(et_phone.getText().toString())) {
				Toast.makeText(GORegisterActivity.this, "你输入的是一个无效的手机号码",
						Toast.LENGTH_SHORT).show();
			} else {
				// The countdown length is 60 * 1000 = 60000 ms, and the labels are set before the
				// code request is sent.
				bt_send_security_code.setTextAfter("秒")
						.setTextBefore("点击获取验证码").setLenght(60 * 1000);
				initNetRequest();
			}
			// This runs whether or not validation passed, so each tap on the code button toggles
			// the soft keyboard.
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		case R.id.tv_agreement:
			startActivity(new Intent(GORegisterActivity.this,
					AgreementActivity.class));
			break;

		// The checks run in order, and the first one that fails shows its toast and stops. For
		// example, a valid phone, an empty code and the password "abc" produce only the request
		// for a code, never the password-length message.
		case R.id.bt_register:
			if (phoneNum.length() == 0) {
				Toast.makeText(GORegisterActivity.this, "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!FormatUtils.isMobileNO(phoneNum)) {
				Toast.makeText(GORegisterActivity.this, "你输入的是一个无效的手机号码",
						Toast.LENGTH_SHORT).show();
			} else if (securityCode.length() == 0) {
				Toast.makeText(GORegisterActivity.this, "请输入验证码",
						Toast.LENGTH_SHORT).show();
			} else if (!securityCode.equals(securityCode)) {
				Toast.makeText(GORegisterActivity.this, "验证码不正确，请重新输入",
						Toast.LENGTH_SHORT).show();
			} else if (passWord.length() == 0) {
				Toast.makeText(GORegisterActivity.this, "密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (passWord.length() < 6) {
				// A password that passes the length check still has to pass
				// FormatUtils.isPasswordNO.
				Toast.makeText(GORegisterActivity.this, "密码最少6位数",
						Toast.LENGTH_SHORT).show();
			} else if (!FormatUtils.isPasswordNO(passWord)) {
				Toast.makeText(GORegisterActivity.this, "密码格式不正确",
						Toast.LENGTH_SHORT).show();
			} else {
				{
					// The request starts first, and the dialog is assigned right after it; the
					// validate callbacks close the dialog through the loading field.
					initValidateRequest();
				}
				loading = ProgressDialog.show(GORegisterActivity.this, null,
						"正在注册...");
				// Because the dialog is cancelable, the user can dismiss it with back while the
				// request keeps running.
				loading.setCancelable(true);
			}
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the phone, password and code to user/validate. Status 1 counts as registered and
	 * schedules the login through mHandler; any other status is shown as a wrong code. A parse
	 * error is only printed, which leaves the user with no message.
	 */
	private void initValidateRequest() {

		AsynHttpClient https = new AsynHttpClient();

		https.doPost(getValidateUrl(), getValidateParams(),
				new AsynHttpClient.onResponseRequest() {

					public void successed(String resuccessedMessage) {

						loading.dismiss();

						try {
							JSONObject json = new JSONObject(
									resuccessedMessage);
							if (json.getInt("status") == 1) {

								Toast.makeText(GORegisterActivity.this,
										"注册成功，2秒后跳转主页面", Toast.LENGTH_LONG)
										.show();

								// The worker thread only queues the message; the 2000 ms delay is
								// what produces the two-second wait before login.
								new Thread(new Runnable() {
									@Override
									public void run() {
										mHandler.sendEmptyMessageDelayed(0,
												2000);
									}
								}).start();

							} else {
								Toast.makeText(GORegisterActivity.this,
										"验证码错误，请重试", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void failed(String failedMessage) {
						loading.dismiss();
						Toast.makeText(GORegisterActivity.this,
								"网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});

	}

	private Map<String, String> getValidateParams() {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("phone_number", phoneNum);
		requestParams.put("password", passWord);
		// The code is read from the field again rather than from securityCode; both hold the field
		// text from the same tap.
		requestParams.put("activation_code", et_security_code.getText()
				.toString());
		return requestParams;
	}

	private String getValidateUrl() {
		StringBuilder url = new StringBuilder();
		url.append("https://www.rental-service.example/v11/").append("user/validate");
		return url.toString();
	}

	/**
	 * Posts the phone and password to user/login. A negative status shows a server error, status 1
	 * completes the login, and any other status shows nothing. The dialog is dismissed here only
	 * on network failure.
	 */
	protected void initLoginRequest() {

		AsynHttpClient https = new AsynHttpClient();

		https.doPost(getLoginUrl(), getLoginParams(),
				new AsynHttpClient.onResponseRequest() {
					JSONObject json;

					public void successed(String resuccessedMessage) {
						Log.i("landlord", resuccessedMessage);
						try {
							json = new JSONObject(resuccessedMessage);
							if (json.getInt("status") < 0) {
								Toast.makeText(GORegisterActivity.this,
										"服务器异常，请稍后登录", Toast.LENGTH_SHORT).show();
							} else if (json.getInt("status") == 1) {

								Toast.makeText(GORegisterActivity.this, "登录成功",
										Toast.LENGTH_SHORT).show();

								// 保存登录凭证和手机号
								String persistCode = json
										.getString("persist_code");
								// The User is updated before initUserInfoRequest because
								// getUserInfoUrl reads user.getPersist().
								user.setPersist(persistCode);
								user.setPhone(phoneNum);

								SharedPreferencesUtils
										.setUserPhoneNumber(phoneNum);
								SharedPreferencesUtils
										.setUserPersistCode(persistCode);
								// setLogined(true) is written after the phone and persist code, so
								// the stored credentials exist once the flag is set.
								SharedPreferencesUtils.setLogined(true);

								initUserInfoRequest();
								Log.i("tenant", resuccessedMessage);
								Intent intent = new Intent(
										GORegisterActivity.this,
										MainActivity.class);
								// 设置标志位清除主页面之上的界面
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// FLAG_ACTIVITY_CLEAR_TOP removes screens stacked above an
								// existing MainActivity. The profile request started above is
								// still running at this point.
								startActivity(intent);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					public void failed(String failedMessage) {
						Log.i("landlord", failedMessage);
						loading.dismiss();
						Toast.makeText(GORegisterActivity.this,
								"网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Sends a GET to myself/info with credentials in the query. Status 1 copies id, icon_url,
	 * username, phone_number and sex into a new User and then asks for the messaging token. Other
	 * statuses show a failure toast, and network failure is silent.
	 */
	protected void initUserInfoRequest() {

		AsynHttpClient https = new AsynHttpClient();

		https.doGet(getUserInfoUrl(), null, new AsynHttpClient.onResponseRequest() {

			public void successed(String resuccessedMessage) {
				Log.i("landlord", resuccessedMessage);
				try {
					JSONObject json = new JSONObject(resuccessedMessage);
					if (json.getInt("status") == 1) {
						JSONObject myInfo = json.optJSONObject("data");
						User user = new User(GORegisterActivity.this);
						// Each getX call throws JSONException when its key is missing. The catch
						// below then skips the token request.
						user.setId(myInfo.getInt("id"));
						user.setIconUrl(myInfo.getString("icon_url"));
						user.setName(myInfo.getString("username"));
						user.setPhone(myInfo.getString("phone_number"));
						user.setSex(myInfo.getString("sex"));
						// 请求token并连接服务
						initMessageTokenRequest();
					} else {
						Toast.makeText(GORegisterActivity.this, "对不起，请求失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			public void failed(String failedMessage) {
			}

		});

	}
	
	//请求服务器token，建立连接
	protected void initMessageTokenRequest() {

		// The token is stored and used only when status is 1 and data.token is present; every
		// other response and any network failure is dropped silently.
		AsynHttpClient https = new AsynHttpClient();

		https.doGet(getMessageTokenUrl(), null, new AsynHttpClient.onResponseRequest() {

			private String Token;

			public void successed(String resuccessedMessage) {
				try {
					JSONObject json = new JSONObject(resuccessedMessage);
					if (json.getInt("status") == 1) {
						JSONObject data = json.optJSONObject("data");
						Token = data.getString("token");
						
						SharedPreferencesUtils
						.setUserToken(Token);
						
						connectServer(Token);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void failed(String failedMessage) {
			}
		});
	}
	
	

	/**
	 * 链接服务器*/
	protected void connectServer(String token) {
		// Connection results are only printed. onTokenIncorrect does nothing, so a rejected token
		// does not lead to a new request.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {

			@Override
			public void onSuccess(String arg0) {
				System.out.println(arg0 + "rongyun<=================");

			}

			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
				System.out.println(arg0 + "error");
			}

			@Override
			public void onTokenIncorrect() {

			}
		});
	}

	private String getMessageTokenUrl()   
	{
		// The phone and persist code come from a new User built on this activity, not from the
		// user field or phoneNum.
		User user = new User(GORegisterActivity.this);
		String phoneNum = user.getPhone();
		String persist = user.getPersist();
		StringBuilder url = new StringBuilder();
		url.append("https://www.rental-service.example/v11/").append("myself/message_token?")
				.append("phone_number=" + phoneNum).append("&persist_code=" + persist);
		return url.toString();
	}
	
	/**
	 * Combines the phoneNum field with the persist code that initLoginRequest has just put into
	 * the user field.
	 */
	private String getUserInfoUrl() {
		StringBuilder url = new StringBuilder();
		String persistCode = user.getPersist();
		url.append("https://www.rental-service.example/v11/").append("myself/info?")
				.append("phone_number=" + phoneNum)
				.append("&persist_code=" + persistCode);
		return url.toString();
	}

	private Map<String, String> getLoginParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone_number", phoneNum);
		map.put("password", passWord);
		return map;
	}

	private String getLoginUrl() {
		StringBuilder url = new StringBuilder();
		url.append("https://www.rental-service.example/v11/").append("user/login");
		return url.toString();
	}

	/**
	 * Posts the phone with type landlord to user/register to get a code sent. Status 1 confirms
	 * the code was sent, 203 reports the number as already registered for the tenant version, and
	 * any other status asks for a valid, unregistered number. Network failure is silent.
	 */
	private void initNetRequest() {

		AsynHttpClient https = new AsynHttpClient();

		https.doPost(getUrl(), getRequestParam(), new AsynHttpClient.onResponseRequest() {

			public void successed(String resuccessedMessage) {

				try {
					JSONObject json = new JSONObject(resuccessedMessage);
					if (json.getInt("status") == 1) {
						Toast.makeText(GORegisterActivity.this, "已发送验证码",
								Toast.LENGTH_SHORT).show();

					} else if (json.getInt("status") == 203) {
						Toast.makeText(GORegisterActivity.this, "已经注册过租客版",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(GORegisterActivity.this,
								"请输入有效的手机号或未注册的手机号", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void failed(String failedMessage) {
			}
		});

	}

	/**
	 * Confirming opens GoLoginActivity with operate 0 and phoneNum as user_phone, then finishes
	 * this screen; cancelling only closes the dialog.
	 */
	protected void showDialog() {

		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("该号码已被注册，是否跳转到登录界面？")

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						Intent intent = new Intent(GORegisterActivity.this,
								GoLoginActivity.class);
						intent.putExtra("operate", 0);
						intent.putExtra("user_phone", phoneNum);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	private Map<String, String> getRequestParam() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone_number", phoneNum);
		map.put("type", "landlord");
		return map;
	}

	private String getUrl() {
		StringBuilder url = new StringBuilder();
		url.append("https://www.rental-service.example/v11/").append("user/register");
		return url.toString();
	}

	@Override
	protected void onDestroy() {
		// The code button's own onDestroy runs before the activity's base teardown.
		bt_send_security_code.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void loadData() {
		
	}

}
