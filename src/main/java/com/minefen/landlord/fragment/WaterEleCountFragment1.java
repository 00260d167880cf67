/*
 * Lets the user enter this and last meter readings for water or electricity, works out the charge
 * from them and a unit price, and saves the result to the server. onCreateView reads the mode flag
 * and any existing bean from the hosting EditWaterOEleActivity. It wires watchers so that a change
 * to either reading, or to the price label, recomputes the total, and a change to the total
 * enables or disables the save button. Tapping the price opens a price screen whose result updates
 * priceNum and the label. Saving copies the fields into the bean, posts it with count type 0, and
 * on success hands the bean back to the caller and finishes the activity.
 */
package com.minefen.landlord.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.collectrent.EditWaterOEleActivity;
import com.minefen.landlord.activity.collectrent.SetWaterElePriceActivity;
import com.minefen.landlord.model.WaterEleBean;
import com.minefen.landlord.model.WaterElePriceModelBean;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;

public class WaterEleCountFragment1 extends Fragment {


	/**
	 * Host activity that supplies isWaterEdit, waterEleInfo and relationId; the cast in
	 * onCreateView throws ClassCastException if the fragment is hosted by any other activity.
	 */
	private EditWaterOEleActivity activity;
	private AllRequestInterface allRequestInterface;
	private Button saveBT;
	private EditText thisET,lastET;
	private TextView priceTV,totalTV,lableTV;
	private WaterEleBean waterEleBean;
	/**
	 * Selects the water or electricity labels and endpoint; onCreateView replaces the default with
	 * the host's flag.
	 */
	private boolean isWater = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Host state is read before any view is built, because the set-up block at the end of this
		// method depends on waterEleBean and isWater.
		activity = (EditWaterOEleActivity) getActivity();
		isWater = activity.isWaterEdit;
		waterEleBean = activity.waterEleInfo;
		
