/*
 * Shows one tenant's request and lets the landlord accept or refuse it; the name, phone, room
 * number and optional info text come from the starting Intent. Accepting calls addTenantState with
 * "agree" at once. Refusing first asks for confirmation in an AlertDialog and then calls it with
 * "disagree". addTenantState sends the choice and the request id through AllRequestInterface. On
 * status 1 it notifies the tenant with a custom chat message and posts a "list" FirstEvent on the
 * default EventBus; it then either opens EditRoomNameActivity with the new relation id or just
 * closes the screen.
 */
package com.minefen.landlord.activity.tenant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.house.EditRoomNameActivity;
import com.minefen.landlord.message.MessageUtils;
import com.minefen.landlord.message.SelfDefinedMessage;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.ClearEditText;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 租客请求详情页面
 */
public class TenantRequestActivity extends BaseActivity {
	/**
	 * These are the two action values sent to the server. addTenantState compares only against
	 * AGREE, so any other value is handled as a refusal.
	 */
	private static String DISAGREE = "disagree";
	private static String AGREE = "agree";

	private TextView tv_room_number;// 房间号
	private TextView tv_tenant_phone;// 租客电话
	private TextView tv_tenant_name;// 租客名字
	private ImageView iv_left_image;// 左边点击事件
	private TextView tv_middle_text;// 标题

	private Button bt_add_tenant;// 添加
	private Button bt_refuse_add_tenant;// 拒绝

	private AlertDialog.Builder builder;

	private String tenantName;
	private String tenantPhone;
	/**
	 * requestId names the request on the server, and tenantId is the chat target for the
	 * notification messages.
	 */
	private int requestId;
	private int tenantId;
	private String roomNumber;
	private ClearEditText et_input_tenant_info;
	private String info;// 申请信息
	private AllRequestInterface allRequestInterface;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_tenant_request);
		// The starting Intent must carry an extras Bundle. Bundle.getString yields null for a
		// missing key and getInt yields 0, so an absent name, phone, room or info leaves the
		// layout's default text.
		tenantName = getIntent().getExtras().getString("tenant_name");
		tenantPhone = getIntent().getExtras().getString("tenant_phone");
		requestId = getIntent().getExtras().getInt("request_id");
		roomNumber = getIntent().getExtras().getString("room_number");
		tenantId = getIntent().getExtras().getInt("tenant_id");
		info = getIntent().getExtras().getString("info");// 如果是填写信息过来的话，就取到这个info。否则就为空。。。。
		// 找到控件
		et_input_tenant_info = (ClearEditText) findViewById(R.id.et_input_tenant_info);
		tv_room_number = (TextView) findViewById(R.id.tv_room_number);
		tv_tenant_name = (TextView) findViewById(R.id.tv_tenant_name);
		tv_tenant_phone = (TextView) findViewById(R.id.tv_tenant_phone);

		bt_refuse_add_tenant = (Button) findViewById(R.id.bt_refuse_add_tenant);
		bt_refuse_add_tenant.setOnClickListener(this);
		bt_add_tenant = (Button) findViewById(R.id.bt_add_tenant);
		bt_add_tenant.setOnClickListener(this);
		iv_left_image = (ImageView) findViewById(R.id.iv_left_image);
		iv_left_image.setVisibility(View.VISIBLE);
		iv_left_image.setOnClickListener(this);
		tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
		tv_middle_text.setText("租客请求");
		tv_middle_text.setVisibility(View.VISIBLE);

		// 填充数据
		if (tenantName != null) {
			tv_tenant_name.setText(tenantName);
		}
		if (tenantPhone != null) {
			tv_tenant_phone.setText(tenantPhone);
		}
		if (roomNumber != null) {
			tv_room_number.setText(roomNumber);
		}

		if (info != null) {
			et_input_tenant_info.setText(info);
		}

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_image:// 返回
			finish();
			break;

		case R.id.bt_add_tenant:// 同意
			// Agreeing needs no confirmation; only a refusal goes through RefuseTenantDialog.
			addTenantState(requestId, AGREE);// 同意
			break;

		case R.id.bt_refuse_add_tenant:// 拒绝
			RefuseTenantDialog();
			break;
		}
	}

	/**
	 * 拒绝租客的好友请求
	 */
	private void RefuseTenantDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认拒绝租客的好友请求吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The refusal is sent only when the positive button is tapped. The negative button
				// has no listener, so it just dismisses the dialog.
				addTenantState(requestId, DISAGREE);// 拒绝
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/***
	 * 发送添加租客的好友请求
	 * 
	 * @param requestId
	 * @param action
	 *            同意的话就是agree 不同意的话就是disagree
	 */
	private void addTenantState(int requestId, final String action) {
		allRequestInterface = new AllRequestInterface();
		allRequestInterface.agreeTenantRequest(requestId, action,
				new AsynHttpClient.onResponseRequest() {
					private JSONObject json;

					@Override
					public void successed(String resuccessedMessage) {
						try {
							json = new JSONObject(resuccessedMessage);
							// Status 1 means the server accepted the change. Any other status
							// shows the server's message text and leaves this screen open.
							if (json.getInt("status") == 1) {

								if (action.equals(AGREE)) {
									// Message type 6 tells the tenant the request was accepted;
									// type 11 in the other branch tells them it was refused.
									MessageUtils.sendMessage(tenantId + "",
											new SelfDefinedMessage(6));// 发送租客同意的消息
									// 取到对应的relation id
									Intent intent = new Intent(
											TenantRequestActivity.this,
											EditRoomNameActivity.class);
									// The relation id is read from data.relation.id in the
									// response and passed on, together with the room number under
									// "room_name".
									intent.putExtra(
											"relation_id",
											json.optJSONObject("data")
													.optJSONObject("relation")
													.getInt("id"));
									intent.putExtra("room_name", roomNumber);
									startActivity(intent);
									// Calling finish() does not end this method, so the refresh
									// event below is still posted in both branches.
									finish();
								} else {
									Toast.makeText(TenantRequestActivity.this,
											"拒绝好友请求", Toast.LENGTH_LONG).show();
									MessageUtils.sendMessage(tenantId + "",
											new SelfDefinedMessage(11));// 发送租客取消的消息通知
									finish();
								}
								RongContext.getInstance().getEventBus();
								// This event is posted after either outcome, so subscribers
								// refresh whether the request was accepted or refused.
								EventBus.getDefault().post(
										new FirstEvent("list"));// 发送刷新消息
							} else {
								Toast.makeText(TenantRequestActivity.this,
										json.getString("message"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A malformed response is only logged and nothing is shown to the
							// user.
							e.printStackTrace();
						}
					}

					@Override
					public void failed(String failedMessage) {

					}
				});
	}
}
