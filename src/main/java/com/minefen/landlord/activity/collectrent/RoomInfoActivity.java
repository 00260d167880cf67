/*
 * Shows and edits one rental relation's room settings (name, monthly rent day, deposit, cost
 * items) and a twelve-month grid of that relation's orders for a chosen year. loadData first
 * renders any locally cached relation JSON, then asks the server for fresh data, caches it and
 * renders it again through parseJsonData, which also fills relationsBean for later edits. Each
 * edit sends one attribute to the server and updates the screen and relationsBean only when the
 * response status is "1". Year changes from the popup reload the order grid, and taps on a grid
 * cell open the pending or finished bill screen for that month.
 */
package com.minefen.landlord.activity.collectrent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.MainActivity;
import com.minefen.landlord.adapter.RoomHostoryAdapter;
import com.minefen.landlord.database.dao.AllDataDao;
import com.minefen.landlord.database.dao.AlldataBean;
import com.minefen.landlord.model.BillItemBean;
import com.minefen.landlord.model.OrderInfoBean;
import com.minefen.landlord.model.RelationsBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient.onResponseRequest;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.DateSelectorPop;
import com.minefen.landlord.view.dialog.EditBillDialog;
import com.minefen.landlord.view.dialog.SelectDateDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the five info fields are registered with the activity itself and dispatched by view id
 * in widgetClick.
 */
public class RoomInfoActivity extends BaseActivity {

	private ViewTitle titleVT;
	private GridView hostoryGV;

	private TextView nameTV, dateTV, costTV, depositTV, yearsTV;
	
	private SelectDateDialog dateDialog;
	private EditBillDialog billDialog;
	private DateSelectorPop dateSelectorPop;
	
	// 传递过来的 relationID
	private String relationId;
	/**
	 * Stays null until cached or server relation JSON has been parsed; the cost and deposit paths
	 * check for null before using it.
	 */
	private RelationsBean relationsBean;
	private AllDataDao allDataDao;
	/**
	 * Cache key prefix; relationId is appended so each relation has its own entry in the local
	 * AllDataDao store.
	 */
	private static final String getRoomAttr = "get_room_attrs_url";
	private AllRequestInterface requestService;
	private RoomHostoryAdapter hostoryAdapter;
	
