/*
 * Shows the landlord's tenants as two lists: pending tenant requests and current rental relations.
 * init runs on every resume. For each list it first uses JSON cached in SharedPreferences under
 * "request_list" or "rental_list" and queries the server only when that cache is empty. Server
 * responses are mapped into NewTenant or RentOutInfo lists, written back to the cache and bound to
 * the adapters. Reloads are triggered by a pull-to-refresh (a handler message delayed 2 s), by an
 * EventBus FirstEvent whose text is "list", or by certain custom IM message codes. Tapping a
 * request opens a request screen, and tapping a rented tenant stores that tenant in LandlordApp
 * and starts a private chat.
 */
package com.minefen.landlord.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.LandlordApp;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.bean.NewTenant;
import com.minefen.landlord.activity.bean.RentOutInfo;
import com.minefen.landlord.activity.bean.RentOutListInfo;
import com.minefen.landlord.activity.bean.TenantRequestInfo;
import com.minefen.landlord.activity.tenant.AddTenantActivity;
import com.minefen.landlord.activity.tenant.FirstEvent;
import com.minefen.landlord.activity.tenant.TenantRequestActivity;
import com.minefen.landlord.adapter.RentOutAdapter;
import com.minefen.landlord.adapter.TenantRequestAdapter;
import com.minefen.landlord.message.SelfDefinedMessage;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.NetWorkUtils;
import com.minefen.landlord.utils.SharePreferenceUtils;
import com.minefen.landlord.view.MesureListView;
import com.minefen.landlord.view.NLPullRefreshView;
import com.minefen.landlord.view.dialog.QRCodeDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租客
 */
