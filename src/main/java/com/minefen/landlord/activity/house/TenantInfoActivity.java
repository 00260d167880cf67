/*
 * Shows a tenant's profile and identity-check status, and for certified tenants links each ID card
 * side to an image viewer. initWidget reads the name, phone, icon URL, certification state and
 * relation id from intent extras and fills in the views. loadData fetches the relation by id
 * through AllRequestInterface. On status 1 it stores the tenant's ID number and the front and back
 * image values, and shows the number. Clicks on the card rows pass iDFront or iDBack to
 * AuthentivationCardActivity, so they carry whatever the latest response set, or null before one
 * has arrived.
 */
package com.minefen.landlord.activity.house;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.CircularImage;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class TenantInfoActivity extends BaseActivity {

	private ImageView iv_left_image;
	private TextView tv_middle_text;
	private Button bt_pass_security;
	private int operate;

	private CircularImage circular_icon;
	private TextView tv_tenant_name;
	private TextView tv_tenant_phone;
	private TextView tv_ID_number;
	private TextView tv_id_card_a;
	private TextView tv_id_card_b;
	private ImageView iv_passed;
	private ImageView iv_no_passed;
	private LinearLayout ll_status_front;
	private LinearLayout ll_status_opposite;

	/**
	 * Created on the first loadData call and reused afterwards.
	 */
	private AllRequestInterface allRequestInterface;
	/**
	 * Set from the relation response, together with iDFront and iDBack from the same tenant
	 * object; the image values are read only when a card row is clicked.
	 */
	private String iDNumber;
	private String iDFront;
	private String iDBack;
	private String tenantName;
	private String tenantPhone;
	
	private String singleTenantName;//租客姓名
	private String singleTenantPhone;//租客手机号码
	private String singleTenantIcon;//租客头像
	private String singleTenantCertified;//租客是否认证
	/**
	 * Relation id from the "relation_id" extra; loadData sends it as text, e.g. 7 becomes "7".
	 */
	private int relationId;

	@Override
	protected void initWidget() {
		setContentView(R.layout.tenant_info);

		singleTenantName = getIntent().getExtras().getString("singleTenantName");
		singleTenantPhone = getIntent().getExtras().getString("singleTenantPhone");
		singleTenantIcon = getIntent().getExtras().getString("singleTenantIcon");
		singleTenantCertified = getIntent().getExtras().getString("singleTenantCertified");
		relationId = getIntent().getExtras().getInt("relation_id");
		
		
		ll_status_front = (LinearLayout) findViewById(R.id.ll_status_front);
		ll_status_opposite = (LinearLayout) findViewById(R.id.ll_status_opposite);
		tv_ID_number = (TextView) findViewById(R.id.tv_ID_number);

		tv_tenant_name = (TextView) findViewById(R.id.tv_tenant_name);
		// A null name shows the generic label "租客" (tenant) rather than the phone number.
		if (singleTenantName != null) {
			tv_tenant_name.setText(singleTenantName);
		}else{
			tv_tenant_name.setText("租客");
		}
		tv_tenant_phone = (TextView) findViewById(R.id.tv_tenant_phone);
		tv_tenant_phone.setText(tenantPhone);
		tv_tenant_phone.setText(singleTenantPhone);

		tv_id_card_a = (TextView) findViewById(R.id.tv_id_card_a);
		tv_id_card_b = (TextView) findViewById(R.id.tv_id_card_b);
		iv_passed = (ImageView) findViewById(R.id.iv_passed);
		iv_no_passed = (ImageView) findViewById(R.id.iv_no_passed);
		circular_icon = (CircularImage) findViewById(R.id.circular_icon);
		// Picasso shows default_avatar_2 while the icon loads and again if loading fails.
		Picasso.with(this)
			   .load(singleTenantIcon)
			   .placeholder(R.drawable.default_avatar_2)
			   .error(R.drawable.default_avatar_2)
			   .into(circular_icon);
		
		// Three states: "none" is uncertified, "pending" awaits review, and any other value counts
		// as certified; only that last case makes the card rows clickable.
		if (singleTenantCertified.equals("none")) {
			tv_id_card_a.setText("未认证");
			tv_id_card_b.setText("未认证");
			// The ID number replaces the status text only when it is non-null and non-empty.
			if (iDNumber != null && !iDNumber.equals("")) {
				tv_ID_number.setText(iDNumber);
			} else {
				tv_ID_number.setText("未认证");
			}
		} else if(singleTenantCertified.equals("pending")){
			tv_id_card_a.setText("待认证");
			tv_id_card_b.setText("待认证");
			if (iDNumber!= null && !iDNumber.equals("")) {
				tv_ID_number.setText(iDNumber);
			} else {
				tv_ID_number.setText("待认证");
			}
		} else {
            // 已认证：显示可查看，点击跳转到证件图片页面
			tv_id_card_a.setText("已认证(可查看)");
			tv_id_card_b.setText("已认证(可查看)");
			ll_status_front.setOnClickListener(this);
			ll_status_opposite.setOnClickListener(this);

		}

		initTitleBar();
	}

	private void initTitleBar() {
		// The "operate" extra is read here; a missing extra reads as 0.
		operate = getIntent().getExtras().getInt("operate");
		iv_left_image = (ImageView) findViewById(R.id.iv_left_image);
		iv_left_image.setOnClickListener(this);
		iv_left_image.setVisibility(View.VISIBLE);
		tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
		tv_middle_text.setText("租客信息");
		tv_middle_text.setVisibility(View.VISIBLE);
		if (operate == 1 && bt_pass_security != null) {
			bt_pass_security.setVisibility(View.GONE);
		}
	}

	@Override
	protected void widgetClick(View v) {

		switch (v.getId()) {
		case R.id.iv_left_image:
			finish();
			break;

		case R.id.ll_status_front:
			Intent intent1 = new Intent(this, AuthentivationCardActivity.class);
			// Both card rows send NO_PASSED as true and differ only in which image value they
			// pass.
			intent1.putExtra("NO_PASSED", true);
			intent1.putExtra("id_image", iDFront);
			startActivity(intent1);
			break;

		case R.id.ll_status_opposite:
			Intent intent2 = new Intent(this, AuthentivationCardActivity.class);
			intent2.putExtra("NO_PASSED", true);
			intent2.putExtra("id_image", iDBack);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadData() {
		// Reuses one request helper across repeated loadData calls.
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.getSingleRelationInfo(relationId + "",
				new AsynHttpClient.onResponseRequest() {
					@Override
					public void successed(String resuccessedMessage) {
						JSONObject json;
						try {
							json = new JSONObject(resuccessedMessage);
							if (json.getInt("status") == 1) {

								// getString throws JSONException when a key is missing; the catch
								// then skips every field after it, so a missing id_number also
								// leaves iDFront and iDBack unset.
								iDNumber = json.optJSONObject("data")
										.optJSONObject("relation")
										.optJSONObject("tenant")
										.getString("id_number");
								// An empty number keeps whatever status text initWidget displayed.
								if (!iDNumber.equals("")) {
									tv_ID_number.setText(iDNumber);
								}
								
								iDFront = json.optJSONObject("data")
										.optJSONObject("relation")
										.optJSONObject("tenant")
										.getString("id_front");
								
								iDBack = json.optJSONObject("data")
										.optJSONObject("relation")
										.optJSONObject("tenant")
										.getString("id_back");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A failed request is ignored, leaving the fields from initWidget and any
					// earlier response in place.
					@Override
					public void failed(String failedMessage) {

					}
				});

	}
}