	/**
	 * After a successful order load this holds exactly twelve entries, index = month - 1, with
	 * blank OrderInfoBean placeholders for months without an order.
	 */
	private List<OrderInfoBean> dataList;
	
	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_room_info);
		titleVT = (ViewTitle) findViewById(R.id.room_info_title);
		titleVT.setTitleLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RoomInfoActivity.this, 
						MainActivity.class);
				// CLEAR_TOP returns to an existing MainActivity and removes the activities stacked
				// above it, instead of adding a new copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		hostoryGV = (GridView) findViewById(R.id.room_info_hostory);
		
		nameTV = (TextView) findViewById(R.id.room_info_name);
		dateTV = (TextView) findViewById(R.id.room_info_date);
		costTV = (TextView) findViewById(R.id.room_info_cost);
		depositTV = (TextView) findViewById(R.id.room_info_deposit);
		yearsTV = (TextView) findViewById(R.id.room_info_years);
		
		nameTV.setOnClickListener(this);
		dateTV.setOnClickListener(this);
		costTV.setOnClickListener(this);
		depositTV.setOnClickListener(this);
		yearsTV.setOnClickListener(this);
		
		// The incoming extra key is "relations_id", while this class passes the id on to other
		// screens under "relationId".
		relationId = getIntent().getExtras().getString("relations_id");
		
		hostoryGV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				OrderInfoBean orderInfoBean = dataList.get(position);
				// Placeholder cells for empty months have a null id, so taps on them do nothing.
				if (orderInfoBean.getId() == null || orderInfoBean.getRelation().getId() == null) {
					return;
				}
				
				// Only "pending" and "finished" orders open a screen; any other status is ignored.
				if (orderInfoBean.getStatus().equals("pending")) {
					Intent intent1 = new Intent(RoomInfoActivity.this, WaitchargeActivity.class);
					intent1.putExtra("isMissedBill", false);
					intent1.putExtra("orderId", orderInfoBean.getId());
					intent1.putExtra("relationId", orderInfoBean.getRelation().getId());
					startActivity(intent1);
				}else if (orderInfoBean.getStatus().equals("finished")) {
					Intent intent = new Intent(RoomInfoActivity.this, BillPayedActivity.class);
					intent.putExtra("orderId", orderInfoBean.getId());
					intent.putExtra("relationId", orderInfoBean.getRelation().getId());
					startActivity(intent);
				}
			}
		});
	}


	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		// 房间昵称编辑
		case R.id.room_info_name:
			// A new dialog is built on every click and stored in the shared billDialog field,
			// which the name and deposit paths both use; the listener reads the field when
			// clicked, so it acts on the dialog just created.
			billDialog = new EditBillDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					billDialog.dismiss();
					if (R.id.edit_bill_sure == v.getId()) {
						setRoomName(billDialog.getText());
					}
				}
			});
			billDialog.setDialogTitle("房间名");
			billDialog.setEditUnit("");
			billDialog.setEditHint("房间名");
			billDialog.setEditType(InputType.TYPE_CLASS_TEXT);
			// Opens the soft keyboard once the dialog is visible, so the user can type at once.
			billDialog.setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(billDialog.getEditText(), InputMethodManager.SHOW_IMPLICIT);
				}
			});
			billDialog.show();
			break;

		// 房间收租日设置
		case R.id.room_info_date:
			// The day picker is created once and reused; its listeners stay attached across later
			// clicks.
			if (dateDialog == null) {
				dateDialog = new SelectDateDialog(this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog.dismiss();
					}
				});
				
				// 设置选择点击事件
				dateDialog.setOnItemSelectedListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						dateDialog.dismiss();
						// List positions are zero-based and days one-based, so position 14 sends
						// "15".
						setRoomRentDate(position + 1 + "");
					}
				});
			}
			
			// datePosition holds the saved day (1-based) or -1 when none is known; day 15
			// preselects position 14, and the unknown case falls back to the first entry.
			if (datePosition > 0) {
				dateDialog.setSelectPosition(datePosition - 1);
			}else {
				dateDialog.setSelectPosition(0);
			}
			dateDialog.show();
			break;

		// 房间租金项设置
		case R.id.room_info_cost:
			if (relationsBean == null) {
				break;
			}
			Intent intent = new Intent(this, RoomCostSettingActivity.class);
			intent.putExtra("billitembean", relationsBean.getDetail());
			intent.putExtra("relationId", relationId);
			// Request code 333 is matched in onActivityResult to receive the edited cost detail.
			startActivityForResult(intent, 333);
			break;

		// 房间押金设置
		case R.id.room_info_deposit:
			
			billDialog = new EditBillDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					billDialog.dismiss();
					if (R.id.edit_bill_sure == v.getId()) {
						setRoomDeposit(billDialog.getText());
					}
				}
			});
			
			// 设置软键盘弹出
			billDialog.setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(billDialog.getEditText(), InputMethodManager.SHOW_IMPLICIT);
				}
			});
			billDialog.setDialogTitle("押金");
			billDialog.setEditUnit("元");
			billDialog.setEditHint("0.0");
			billDialog.setEditType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			billDialog.show();
			break;
			
		// 年份选择
		case R.id.room_info_years:
			if (dateSelectorPop == null) {
				// The year popup is built once and shown anchored to the bottom centre of the root
				// layout on each click.
				dateSelectorPop = new DateSelectorPop(this, dateSelectorClickListener);
			}
			dateSelectorPop.showAtLocation((View) findViewById(R.id.activity_room_info), 
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}
	
	private View.OnClickListener dateSelectorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dateSelectorPop.dismiss();
			// Converts the popup's selected time in milliseconds to a year string, shows it, and
			// reloads that year's orders into the grid.
			String dateYear = FormatUtils.getDateYear(dateSelectorPop.getDateMills() + "");
			yearsTV.setText(dateYear + "年");
			getYearAllOrders(dateYear);
		}
	};
	
	/** 设置房间名 */
	private void setRoomName(final String nameStr) {
		// An empty name is rejected locally with a toast and no request is sent.
		if (nameStr.equals("")) {
			Toast.makeText(this, "房间名不能为空", Toast.LENGTH_SHORT).show();
		}else {
			if (requestService == null) {
				requestService = new AllRequestInterface();
			}
			
			// On status "1" both the name field and the title bar show the new name; other
			// statuses show the server message, and network failures are silently ignored.
			requestService.setRoomAttrRooomName(nameStr, relationId, new onResponseRequest() {
				@Override
				public void successed(String resuccessedMessage) {
					ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
					if (responseData.getStatus().equals("1")) {
						nameTV.setText(nameStr);
						titleVT.setTitleText(nameStr);
					}else {
						Toast.makeText(RoomInfoActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void failed(String failedMessage) {}
			});
		}
	}
	
	private void setRoomDeposit(final String numberStr) {
		// As with the name, an empty deposit is rejected before any request.
		if (numberStr.equals("")) {
			Toast.makeText(this, "押金不能为空", Toast.LENGTH_SHORT).show();
		}else {
			if (requestService == null) {
				requestService = new AllRequestInterface();
			}
			requestService.setRoomAttrDeposit(numberStr, relationId, new onResponseRequest() {
				@Override
				public void successed(String resuccessedMessage) {
					ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
					if (responseData.getStatus().equals("1")) {
						depositTV.setText(numberStr + "元");
						if (relationsBean != null) {
							// Keeps the in-memory detail in step with the server so that
							// RoomCostSettingActivity later receives the current deposit.
							relationsBean.getDetail().setDeposit(Double.valueOf(FormatUtils.getDiceNumber(numberStr, 2)));
						}
					}else {
						Toast.makeText(RoomInfoActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void failed(String failedMessage) {}
			});
		}
	}
	
	/**
	 * Set from the trade date in parseJsonData or after a successful rent-day update; read when
	 * preselecting the day in the picker.
	 */
	private int datePosition = -1;
	/** 设置收租日 */
	private void setRoomRentDate(final String date) {
		
		if (requestService == null) {
			requestService = new AllRequestInterface();
		}
		
		requestService.setRoomAttrDate(date, relationId, new onResponseRequest() {
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					dateTV.setText(date + "号/月");
					// Stored as an int so the picker can map it back to a position on the next
					// open.
					datePosition = Integer.valueOf(date);
					if (relationsBean != null) {
						// Keeps the detail passed to the cost settings screen in step with the new
						// rent day.
						relationsBean.getDetail().setTrade_date(date);
					}
					Toast.makeText(RoomInfoActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(RoomInfoActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failed(String failedMessage) {}
		});
	}

	@Override
	protected void loadData() {
		// 先从本地获取数据
		if (allDataDao == null) {
			allDataDao = new AllDataDao(this);
		}
		
		// Cached data is rendered before the network call, so the screen fills at once and is
		// later overwritten by the server response.
		if (!allDataDao.selectData((getRoomAttr + relationId)).equals("")) {
			parseJsonData(allDataDao.selectData((getRoomAttr+relationId)));
		}
		
		if (requestService == null) {
			requestService = new AllRequestInterface();
		}

		requestService.getSingleRelationInfo(relationId, new onResponseRequest() {
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					String relation = JSONObject.parseObject(responseData.getData()).getString("relation");
					// Saves the raw relation JSON under the same key read above, so the next visit
					// starts from this copy.
					allDataDao.insertData(new AlldataBean(getRoomAttr+relationId, relation));
					parseJsonData(relation);
				}
			}
			
			@Override
			public void failed(String failedMessage) {}
		});

		// The grid starts with the current year's orders; the year popup can replace them later.
		getYearAllOrders(FormatUtils.getDateYear(System.currentTimeMillis() + ""));
	}
	
	private void getYearAllOrders(String year) {
		if (requestService == null) {
			requestService = new AllRequestInterface();
		}
		
		requestService.getRelationYearAllOrders(relationId, year, 
				new onResponseRequest() {
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					String order = JSONObject.parseObject(responseData.getData()).getString("order");
					
					List<OrderInfoBean> orderInfoBeans = JSONObject.parseArray(order, OrderInfoBean.class);
					
					if (dataList == null) {
						dataList = new ArrayList<OrderInfoBean>();
					}
					// The list is cleared and refilled in place rather than replaced, because the
					// adapter holds this same list object.
					dataList.clear();
					// Seeds twelve blank slots so every month has a cell even when no order
					// exists.
					for (int i = 0; i < 12; i++) {
						dataList.add(new OrderInfoBean());
					}
					// Each order's month is taken from the part of order_month after the first
					// "-", so "…-03" gives 3 and lands at index 2. The loop runs backwards, so if
					// two orders share a month, the one earlier in the server list is placed last
					// and wins.
					for (int i = orderInfoBeans.size() - 1; i >= 0; i--) {
						if (orderInfoBeans.get(i).getOrder_month() != null) {
							Integer month = Integer.valueOf(orderInfoBeans.get(i).getOrder_month().split("-")[1]);
							dataList.remove(month - 1);
							dataList.add(month - 1, orderInfoBeans.get(i));
						}
					}
					// 设置历史数据
					if (hostoryAdapter == null) {
						hostoryAdapter = new RoomHostoryAdapter(RoomInfoActivity.this, dataList);
						hostoryGV.setAdapter(hostoryAdapter);
					}else {
						hostoryAdapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void failed(String failedMessage) {}
		});
	}

	/** 解析json 数据 */
	private void parseJsonData(String dataJson) {
		// Replaces any earlier relationsBean, so a server response overwrites what the cached copy
		// set.
		relationsBean = JSONObject.parseObject(dataJson, RelationsBean.class);
		
		titleVT.setTitleText(relationsBean.getTitle());
		nameTV.setText(relationsBean.getTitle());
		
		BillItemBean billItemBean = relationsBean.getDetail();
		
		// The rent day is optional; when it is missing or empty, the date field and datePosition
		// keep their current values.
		if (billItemBean.getTrade_date() != null 
				&& !billItemBean.getTrade_date().equals("")) {
			datePosition = Integer.valueOf(billItemBean.getTrade_date());
			dateTV.setText(billItemBean.getTrade_date() + "号/月");
		}
		
		// A deposit of zero or less is not shown, leaving the field's current text.
		if (billItemBean.getDeposit() > 0) {
			depositTV.setText(billItemBean.getDeposit() + "元");
		}
		
		getCostTotal(billItemBean);
	}
	
	/**
	 * Sums the positive values among rents, management, broadband, television and gas, each parsed
	 * from text. With rents "1500", management "100" and the rest "0", total is 1600.0, passed as
	 * "1600.0" to FormatUtils.getDiceNumber with 2 digits. If the total is not positive, costTV
	 * keeps whatever text it already had.
	 */
	private void getCostTotal(BillItemBean detail) {
		double total = 0;
		if (Double.valueOf(detail.getRents()) > 0) {
			total += Double.valueOf(detail.getRents());
		}
		if (Double.valueOf(detail.getManagement()) > 0) {
			total += Double.valueOf(detail.getManagement());
		}
		if (Double.valueOf(detail.getBroadband()) > 0) {
			total += Double.valueOf(detail.getBroadband());
		}
		if (Double.valueOf(detail.getTelevision()) > 0) {
			total += Double.valueOf(detail.getTelevision());
		}
		if (Double.valueOf(detail.getGas()) > 0) {
			total += Double.valueOf(detail.getGas());
		}
		
		if (total > 0) {
			costTV.setText(FormatUtils.getDiceNumber(total + "", 2) + "元");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 333) {
			if (data != null) {
				// The cost settings screen returns the edited detail under "detail"; it replaces
				// the detail in relationsBean and the total is recomputed from it.
				BillItemBean bean = (BillItemBean) data.getExtras().getSerializable("detail");
				if (bean != null) {
					relationsBean.setDetail(bean);
					getCostTotal(bean);
				}
			}
		}
	}
}
