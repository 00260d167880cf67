/*
 * Lets the user set the unit price and a monthly reading rule for water or electricity, chosen by
 * the "is_water" extra. loadData fetches the saved templates into the list, and tapping one copies
 * its values into the edit fields. The "add" field and the "min" field clear each other as the
 * user types. Saving either returns the entered model at once, when it matches a loaded template,
 * or posts it first and returns it only if the reply status is "1". Both exits use result code 33
 * with the model under "water_ele_price".
 */
package com.minefen.landlord.activity.collectrent;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.adapter.WaterElePriceModelAdapter;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.model.WaterElePriceBean;
import com.minefen.landlord.model.WaterElePriceModelBean;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.view.ViewTitle;

import java.util.List;

/** 水费、电费的设置页面 */
public class SetWaterElePriceActivity extends BaseActivity{
	// 水费单价为true 电费单价为false
	private boolean isWater = true;
	private ViewTitle titleVT;
	private TextView priceTV,helpContentTV,addMoreTV,basicTV;
	private EditText priceET,addET,basicET;
	/**
	 * Built once, on the first tap of a help icon in widgetClick, and then shared by both icons;
	 * onKeyDown closes it on back.
	 */
	private PopupWindow helpPopupWindow;
	private ListView modelLV;
	// 水、电费的接口
	private AllRequestInterface allRequestInterface;
	// 水、电费的列表
	private List<WaterElePriceBean> waterElePriceBeans;
	// 水、电费的adapter
	private WaterElePriceModelAdapter waterElePriceModelAdapter;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_set_water_ele_price);

		// With no extras the screen keeps isWater true and shows water pricing.
		if(getIntent()!=null&&getIntent().getExtras()!=null)
		{
			isWater = getIntent().getExtras().getBoolean("is_water");
		}
		titleVT = (ViewTitle)findViewById(R.id.set_water_ele_price_title);
		priceTV = (TextView)findViewById(R.id.set_price_lable);
		addMoreTV = (TextView)findViewById(R.id.set_price_add_more_lable);
		basicTV = (TextView)findViewById(R.id.set_price_basic_lable);
		// Only electricity changes the labels; for water the layout's own label text stays.
		if(!isWater)
		{
			titleVT.setTitleText("电费单价");
			priceTV.setText("电费单价");
			addMoreTV.setText("每月多加度数");
			basicTV.setText("保底度数");
		}
		else{
			titleVT.setTitleText("水费单价");
		}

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
				saveEditModel();
			}
		});
		priceET = (EditText)findViewById(R.id.set_price_edit);
		addET = (EditText)findViewById(R.id.set_price_add_more_edit);
		basicET = (EditText)findViewById(R.id.set_price_basic_edit);
		addET.addTextChangedListener(addTextWatcher);
		basicET.addTextChangedListener(basicTextWatcher);
		// Both help icons pass this activity as their click listener, and widgetClick tells them
		// apart by view id.
		findViewById(R.id.set_price_add_more_help).setOnClickListener(this);
		findViewById(R.id.set_price_basic_help).setOnClickListener(this);
		modelLV = (ListView)findViewById(R.id.set_water_ele_price_mode);
		modelLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the tapped template is marked selected, so the adapter shows a single
				// choice.
				for(int i=0;i<waterElePriceBeans.size();i++)
				{
					if(i == position)
					{
						waterElePriceBeans.get(i).setSelected(true);
					}
					else{
						waterElePriceBeans.get(i).setSelected(false);
					}
				}
				waterElePriceModelAdapter.notifyDataSetChanged();
				WaterElePriceBean waterElePriceBean = waterElePriceBeans.get(position);
				priceET.setText(waterElePriceBean.getDetail().getUnit_price());
				// A read_type of "add" fills the add field, and that watcher then clears the
				// minimum field when the value is non-empty. Any other type clears the add field
				// and puts the value in the minimum field.
				if(waterElePriceBean.getDetail().getRead_type().equals("add"))
				{
					addET.setText(waterElePriceBean.getDetail().getRead_value());
				}
				else{
					addET.setText("");
					basicET.setText(waterElePriceBean.getDetail().getRead_value());
				}
			}
			
		});
	}
	/**
	 * Text in the add field clears the minimum field. Clearing fires the other watcher with empty
	 * text, which does nothing, so the two watchers never loop.
	 */
	private TextWatcher addTextWatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.length()>0)
			{
				basicET.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	};
	/**
	 * The mirror of addTextWatcher: text in the minimum field clears the add field.
	 */
	private TextWatcher basicTextWatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.length()>0)
			{
				addET.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	};
	/** 保存水电单价类型*/
	private void saveEditModel()
	{
		String add = addET.getText().toString().trim();
		String basic = basicET.getText().toString().trim();
		final WaterElePriceModelBean waterElePriceModelBean = new WaterElePriceModelBean();
		// The read type comes from which field holds text. For example, add="" with basic="10"
		// gives "min" and a value from FormatUtils.getDiceNumber(basic, 2). add="5" with basic=""
		// gives "add" with value "5". Both empty, or both filled, gives "none" with no read value.
		if(!add.equals("")||(!basic.equals("")))
		{
			if(add.equals("")&&!basic.equals(""))
			{
				waterElePriceModelBean.setRead_type("min");
				waterElePriceModelBean.setRead_value(FormatUtils.getDiceNumber(basic, 2));
			}
			else if(basic.equals("")&&!add.equals(""))
			{
				waterElePriceModelBean.setRead_type("add");
				waterElePriceModelBean.setRead_value(add);
			}
			else{
				waterElePriceModelBean.setRead_type("none");
			}
		}
		else{
			waterElePriceModelBean.setRead_type("none");
		}
		// The check runs on the untrimmed price, but the trimmed text is what gets stored. A
		// non-numeric price shows a toast, and nothing is sent or returned.
		if(FormatUtils.isNumber(priceET.getText().toString()))
		{
			waterElePriceModelBean.setUnit_price(priceET.getText().toString().trim());
		}
		else{
			Toast.makeText(this, "请填写单价", Toast.LENGTH_SHORT).show();
			return;
		}
		boolean is_water = isWater?true:false;

		// 与已有模板相同则直接返回，不再提交
		if(waterElePriceBeans != null)
		{
			// Prices and read values are compared as numbers through isValueEquals, so "2.0"
			// matches "2". Read types must match exactly. On a match the model goes back to the
			// caller without a server call.
			for(WaterElePriceBean waterElePriceBean:waterElePriceBeans)
			{
				if(isValueEquals(waterElePriceBean.getDetail().getUnit_price(), waterElePriceModelBean.getUnit_price())
						&&isValueEquals(waterElePriceBean.getDetail().getRead_value(), waterElePriceModelBean.getRead_value())
						&&waterElePriceBean.getDetail().getRead_type().equals(waterElePriceModelBean.getRead_type()))
				{
					Intent returnIntent = new Intent();
					returnIntent.putExtra("water_ele_price", waterElePriceModelBean);
					setResult(33,returnIntent);
					finish();
					return;
				}
			}
		}
		if(allRequestInterface == null)
		{
			allRequestInterface = new AllRequestInterface();
		}
		// The screen closes only when the server reports status "1". Any other status shows the
		// server's message and keeps the screen open for editing.
		allRequestInterface.setWaterElePriceModel(waterElePriceModelBean, is_water, new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String message) {
				ResponseData responseData= JSONObject.parseObject(message, ResponseData.class);
				if(responseData.getStatus().equals("1"))
				{
					Intent returnIntent = new Intent();
					returnIntent.putExtra("water_ele_price", waterElePriceModelBean);
					setResult(33,returnIntent);
					finish();
				}
				else{
					Toast.makeText(SetWaterElePriceActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void failed(String message) {
				Toast.makeText(SetWaterElePriceActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Two nulls count as equal, and exactly one null counts as unequal. When neither is null, both
	 * must parse as doubles, and they are compared by value. This lets a "none" model with no read
	 * value match a template that also has none.
	 */
	private boolean isValueEquals(String value1,String value2)
	{
		if(value1==null&&value2==null)
		{
			return true;
		}
		else if(value1 == null||value2 == null)
		{
			return false;
		}
		else{
			double t1 = Double.valueOf(value1);
			double t2 = Double.valueOf(value2);
			if(t1 == t2)
			{
				return true;
			}
			else{
				return false;
			}
		}
	}
	@Override
	protected void widgetClick(View v) {
		// The popup has a fixed width of 400 and wraps its height. Outside touches dismiss it, and
		// its single TextView is reused for both help texts.
		if(helpPopupWindow == null)
		{
			helpPopupWindow = new PopupWindow(this);
	        helpPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.guaranteed_bg));
	        helpContentTV = new TextView(this);
	        helpContentTV.setGravity(Gravity.CENTER);
	        helpContentTV.setPadding(15, 15, 15, 15);
	        helpContentTV.setTextSize(18);
	        helpContentTV.setTextColor(getResources().getColor(R.color.app_white));
	        helpPopupWindow.setWidth(400);
	        helpPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
	        helpPopupWindow.setContentView(helpContentTV);
	        helpPopupWindow.setOutsideTouchable(true);
		}
		switch(v.getId())
		{
		case R.id.set_price_add_more_help:
		{
			if(isWater)
			{
				helpContentTV.setText("加多吨数：每月在基础之上多收一定吨数的水");
			}
			else{
				helpContentTV.setText("加多度数：每月在基础之上多收一定度数的电");
			}
			// The popup opens under the tapped icon, moved 90 pixels left and 10 down. The text
			// first switches between tonnes and kWh wording by isWater.
			helpPopupWindow.showAsDropDown(findViewById(R.id.set_price_add_more_help), -90, 10);
		}
		break;
		case R.id.set_price_basic_help:
		{
			if(isWater)
			{
				helpContentTV.setText("保底吨数：每月至少收取保底吨数的费用");
			}
			else{
				helpContentTV.setText("保底度数：每月至少收取保底度数的费用");
			}
			helpPopupWindow.showAsDropDown(findViewById(R.id.set_price_basic_help), -90, 10);
		}
		break;
		}
	}

	/**
	 * Requests the templates for the current mode and parses the "cost_temples" array out of the
	 * response data. It also creates the service object if saveEditModel has not done so already.
	 */
	@Override
	protected void loadData() {
		if(allRequestInterface == null)
		{
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.getWaterElePriceModel(isWater?true:false, new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String message) {
				ResponseData responseData= JSONObject.parseObject(message, ResponseData.class);
				if(responseData.getStatus().equals("1"))
				{
					JSONObject data = JSONObject.parseObject(responseData.getData());
					waterElePriceBeans = JSONObject.parseArray(data.getString("cost_temples"), WaterElePriceBean.class);
					// The adapter is created and attached only on the first successful load.
					if(waterElePriceModelAdapter == null)
					{
						waterElePriceModelAdapter = new WaterElePriceModelAdapter(SetWaterElePriceActivity.this, waterElePriceBeans);
						modelLV.setAdapter(waterElePriceModelAdapter);
					}
				}
				else{
					Toast.makeText(SetWaterElePriceActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void failed(String message) {
				Toast.makeText(SetWaterElePriceActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// While the help popup is showing, back only closes it. Otherwise the key goes to the
		// superclass as usual.
		if(keyCode == KeyEvent.KEYCODE_BACK
				&&helpPopupWindow!=null
				&&helpPopupWindow.isShowing())
		{
			helpPopupWindow.dismiss();
			handled = true;
		}
		if(!handled)
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
}
