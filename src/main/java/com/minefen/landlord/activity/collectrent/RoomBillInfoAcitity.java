/*
 * Shows one rental relation's room charges and its bill list, and lets the user edit each charge.
 * initWidget reads the relation id and wires the views, loadData fills the title and current
 * charges, and onResume reloads the order list each time the screen returns. Edits pass through
 * the shared fields attrType and editContent: a tap sets attrType, a dialog fills editContent,
 * setRoomAttribute sends the request picked by attrType, and the shared callback reads both fields
 * again to update the matching label.
 */
package com.minefen.landlord.activity.collectrent;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.adapter.BillAdapter;
import com.minefen.landlord.model.BillItemBean;
import com.minefen.landlord.model.OrderInfoBean;
import com.minefen.landlord.model.RelationsBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.BulidingChoiceDialog;
import com.minefen.landlord.view.dialog.EditBillDialog;
import com.minefen.landlord.view.dialog.SelectDateDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源账单，单间页面
 * 
 */
public class RoomBillInfoAcitity extends BaseActivity {
	private ViewTitle titleVT;
	private ListView billLV;
	/**
	 * Relation id from the launching intent; it is sent with every request and handed to the
	 * add-bill screens.
	 */
	private String relationId;
	private BillAdapter adapter;

	private TextView basicTV, dateTV, foregiftTV, broadbandTV, televitionTV,
			managerTV;
	/**
	 * Null until the first successful order load; after that the same instance is also held by the
	 * adapter, so it is refilled in place rather than replaced.
	 */
	private List<OrderInfoBean> orderInfoBeans;
	private EditBillDialog billDialog;
	private SelectDateDialog dateDialog;
	private BulidingChoiceDialog bulidingChoiceDialog;

