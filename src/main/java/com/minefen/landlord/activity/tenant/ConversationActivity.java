/*
 * Adds a title bar and a slide-out menu around a tenant chat, using the name, phone and id stored
 * in LandlordApp. If the phone is non-null, the header shows it with message and call buttons, the
 * chat area moves down, and initNetWorkRequest loads the tenant's details into the singleTenant
 * fields that the info entry passes to TenantInfoActivity; otherwise the header is hidden. The
 * right button shows and hides the menu panel. Ending the relation goes through a confirm dialog
 * to stopTenantRelation, which on status 1 messages the tenant, posts FirstEvent("list") and
 * finishes.
 */
package com.minefen.landlord.activity.tenant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.LandlordApp;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.bean.SingleTenantRentedInfo;
import com.minefen.landlord.activity.house.TenantInfoActivity;
import com.minefen.landlord.message.MessageUtils;
import com.minefen.landlord.message.SelfDefinedMessage;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView mImageViewLeft;
	private LinearLayout ll_right;
	private ImageView mImageRight;
	private TextView mTextViewTitle;
	private LinearLayout ll_fragment;
	private FrameLayout ll_unnecessary_hint;
	/**
	 * Records whether the menu panel is shown, so the right button can toggle it; opening tenant
	 * info resets it to hidden.
	 */
	private boolean isClicked = false;
	private String name;
	private String phone;
	private LandlordApp mLandlordApp;
	private LinearLayout ll_tenant_information;
	private LinearLayout ll_call_it_quits;
	private TextView tv_phone;
	private String phoneNum;
	private ImageView iv_send_msg;
	private ImageView iv_call;
	private String singleTenantName;
	private String singleTenantPhone;
	private String singleTenantIcon;
	private String singleTenantCertified;
	private LinearLayout ll_conversation_new_title;
	private int relationId;
	private Dialog loading;
	private int tenantId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conversation);
		mLandlordApp = (LandlordApp) getApplicationContext();
		name = mLandlordApp.getName();
		phone = mLandlordApp.getPhone();
		// The value from getId is used as the relation id in the details URL, in the stop request
		// and in the extra passed to TenantInfoActivity.
		relationId = mLandlordApp.getId();

		ll_fragment = (LinearLayout) findViewById(R.id.ll_fragment);
		ll_unnecessary_hint = (FrameLayout) findViewById(R.id.ll_unnecessary_hint);
		ll_tenant_information = (LinearLayout) findViewById(R.id.ll_tenant_information);
		ll_call_it_quits = (LinearLayout) findViewById(R.id.ll_call_it_quits);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ll_conversation_new_title = (LinearLayout) findViewById(R.id.ll_conversation_new_title);

		phoneNum = tv_phone.getText().toString();
		iv_send_msg = (ImageView) findViewById(R.id.iv_send_msg);
		iv_send_msg.setOnClickListener(this);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_call.setOnClickListener(this);
		ll_tenant_information.setOnClickListener(this);
		ll_call_it_quits.setOnClickListener(this);
		initTitleBar();
	}

	private void initTitleBar() {
		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, so the chat area moves down 100 px at every screen density.
		ll.setMargins(0, 100, 0, 0);
		mImageViewLeft = (ImageView) findViewById(R.id.iv_left_image);
		mTextViewTitle = (TextView) findViewById(R.id.tv_middle_text);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		ll_right.setOnClickListener(this);
		mImageRight = (ImageView) findViewById(R.id.iv_right_img);
		mImageRight.setBackgroundResource(R.drawable.more_circle);
		// A non-null phone selects the full header; the title falls back to the generic tenant
		// label when no name is stored.
		if (phone != null) {
			tenantId = mLandlordApp.getTenantId();
			// The request runs asynchronously, so the singleTenant fields stay null until it
			// succeeds.
			initNetWorkRequest();
			ll_fragment.setLayoutParams(ll);
			tv_phone.setText(phone);
			mImageRight.setVisibility(View.VISIBLE);
			mImageRight.setOnClickListener(this);
			if (name == null) {
				mTextViewTitle.setText("租客");
			} else {
				mTextViewTitle.setText(name);
			}
		} else {
			mTextViewTitle.setText(name);
			ll_conversation_new_title.setVisibility(View.GONE);
		}
		mTextViewTitle.setVisibility(View.VISIBLE);
		mImageViewLeft.setVisibility(View.VISIBLE);
		mImageViewLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_image:
			finish();
			break;
		case R.id.ll_right:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus() can return null when no view has focus, so the keyboard is only
			// hidden when one does.
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (!isClicked) {
				isClicked = true;
				ll_unnecessary_hint.setVisibility(View.VISIBLE);

			} else {
				isClicked = false;
				ll_unnecessary_hint.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_send_msg:
			Uri smsToUri = Uri.parse("smsto:" + phone);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			startActivity(sendIntent);
			break;
		case R.id.iv_call:
			// ACTION_CALL dials at once without a confirmation screen and needs the CALL_PHONE
			// permission.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			startActivity(phoneIntent);
			break;
		case R.id.ll_tenant_information:
			isClicked = false;
			ll_unnecessary_hint.setVisibility(View.GONE);
			// If tapped before the details request finishes, the four singleTenant extras are sent
			// as null.
			Intent intent = new Intent(this,TenantInfoActivity.class);
			intent.putExtra("singleTenantName",singleTenantName);
			intent.putExtra("singleTenantPhone",singleTenantPhone);
			intent.putExtra("singleTenantIcon",singleTenantIcon);
			intent.putExtra("singleTenantCertified", singleTenantCertified);
			intent.putExtra("relation_id",relationId);
			startActivity(intent);
			break;
		case R.id.ll_call_it_quits:
			showDialog();
			break;

		}

	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定终止与租客的关系吗？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopTenantRelation();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 终止房租关系
	 * 
	 */
	private void stopTenantRelation() {
		AllRequestInterface allRequestInterface = new AllRequestInterface();
		// The int id becomes a string by concatenation, so 42 is sent as "42".
		allRequestInterface.stopRelationShip(relationId + "",
				new AsynHttpClient.onResponseRequest() {
					private JSONObject json;

					@Override
					public void successed(String resuccessedMessage) {
						try {
							json = new JSONObject(resuccessedMessage);
							//通知租客关系已经终止
							if (json.getInt("status") == 1) {
								// tenantId is only set from LandlordApp when phone is non-null;
								// otherwise it keeps its default of 0.
								MessageUtils.sendMessage(tenantId+"",new SelfDefinedMessage(10));
								EventBus eventBus = RongContext.getInstance()
										.getEventBus();
								eventBus = EventBus.getDefault();
								eventBus.post(new FirstEvent("list"));

								Toast.makeText(ConversationActivity.this, "关系终止",
										Toast.LENGTH_LONG).show();
								ConversationActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void failed(String failedMessage) {
						// The failure text from the HTTP client is shown as it is.
						Toast.makeText(ConversationActivity.this, failedMessage,Toast.LENGTH_LONG).show();

					}
				});

	}
	/**
	 * 封装租客信息返回的网络请求
	 */
	private void initNetWorkRequest() {
		AsynHttpClient https = new AsynHttpClient();
		https.doGet(getUrl(), null, new AsynHttpClient.onResponseRequest() {

			@Override
			public void successed(String resuccessedMessage) {
				Gson gson = new Gson();
				// Gson maps the response onto SingleTenantRentedInfo, and a missing data or
				// relation object ends the callback with the fields left unchanged.
				SingleTenantRentedInfo singleTenantRented = gson.fromJson(
						resuccessedMessage, SingleTenantRentedInfo.class);
				SingleTenantRentedInfo.Data data = singleTenantRented.data;
				if (data == null || data.relation == null) {
					return;
				}
				SingleTenantRentedInfo.Relation mRelation = data.relation;
				singleTenantName = mRelation.tenant.username;
				singleTenantPhone = mRelation.tenant.phone_number;
				singleTenantIcon = mRelation.tenant.icon_url;
				singleTenantCertified = mRelation.tenant.certified;
			}

			@Override
			public void failed(String failedMessage) {

			}
		});
	}

	/**
	 * 请求路径封装
	 */
	private String getUrl() {
		User user = new User(ConversationActivity.this);
		String phoneNum = user.getPhone();
		String persist = user.getPersist();
		StringBuilder url = new StringBuilder();
		// Builds the relation path from relationId and adds the stored phone number and persist
		// code from User as query parameters, appended without URL encoding.
		url.append("https://www.landlord-api.example/v11/")
				.append("landlord/relations/")
				.append(relationId + "?")
				.append("phone_number=" + phoneNum)
				.append("&persist_code=" + persist);
		return url.toString();
	}

}
