/*
 * Builds a new bill for one tenancy relation. Electricity and water meter readings become charges,
 * and these are added to the rent and other fees to give a total. Text watchers chain the
 * recalculation: editing a reading or a unit price rewrites that meter's charge field, and any
 * change to a charge field re-sums totalTV. loadData fetches the relation named by the relationId
 * extra and fills in the rent. The confirm dialog's send button calls sendBill, which posts the
 * bill and closes the screen on success. The price dialog writes unit prices and add-one flags
 * into fields that the watchers and sendBill read.
 */
package com.minefen.landlord.activity.collectrent;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.BillItemBean;
import com.minefen.landlord.model.RelationsBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.model.WaterEleBean;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.BillDialog;
import com.minefen.landlord.view.dialog.EditBillDialog;

public class AddBuildBillActivity extends BaseActivity{

	private ViewTitle titleVT; 
	private EditText eleLastTV; 
	private EditText eleThisTV;
	private TextView eleNumberTV;
	private TextView eleSettingTV;
	private EditText waterLastTV;
	private EditText waterThisTV;
	private TextView waterNumberTV; 
	private TextView waterSettingTV;
	private TextView rentNumberTV; 
	private EditText ohterNumberTV;
	private TextView totalTV; 
	private EditBillDialog editBillDialog;
	private BillDialog billDialog;
	