public class RenterActivity extends Activity implements View.OnClickListener, 
RongIMClient.OnReceiveMessageListener, NLPullRefreshView.RefreshListener {

	private ImageView view_title_left_img, iv_no_tenant;

	private TextView mLeftText;
	private TextView mCenterText;
	private TextView mRightText;
	private NLPullRefreshView mRefreshableView;

	private Gson gson;
	private JSONObject json;
	private MesureListView wait_deal_listview;
	private MesureListView waited_rent_listview;
	private RentOutAdapter mAdapter;
	/**
	 * Rebuilt by getData and indexed by row position in the waited_rent_listview click handler, so
	 * its order must match the adapter's.
	 */
	private List<RentOutInfo> rentOutInfos;
	private RentOutListInfo listInfo;
	private RentOutListInfo.RelationList relationList;
	private TenantRequestAdapter mRequestAdapter;
	/**
	 * Replaced on every load, and indexed by row position in the wait_deal_listview click handler.
	 */
	private List<NewTenant> requestTenant;
	private TenantRequestInfo tenantRequest;
	private User user;
	/**
	 * Set by init from the cache state and used only to decide whether the "no tenant" image is
	 * shown.
	 */
	private boolean isRequest;

	private AllRequestInterface allRequestInterface;

	/**
	 * Number of relations in the cached rental JSON. If the cache isn't valid JSON, which includes
	 * the empty default, the exception is caught and rela keeps its previous value, starting at 0.
	 */
	private int rela;
	private boolean isRental;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renter);

		RongContext.getInstance().getEventBus();
		// Subscribes onEventMainThread; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		user = new User(this);
		initView();
		gson = new Gson();
		// 注册接收最新消息的事件
		RongIM.getInstance().getRongIMClient();
		// Uses the same static setter as MineActivity; it is reset to null in onDestroy.
		RongIMClientWrapper.setOnReceiveMessageListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the request or add-tenant screens rebuilds
		// both lists from the cache.
		init();
	}

	// EventBus方式重新加载页面数据，消息列表
	public void onEventMainThread(FirstEvent event) {
		// Both fetches are asynchronous. HANDLE_LOAD_DATA reruns init 500 ms later to rebuild from
		// the cache, so a response slower than that leaves init reading the previous cache.
		if (event.getMsg().equals("list")) {
			getRequestList();
			getMyRenterList();
			Message m = handler.obtainMessage();
			m.what = HANDLE_LOAD_DATA;
			handler.sendMessageDelayed(m, 500);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RongContext.getInstance().getEventBus();
		EventBus.getDefault().unregister(this);
		RongIMClientWrapper.setOnReceiveMessageListener(null);
	}

	private void init(){
		String requestList = SharePreferenceUtils.getString(this, "request_list", "");
		//判断请求列表的length()不准确，请求列表为空时显示出来的是 [] （即length==2）
		if (!requestList.equals("[]")&&!requestList.equals("")) {
			// A non-empty cache is shown without any network call, so it stays as it is until a
			// refresh, an event or a message fetches again.
			isRequest = true;
			ShowReqeustList(requestList);
		} else {
			// The fetch is asynchronous, so the "no tenant" image may show until the response
			// reaches ShowReqeustList, which calls showTenantList.
			getRequestList();
			isRequest = false;
		}
		
		String rentalList = SharePreferenceUtils.getString(this, "rental_list", "");

		try {
			rela = new JSONObject(rentalList).optJSONObject("data").optJSONArray("relations").length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// For example, a cache whose data.relations is [] gives rela 0, so the list is fetched
		// from the server instead.
		if (!rentalList.equals("[]")&&!rentalList.equals("") && rela != 0) {
			isRental = true;
			parseRentalData(rentalList);
		} else {
			isRental = false;
			getMyRenterList();
		}
		
		//租客列表和请求列表都为空时，提示“没有租客”，否则显示当前内容
		if (!isRental && !isRequest) {
			iv_no_tenant.setVisibility(View.VISIBLE);
			mRefreshableView.setVisibility(View.GONE);
		}else{
			showTenantList();
		}
	}

	/**
	 * 解析刷新多结果给租客列表赋值
	 * 
	 * @param resuccessedMessage
	 */
	private void parseRentalData(String resuccessedMessage) {
		try {
			json = new JSONObject(resuccessedMessage);

			// Status 1 means success; any other status shows the allopatry_login toast and leaves
			// the list unchanged.
			if (json.getInt("status") == 1) {
				// getData also replaces rentOutInfos and rewrites the rental_list cache. Unlike
				// the request list, a new adapter is created on every call.
				mAdapter = new RentOutAdapter(RenterActivity.this,
						getData(resuccessedMessage));
				waited_rent_listview.setAdapter(mAdapter);
				// Only ever reveals the list; an empty result never switches back to the "no
				// tenant" image.
				if (!rentOutInfos.isEmpty()) {
					showTenantList();
				}
			} else {
				Toast.makeText(RenterActivity.this, R.string.allopatry_login,
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 租客请求列表数据
	 */
	private void ShowReqeustList(String s) {
		// Expects a JSON array of NewTenant, the format getRequestList writes to the cache.
		requestTenant = gson.fromJson(s,
				new TypeToken<List<NewTenant>>() {
				}.getType());

		// The adapter is created once and then fed new data through setData.
		if (mRequestAdapter == null) {
			mRequestAdapter = new TenantRequestAdapter(this, requestTenant);
			wait_deal_listview.setAdapter(mRequestAdapter);
		} else {
			mRequestAdapter.setData(requestTenant);
		}
		if (!requestTenant.isEmpty()) {
			showTenantList();
		}
	}

	/**
	 * 有租客或请求时显示列表，隐藏“没有租客”
	 */
	private void showTenantList() {
		iv_no_tenant.setVisibility(View.GONE);
		mRefreshableView.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取租客的请求列表
	 */
	private void getRequestList() {
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.getRequestList(new AsynHttpClient.onResponseRequest() {
			@Override
			public void successed(String resuccessedMessage) {
				try {
					JSONObject json = new JSONObject(resuccessedMessage);
					// The body is parsed twice: as a JSONObject only to read status, and by Gson
					// into typed classes.
					tenantRequest = gson.fromJson(resuccessedMessage,
							TenantRequestInfo.class);
					if (json.getInt("status") == 1) {
						requestTenant = new ArrayList<NewTenant>();
						
						TenantRequestInfo.RequestData data = tenantRequest.data;
						List<TenantRequestInfo.Request> dataList = data.request;
						// Each server request becomes one NewTenant, flattening the nested
						// tenant's icon, name, phone and id together with the request's id, type,
						// info and room number.
						for (int i = 0; i < dataList.size(); i++) {
							TenantRequestInfo.Request request = dataList.get(i);
							
							NewTenant newTenant = new NewTenant();
							newTenant.requestId = request.id;
							newTenant.iconUrl = request.tenant.icon_url;
							newTenant.name = request.tenant.username;
							newTenant.phone = request.tenant.phone_number;
							newTenant.id = request.tenant.id;
							newTenant.type = request.type;
							newTenant.info = request.info;
							newTenant.roomName = request.room_number;

							requestTenant.add(newTenant);
						}
						//保存请求列表
						String s = gson.toJson(requestTenant);
						SharePreferenceUtils.saveString(RenterActivity.this, "request_list", s);
						ShowReqeustList(s);
					} else {
						Toast.makeText(RenterActivity.this, R.string.allopatry_login, Toast.LENGTH_LONG).show();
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
	 * 获取租客列表（已出租）
	 */
	private void getMyRenterList() {
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.getAllRenterList(new AsynHttpClient.onResponseRequest() {
			@Override
			public void successed(String resuccessedMessage) {
				parseRentalData(resuccessedMessage);
			}

			@Override
			public void failed(String failedMessage) {
			}
		});
	}

	/**
	 * 赋值给RentOutInfo列表
	 * 
	 * @param resuccessedMessage
	 * @return
	 */
	protected List<RentOutInfo> getData(String resuccessedMessage) {
		rentOutInfos = new ArrayList<RentOutInfo>();
		// This local Gson shadows the field.
		Gson gson = new Gson();
		listInfo = gson.fromJson(resuccessedMessage, RentOutListInfo.class);
		
		//保存租客列表
		String s = gson.toJson(listInfo);
		SharePreferenceUtils.saveString(RenterActivity.this, "rental_list", s);

		if (listInfo != null) {
			RentOutListInfo.Data data = listInfo.data;
			List<RentOutListInfo.RelationList> relations = data.relations;
			System.out.println(relations);
			// Each relation maps its title to roomNum, its id to relationId and the tenant's
			// fields to the rest.
			for (int i = 0; i < relations.size(); i++) {
				relationList = relations.get(i);
				RentOutInfo rentOutInfo = new RentOutInfo();
				rentOutInfo.iconUrl = relationList.tenant.icon_url;
				rentOutInfo.name = relationList.tenant.username;
				rentOutInfo.phoneNum = relationList.tenant.phone_number;
				rentOutInfo.roomNum = relationList.title;
				rentOutInfo.relationId = relationList.id;
				rentOutInfo.userId = relationList.tenant.id;
				rentOutInfos.add(rentOutInfo);
			}
		}
		return rentOutInfos;
	}

	/**
	 * 下拉刷新方式重新加载页面数据，消息列表
	 */
	private static final int HANDLE_REFRESH_DATA = 0x01;
	private static final int HANDLE_LOAD_DATA = 0x02;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);

			switch (message.what) {
			case HANDLE_REFRESH_DATA:
				// finishRefresh and the "刷新完成" toast run whether or not the network was connected,
				// and before the asynchronous requests return.
				if (NetWorkUtils.isNetworkConnected(RenterActivity.this)) {
					getRequestList();
					getMyRenterList();
				} else {
					Toast.makeText(RenterActivity.this, "网络未连接，请连接后重试",
							Toast.LENGTH_SHORT).show();
				}
				mRefreshableView.finishRefresh();
				Toast.makeText(RenterActivity.this, "刷新完成",
						Toast.LENGTH_SHORT).show();
				break;
				
			case HANDLE_LOAD_DATA:
				// Rebuilds from the cache that the fetches started by onEventMainThread may have
				// refreshed.
				init();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 初始化view
	 */
	private void initView() {
		mRefreshableView = (NLPullRefreshView) this
				.findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		mLeftText = (TextView) findViewById(R.id.view_title_left_text);
		mCenterText = (TextView) findViewById(R.id.view_title_center);
		mRightText = (TextView) findViewById(R.id.view_title_right_text);
		view_title_left_img = (ImageView) findViewById(R.id.view_title_left_img);
		iv_no_tenant = (ImageView) findViewById(R.id.iv_no_tenant);
		view_title_left_img.setVisibility(View.GONE);
		mLeftText.setVisibility(View.GONE);
		mCenterText.setVisibility(View.VISIBLE);
		mRightText.setVisibility(View.VISIBLE);

		// 房东处理租客列表
		wait_deal_listview = (MesureListView) this
				.findViewById(R.id.wait_deal_listview);
		wait_deal_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					private NewTenant newTenant;

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

						// wait_deal_listview 的item事件处设置信息
						int tenantId = requestTenant.get(position).id;
						// The tenant id as text is the preference key; for example, id 42 stores
						// true under "42". The adapter is then told to redraw its rows.
						boolean isShow = SharePreferenceUtils
								.getBoolean(getApplicationContext(),
										tenantId + "", false);
						if (!isShow) {
							SharePreferenceUtils.saveBoolean(
									getApplicationContext(),
									tenantId + "", true);
						}
						RenterActivity.this.mRequestAdapter
								.notifyDataSetChanged();

						// A "tenant_launch" request opens TenantRequestActivity with the tenant's
						// details. Any other type opens AddTenantActivity with operate 0 and
						// passes the phone number as landlord_phone_number.
						if (requestTenant.get(position).type
								.equals("tenant_launch")) {
							Intent intent = new Intent(RenterActivity.this,
									TenantRequestActivity.class);
							intent.putExtra("tenant_name", requestTenant
									.get(position).name);
							intent.putExtra("tenant_phone", requestTenant
									.get(position).phone);
							intent.putExtra("request_id",
									requestTenant.get(position).requestId);
							intent.putExtra("room_number",
									requestTenant.get(position).roomName);
							intent.putExtra("tenant_id", requestTenant
									.get(position).id);
							intent.putExtra("info",
									requestTenant.get(position).info);
							startActivity(intent);
						} else {
							Intent intent = new Intent(RenterActivity.this,
									AddTenantActivity.class);
							intent.putExtra("operate", 0);
							intent.putExtra("request_id",
									requestTenant.get(position).requestId);
							intent.putExtra("room_number",
									requestTenant.get(position).roomName);
							intent.putExtra("landlord_phone_number",
									requestTenant.get(position).phone);
							startActivity(intent);
						}
					}
				});

		waited_rent_listview = (MesureListView) this
				.findViewById(R.id.waited_rent_listview);
		waited_rent_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, final int position, final long id) {
						// Stores the chosen tenant's phone, name, relation id and user id in the
						// app-wide object, the same fields MineActivity overwrites for customer
						// service.
						LandlordApp mLandlordApp = (LandlordApp) getApplicationContext();
						mLandlordApp
								.setPhone(rentOutInfos.get(position).phoneNum);
						mLandlordApp.setName(rentOutInfos.get(position).name);
						mLandlordApp
								.setId(rentOutInfos.get(position).relationId);
						mLandlordApp
								.setTenantId(rentOutInfos.get(position).userId);

						// Replaces the global provider, including MineActivity's. For the
						// landlord's own id it returns an empty name with the user's icon, and for
						// any other id it returns the tapped tenant captured by position.
						RongIM.setUserInfoProvider(
								new RongIM.UserInfoProvider() {
									UserInfo userinfo = null;

									@Override
									public UserInfo getUserInfo(String id) {
										userinfo = new UserInfo(
												rentOutInfos.get(position).userId
														+ "",
												rentOutInfos.get(position).name,
												rentOutInfos.get(position).iconUrl == null ? null : Uri.parse(rentOutInfos
														.get(position).iconUrl));
										if (id.equals(user.getId() + "")) {
											userinfo = new UserInfo(user.getId() + "", "", Uri.parse(user.getIconUrl()));
										}
										return userinfo;
									}
								}, false);
						// A private conversation keyed by the tenant's user id as text.
						RongIM.getInstance()
								.startConversation(
										RenterActivity.this,
										Conversation.ConversationType.PRIVATE,
										rentOutInfos.get(position).userId
												+ "", "聊天");
					}
				});

		mCenterText.setText("租客");
		mRightText.setText("添加租客");
		mRightText.setOnClickListener(this);
	}

	/**
	 * 点击添加租客
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_title_right_text:
			// listInfo is null until getData has parsed rental data at least once.
			QRCodeDialog qrCodeDialog = new QRCodeDialog(RenterActivity.this,
					R.style.MyDialog, listInfo);
			qrCodeDialog.show();
			qrCodeDialog.setCanceledOnTouchOutside(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 收到消息后更新请求列表
	 */
	@Override
	public boolean onReceived(io.rong.imlib.model.Message message, int left) {
		MessageContent content = message.getContent();
		if (content instanceof SelfDefinedMessage) {
			SelfDefinedMessage self_msg = (SelfDefinedMessage) content;
			int newState = self_msg.getMsgCode();

			// Codes 12, 3, 10, 5 and 7 each reload the request list; every other code is ignored.
			switch (newState) {
			case 12:
				getRequestList();
				break;
			case 3:
				getRequestList();
				break;
			case 10:
				getRequestList();
				break;
			case 5:
				getRequestList();
				break;
			case 7:
				getRequestList();
				break;

			default:
				break;
			}
		}
		// Returning false leaves the message unconsumed.
		return false;
	}

	@Override
	public void onRefresh(NLPullRefreshView view) {
		Message msg = handler.obtainMessage();
		msg.what = HANDLE_REFRESH_DATA;
		// The reload runs 2000 ms after the pull, through HANDLE_REFRESH_DATA.
		handler.sendMessageDelayed(msg, 2000);
	}
}
