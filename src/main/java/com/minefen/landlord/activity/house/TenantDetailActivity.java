/*
 * Shows a tenant's avatar, name and phone from intent extras. Depending on the int "tag" extra, it
 * either offers an add button that opens SendSecurityActivity or hides that button and its tip.
 * Tag 1 shows the name and phone as given. Tag 0 hides the button and tip, and shows "新租客" (new
 * tenant) when no name was passed. Any other tag leaves the name and phone views untouched.
 * initTenantRequestsRequest fetches the landlord's request list by GET and hands the parsed
 * TenantRequestInfo to NewTenantActivity.
 */
package com.minefen.landlord.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.bean.TenantRequestInfo;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.CircularImage;
import com.minefen.landlord.utils.imagecache.ImageLoad;
import com.google.gson.Gson;

public class TenantDetailActivity extends BaseActivity {

	private ImageView iv_left_image;
	private TextView tv_middle_text;
	private TextView tv_tenant_name;
	private TextView tv_tenant_num;
	private ImageView iv_landlord_pic;
	private Button bt_add_tenant;
	/**
	 * Display mode from the "tag" extra; only 1 and 0 are handled, and a missing extra reads as 0.
	 */
	private int tag;
	private String tenantName;
	private String tenantNum;
	private int tenantId;
	private String iconUrl;
	private CircularImage circular_icon;
	private TextView tv_tips;

	@Override
	protected void initWidget() {
		setContentView(R.layout.tenant_detail);
		
		bt_add_tenant = (Button) findViewById(R.id.bt_add_tenant);
		bt_add_tenant.setOnClickListener(this);
		tv_tenant_name = (TextView) findViewById(R.id.tv_tenant_name);
		tv_tenant_num = (TextView) findViewById(R.id.tv_tenant_num);
		circular_icon = (CircularImage) findViewById(R.id.circular_icon);
		iv_left_image = (ImageView) findViewById(R.id.iv_left_image);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		iv_left_image.setOnClickListener(this);
		iv_left_image.setVisibility(View.VISIBLE);
		tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
		tv_middle_text.setText("详细资料");
		tv_middle_text.setVisibility(View.VISIBLE);
		// getExtras() must be non-null here; a missing tenant_id also reads as 0.
		tag = getIntent().getExtras().getInt("tag");
		tenantId = getIntent().getExtras().getInt("tenant_id");
		iconUrl = getIntent().getExtras().getString("tenant_icon");
		// The icon URL is stored as the view's tag before ImageLoad is given the same URL.
		circular_icon.setTag(iconUrl);
		ImageLoad.loadBitmap(this, iconUrl,circular_icon);
		if(tag == 1){
			  String name = getIntent().getExtras().getString("tenant_name");
			  String phone = getIntent().getExtras().getString("tenant_num");
			  tv_tenant_name.setText(name);
			  tv_tenant_num.setText(phone);
		}
		
		// Tag 0 is view-only: there is no add button, and a null name is replaced by the
		// new-tenant label.
		if (tag == 0) {
			bt_add_tenant.setVisibility(View.GONE);
			tv_tips.setVisibility(View.GONE);
			tenantName = getIntent().getExtras().getString("tenant_name");
			tenantNum = getIntent().getExtras().getString("tenant_num");
			if (tenantName == null) {
				tv_tenant_name.setText("新租客");
			}else{
				tv_tenant_name.setText(tenantName);
			}
			tv_tenant_num.setText(tenantNum);
		}
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add_tenant:
			Intent intent = new Intent(this, SendSecurityActivity.class);
			// Forwards the phone straight from this activity's intent and the tenant id read in
			// initWidget.
			intent.putExtra("tenant_num", getIntent().getExtras().getString("tenant_num"));
			intent.putExtra("tenant_id", tenantId);
			startActivity(intent);
			break;
		case R.id.iv_left_image:
			finish();
			break;
		}
	}

	/**
	 * Sends a GET with credentials in the query string, parses the body with Gson and forwards the
	 * result to NewTenantActivity as a Serializable inside a "bundle" extra; a failure does
	 * nothing.
	 */
	protected void initTenantRequestsRequest() {
		AsynHttpClient https = new AsynHttpClient();
		https.doGet(getTenantRequestsUrl(), null, new AsynHttpClient.onResponseRequest() {

			@Override
			public void successed(String resuccessedMessage) {
				TenantRequestInfo tenantRequest;
				Gson gson = new Gson();
				tenantRequest = gson.fromJson(resuccessedMessage,
						TenantRequestInfo.class);
				Intent intent = new Intent(TenantDetailActivity.this, NewTenantActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("tenantRequest", tenantRequest);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}

			@Override
			public void failed(String failedMessage) {
			}

		});
	}

	private String getTenantRequestsUrl() {
		User user = new User(this);
		String phoneNum = user.getPhone();
		String persist = user.getPersist();
		StringBuilder url = new StringBuilder();
		url.append("https://api.rental-service.example/v11/").append("landlord/requests?")
				.append("phone_number=" + phoneNum)
				.append("&persist_code=" + persist);
		return url.toString();
	}
}
