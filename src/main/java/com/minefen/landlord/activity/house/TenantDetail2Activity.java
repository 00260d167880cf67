/*
 * Shows one tenant's pending request in detail and lets the landlord approve it. initWidget
 * unpacks a SingleTenantRequestInfo from the intent's "bundle" extra and fills in the name, phone,
 * greeting, avatar and certification labels. It also keeps the relation id in requestId. Tapping
 * the pass button sends a PUT to a URL ending in requestId, carrying the stored phone, persist
 * code, request id and action "agree". A response status of 1 shows a success toast and opens
 * MainActivity; any other status shows a failure toast.
 */
package com.minefen.landlord.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.MainActivity;
import com.minefen.landlord.activity.bean.SingleTenantRequestInfo;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.CircularImage;
import com.minefen.landlord.utils.imagecache.ImageLoad;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TenantDetail2Activity extends BaseActivity {

	
	private ImageView iv_left_image;
	private TextView tv_middle_text;
	private Button bt_pass_security;
	private CircularImage circular_icon;
	/**
	 * Relation id taken from the passed request; it is both the last path segment of the PUT URL
	 * and the request_id parameter, so the two always match.
	 */
	private int requestId;
	
	private TextView tv_tenant_name;
	private TextView tv_tenant_phone;
	private TextView tv_info;
	/**
	 * Fixed invitation text appended after the tenant's name or phone in tv_info.
	 */
	private String info = "赶紧通过验证，我们一起用这个软件来交房租，非常好用哦!"; 
	private TextView infomation_authentication_carda;
	private TextView infomation_authentication_cardb;
	private TextView tv_ID_number;
	
	@Override
	protected void initWidget() {
		setContentView(R.layout.tenant_detail_other);
		// Expects a Bundle under "bundle" holding the request under "singleTenantRequest"; the
		// chained field reads assume data, relation and tenant are all present.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		SingleTenantRequestInfo singleTenantRequest = (SingleTenantRequestInfo) bundle.get("singleTenantRequest");
		SingleTenantRequestInfo.Data data = singleTenantRequest.data;
		SingleTenantRequestInfo.Relation mRelation =  data.relation;
		requestId = mRelation.id;
		String singleTenantName = mRelation.tenant.username;
		String singleTenantPhone = mRelation.tenant.phone_number;
		String singleTenantIcon = mRelation.tenant.icon_url;
		String singleTenantCertified = mRelation.tenant.certified;
		String info = mRelation.info;
		
		tv_tenant_name = (TextView) findViewById(R.id.tv_tenant_name);
		// A null username falls back to the phone number; an empty username is shown as it is.
		if (singleTenantName != null) {
			tv_tenant_name.setText(singleTenantName);
		} else {
			tv_tenant_name.setText(singleTenantPhone);
		}
		tv_tenant_phone = (TextView) findViewById(R.id.tv_tenant_phone);
		tv_tenant_phone.setText(singleTenantPhone);
		tv_info = (TextView) findViewById(R.id.tv_info);
		// Same fallback for the greeting: with a null name and phone P, the text becomes "我是租客P,"
		// followed by the invitation text.
		if(singleTenantName == null){
			tv_info.setText("我是租客"+singleTenantPhone+","+this.info);
		}else{
			tv_info.setText("我是租客"+singleTenantName+","+this.info);
		}
		
		infomation_authentication_carda = (TextView) findViewById(R.id.tv_infomation_authentication_carda);
		infomation_authentication_cardb = (TextView) findViewById(R.id.tv_infomation_authentication_cardb);
		tv_ID_number = (TextView) findViewById(R.id.tv_ID_number);
		
		bt_pass_security = (Button) findViewById(R.id.bt_pass_security);
		// The activity itself is the click listener; clicks from both views are dispatched by view
		// id in widgetClick.
		bt_pass_security.setOnClickListener(this);
		
		iv_left_image = (ImageView) findViewById(R.id.iv_left_image);
		iv_left_image.setOnClickListener(this);
		iv_left_image.setVisibility(View.VISIBLE);
		tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
		tv_middle_text.setText("详细资料");
		tv_middle_text.setVisibility(View.VISIBLE);
		circular_icon = (CircularImage) findViewById(R.id.circular_icon);
		 // A null icon URL shows the bundled default picture instead of starting a load.
		 if (singleTenantIcon != null) {
			ImageLoad.loadBitmap(this, singleTenantIcon, circular_icon);
		} else {
			circular_icon.setImageResource(R.drawable.house_the_tenant_details_picture);
		}
		 // Only the exact value "none" counts as uncertified (未认证); every other value sets all
		 // three fields to certified (已认证).
		 if (singleTenantCertified.equals("none")) {
				infomation_authentication_carda.setText("未认证");
				infomation_authentication_cardb.setText("未认证");
				tv_ID_number.setText("未认证");
			} else {
				infomation_authentication_carda.setText("已认证");
				infomation_authentication_cardb.setText("已认证");
				tv_ID_number.setText("已认证");
			}
		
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
		case R.id.bt_pass_security:
			initNetWorkRequest();
			break;
		}
	}
	/**
	 * The response is parsed as JSON and its integer "status" is checked; a body that is not JSON
	 * or lacks status only prints a stack trace and shows no toast.
	 */
	private void initNetWorkRequest() {
		AsynHttpClient https = new AsynHttpClient();
		https.doPut(getUrl(), getRequestParams(), new AsynHttpClient.onResponseRequest() {

			@Override
			public void successed(String resuccessedMessage) {
				Log.i("request)", resuccessedMessage);
				JSONObject json;
				try {
					json = new JSONObject(resuccessedMessage);
					if (json.getInt("status") == 1) {
						Toast.makeText(TenantDetail2Activity.this, "请求发送成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(TenantDetail2Activity.this, MainActivity.class);
						// MainActivity is started without finishing this activity, so this screen
						// stays on the back stack.
						startActivity(intent);
					} else {
						Toast.makeText(TenantDetail2Activity.this, "请求发送失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(String failedMessage) {
				// A failed request is only logged; the user sees no message.
				Log.e("error", failedMessage);
			}
		});
	}

	/**
	 * Credentials come from the stored User; requestId is turned into text by concatenation, e.g.
	 * 42 becomes "42".
	 */
	private Map<String, String> getRequestParams() {
		User user = new User(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone_number", user.getPhone());
		map.put("persist_code", user.getPersist());

		map.put("request_id", requestId+"");
		map.put("action", "agree");
		return map;
	}
	
	private String getUrl() {
		StringBuilder url = new StringBuilder();
		url.append("https://api.rental-service.example/v11/").append("landlord/requests/")
		.append(requestId);
		Log.i("request", url.toString());
		return url.toString();
	}

}
