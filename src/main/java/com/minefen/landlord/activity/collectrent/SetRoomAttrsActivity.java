/*
 * Shows and edits the billing attributes of one rented room, identified by the "relations_id"
 * extra: rent, payment day, deposit, broadband, TV, management, gas, room name, water and
 * electricity. loadData first fills the screen from a locally cached JSON copy, then fetches the
 * relation from the server, caches it and repaints it through parseJsonData and setRoomInfo. A row
 * click sets attrType and opens either an input dialog or a day picker, and setRoomAttribute sends
 * the value. Its shared callback updates the row label and itemBean only when the server answers
 * status "1". Water and electricity are edited in EditWaterOEleActivity and come back through
 * onActivityResult, and itemBean is handed to NewBillActivity to start a bill.
 */
package com.minefen.landlord.activity.collectrent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.MainActivity;
import com.minefen.landlord.database.dao.AllDataDao;
import com.minefen.landlord.database.dao.AlldataBean;
import com.minefen.landlord.model.BillItemBean;
import com.minefen.landlord.model.RelationsBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.model.WaterEleBean;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient.onResponseRequest;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.EditBillDialog;
import com.minefen.landlord.view.dialog.SelectDateDialog;

/**
 * 
 * 类描述: 设置房间属性
 * 
 * 
 */
public class SetRoomAttrsActivity extends BaseActivity {

	/**
	 * Prefix of the local cache key; the relation id is appended so each room has its own cached
	 * entry, e.g. "get_room_attrs_url" + "12".
	 */
	private final static String getRoomAttr = "get_room_attrs_url";
	
	private AllDataDao allDataDao;
	
	private SelectDateDialog dateDialog;
	private AllRequestInterface requestService;
	private onResponseRequest responseResult;
	
	private ViewTitle titleVT;
	private TextView rentsTV, depositTV, manageTV, wlanTV, tvTV, gasTV, nameTV, dateTV;
	private TextView waterTV, eleTV;
	