	private AllRequestInterface allRequestInterface;
	private String relationId;
	private RelationsBean relationsBean;
	/**
	 * Prices are kept as strings starting at "0", so charges stay zero until a price is confirmed.
	 * Every later Double.valueOf on them depends on the edit dialog storing only text that passes
	 * FormatUtils.isNumber.
	 */
	private String waterPrice = "0"; 
	private String elePrice = "0";

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_add_build_bill);
		// The relationId extra is required; getExtras() returns null when the intent carries no
		// extras, and this line would then throw.
		relationId = getIntent().getExtras().getString("relationId");
		
		titleVT = (ViewTitle) findViewById(R.id.add_build_bill_title);
		titleVT.setTitleText("新建账单");
		titleVT.setTitleLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				finish();
			}
		});
		
		eleLastTV = (EditText) findViewById(R.id.add_build_bill_ele_last);
		eleThisTV = (EditText) findViewById(R.id.add_build_bill_ele_this);
		eleNumberTV = (TextView) findViewById(R.id.add_build_bill_ele_numbers);
		eleSettingTV = (TextView) findViewById(R.id.add_build_bill_ele_settting);
		
		waterLastTV = (EditText) findViewById(R.id.add_build_bill_water_last);
		waterThisTV = (EditText) findViewById(R.id.add_build_bill_water_this);
		waterNumberTV = (TextView) findViewById(R.id.add_build_bill_water_numbers);
		waterSettingTV = (TextView) findViewById(R.id.add_build_bill_water_setting);
		
		rentNumberTV = (TextView) findViewById(R.id.add_build_bill_rent_number);
		ohterNumberTV = (EditText) findViewById(R.id.add_build_bill_ohter_numbers);
		
		totalTV = (TextView) findViewById(R.id.add_build_bill_total);
		findViewById(R.id.add_build_bill_sure).setOnClickListener(this);
		eleSettingTV.setOnClickListener(this);
		waterSettingTV.setOnClickListener(this);
		
		// Both readings of a meter share one watcher, so editing either one recomputes that
		// meter's charge from the pair.
		eleLastTV.addTextChangedListener(eleTextWatch);
		eleThisTV.addTextChangedListener(eleTextWatch);
		waterLastTV.addTextChangedListener(waterTextWatch);
		waterThisTV.addTextChangedListener(waterTextWatch);
		
		
		// The four charge fields share numberTextWatch. Because setText also fires text watchers,
		// values written by the meter watchers or by loadData re-sum the total as well.
		eleNumberTV.addTextChangedListener(numberTextWatch);
		waterNumberTV.addTextChangedListener(numberTextWatch);
		rentNumberTV.addTextChangedListener(numberTextWatch);
		ohterNumberTV.addTextChangedListener(numberTextWatch);
		
		// Recalculate the water fee when the unit price setting changes
		waterSettingTV.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The price dialog stores waterPrice before it sets this label's text, so the new
				// price is already in place here. If either reading is not a number, the charge is
				// left as it was.
				if (FormatUtils.isNumber(waterThisTV.getText().toString()) && FormatUtils.isNumber(waterLastTV.getText().toString())) { 
					double thisNum =  Double.valueOf(waterThisTV.getText().toString().trim());
					double lastNum =  Double.valueOf(waterLastTV.getText().toString().trim());
					double num = thisNum - lastNum;
					// A this-reading below the last reading gives negative usage, so the charge is
					// cleared and drops out of the total.
					if (num >= 0) {
						if (isWaterAddOne) {
							num += 1;
						}
						waterNumberTV.setText(FormatUtils.getDiceNumber(String.valueOf(num * Double.valueOf(waterPrice)), 2));
					} else {
						waterNumberTV.setText("");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) { 
			}
		});
		
		
		// Recalculate the electricity fee when the unit price setting changes
		eleSettingTV.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (FormatUtils.isNumber(eleThisTV.getText().toString()) && FormatUtils.isNumber(eleLastTV.getText().toString())) { 
					double thisNum =  Double.valueOf(eleThisTV.getText().toString().trim());
					double lastNum =  Double.valueOf(eleLastTV.getText().toString().trim());
					double num = thisNum - lastNum;
					if (num >= 0) {
						if (isEleAddOne) {
							num += 1;
						}
						eleNumberTV.setText(FormatUtils.getDiceNumber(String.valueOf(num * Double.valueOf(elePrice)), 2));
					} else {
						eleNumberTV.setText("");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) { 
			}
		});
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.add_build_bill_water_setting:
			showEditDialog(false);
			break;
		case R.id.add_build_bill_ele_settting:
			showEditDialog(true);
			break;
		case R.id.add_build_bill_sure:
			// The dialog is created once and reused. Its listener always dismisses it and calls
			// sendBill only for the send button.
			if (billDialog == null) {
				billDialog = new BillDialog(this, new View.OnClickListener() {
					@Override
					public void onClick(View v) { 
						if (v.getId() == R.id.bill_send) {
							sendBill();
						}
						billDialog.dismiss();
					}
				});
			}
			// Title, total and before-day are set again on every show, so the dialog reflects the
			// current field values.
			billDialog.setTitle("账单");
			billDialog.setTotal(totalTV.getText().toString());
			// relationsBean stays null until loadData's response arrives, so an early tap shows
			// the dialog without a before-day.
			if (relationsBean != null && relationsBean.getDetail() != null) {
				billDialog.setBeforeDay(relationsBean.getDetail().getTrade_date());
			}
			billDialog.show();
			break;
		}
	}
	
	/**
	 * Assembles a BillItemBean from the current text of the fields. A water or electricity
	 * sub-bean is attached only when its charge field holds a number, and readings are copied into
	 * it only when they are numeric themselves.
	 */
	private void sendBill() {
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		
		BillItemBean billItemBean = new BillItemBean();
		WaterEleBean eleBean = null;
		WaterEleBean waterBean = null;
		if (FormatUtils.isNumber(waterNumberTV.getText().toString())) {
			waterBean = new WaterEleBean();
			waterBean.setTotal(Double.valueOf(waterNumberTV.getText().toString().trim()));
			if (FormatUtils.isNumber(waterThisTV.getText().toString())) {
				waterBean.setThis_time(Double.valueOf(waterThisTV.getText().toString().trim()));
			}
			if (FormatUtils.isNumber(waterLastTV.getText().toString())) {
				waterBean.setLast_time(Double.valueOf(waterLastTV.getText().toString().trim()));
			}
			waterBean.setPrice(Double.valueOf(waterPrice));
			waterBean.setAdd_one(isWaterAddOne);
		} 
		if (FormatUtils.isNumber(eleNumberTV.getText().toString())) {
			eleBean = new WaterEleBean();
			eleBean.setTotal(Double.valueOf(eleNumberTV.getText().toString().trim()));
			if (FormatUtils.isNumber(eleThisTV.getText().toString())) {
				eleBean.setThis_time(Double.valueOf(eleThisTV.getText().toString().trim()));
			}
			if (FormatUtils.isNumber(eleLastTV.getText().toString())) {
				eleBean.setLast_time(Double.valueOf(eleLastTV.getText().toString().trim()));
			}
			eleBean.setPrice(Double.valueOf(elePrice));
			eleBean.setAdd_one(isEleAddOne);
		}
		if (FormatUtils.isNumber(rentNumberTV.getText().toString())) {
			billItemBean.setRents(Double.valueOf(rentNumberTV.getText().toString().trim()));
		}
		if (FormatUtils.isNumber(ohterNumberTV.getText().toString())) {
			billItemBean.setOther(Double.valueOf(ohterNumberTV.getText().toString().trim()));
		}
		// Unlike the other fields, the total is parsed without an isNumber check, so this relies
		// on totalTV already holding a number written by numberTextWatch.
		billItemBean.setTotal(Double.valueOf(totalTV.getText().toString().trim()));
		
		if (waterBean != null) {
			billItemBean.setWater(waterBean);
		}
		if (eleBean != null) {
			billItemBean.setElectricity(eleBean);
		}
		
		// Deadline: end of today, one week after today, or the day before the trade date
		String deadLine = ""; 
		// One week is 7*24*60*60*1000 = 604,800,000 ms, added to the end-of-today time. If no
		// branch sets a value, the deadline is sent as the empty string.
		if (billDialog.getDateItem() == 1) { 
			deadLine = String.valueOf(FormatUtils.getEndDayTime());
		} else if (billDialog.getDateItem() == 2) { 
			deadLine = String.valueOf(FormatUtils.getEndDayTime() + (7 * 24 * 60 * 60 * 1000L));
		} else {
			if (relationsBean != null && relationsBean.getTrade_date() != null && !relationsBean.getTrade_date().equals("")) {
				// The trade date string must be integer text for Integer.valueOf.
				deadLine = String.valueOf(FormatUtils.getBeforeDay(Integer.valueOf(relationsBean.getTrade_date())));
			}
		}
		
		allRequestInterface.addNewBill(billDialog.getTitle(), billItemBean, deadLine, deadLine, deadLine, relationId, new AsynHttpClient.onResponseRequest() {
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage,ResponseData.class);
				// Status "1" counts as success: a toast is shown and the screen closes. Any other
				// status shows the server's message instead. The failure callback does nothing, so
				// the screen stays open.
				if (responseData.getStatus().equals("1")) {
					Toast.makeText(AddBuildBillActivity.this, "订单创建成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(AddBuildBillActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failed(String failedMessage) { 
			}
		});
		
	}
	
	/**
	 * One edit dialog is shared by both meters. isEditElePrice tells its confirm listener, created
	 * on first open, which meter's price and flag to update. When an add-one flag is true, one
	 * unit is added to usage before it is multiplied by the price.
	 */
	private boolean isEditElePrice = true;
	private boolean isEleAddOne = false;
	private boolean isWaterAddOne = false;
	private void showEditDialog(boolean isEle) {
		isEditElePrice = isEle;
		if (editBillDialog == null) {
			editBillDialog = new EditBillDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editBillDialog.dismiss();
					if (v.getId() == R.id.edit_bill_sure) {
						String editStr = editBillDialog.getText();
						// Empty or non-numeric input becomes "0", so the stored price is always
						// parseable.
						if (!FormatUtils.isNumber(editStr)) {
							editStr = "0";
						} 
						// The price and flag are stored before the label text is set, because
						// setting the label fires that meter's setting watcher, which recomputes
						// the charge from these fields.
						if (isEditElePrice) {
							elePrice = editStr;
							isEleAddOne = editBillDialog.getSwitchButtonStatus();
							eleSettingTV.setText(editStr + "元/度");
						} else {
							waterPrice = editStr;
							isWaterAddOne = editBillDialog.getSwitchButtonStatus();
							waterSettingTV.setText(editStr + "元/立方");
						}
					}
				}
			});
		}
		if (isEle) {
			editBillDialog.setDialogTitle("电费");
			editBillDialog.setEditUnit("元/度");
		} else {
			editBillDialog.setDialogTitle("水费");
			editBillDialog.setEditUnit("元/立方");
		}
		editBillDialog.setSwitchButtonShow(true);
		// The input is cleared on each open, so confirming without typing sets the price to 0.
		editBillDialog.clearEditText();
		editBillDialog.show();
	}
	
	@Override
	protected void loadData() {
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.getSingleRelationInfo(relationId, new AsynHttpClient.onResponseRequest() {
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage,ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					String relation = JSONObject.parseObject(responseData.getData()).getString("relation");
					relationsBean = JSONObject.parseObject(relation, RelationsBean.class);
					if (relationsBean != null) {
						if (relationsBean.getDetail() != null) {
							rentNumberTV.setText(String.valueOf(relationsBean.getDetail().getRents()));
						}
					}
				}
			}
			
			@Override
			public void failed(String failedMessage) { 
			}
		});
	}

	/**
	 * Sums whichever of the four charge fields parse as numbers; blank fields and fields cleared
	 * for negative usage count as zero. For example, electricity 12.6, water blank, rent 1500 and
	 * other 30 give 1542.6. The double is shown by string concatenation, so whole totals appear as
	 * e.g. "1500.0".
	 */
	private TextWatcher numberTextWatch = new TextWatcher() { 
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			double total = 0;
			if (FormatUtils.isNumber(eleNumberTV.getText().toString())) {
				total += Double.valueOf(eleNumberTV.getText().toString().trim());
			}
			if (FormatUtils.isNumber(waterNumberTV.getText().toString())) {
				total += Double.valueOf(waterNumberTV.getText().toString().trim());
			}
			if (FormatUtils.isNumber(rentNumberTV.getText().toString())) {
				total += Double.valueOf(rentNumberTV.getText().toString().trim());
			}
			if (FormatUtils.isNumber(ohterNumberTV.getText().toString())) {
				total += Double.valueOf(ohterNumberTV.getText().toString().trim());
			}
			totalTV.setText(total + "");
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
		}
		
		@Override
		public void afterTextChanged(Editable s) { 
		}
	};
	
	/**
	 * Example: this 1250, last 1200, add-one off and price 0.6 give 50 * 0.6 = 30.0, which goes
	 * through FormatUtils.getDiceNumber with 2 before display. With add-one on, the usage becomes
	 * 51 and the product 30.6.
	 */
	private TextWatcher eleTextWatch = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (FormatUtils.isNumber(eleThisTV.getText().toString()) && FormatUtils.isNumber(eleLastTV.getText().toString())) { 
				double thisNum =  Double.valueOf(eleThisTV.getText().toString().trim());
				double lastNum =  Double.valueOf(eleLastTV.getText().toString().trim());
				double num = thisNum - lastNum;
				if (num >= 0) {
					if (isEleAddOne) {
						num += 1;
					}
					eleNumberTV.setText(FormatUtils.getDiceNumber(String.valueOf(num * Double.valueOf(elePrice)), 2));
				} else {
					eleNumberTV.setText("");
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) { 
		}
	};
	
	/**
	 * Mirrors eleTextWatch for the water meter, using waterPrice and isWaterAddOne.
	 */
	private TextWatcher waterTextWatch = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (FormatUtils.isNumber(waterThisTV.getText().toString()) && FormatUtils.isNumber(waterLastTV.getText().toString())) { 
				double thisNum =  Double.valueOf(waterThisTV.getText().toString().trim());
				double lastNum =  Double.valueOf(waterLastTV.getText().toString().trim());
				double num = thisNum - lastNum;
				if (num >= 0) {
					if (isWaterAddOne) {
						num += 1;
					}
					waterNumberTV.setText(FormatUtils.getDiceNumber(String.valueOf(num * Double.valueOf(waterPrice)), 2));
				} else {
					waterNumberTV.setText("");
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) { 
		}
	};
}
