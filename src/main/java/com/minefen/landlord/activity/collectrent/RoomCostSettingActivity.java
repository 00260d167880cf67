/*
 * Lets the user edit one room's fixed monthly charges and its water and electricity pricing,
 * working on the BillItemBean passed in under "billitembean". initWidget fills the form from that
 * bean. Save copies the valid numbers back into the same bean and sends it with relationId to
 * saveRoomBasicCost. Tapping the water or electricity row opens SetWaterElePriceActivity, and
 * onActivityResult writes the chosen pricing into the bean and its label. Because the form and the
 * price picker both change the one detail object in place, the bean sent on save holds edits from
 * both.
 */
package com.minefen.landlord.activity.collectrent;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.BillItemBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.model.WaterEleBean;
import com.minefen.landlord.model.WaterElePriceModelBean;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.view.ViewTitle;

public class RoomCostSettingActivity extends BaseActivity {
	private ViewTitle titleVT;
	private EditText rentET, manageET, wlanET, televisionET, gasET;
	private TextView waterTV, eleTV;
	/**
	 * Set in widgetClick just before the price picker is launched, then read in onActivityResult.
	 * Both rows use request code 33, so this flag is the only record of which row the returned
	 * price belongs to.
	 */
	private boolean isWater = true;
	private AllRequestInterface allRequestInterface;
	/**
	 * Comes from the intent extras and is changed in place. On a successful save it is sent back
	 * to the caller under "detail".
	 */
	private BillItemBean detail;
	/**
	 * Sent to the server with the bean on save.
	 */
	private String relationId;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_room_cost_setting);
		titleVT = (ViewTitle) findViewById(R.id.room_cost_setting_title);
		titleVT.setTitleText("费用设置");
		titleVT.setTitleLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleVT.setTitleRightText("保存");
		titleVT.setTitleRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveBasicCost();
			}
		});
		rentET = (EditText) findViewById(R.id.room_cost_setting_rent);
		manageET = (EditText) findViewById(R.id.room_cost_setting_manager);
		wlanET = (EditText) findViewById(R.id.room_cost_setting_wlan);
		televisionET = (EditText) findViewById(R.id.room_cost_setting_television);
		gasET = (EditText) findViewById(R.id.room_cost_setting_gas);
		waterTV = (TextView) findViewById(R.id.room_cost_setting_water);
		eleTV = (TextView) findViewById(R.id.room_cost_setting_ele);
		// The activity itself listens for clicks on both price rows; widgetClick tells them apart
		// by view id.
		waterTV.setOnClickListener(this);
		eleTV.setOnClickListener(this);
		detail = (BillItemBean) getIntent().getExtras().getSerializable(
				"billitembean");
		// Fields are prefilled only when a bean was passed; otherwise they stay empty.
		if (detail != null) {
			getCostTotal(detail);
		}
		relationId = getIntent().getExtras().getString("relationId");
	}

	/**
	 * Only fields whose text passes FormatUtils.isNumber overwrite the bean; any other field keeps
	 * its earlier value. For example, rent "1500" sets rents to 1500.0, while an empty rent field
	 * leaves the old rent in place rather than setting it to zero.
	 */
	protected void saveBasicCost() {
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		// The untrimmed text is checked but the trimmed text is parsed.
		if (FormatUtils.isNumber(rentET.getText().toString())) {
			detail.setRents(Double.valueOf(rentET.getText().toString().trim()));
		}
		if (FormatUtils.isNumber(manageET.getText().toString())) {
			detail.setManagement(Double.valueOf(manageET.getText().toString()
					.trim()));
		}
		if (FormatUtils.isNumber(wlanET.getText().toString())) {
			detail.setBroadband(Double.valueOf(wlanET.getText().toString()
					.trim()));
		}
		if (FormatUtils.isNumber(televisionET.getText().toString())) {
			detail.setTelevision(Double.valueOf(televisionET.getText()
					.toString().trim()));
		}
		if (FormatUtils.isNumber(gasET.getText().toString())) {
			detail.setGas(Double.valueOf(gasET.getText().toString().trim()));
		}
		allRequestInterface.saveRoomBasicCost(relationId, detail,
				new AsynHttpClient.onResponseRequest() {

					@Override
					public void successed(String resuccessedMessage) {
						ResponseData responseData = JSONObject.parseObject(
								resuccessedMessage, ResponseData.class);
						// A status of "1" counts as success: the updated bean is returned with
						// result code 333 and the screen closes. Any other status shows the
						// server's message and keeps the form open.
						if (responseData.getStatus().equals("1")) {
							Intent intent = new Intent();
							intent.putExtra("detail", detail);
							RoomCostSettingActivity.this.setResult(333, intent);
							RoomCostSettingActivity.this.finish();
						} else {
							Toast.makeText(RoomCostSettingActivity.this,
									responseData.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					// On failure nothing happens, and the user stays on the form with no message.
					@Override
					public void failed(String failedMessage) {
					}
				});
	}

	@Override
	protected void widgetClick(View v) {
		// Clicks from any other view leave intent null, so no picker is launched.
		Intent intent = null;
		if (v.getId() == R.id.room_cost_setting_water) {
			isWater = true;
			intent = new Intent(this, SetWaterElePriceActivity.class);
			intent.putExtra("is_water", true);
		} else if (v.getId() == R.id.room_cost_setting_ele) {
			isWater = false;
			intent = new Intent(this, SetWaterElePriceActivity.class);
			intent.putExtra("is_water", false);
		}
		if (intent != null) {
			startActivityForResult(intent, 33);
		}
	}

	@Override
	protected void loadData() {

	}

	/**
	 * Each amount is shown only when it is above zero, so a zero charge leaves its field blank.
	 * Each utility label joins the price, its unit and a suffix chosen by read_type. With "add"
	 * the suffix is an extra amount per month; with "min" it is a monthly minimum; any other
	 * read_type shows only the price.
	 */
	private void getCostTotal(BillItemBean detail) {
		if (Double.valueOf(detail.getRents()) > 0) {
			rentET.setText(FormatUtils.getDiceNumber(
					"" + Double.valueOf(detail.getRents()), 2));
		}
		if (Double.valueOf(detail.getManagement()) > 0) {
			manageET.setText(FormatUtils.getDiceNumber(
					"" + Double.valueOf(detail.getManagement()), 2));
		}
		if (Double.valueOf(detail.getBroadband()) > 0) {
			wlanET.setText(FormatUtils.getDiceNumber(
					"" + Double.valueOf(detail.getBroadband()), 2));
		}
		if (Double.valueOf(detail.getTelevision()) > 0) {
			televisionET.setText(FormatUtils.getDiceNumber(""
					+ Double.valueOf(detail.getTelevision()), 2));
		}
		if (Double.valueOf(detail.getGas()) > 0) {
			gasET.setText(FormatUtils.getDiceNumber(
					"" + Double.valueOf(detail.getGas()), 2));
		}
		// For example, a water price of 3.5 with read_type "min" and read_value 10 gives the
		// formatted price, then 元/吨, then ",每月保底", the formatted 10, and 吨.
		if (detail.getWater() != null) {
			String priceStr = FormatUtils.getDiceNumber(
					detail.getWater().getPrice() + "", 2)
					+ "元/吨";
			if (detail.getWater().getRead_type() != null
					&& detail.getWater().getRead_type().equals("add")) {
				priceStr += ",每月多加"
						+ FormatUtils.getDiceNumber(detail.getWater()
								.getRead_value(), 2) + "吨";
			} else if (detail.getWater().getRead_type() != null
					&& detail.getWater().getRead_type().equals("min")) {
				priceStr += ",每月保底"
						+ FormatUtils.getDiceNumber(detail.getWater()
								.getRead_value(), 2) + "吨";
			}
			waterTV.setText(priceStr);
		}
		if (detail.getElectricity() != null) {
			String priceStr = FormatUtils.getDiceNumber(
					detail.getElectricity().getPrice() + "", 2)
					+ "元/度";
			if (detail.getElectricity().getRead_type() != null
					&& detail.getElectricity().getRead_type().equals("add")) {
				priceStr += ",每月多加"
						+ FormatUtils.getDiceNumber(detail.getElectricity()
								.getRead_value(), 2) + "度";
			} else if (detail.getElectricity().getRead_type() != null
					&& detail.getElectricity().getRead_type().equals("min")) {
				priceStr += ",每月保底"
						+ FormatUtils.getDiceNumber(detail.getElectricity()
								.getRead_value(), 2) + "度";
			}
			eleTV.setText(priceStr);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode 33 is handled. resultCode is not checked, so any returned data is
		// applied.
		if (requestCode == 33) {
			if (data != null) {
				WaterElePriceModelBean bean = (WaterElePriceModelBean) data
						.getExtras().getSerializable("water_ele_price");
				if (isWater) {
					// The existing water bean is reused, or a new one is created and attached, so
					// detail always holds a water entry after this runs.
					WaterEleBean water = detail.getWater() != null ? detail.getWater() : new WaterEleBean();
					detail.setWater(water);
					water.setPrice(Double.valueOf(bean.getUnit_price()));
					water.setRead_type(bean.getRead_type());
					String priceStr = FormatUtils.getDiceNumber(
							bean.getUnit_price(), 2) + "元/吨";
					// read_value is stored only for "add" or "min"; for other types a reused bean
					// keeps its earlier read_value.
					if (bean.getRead_type().equals("add")) {
						water.setRead_value(bean.getRead_value());
						priceStr += ",每月多加"
								+ FormatUtils.getDiceNumber(
										bean.getRead_value(), 2) + "吨";
					} else if (bean.getRead_type().equals("min")) {
						water.setRead_value(bean.getRead_value());
						priceStr += ",每月保底"
								+ FormatUtils.getDiceNumber(
										bean.getRead_value(), 2) + "吨";
					}
					waterTV.setText(priceStr);
				} else {
					// This mirrors the water branch for electricity, using the unit 度 instead of
					// 吨.
					WaterEleBean electricity = detail.getElectricity() != null ? detail.getElectricity() : new WaterEleBean();
					detail.setElectricity(electricity);
					electricity.setPrice(Double.valueOf(bean.getUnit_price()));
					electricity.setRead_type(bean.getRead_type());
					String priceStr = FormatUtils.getDiceNumber(
							bean.getUnit_price(), 2) + "元/度";
					if (bean.getRead_type().equals("add")) {
						electricity.setRead_value(bean.getRead_value());
						priceStr += ",每月多加"
								+ FormatUtils.getDiceNumber(
										bean.getRead_value(), 2) + "度";
					} else if (bean.getRead_type().equals("min")) {
						electricity.setRead_value(bean.getRead_value());
						priceStr += ",每月保底"
								+ FormatUtils.getDiceNumber(
										bean.getRead_value(), 2) + "度";
					}
					eleTV.setText(priceStr);
				}
			}
		}
	}
}
