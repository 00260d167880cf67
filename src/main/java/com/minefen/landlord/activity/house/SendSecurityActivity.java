/*
 * Sends a verification message to a tenant. The bt_send button POSTs the tenant_id extra and the
 * typed message along with the user's phone number and persist code, and each reply status is
 * mapped to a toast. On status 1 it then fetches the landlord's requests and opens
 * NewTenantActivity with the parsed result in a bundle.
 */
package com.minefen.landlord.activity.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.bean.TenantRequestInfo;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.ClearEditText;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 发送验证 */
public class SendSecurityActivity extends BaseActivity {
	private TextView tv_middle_text;
	private ImageView iv_left_image;
	private ClearEditText et_authentication_information;
	private Button bt_send;
	private String tenantNum;

	/**
	 * Read from the tenant_id extra; Bundle.getInt gives 0 when it is absent.
	 */
	private int tenantId;

	/**
	 * Created once in initWidget and used for the follow-up request URL.
	 */
	private User user;

	/**
	 * Refreshed from the field on every click, so the POST carries the text as it was when send
	 * was pressed.
	 */
	private String authInfo;
	
	
	@Override
	protected void initWidget() {
		setContentView(R.layout.send_security);
		user = new User(this);

		tenantNum = getIntent().getExtras().getString("tenant_num");
		tenantId = getIntent().getExtras().getInt("tenant_id");

		initView();
	}

	@Override
	protected void loadData() {
	}

	private void initView() {
		et_authentication_information = (ClearEditText) findViewById(R.id.et_authentication_information);
		bt_send = (Button) findViewById(R.id.bt_send);
        
        bt_send.setOnClickListener(this);

		intiTitleBar();

	}

	private void intiTitleBar() {
		tv_middle_text=(TextView)findViewById(R.id.tv_middle_text);
		tv_middle_text.setText("发送验证");
		tv_middle_text.setVisibility(View.VISIBLE);
		iv_left_image = (ImageView)findViewById(R.id.iv_left_image);
		iv_left_image.setOnClickListener(this);
		iv_left_image.setVisibility(View.VISIBLE);
	}

	@Override
	protected void widgetClick(View v) {
		// Read before the switch, so the back arrow also updates it.
		authInfo = et_authentication_information.getText().toString();
		switch (v.getId()) {
		case R.id.iv_left_image:
			finish();
			break;
		case R.id.bt_send:
			// The request is asynchronous, so the keyboard is hidden straight away rather than
			// after the reply.
			initNetWorkRequest();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		default:
			break;
		}
	}

	private void initNetWorkRequest() {
		AsynHttpClient https = new AsynHttpClient();
		https.doPost(getUrl(), getRequestParams(), new AsynHttpClient.onResponseRequest() {
					@Override
					public void successed(String resuccessedMessage) {
						try {
							JSONObject json = new JSONObject(resuccessedMessage);

							// 1 means sent and triggers the follow-up fetch, 219 means a relation
							// already exists, 218 means a request was already sent, and 211 means
							// the user is not a tenant. Any other status gets the generic failure
							// toast, and a reply that isn't JSON is only printed.
							if (json.getInt("status") == 1) {
								Toast.makeText(SendSecurityActivity.this, "发送验证成功", Toast.LENGTH_LONG).show();

								initTenantRequestsRequest();
							} else if (json.getInt("status") == 219) {
								Toast.makeText(SendSecurityActivity.this, "已经和租客建立了关系", Toast.LENGTH_LONG).show();
							} else if (json.getInt("status") == 218) {
								Toast.makeText(SendSecurityActivity.this, "已经发起过请求", Toast.LENGTH_LONG).show();
							} else if (json.getInt("status") == 211) {
								Toast.makeText(SendSecurityActivity.this, "该用户不是租客，不能建立关系", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(SendSecurityActivity.this, "发送验证失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(String failedMessage) {
						// Network failures are only logged under the "error" tag; the user sees no
						// toast.
						Log.i("error", failedMessage);
					}
				});
	}

	/** 发送验证之后请求租客请求，并打开新租客页 */
	protected void initTenantRequestsRequest() {
		AsynHttpClient https = new AsynHttpClient();
		https.doGet(getTenantRequestsUrl(), null, new AsynHttpClient.onResponseRequest() {
			@Override
			public void successed(String resuccessedMessage) {
				Gson gson = new Gson();
				// The reply is parsed without checking its status, and an activity opens even when
				// the fetch reports an error.
				TenantRequestInfo tenantRequest = gson.fromJson(resuccessedMessage, TenantRequestInfo.class);

				Intent intent = new Intent(SendSecurityActivity.this, NewTenantActivity.class);
				Bundle bundle = new Bundle();
				// putSerializable only accepts a Serializable, so TenantRequestInfo has to
				// implement it. The bundle itself travels as the "bundle" extra.
				bundle.putSerializable("tenantRequest", tenantRequest);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}

			@Override
			public void failed(String failedMessage) {

			}
		});
	}

	/** 请求租客请求 */
	private String getTenantRequestsUrl() {
		// Uses the same query string as NewTenantActivity, with phone number and persist code
		// appended without encoding.
		String phoneNum = user.getPhone();
		String persist = user.getPersist();

		StringBuilder url = new StringBuilder();
		url.append("https://api.landlord.example/v11/").append("landlord/requests?").append("phone_number=" + phoneNum).append("&persist_code=" + persist);
		return url.toString();
	}

	private Map<String, String> getRequestParams() {
		// A local User shadows the field, so the credentials are read fresh for each POST.
		User user = new User(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone_number", user.getPhone());
		map.put("persist_code", user.getPersist());
		// The int becomes its decimal string, for example 42 becomes "42". info is sent as typed,
		// so an empty message is allowed.
		map.put("tenant_id", tenantId + "");
		map.put("info", authInfo);

		return map;
	}

	private String getUrl() {
		StringBuilder url = new StringBuilder();
		// Posts to the requests collection path, which ends in a slash.
		url.append("https://api.landlord.example/v11/").append("landlord/requests/");

		return url.toString();
	}
}