	private EditBillDialog billDialog;
	private RelationsBean relationsBean;
	private BillItemBean itemBean;
	private WaterEleBean waterInfo, eleInfo;
	private String relationId;
	/**
	 * Selects the attribute being edited: 0 rent, 1 payment day, 2 deposit, 3 broadband, 4 TV, 5
	 * management, 6 room name, 7 gas. showEditDialog and the request switch read it, and the
	 * success callback reads it again when the reply arrives.
	 */
	private int attrType = 0;
	/**
	 * Last value entered, sent to the server and, on success, shown on the row and stored in
	 * itemBean; blank dialog input is turned into "0.0".
	 */
	private String editContent = "";
	
	
	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_set_room_attrs);

		// The id arrives as "relations_id" but is passed on to the other screens as "relation_id".
		relationId = getIntent().getExtras().getString("relations_id");
		titleVT = (ViewTitle) findViewById(R.id.set_room_attrs_title);
		titleVT.setTitleText("房间名");
		titleVT.setTitleLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP brings the existing MainActivity forward and removes the activities
				// above it, rather than only finishing this screen.
				Intent intent = new Intent(SetRoomAttrsActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		titleVT.setTitleRightImg(R.drawable.nav_bill_history_icon);
		titleVT.setTitleRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(SetRoomAttrsActivity.this, HostoryRecordActivity.class);
				in.putExtra("relation_id", relationId);
				startActivity(in);
			}
		});
		
		
		
		nameTV = (TextView) findViewById(R.id.set_room_attrs_name_detail); 
		dateTV = (TextView) findViewById(R.id.set_room_attrs_date_detail); 
		rentsTV = (TextView) findViewById(R.id.set_room_attrs_rents_detail); 
		depositTV = (TextView) findViewById(R.id.set_room_attrs_despois_detail); 
		manageTV = (TextView) findViewById(R.id.set_room_attrs_manager_detail); 
		wlanTV = (TextView) findViewById(R.id.set_room_attrs_wlan_detail); 	
		tvTV = (TextView) findViewById(R.id.set_room_attrs_televition_detail); 
		gasTV = (TextView) findViewById(R.id.set_room_attrs_gas_detail); 		
		waterTV = (TextView) findViewById(R.id.set_room_attrs_water_detail); 
		eleTV = (TextView) findViewById(R.id.set_room_attrs_ele_detail); 		
		
		findViewById(R.id.set_room_attrs_name).setOnClickListener(this);
		findViewById(R.id.set_room_attrs_date).setOnClickListener(this);
		findViewById(R.id.set_room_attrs_rents).setOnClickListener(this);
		findViewById(R.id.set_room_attrs_despois).setOnClickListener(this);
		findViewById(R.id.set_room_attrs_manager).setOnClickListener(this);
		findViewById(R.id.set_room_attrs_wlan).setOnClickListener(this);
		findViewById(R.id.set_room_attrs_televition).setOnClickListener(this);
		findViewById(R.id.set_room_attrs_gas).setOnClickListener(this);
		findViewById(R.id.set_room_attrs_water).setOnClickListener(this);
		findViewById(R.id.set_room_attrs_ele).setOnClickListener(this);
		findViewById(R.id.set_room_attrs_add_bill).setOnClickListener(this);
	}
	
	
	
	
	/**
	 * 
	 * @方法描述: 弹出编辑当前房间属性的对话框
	 * 
	 */
	private void showEditDialog() {
		// The dialog is built once and reused, so its title, unit, hint and input type are
		// reapplied on every show below.
		if (null == billDialog) {
			billDialog = new EditBillDialog(this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					billDialog.dismiss();
					// Both buttons dismiss the dialog; only the confirm button sends a request.
					if (R.id.edit_bill_sure == v.getId()) {
						editContent = billDialog.getText().toString().trim();
						
						if (editContent.equals("")) {
							editContent = "0.0";
						}
						setRoomAttribute();
						
					}
				}
			});
		}
		
		// These defaults are reset on every show because the reused dialog may still hold the text
		// settings of case 6; e.g. after editing the name, choosing rent restores "元/月" and
		// decimal input. Case 2 then changes the unit to "元".
		billDialog.setEditUnit("元/月");
		billDialog.setEditHint("0.0");
		billDialog.setEditType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
		
		// There is no case 1 here because the payment day is picked in SelectDateDialog instead.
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
			
		case 6:
			billDialog.setDialogTitle("房间名");
			billDialog.setEditUnit("");
			billDialog.setEditHint("房间名");
			billDialog.setEditType(EditorInfo.TYPE_CLASS_TEXT);
			break;
			
		case 7:
			billDialog.setDialogTitle("燃气费");
			break; 
		}
		
		
		// Old input is cleared, and once the dialog is visible the soft keyboard is requested for
		// its edit field.
		billDialog.clearEditText();
		billDialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.showSoftInput(billDialog.getEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
		
		billDialog.show();
	}
	
	
	
	
	/**
	 * 
	 * @方法描述: 网络请求设置房间属性
	 * 
	 */
	private void setRoomAttribute() {
		if (null == requestService) {
			requestService = new AllRequestInterface();
		}
		
		if (null == responseResult) {
			// One callback is created and reused for every attribute request; it applies each
			// reply using the current attrType and editContent.
			responseResult = new onResponseRequest() {
				
				@Override
				public void successed(String resuccessedMessage) {
					ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
					
					// Only status "1" updates the screen and itemBean; any other status shows a
					// toast. failed is empty, so a failed request leaves the screen unchanged
					// without notice.
					if (responseData.getStatus().equals("1")) {
						// itemBean is still null if no relation data has loaded yet, so one is
						// created here to keep the value for a new bill.
						if (null == itemBean) {
							itemBean = new BillItemBean();
						}
						switch (attrType) {
						case 0:
							rentsTV.setText(editContent + "元");
							// The label shows the raw text, while itemBean gets the text passed
							// through FormatUtils.getDiceNumber with 2 and parsed as a Double.
							itemBean.setRents(Double.valueOf(FormatUtils.getDiceNumber(editContent, 2)));
							break;
							
						case 2:
							depositTV.setText(editContent + "元");
							itemBean.setDeposit(Double.valueOf(FormatUtils.getDiceNumber(editContent, 2)));
							break;
							
						case 3:
							wlanTV.setText(editContent + "元");
							itemBean.setBroadband(Double.valueOf(FormatUtils.getDiceNumber(editContent, 2)));
							break;
							
						case 4:
							tvTV.setText(editContent + "元");
							itemBean.setTelevision(Double.valueOf(FormatUtils.getDiceNumber(editContent, 2)));
							break;
							
						case 5:
							manageTV.setText(editContent + "元");
							itemBean.setManagement(Double.valueOf(FormatUtils.getDiceNumber(editContent, 2)));
							break;
							
						case 6:
							// Only the row label changes; the title bar and itemBean keep the old
							// name.
							nameTV.setText(editContent);
							break;
							
						case 7:
							gasTV.setText(editContent + "元");
							itemBean.setGas(Double.valueOf(FormatUtils.getDiceNumber(editContent, 2)));
							break;
						 
						case 1:
							// The day is kept as text, e.g. "15" is shown as "15号/月".
							dateTV.setText(editContent + "号/月");
							itemBean.setTrade_date(editContent);
							break;
						}
					}else {
						Toast.makeText(SetRoomAttrsActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void failed(String failedMessage) {
				}
			};
		}
		
		
		
		// Each attrType has its own request method; all take the same value, relation id and
		// shared callback.
		switch (attrType) {
		case 0:
			requestService.setRoomAttrRents(editContent, relationId, responseResult);
			break;
			
		case 2:
			requestService.setRoomAttrDeposit(editContent, relationId, responseResult);
			break;
			
		case 3:
			requestService.setRoomAttrBroadband(editContent, relationId, responseResult);
			break;
			
		case 4: 
			requestService.setRoomAttrTV(editContent, relationId, responseResult);
			break;
			
		case 5:
			requestService.setRoomAttrManagerment(editContent, relationId, responseResult);
			break;
			
		case 6:
			requestService.setRoomAttrRooomName(editContent, relationId, responseResult);
			break;
			
		case 7:
			requestService.setRoomAttrRooomGas(editContent, relationId, responseResult);
			break;
		 
		case 1:
			requestService.setRoomAttrDate(editContent, relationId, responseResult);
			break;
		
		}
		
	}
	
	
	
	
	
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.set_room_attrs_name:
			attrType = 6;
			showEditDialog();
			break;
			
		case R.id.set_room_attrs_date:
			// The day picker is built once; its button only dismisses it.
			if (null == dateDialog) {
				dateDialog = new SelectDateDialog(this, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog.dismiss();
					}
				});
				
				
				dateDialog.setOnItemSelectedListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// List position p stands for day p+1, so the first item sends "1";
						// attrType is set here because this dialog does not read it.
						editContent = (position+1)+"";
						attrType = 1;
						setRoomAttribute();
						
						dateDialog.dismiss();
					}
				});
			}
			
			dateDialog.show();
			
			break;
			
		case R.id.set_room_attrs_rents:
			attrType = 0;
			showEditDialog();
			break;
			
		case R.id.set_room_attrs_despois:
			attrType = 2;
			showEditDialog();
			break;
			
		case R.id.set_room_attrs_manager:
			attrType = 5;
			showEditDialog();
			break;
			
		case R.id.set_room_attrs_wlan:
			attrType = 3;
			showEditDialog();
			break;
			
		case R.id.set_room_attrs_televition:
			attrType = 4;
			showEditDialog();
			break;
			
		case R.id.set_room_attrs_gas:
			attrType = 7;
			showEditDialog();
			break;
			
		case R.id.set_room_attrs_water:
			Intent intent = new Intent(SetRoomAttrsActivity.this, EditWaterOEleActivity.class);
			// Existing water data is passed only when it is known; the edited value comes back
			// under request code 0.
			if (null != waterInfo) {
				intent.putExtra("water_info", itemBean.getWater());
			}
			intent.putExtra("relation_id", relationId);
			intent.putExtra("is_water_edit", true);
			startActivityForResult(intent, 0);
			break;
			
		case R.id.set_room_attrs_ele:
			Intent ine = new Intent(SetRoomAttrsActivity.this, EditWaterOEleActivity.class);
			// Same as water, but with request code 1 and the electricity data.
			if (null != eleInfo) {
				ine.putExtra("ele_info", itemBean.getElectricity());
			}
			ine.putExtra("relation_id", relationId);
			ine.putExtra("is_water_edit", false);
			startActivityForResult(ine, 1);
			break;
		
		case R.id.set_room_attrs_add_bill:
			Intent inTent = new Intent(this, NewBillActivity.class);
			// itemBean holds the values loaded or edited so far; it is null if no data loaded and
			// no edit succeeded.
			inTent.putExtra("bill_item_info", itemBean);
			inTent.putExtra("relation_id", relationId);
			startActivity(inTent);
			break;
			
		}
	}

	
	
	
	
	@Override
	protected void loadData() {
		if (null == allDataDao ) {
			allDataDao = new AllDataDao(this);
		}
		
		// The cached copy is shown first so the screen fills before the server replies; an empty
		// string means there is no cached entry.
		if (!(allDataDao.selectData(getRoomAttr+relationId).equals(""))) {
			parseJsonData(allDataDao.selectData(getRoomAttr+relationId));
		}
		
		
		if (null == requestService) {
			requestService = new AllRequestInterface();
		}
		
		requestService.getSingleRelationInfo(relationId, new onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
				
				if (responseData.getStatus().equals("1")) {
					// The "data" field is itself JSON whose "relation" member holds the relation
					// JSON; it is stored under the same key the cached read uses.
					String relation = JSONObject.parseObject(responseData.getData()).getString("relation");
					
					allDataDao.insertData(new AlldataBean(getRoomAttr+relationId, relation));
					
					parseJsonData(relation);
				}
			}
			
			@Override
			public void failed(String failedMessage) {
			}
		});
	}

	
	
	
	private void parseJsonData(String dataJson) {
		// Both the cached and the fresh JSON go through here, so the server copy repaints over the
		// cached one.
		relationsBean = JSONObject.parseObject(dataJson, RelationsBean.class);
		
		titleVT.setTitleText(relationsBean.getTitle());
		nameTV.setText(relationsBean.getTitle());
		
		setRoomInfo(relationsBean.getDetail());
	}
	
	
	
	
	
	/**
	 * Replaces itemBean with the loaded detail, so values stored there by earlier edits are
	 * replaced too; a null detail gives an empty bean.
	 */
	private void setRoomInfo(BillItemBean billItemBean) {
		if (null != billItemBean) {
			this.itemBean = billItemBean;
			
			waterInfo = billItemBean.getWater();
			eleInfo = billItemBean.getElectricity();
			
			// Amounts of zero or less leave the label as it was, so a loaded rent of 0.0 is not
			// shown.
			if (billItemBean.getRents() > 0) {
				rentsTV.setText(billItemBean.getRents()+"元");
			}
			
			if (null != billItemBean.getTrade_date()
			&& !billItemBean.getTrade_date().equals("")) {
				dateTV.setText(billItemBean.getTrade_date()+"号/月");
			}
			
			if (billItemBean.getDeposit() > 0) {
				depositTV.setText(billItemBean.getDeposit()+"元");
			}
			
			if (billItemBean.getBroadband() > 0) {
				wlanTV.setText(billItemBean.getBroadband()+"元");
			}
			
			if (billItemBean.getTelevision() > 0) {
				tvTV.setText(billItemBean.getTelevision()+"元");
			}
			
			if (billItemBean.getManagement() > 0) {
				manageTV.setText(billItemBean.getManagement()+"元");
			}
			
			if (billItemBean.getGas() > 0) {
				gasTV.setText(billItemBean.getGas()+"元");
			}
			
			// Water and electricity rows show only the total of their WaterEleBean.
			if (null != billItemBean.getWater()) {
				waterTV.setText(billItemBean.getWater().getTotal()+"元");
			}
			
			if (null != billItemBean.getElectricity()) {
				eleTV.setText(billItemBean.getElectricity().getTotal()+"元");
			}
		}else {
			this.itemBean = new BillItemBean();
		}
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results without extras are ignored. Both editors return their data under
		// "water_ele_info"; the request code tells water (0) from electricity (1).
		if (null != data && null != data.getExtras()) {
			if (requestCode == 0) {
				waterInfo = (WaterEleBean)data.getExtras().getSerializable("water_ele_info");
				// Without itemBean the returned data is kept only in waterInfo, and the label is
				// not updated.
				if (null != waterInfo && null != itemBean) {
					itemBean.setWater(waterInfo);
					
					waterTV.setText(waterInfo.getTotal()+"元");
				}
			} else if (requestCode == 1) {
				eleInfo = (WaterEleBean)data.getExtras().getSerializable("water_ele_info");
				
				if (null != eleInfo && null != itemBean) {
					itemBean.setElectricity(eleInfo);
					
					eleTV.setText(eleInfo.getTotal()+"元");
				}
			}
		}
	}	
}
