/*
 * Sends a new landlord-to-tenant request, or withdraws a pending one, chosen by the "operate"
 * extra. With operate 0 the room and phone fields are filled from the extras and locked, and the
 * button turns into a cancel action: a confirm dialog leads to LandlordCancleRequest. Any other
 * value copies room titles from the passed RentOutListInfo, and two text watchers restyle the
 * button as the fields change; a click runs the checks in widgetClick and then addTenantRequset.
 * Each successful request posts FirstEvent("list") on the default EventBus and finishes the
 * activity.
 */
package com.minefen.landlord.activity.tenant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.bean.RentOutInfo;
import com.minefen.landlord.activity.bean.RentOutListInfo;
import com.minefen.landlord.message.MessageUtils;
import com.minefen.landlord.message.SelfDefinedMessage;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.view.ClearEditText;
import com.minefen.landlord.view.dialog.MyPromptDialog;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTenantActivity extends BaseActivity 
{
	private ClearEditText et_input_info;
	private EditText et_room_number;
	private EditText et_tenant_phone;
	private TextView tv_seek_tenant;
	
	private String roomNumber;
	private String phoneNumber;
	
	/**
	 * Set by the two watchers' onTextChanged and read in both afterTextChanged methods, so an edit
	 * in either field re-checks the pair.
	 */
	private boolean RoomNumber = false;
	private boolean PhoneNumber = false;
	private ImageView iv_left_image;
	private TextView tv_middle_text;
	private AllRequestInterface allRequestInterface;
	private RentOutListInfo.RelationList relationList;
	private List<RentOutInfo> rentOutInfos;
	private Dialog loading;
	private AlertDialog.Builder builder;
	/**
	 * 0 selects cancel mode; any other value selects add mode.
	 */
	private int operate;
	private int requestId;


	@Override
	protected void initWidget() {
		//添加租客
		setContentView(R.layout.add_tenant);
	   //邀请码
		et_input_info = (ClearEditText) findViewById(R.id.et_input_info);
		//租客房间号
		et_room_number = (EditText)findViewById(R.id.et_room_number);
		//租客手机号
		et_tenant_phone = (EditText)findViewById(R.id.et_tenant_phone);
		//寻找租客   
		tv_seek_tenant = (TextView)findViewById(R.id.tv_seek_tenant);
		
		//左上角
		iv_left_image = (ImageView)findViewById(R.id.iv_left_image);
		iv_left_image.setOnClickListener(this);
		iv_left_image.setVisibility(View.VISIBLE);
		
		//中间文字
		tv_middle_text = (TextView)findViewById(R.id.tv_middle_text);
		tv_middle_text.setText("添加租客");
		tv_middle_text.setVisibility(View.VISIBLE);
		
		// Bundle.getInt returns 0 for a missing key, so a caller that omits "operate" gets cancel
		// mode.
		operate = getIntent().getExtras().getInt("operate");
		if(operate==0){
			requestId = getIntent().getExtras().getInt("request_id");
			String roomNumber = getIntent().getExtras().getString("room_number");
			String landlordPhone = getIntent().getExtras().getString("landlord_phone_number");
			et_room_number.setText(roomNumber);
			et_tenant_phone.setText(landlordPhone);
			et_room_number.setEnabled(false);
			et_tenant_phone.setEnabled(false);
			// Both setText calls run before the watchers are added, so no watcher fires for them;
			// the listener and enabled state have to be set here.
			tv_seek_tenant.setText("取消");
			tv_seek_tenant.setBackgroundResource(R.drawable.selector_button_bg_little);
			tv_seek_tenant.setOnClickListener(this);
				tv_seek_tenant.setEnabled(true);
		}else{
			// Only the title of each relation is copied into a new RentOutInfo as roomNum; after
			// the loop relationList holds the last relation.
			RentOutListInfo listInfo = (RentOutListInfo)getIntent().getBundleExtra("bundle").get("listInfo");
			if(listInfo!=null){
				rentOutInfos = new ArrayList<RentOutInfo>();
				RentOutListInfo.Data relationData = listInfo.data;
				 List<RentOutListInfo.RelationList> list = relationData.relations;
				 System.out.println(list);
				 for (int i = 0; i < list.size(); i++) {
					 relationList = list.get(i);
					 RentOutInfo rentOutInfo = new RentOutInfo();
					 rentOutInfo.roomNum = relationList.title;
					 rentOutInfos.add(rentOutInfo);
				}
			}
		}

		
		

		et_tenant_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				 // Only length is tested: 11 characters counts as complete and 10 does not. The
				 // mobile format itself is checked later by FormatUtils.isMobileNO.
				 if(s.length()==11){
					 PhoneNumber = true;
				 }else{
					 PhoneNumber = false;
				 }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
				// Once both flags are true the listener is attached and the button enabled; the
				// else branch only changes the background, so after that the checks in widgetClick
				// stop bad input.
				if(PhoneNumber==true&&RoomNumber==true)
				{
					tv_seek_tenant.setBackgroundResource(R.drawable.selector_button_bg_little);
					tv_seek_tenant.setOnClickListener(AddTenantActivity.this);
					tv_seek_tenant.setEnabled(true);
				}else{
					tv_seek_tenant.setBackgroundResource(R.drawable.pay_gray);
				}
			}
		});
		
		
		et_room_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				 // Any non-empty room number counts as filled.
				 if(s.length()>0){
					 RoomNumber = true;
				 }else{
					 RoomNumber = false;
				 }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
				if(PhoneNumber==true&&RoomNumber==true)
				{
					tv_seek_tenant.setBackgroundResource(R.drawable.selector_button_bg_little);
					tv_seek_tenant.setOnClickListener(AddTenantActivity.this);
					tv_seek_tenant.setEnabled(true);
				}else{
					tv_seek_tenant.setBackgroundResource(R.drawable.pay_gray);
				}
			}
		});
	}
	
	@Override
	protected void loadData() {
		// Instead of loading data, this sends a broadcast with the custom request action.
		Intent intent = new Intent();
		intent.setAction("com.minefen.landlord.request");
		sendBroadcast(intent);
	}

	@Override
	protected void widgetClick(View v) {
		// Both fields are read and trimmed on every click, and addTenantRequset sends these stored
		// values.
		roomNumber = et_room_number.getText().toString().trim();
		phoneNumber = et_tenant_phone.getText().toString().trim();
		
		switch (v.getId()) {
		case R.id.iv_left_image:
			finish();
			break;
		case R.id.tv_seek_tenant:
			if(operate==0){
				ShowCancleDialog(requestId);
			}else{
				// Checks run in order (room empty, phone empty, phone format), and only the first
				// failure is shown as a toast.
				if(TextUtils.isEmpty(roomNumber))
				{
					Toast.makeText(AddTenantActivity.this, "房间号不能为空", Toast.LENGTH_LONG).show();
				}else{
					if(TextUtils.isEmpty(phoneNumber)){
						Toast.makeText(AddTenantActivity.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
					}else{
						if(!FormatUtils.isMobileNO(phoneNumber)){
							Toast.makeText(AddTenantActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
						}else{
							addTenantRequset();
						}
					}
				}			
			}
			
			break;
		}
		
		
	}

	private void ShowCancleDialog(final int requestId) {
		// The builder is kept between calls, but each call sets the title, message and buttons
		// again, so the positive button always uses the requestId of the latest call.
		if(builder == null){
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle("提示");
		builder.setMessage("确认取消");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Kept in the field so both callbacks of the cancel request can dismiss it.
				loading = ProgressDialog.show(AddTenantActivity.this, null, "正在取消...");
				loading.setCancelable(true);
				LandlordCancleRequest(requestId);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	
	protected void LandlordCancleRequest(int requestId) {
		allRequestInterface = new AllRequestInterface();
		allRequestInterface.landlordCancleRequest(requestId, new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				loading.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(resuccessedMessage);
					int status = json.getInt("status");
					// Only status 1 is handled; any other status closes the progress dialog and
					// leaves the screen open with no message.
					if(status==1){
						Toast.makeText(AddTenantActivity.this, "取消成功", Toast.LENGTH_LONG).show();
						// The RongContext bus is replaced at once, so the event is posted on
						// EventBus.getDefault().
						EventBus eventBus =  RongContext.getInstance().getEventBus();
						eventBus = EventBus.getDefault();
						eventBus.post(new FirstEvent("list"));
						AddTenantActivity.this.finish();
						builder.create().dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
			}
			@Override
			public void failed(String failedMessage) {
				loading.dismiss();
				Toast.makeText(AddTenantActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	
		/**
		 * 发出加租客的请求
		 */
	protected void addTenantRequset() {
		AllRequestInterface allRequestInterface = new AllRequestInterface();
		// The invitation code is sent as typed, without trimming, together with the trimmed phone
		// and room values from widgetClick.
		allRequestInterface.addTenantRequest(et_input_info.getText().toString(),
				phoneNumber,roomNumber,
				new AsynHttpClient.onResponseRequest() {
					
					@Override
					public void successed(String resuccessedMessage) {
						JSONObject json;
						try {
							json = new JSONObject(resuccessedMessage);
							int status = json.getInt("status");
							if(status==1){
								// optJSONObject returns null for a missing key, while getString
								// throws JSONException if "id" is absent; the catch below only
								// logs that.
								JSONObject dataObject = json.optJSONObject("data");
								JSONObject requestObject = dataObject.optJSONObject("request");
								JSONObject tenantObject = requestObject.optJSONObject("tenant");
								String tenantId = tenantObject.getString("id");
								// The message type sent to the tenant depends on operate: 4 when
								// it is 0, otherwise 2.
								if(operate==0){							
										MessageUtils.sendMessage(tenantId, new SelfDefinedMessage(4));
								}else{
									MessageUtils.sendMessage(tenantId, new SelfDefinedMessage(2));
								}
								EventBus eventBus =  RongContext.getInstance().getEventBus();
								eventBus = EventBus.getDefault();
								eventBus.post(new FirstEvent("list"));
							
								Toast.makeText(AddTenantActivity.this, "发送好友请求成功", Toast.LENGTH_LONG).show();

								AddTenantActivity.this.finish();
							}else if(status == 218){
								Toast.makeText(AddTenantActivity.this, 
										json.getString("message"), Toast.LENGTH_LONG).show();
							}else if(status == 303){
								Toast.makeText(AddTenantActivity.this, 
										json.getString("message"), Toast.LENGTH_LONG).show();
							}else if(status == 219){
								Toast.makeText(AddTenantActivity.this, 
										json.getString("message"), Toast.LENGTH_LONG).show();
							}else if(status == 221){
								Toast.makeText(AddTenantActivity.this, 
										json.getString("message"), Toast.LENGTH_LONG).show();
							}else if(status == 304){
								// Gets the phone number captured at click time.
								showDialog(phoneNumber);
							}else{
								Toast.makeText(AddTenantActivity.this, 
										json.getString("message"), Toast.LENGTH_LONG).show();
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
	 * 显示提示对话框
	 */
	protected void showDialog(String phoneNumber) {
		// Styled with MyDialog and closed by a touch outside it.
		MyPromptDialog dialog = new MyPromptDialog(this, R.style.MyDialog,
				phoneNumber);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