	private AllRequestInterface requestService;
	/**
	 * Built once and reused for every charge edit; it reads attrType and editContent when the
	 * reply arrives, not when the request was sent.
	 */
	private AsynHttpClient.onResponseRequest responseResult;
	private String editContent = "";
	/**
	 * Charge codes used throughout: 0 rent, 1 payment day, 2 deposit, 3 broadband, 4 cable TV, 5
	 * management fee.
	 */
	private int attrType = 0;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_room_bill);
		// The intent must carry extras with "relations_id"; getExtras returns null when there are
		// none.
		relationId = this.getIntent().getExtras().getString("relations_id");
		titleVT = (ViewTitle) findViewById(R.id.room_bill_title);
		titleVT.setTitleLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		billLV = (ListView) findViewById(R.id.bill_bill_list);
		billLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Routes by status: "pending" opens the unpaid screen with isMissedBill false,
				// "finished" opens the paid screen, and any other status opens the unpaid screen
				// with isMissedBill true.
				if (orderInfoBeans.size() > 0) {
					Intent intent;
					String status = orderInfoBeans.get(position).getStatus();
					if (status.equals("pending")) {
						intent = new Intent(RoomBillInfoAcitity.this,
								WaitchargeActivity.class);
						intent.putExtra("isMissedBill", false);
					} else if (status.equals("finished")) {
						intent = new Intent(RoomBillInfoAcitity.this,
								BillPayedActivity.class);
					} else {
						intent = new Intent(RoomBillInfoAcitity.this,
								WaitchargeActivity.class);
						intent.putExtra("isMissedBill", true);
					}
					intent.putExtra("orderId", orderInfoBeans.get(position)
							.getId());
					// The relation id is taken from the order's own relation, not from the
					// relationId field.
					intent.putExtra("relationId", orderInfoBeans.get(position)
							.getRelation().getId());
					startActivity(intent);
				}

			}
		});

		basicTV = (TextView) findViewById(R.id.room_bill_basic_money);
		dateTV = (TextView) findViewById(R.id.room_bill_date_days);
		foregiftTV = (TextView) findViewById(R.id.room_bill_foregift_money);
		broadbandTV = (TextView) findViewById(R.id.room_bill_wlan_money);
		televitionTV = (TextView) findViewById(R.id.room_bill_tv_money);
		managerTV = (TextView) findViewById(R.id.room_bill_manager_money);

		// The activity itself is the listener; widgetClick below handles each of these ids.
		basicTV.setOnClickListener(this);
		dateTV.setOnClickListener(this);
		foregiftTV.setOnClickListener(this);
		broadbandTV.setOnClickListener(this);
		televitionTV.setOnClickListener(this);
		managerTV.setOnClickListener(this);
		findViewById(R.id.bill_bill_add).setOnClickListener(this);
	}

	/**
	 * Marks a charge as already set by painting it in the main app colour; nothing here clears it.
	 */
	private void setAlreadySet(TextView tv) {
		tv.setBackgroundColor(this.getResources().getColor(
				R.color.app_color_main));
	}

	/**
	 * The dialog is created once and reused, so its title, unit and text are reset on every call
	 * from the current attrType.
	 */
	private void showEditDialog() {
		if (billDialog == null) {
			billDialog = new EditBillDialog(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Any button closes the dialog; only the confirm button stores the text and
					// sends it.
					billDialog.dismiss();
					switch (v.getId()) {
					case R.id.edit_bill_sure:
						editContent = billDialog.getText();
						setRoomAttribute();
						break;
					}
				}
			});
		}
		// The unit is reset first because the deposit case switches it to "元". Without the reset,
		// editing rent after deposit would still show "元".
		billDialog.setEditUnit("元/月");
		// Code 1 never reaches here because the payment day uses the date dialog, and the default
		// case keeps the previous title.
		switch (attrType) {
		case 0:
			billDialog.setDialogTitle("房租");
			break;
		case 2:
			billDialog.setDialogTitle("押金");
			billDialog.setEditUnit("元");
			break;
		case 3:
			billDialog.setDialogTitle("宽带费");
			break;
		case 4:
			billDialog.setDialogTitle("有线电视费");
			break;
		case 5:
			billDialog.setDialogTitle("管理费");
			break;
		default:
			break;
		}
		// Clears the text so a value typed for another charge is not shown again.
		billDialog.clearEditText();
		billDialog.show();
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.room_bill_basic_money:
			attrType = 0;
			showEditDialog();
			break;
		case R.id.room_bill_date_days:
			// Both the date dialog and its listener are created on first use only.
			if (dateDialog == null) {
				dateDialog = new SelectDateDialog(this,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dateDialog.dismiss();
							}
						});
				dateDialog
						.setOnItemSelectedListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The list position starts at 0, so the day is position plus 1.
								// For example, position 4 gives "5", shown as "5号".
								editContent = "" + (position + 1);
								// attrType is set only once a day is picked, so closing the dialog
								// without a choice leaves the last code unchanged.
								attrType = 1;
								setRoomAttribute();
								dateDialog.dismiss();
							}
						});
			}
			dateDialog.show();
			break;
		case R.id.room_bill_foregift_money:
			attrType = 2;
			showEditDialog();
			break;
		case R.id.room_bill_wlan_money:
			attrType = 3;
			showEditDialog();
			break;
		case R.id.room_bill_tv_money:
			attrType = 4;
			showEditDialog();
			break;
		case R.id.room_bill_manager_money:
			attrType = 5;
			showEditDialog();
			break;
		case R.id.bill_bill_add:
			// The choice dialog opens one of two add-bill screens, and both get this relation's
			// id.
			if (bulidingChoiceDialog == null) {
				bulidingChoiceDialog = new BulidingChoiceDialog(this,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bulidingChoiceDialog.dismiss();
								Intent intent;
								switch (v.getId()) {
								case R.id.building_choice_garden_house:
									intent = new Intent(
											RoomBillInfoAcitity.this,
											AddNewBillActivity.class);
									intent.putExtra("relationId", relationId);
									startActivity(intent);
									break;
								case R.id.building_choice_self:
									intent = new Intent(
											RoomBillInfoAcitity.this,
											AddBuildBillActivity.class);
									intent.putExtra("relationId", relationId);
									startActivity(intent);
									break;
								}

							}
						});
			}
			bulidingChoiceDialog.show();
			break;
		}

	}

	/**
	 * Expects attrType and editContent to be set already; the value is sent as the raw string
	 * typed by the user.
	 */
	private void setRoomAttribute() {
		if (requestService == null) {
			requestService = new AllRequestInterface();
		}
		if (responseResult == null) {
			responseResult = new AsynHttpClient.onResponseRequest() {

				@Override
				public void successed(String resuccessedMessage) {
					ResponseData data = JSONObject.parseObject(
							resuccessedMessage, ResponseData.class);
					// A status of "1" counts as success; any other status shows the "setting
					// failed" toast and leaves the label as it was.
					if (data.getStatus().equals("1")) {
						switch (attrType) {
						case 0:
							setAlreadySet(basicTV);
							// The label shows only "元" even though the dialog unit for rent was
							// "元/月".
							basicTV.setText(editContent + "元");
							break;
						case 1:
							setAlreadySet(dateTV);
							dateTV.setText(editContent + "号");
							break;
						case 2:
							setAlreadySet(foregiftTV);
							foregiftTV.setText(editContent + "元");
							break;
						case 3:
							setAlreadySet(broadbandTV);
							broadbandTV.setText(editContent + "元");
							break;
						case 4:
							setAlreadySet(televitionTV);
							televitionTV.setText(editContent + "元");
							break;
						case 5:
							setAlreadySet(managerTV);
							managerTV.setText(editContent + "元");
							break;
						}
					} else {
						Toast.makeText(RoomBillInfoAcitity.this, "设置失败",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void failed(String failedMessage) {
					// A transport failure only shows a network-error toast; the label is left
					// untouched.
					Toast.makeText(RoomBillInfoAcitity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			};
		}
		// Picks the endpoint from attrType; any code outside 0 to 5 sends nothing.
		switch (attrType) {
		case 0:
			requestService.setRoomAttrRents(editContent, relationId,
					responseResult);
			break;
		case 1:
			requestService.setRoomAttrDate(editContent, relationId,
					responseResult);
			break;
		case 2:
			requestService.setRoomAttrDeposit(editContent, relationId,
					responseResult);
			break;
		case 3:
			requestService.setRoomAttrBroadband(editContent, relationId,
					responseResult);
			break;
		case 4:
			requestService.setRoomAttrTV(editContent, relationId,
					responseResult);
			break;
		case 5:
			requestService.setRoomAttrManagerment(editContent, relationId,
					responseResult);
			break;
		}
	}

	/**
	 * Runs on every return to the screen, so bills added in the add-bill screens show up without a
	 * manual refresh.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (requestService == null) {
			requestService = new AllRequestInterface();
		}
		requestService.getRelationAllOrders(relationId, new AsynHttpClient.onResponseRequest() {

			@Override
			public void successed(String resuccessedMessage) {
				ResponseData data = JSONObject.parseObject(resuccessedMessage,
						ResponseData.class);
				if (data.getStatus().equals("1")) {
					// The payload's data field is itself JSON, and its "order" entry holds the
					// array of orders.
					JSONObject object = JSONObject.parseObject(data.getData());
					String orderInfo = object.getString("order");
					if (orderInfoBeans == null) {
						orderInfoBeans = new ArrayList<OrderInfoBean>();
					}
					// Clearing and refilling keeps the list instance the adapter holds, so
					// notifyDataSetChanged sees the new rows.
					orderInfoBeans.clear();
					orderInfoBeans.addAll(JSONObject.parseArray(orderInfo,
							OrderInfoBean.class));

					// The adapter is created on the first successful load and only notified after
					// that.
					if (adapter == null) {
						adapter = new BillAdapter(RoomBillInfoAcitity.this,
								orderInfoBeans);
						billLV.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}

			// Failures are ignored, so the list keeps whatever it showed before.
			@Override
			public void failed(String failedMessage) {
			}
		});
	}

	@Override
	protected void loadData() {
		if (requestService == null) {
			requestService = new AllRequestInterface();
		}
		// Fills the title and the charge labels from the relation's "relation" object and its
		// detail.
		requestService.getSingleRelationInfo(relationId, new AsynHttpClient.onResponseRequest() {

			@Override
			public void successed(String resuccessedMessage) {
				ResponseData data = JSONObject.parseObject(resuccessedMessage,
						ResponseData.class);
				if (data.getStatus().equals("1")) {
					JSONObject object = JSONObject.parseObject(data.getData());
					String relation = object.getString("relation");
					RelationsBean bean = JSONObject.parseObject(relation,
							RelationsBean.class);
					titleVT.setTitleText(bean.getTitle());
					setRoomInfo(bean.getDetail());
				}
			}

			@Override
			public void failed(String failedMessage) {
			}
		});
	}

	/**
	 * Only values greater than zero, or a non-empty trade date, replace a label and mark it. A
	 * rent of 0 leaves the default text and colour, and a null detail changes nothing.
	 */
	private void setRoomInfo(BillItemBean bean) {
		if (bean == null) {
			return;
		}
		if(bean.getRents()>0){
			basicTV.setText(bean.getRents() + "元");
			setAlreadySet(basicTV);
		}
		if(bean.getTrade_date()!=null&&!bean.getTrade_date().equals("")){
			dateTV.setText(bean.getTrade_date() + "号");
			setAlreadySet(dateTV);
		}
		if(bean.getDeposit()>0){
			foregiftTV.setText(bean.getDeposit() + "元");
			setAlreadySet(foregiftTV);
		}
		if(bean.getBroadband()>0){
			broadbandTV.setText(bean.getBroadband() + "元");
			setAlreadySet(broadbandTV);
		}
		if(bean.getTelevision()>0){
			televitionTV.setText(bean.getTelevision() + "元");
			setAlreadySet(televitionTV);
		}
		if(bean.getManagement()>0){
			managerTV.setText(bean.getManagement() + "元");
			setAlreadySet(managerTV);
		}
		
	}

}
