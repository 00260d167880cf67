/*
 * Lists a landlord's tenant requests and lets the landlord cancel or delete them over the network.
 * getView binds each NewTenant row, choosing the button text and action from the row's type and an
 * unread dot from a shared preference keyed by tenant id. The cancel and delete buttons go through
 * ShowCancleDialog, which on confirmation opens the progress dialog and then calls
 * LandlordCancleRequest; both callbacks there dismiss that dialog, so it must exist before the
 * request starts. initNetWorkRequest and getUrl form a separate path that fetches one request's
 * details and opens TenantDetail2Activity with them.
 */
package com.minefen.landlord.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.bean.NewTenant;
import com.minefen.landlord.activity.bean.SingleTenantRequestInfo;
import com.minefen.landlord.activity.house.TenantDetail2Activity;
import com.minefen.landlord.activity.tenant.FirstEvent;
import com.minefen.landlord.message.MessageUtils;
import com.minefen.landlord.message.SelfDefinedMessage;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.SharePreferenceUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TenantRequestAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared with the caller: setData clears and refills this same list, and a successful cancel
	 * removes a row from it.
	 */
	private List<NewTenant> requestTenant;
	private AlertDialog.Builder builder;
	private AllRequestInterface allRequestInterface;
	/**
	 * Created in the positive-button handler of ShowCancleDialog and dismissed in both network
	 * callbacks.
	 */
	private Dialog loading;
	private int tenantId;
	/**
	 * Together with firstPassedPosition, picks the one row whose section title is shown; see the
	 * end of getView.
	 */
	private boolean isPassedFirst = true;
	private int firstPassedPosition = 0;

	public TenantRequestAdapter(Context context,List<NewTenant> requestTenant) {
		super();
		mContext = context;
		this.requestTenant = requestTenant;
	}
	
	/**
	 * Copies the new rows into the existing list rather than swapping the reference, so other
	 * holders of that list see the change.
	 */
	public void setData(List<NewTenant> collectSingleHouse) {
		requestTenant.clear();
		requestTenant.addAll(collectSingleHouse);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return requestTenant.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_new_tenant, null);
			viewHolder.tv_seek =(TextView) convertView.findViewById(R.id.tv_seek);
			viewHolder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_room_name =(TextView) convertView.findViewById(R.id.tv_room_name);
			viewHolder.tv_tenant_list_title =(TextView) convertView.findViewById(R.id.tv_tenant_list_title);
			viewHolder.little_red_point =(ImageView) convertView.findViewById(R.id.little_red_point);
			convertView.setTag(viewHolder);
		
			
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// The red dot is hidden only when the preference keyed by the tenant id as text is true;
		// for tenant 42 the key is "42", and a missing key defaults to false, so the dot shows.
		tenantId = requestTenant.get(position).id;
		boolean isShow = SharePreferenceUtils.getBoolean(mContext, tenantId+"", false);
		if (isShow) {
			viewHolder.little_red_point.setVisibility(View.GONE);
		}else {
			viewHolder.little_red_point.setVisibility(View.VISIBLE);
		}
		
		if(requestTenant.get(position).roomName != null && !("").equals(requestTenant.get(position).roomName)) {
			viewHolder.tv_room_name.setText(requestTenant.get(position).roomName);
		}else {
			viewHolder.tv_room_name.setText("房间名称");
		}
		// type must not be null, since equals is called on it; any value other than the two launch
		// types is treated as a refused request with a delete button.
		if(requestTenant.get(position).type.equals("tenant_launch")) {
			viewHolder.tv_seek.setText("查看");
			viewHolder.tv_type.setText("等待我通过");
			viewHolder.tv_seek.setBackgroundResource(R.drawable.selector_button_bg_little);
			// Unlike the other two branches, no click listener is installed here.
			viewHolder.tv_seek.setClickable(false);
		}else if(requestTenant.get(position).type.equals("landlord_launch")) {
			viewHolder.tv_seek.setText("取消");
			viewHolder.tv_type.setText("等待租客验证");
			viewHolder.tv_seek.setBackgroundResource(R.drawable.pay_gray);
			viewHolder.tv_seek.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The request id and tenant id are read from the list when the button is
					// clicked, using the position captured at bind time.
					ShowCancleDialog(requestTenant.get(position).requestId,"取消",requestTenant.get(position).id);
				}
			});
		}else {
			viewHolder.tv_seek.setText("删除");
			viewHolder.tv_type.setText("租客拒绝");
			viewHolder.tv_seek.setBackgroundResource(R.drawable.selector_button_bg_little);
			viewHolder.tv_seek.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ShowCancleDialog(requestTenant.get(position).requestId,"删除",requestTenant.get(position).id);
				}
			});
		}
		// Only the first getView call after construction enters here and stores its position;
		// later calls compare against it, so if that first call was for position 0, only row 0
		// shows the title.
		if (isPassedFirst) {
			// 如果是第一次进入则显示listview第一个item的title
			isPassedFirst  = !isPassedFirst;
			firstPassedPosition = position; // 确定listview第一个item的索引
		}
		if (position == firstPassedPosition) {   // 如果第一个当前的是第一个item则显示title 否则隐藏掉
			viewHolder.tv_tenant_list_title.setVisibility(View.VISIBLE);
		}else {
			viewHolder.tv_tenant_list_title.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * The builder is created once and reused; each call resets the title, message and both
	 * buttons, so the positive listener uses this call's request id, action word and tenant id.
	 */
	protected void ShowCancleDialog(final int requestId,final String action, final int tenantId) {
		if(builder == null) builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("确认"+action+"对该租客的请求");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loading=  ProgressDialog.show(mContext,null,
								"正在"+action+"...");
						// The user can close the progress dialog with back; nothing here cancels
						// the request, and its callback still calls dismiss.
						loading.setCancelable(true);
						LandlordCancleRequest(requestId,action,tenantId);
					}
				});
		builder.setNegativeButton("取消",null);
		builder.create().show();
	}
	
	protected void LandlordCancleRequest(final int requestId,final String action, final int tenantId) {
		allRequestInterface = new AllRequestInterface();
		allRequestInterface.landlordCancleRequest(requestId, new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				loading.dismiss();
				notifyDataSetChanged();
				try {
					JSONObject jsonObject = new JSONObject(resuccessedMessage);
					// Only status 1 counts as success: the tenant is messaged, the tenant's
					// preference is reset to false so the red dot shows again, and the first row
					// with the same request id is removed, with break ending the for-each loop
					// right after the removal.
					if(jsonObject.getInt("status") == 1) {
				MessageUtils.sendMessage(tenantId + "", new SelfDefinedMessage(SelfDefinedMessage.REQUEST_CANCELLED_BY_LANDLORD));
				SharePreferenceUtils.saveBoolean(mContext, tenantId + "", false);
				for (NewTenant bean : requestTenant) {
						if(bean.requestId == requestId) {
							requestTenant.remove(bean);
							break;
						}
				}
				notifyDataSetChanged();
					}
				RongContext.getInstance().getEventBus();
				// The list-refresh event is posted whenever the response parses as JSON, whatever
				// the status; a JSONException, including a missing status field, skips it.
				EventBus.getDefault().post(new FirstEvent("list"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(String failedMessage) {
				loading.dismiss();
				Toast.makeText(mContext, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	protected void initNetWorkRequest(final int mRequestId) {
		 //发送网络请求
		AsynHttpClient https = new AsynHttpClient();
		// The response is parsed with Gson into SingleTenantRequestInfo and handed to
		// TenantDetail2Activity inside a Bundle under the "bundle" extra; a failure is ignored and
		// nothing opens.
		https.doGet(getUrl(mRequestId), null, new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				//把返回的数据转化为model
				Gson gson = new Gson();
				SingleTenantRequestInfo singleTenantRequest = gson.fromJson(
						resuccessedMessage, SingleTenantRequestInfo.class);
				// 跳转到租客详情页面
				Intent intent = new Intent(mContext, TenantDetail2Activity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("singleTenantRequest", singleTenantRequest);
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);

			}
			
			@Override
			public void failed(String failedMessage) {
				
			}
		});
	}


	/**
	 * 获得拼装好的地址
	 */
	private String getUrl(int mRequestId) {
		// The request id becomes the last path segment, and the user's stored phone number and
		// persist code are appended as query parameters.
		User user = new User(mContext);
		String phoneNum = user.getPhone();
		String persist = user.getPersist();
		StringBuilder url = new StringBuilder();
		url.append("https://www.rental-service.example/v11/")
				.append("landlord/requests/")
				.append(mRequestId + "?")
				.append("phone_number=" + phoneNum)
				.append("&persist_code=" + persist);
		return url.toString();
	}
	
	public class ViewHolder{
		TextView tv_seek;
		TextView tv_room_name;
		TextView tv_type;
		TextView tv_tenant_list_title;
		ImageView little_red_point;
	}

}