		View contentView = inflater.inflate(R.layout.fragment_water_ele_count, null);
		saveBT = (Button) contentView.findViewById(R.id.fragment_water_ele_count_save);
		thisET = (EditText) contentView.findViewById(R.id.fragment_water_ele_count_this);
		lastET = (EditText) contentView.findViewById(R.id.fragment_water_ele_count_last);
		// Clears the field on the first touch; returning false lets the EditText still handle the
		// event, so it gains focus and shows the cursor.
		thisET.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					thisET.setText("");
				}
				return false;
			}
		});
		lastET.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					lastET.setText("");
				}
				return false;
			}
		});
		thisET.addTextChangedListener(textWatcher);
		lastET.addTextChangedListener(textWatcher);
		
		lableTV = (TextView) contentView.findViewById(R.id.fragment_water_ele_count_lable);
		priceTV = (TextView) contentView.findViewById(R.id.fragment_water_ele_count_price);
		totalTV = (TextView) contentView.findViewById(R.id.fragment_water_ele_count_total);
		// Any non-empty total, including "0.0", enables saving; an empty total disables it.
		totalTV.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0 ){
					setSaveButtonState(true);
					
				}else{
					setSaveButtonState(false);
					
				}
					
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// The label itself is not numeric, so a label change recomputes the total from the
		// readings and priceNum. This catches both the initial label and a label set after a new
		// price is chosen.
		priceTV.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(FormatUtils.isNumber(thisET.getText().toString()) && FormatUtils.isNumber(lastET.getText().toString())){
					double lastNum = Double.valueOf(lastET.getText().toString().trim());
					double thisNum = Double.valueOf(thisET.getText().toString().trim());
					double dNum = thisNum - lastNum;
					// A negative difference, where this reading is below the last, gives "0.0"
					// rather than a negative charge.
					if(dNum >= 0){
						// With add-one on, one extra unit is charged: last 100, this 120, price
						// 3.5 gives (20 + 1) * 3.5 = 73.5 before formatting to two places.
						if(isAddOne){
							dNum++;
						}
						 
						 totalTV.setText(FormatUtils.getDiceNumber(dNum*Double.valueOf(priceNum)+"", 2));
					}else{
						totalTV.setText("0.0");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		priceTV.setOnClickListener(priceClickListener);
		
		
		//--------初始化---内容-----------------------------
		if(waterEleBean != null){
			// priceNum and isAddOne must be set before the readings, because setting the reading
			// text fires textWatcher, which reads both fields.
			priceNum = waterEleBean.getPrice()+"";
			isAddOne = waterEleBean.isAdd_one();
			// The stored total is shown first; setting the readings and price label below fires
			// the watchers, which replace it with a recomputed value whenever both readings parse
			// as numbers.
			totalTV.setText(waterEleBean.getTotal()+"");
			// A this-time reading of zero or less is shown as empty so the user types a fresh
			// value; the last reading is always filled in.
			if(waterEleBean.getThis_time() > 0.0){
				thisET.setText(waterEleBean.getThis_time()+"");
			}else{
				thisET.setText("");
			}
			lastET.setText(waterEleBean.getLast_time()+"");
			if(isWater){
				// Water uses a per-ton unit in the label and electricity a per-kWh unit.
				lableTV.setText("水费单价");
				priceTV.setText(waterEleBean.getPrice()+"元/吨");
			}else{
				lableTV.setText("电费单价");
				priceTV.setText(waterEleBean.getPrice()+"元/度");
			}
		}
		
		return contentView;
	}
	
	
	//保存------
	private void saveThisInfo(){
		// The request client and the bean are created on first need, so saving works even when the
		// host supplied no bean.
		if(allRequestInterface == null){
			allRequestInterface = new AllRequestInterface();
		}
		if(waterEleBean == null){
			waterEleBean = new WaterEleBean();
		}
		
		waterEleBean.setAdd_one(isAddOne);
		
		// A reading that does not parse leaves the bean's previous value in place instead of
		// clearing it.
		if(FormatUtils.isNumber(thisET.getText().toString())){
			waterEleBean.setThis_time(Double.valueOf(thisET.getText().toString().trim()));
		}
		if(FormatUtils.isNumber(lastET.getText().toString())){
			waterEleBean.setLast_time(Double.valueOf(lastET.getText().toString().trim()));
		}
		if(FormatUtils.isNumber(totalTV.getText().toString())){
			waterEleBean.setTotal(Double.valueOf(totalTV.getText().toString().trim()));
		}
		// priceNum is stored as text and parsed here; it stays "0.0" until a bean or the price
		// screen sets it.
		waterEleBean.setPrice(Double.valueOf(priceNum));
		// Count type 0 marks a reading-based charge; the amount-only fragment saves type 1.
		waterEleBean.setCount_type(0);
		if(isWater){
			// isWater picks the water or electricity endpoint, and relationId from the host
			// identifies the record being updated.
			allRequestInterface.setRoomAttrWater(waterEleBean, activity.relationId, new AsynHttpClient.onResponseRequest() {
				
				@Override
				public void successed(String resuccessedMessage) {
					setResult();
				}
				
				@Override
				public void failed(String failedMessage) {
					
				}
			});
			
		}else{
			allRequestInterface.setRoomAttrEle(waterEleBean, activity.relationId, new AsynHttpClient.onResponseRequest() {
				
				@Override
				public void successed(String resuccessedMessage) {
					setResult();
				}
				
				@Override
				public void failed(String failedMessage) {
					
				}
			});
		}
		
	}
	
	//-----返回水电费---
	private void setResult(){
		// Returns the bean under "water_ele_info" with RESULT_OK, then finishes the host so the
		// caller receives it.
		Intent intent = new Intent();
		intent.putExtra("water_ele_info", waterEleBean);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
	
	//-------输入金额框数字监听----
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Fires on each edit of either reading and uses the same computation as the
			// price-label watcher; the total changes only when both fields parse as numbers.
			if(FormatUtils.isNumber(thisET.getText().toString()) && FormatUtils.isNumber(lastET.getText().toString())){
				 double dValue = Double.valueOf(thisET.getText().toString().trim())-Double.valueOf(lastET.getText().toString().trim());
				 if(dValue >= 0){
					 if(isAddOne){
						 dValue++;
					 }
					 
					 totalTV.setText(FormatUtils.getDiceNumber(dValue*Double.valueOf(priceNum)+"", 2));
				 }else{
					 totalTV.setText("0.0");
				 }
				 
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	//---------价格点击监听-----
	private View.OnClickListener priceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes the current mode as "is_water" so the price screen matches it; the choice
			// comes back through onActivityResult under REQUEST_CODE_PRICE.
			Intent intent = new Intent(getActivity(), SetWaterElePriceActivity.class);
			if(isWater) intent.putExtra("is_water", true);
			else intent.putExtra("is_water", false);
			startActivityForResult(intent, REQUEST_CODE_PRICE);
		}
	};
	
	private String priceNum = "0.0";
	
	/**
	 *  是否开启+1 
	 */
	private boolean isAddOne = false;
	
	/**
	 * 请求码
	 */
	private final static int REQUEST_CODE_PRICE = 33;

	
	/**
	 * Enabling installs the click listener and the active background; disabling removes the
	 * listener and shows the grey background, so the button stays visible but taps do nothing.
	 */
	@SuppressLint("NewApi")
	private void setSaveButtonState(boolean isClickable) {

		if (isClickable) {
			saveBT.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					saveThisInfo();
				}
			});
			saveBT.setBackground(getActivity().getResources().getDrawable(
					R.drawable.selector_button_bg));
		} else {
			saveBT.setOnClickListener(null);
			saveBT.setBackground(getActivity().getResources().getDrawable(
					R.drawable.pay_gray));
		}
	}
	
	/**
	 * A bean set before onCreateView is replaced there by the host's waterEleInfo; one set
	 * afterwards is the bean saveThisInfo fills in.
	 */
	public void setWaterEleInfo(WaterEleBean waterEleBean){
		this.waterEleBean = waterEleBean;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the price request, and only when it returns data.
		if(requestCode == REQUEST_CODE_PRICE && data != null){
			WaterElePriceModelBean elePriceModelBean =  (WaterElePriceModelBean) data.getExtras().getSerializable("water_ele_price");
			// priceNum is updated before the label text is set, so the label watcher recomputes
			// the total with the new price.
			priceNum = elePriceModelBean.getUnit_price();
			
			if(isWater){
				String priceStr = FormatUtils.getDiceNumber(elePriceModelBean.getUnit_price(),2)+"元/吨,";
				
				// A read type of "add" labels the reading value as an extra amount added each
				// month; any other type labels it as a monthly minimum. The value appears only in
				// the label and is not used in the total here.
				if(elePriceModelBean.getRead_type().equals("add")){
					priceStr += "每月多加"+FormatUtils.getDiceNumber(elePriceModelBean.getRead_value(),2)+"吨";
				}else{
					priceStr += "每月保底"+FormatUtils.getDiceNumber(elePriceModelBean.getRead_value(),2)+"吨";	
				}
				priceTV.setText(priceStr);
			}else{
				String priceStr = FormatUtils.getDiceNumber(elePriceModelBean.getUnit_price(),2)+"元/度,";
				
				if(elePriceModelBean.getRead_type().equals("add")){
					priceStr += "每月多加"+FormatUtils.getDiceNumber(elePriceModelBean.getRead_value(),2)+"度";
				}else{
					priceStr += "每月保底"+FormatUtils.getDiceNumber(elePriceModelBean.getRead_value(),2)+"度";	
				}
				priceTV.setText(priceStr);
			}
		}
	}
}
