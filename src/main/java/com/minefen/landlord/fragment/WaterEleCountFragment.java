/*
 * Lets the user enter the previous and current meter readings for water or electricity, shows the
 * resulting charge, and saves it for the room held by the host EditWaterOEleActivity. The host
 * supplies the mode, the starting bean and the relation id in onCreateView. Text watchers on both
 * reading fields and on the price label recompute the total from priceNum, moreNum and isAddMore
 * whenever any of them changes. A non-empty total enables the save button, which copies the
 * readings into the bean, posts it through AllRequestInterface, and on success hands the bean back
 * as the host's result. Tapping the price opens SetWaterElePriceActivity under request code 33,
 * and its reply resets the price and read rule.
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

public class WaterEleCountFragment extends Fragment {
	/**
	 * Chooses the water (tons) or electricity (degrees) labels and request; the default is
	 * replaced by the host's isWaterEdit in onCreateView.
	 */
	private boolean isWater = true;
	private TextView lableTV;
	private TextView priceTV;
	private TextView totalTV;
	private EditText thisET;
	private AllRequestInterface allRequestInterface;
	private Button saveBT;
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Nothing is recomputed unless both fields pass isNumber, so the previous total stays.
			// Usage is current minus previous reading, adjusted by the read rule, then multiplied
			// by the unit price and formatted by getDiceNumber with 2. For example this 120 and
			// last 100 give 20; with isAddMore and moreNum 2 that becomes 22, which is 77 at price
			// 3.5.
			if(FormatUtils.isNumber(thisET.getText().toString()) && FormatUtils.isNumber(lastET.getText().toString())){
				double n = Double.valueOf(thisET.getText().toString().trim())-Double.valueOf(lastET.getText().toString().trim());
				if(n >= 0){
					if(isAddMore){
						n = n + Double.valueOf(moreNum);
					}else if (n <= Double.valueOf(moreNum)) {
						n = Double.valueOf(moreNum);
					}
					totalTV.setText(FormatUtils.getDiceNumber((Double.valueOf(priceNum)*n)+"", 2));	
				}else{
					// A current reading below the previous one shows 0.0 instead of a negative
					// charge; this is still non-empty, so save stays enabled.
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
	};
	private EditText lastET;
	/**
	 * When true, moreNum is added to every non-negative usage; when false, moreNum is a minimum
	 * usage.
	 */
	private boolean isAddMore = false;
	private String moreNum = "0.0";
	private EditWaterOEleActivity activity;
	private View.OnClickListener priceClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Request code 33 must match the case in onActivityResult; the is_water extra tells
			// the price screen which utility it is editing.
			Intent intent = new Intent(getActivity(), SetWaterElePriceActivity.class);
			if (isWater) {
				intent.putExtra("is_water", true);
			}else {
				intent.putExtra("is_water", false);
			}
			startActivityForResult(intent, 33);
		}
	};
	/**
	 * Unit price kept as a string and parsed on every recompute and on save; it starts at 0.0, so
	 * totals are zero until a price is loaded or picked.
	 */
	private String priceNum = "0.0";
	private WaterEleBean waterEleBean;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be EditWaterOEleActivity; its isWaterEdit, waterEleInfo
		// and relationId are read here and in saveThisInfo.
		activity = (EditWaterOEleActivity) getActivity();
		isWater = activity.isWaterEdit;
		waterEleBean = activity.waterEleInfo;
		View view = inflater.inflate(R.layout.fragment_water_ele_count, null);
		saveBT = (Button) view.findViewById(R.id.fragment_water_ele_count_save);
		thisET = (EditText) view.findViewById(R.id.fragment_water_ele_count_this);
		lastET = (EditText) view.findViewById(R.id.fragment_water_ele_count_last);
		thisET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Clearing the field on touch lets the user type a fresh reading; returning false
				// keeps the normal EditText touch handling such as focus and cursor.
				if(event.getAction()== MotionEvent.ACTION_DOWN){
					thisET.setText("");
				}
				return false;
			}
		});
		lastET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()== MotionEvent.ACTION_DOWN){
					lastET.setText("");
				}
				return false;
			}
		});
		// Both reading fields share one watcher, so editing either one recomputes the total.
		thisET.addTextChangedListener(textWatcher);
		lastET.addTextChangedListener(textWatcher);
		lableTV = (TextView)view.findViewById(R.id.fragment_water_ele_count_lable);
		priceTV = (TextView)view.findViewById(R.id.fragment_water_ele_count_price);
		totalTV = (TextView)view.findViewById(R.id.fragment_water_ele_count_total);
		totalTV.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty total, including 0.0, enables save; only an empty total disables
				// it.
				if(s.length()>0){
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
		priceTV.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the reading watcher, so setting a new price label after priceNum and
				// moreNum change recomputes the total with those values.
				if(FormatUtils.isNumber(thisET.getText().toString()) && FormatUtils.isNumber(lastET.getText().toString())){
					double old = Double.valueOf(lastET.getText().toString().trim());
					double newD = Double.valueOf(thisET.getText().toString().trim());
					double n =  newD - old;
					if(n >= 0){
						if(isAddMore){
							n = n + Double.valueOf(moreNum);
						}else if (n <= Double.valueOf(moreNum)) {
							n = Double.valueOf(moreNum);
						}
						totalTV.setText(FormatUtils.getDiceNumber((Double.valueOf(priceNum)*n)+"", 2));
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
		// Order matters here: totalTV's watcher is already attached, so the stored total enables
		// save, and priceNum is set before the readings, so their watcher uses the saved price.
		// moreNum and isAddMore are set after the readings, so the closing priceTV.setText
		// recomputes once more with the final rule.
		if (waterEleBean!=null) {
			priceNum = waterEleBean.getPrice()+"";
			totalTV.setText(waterEleBean.getTotal()+"");
			// A stored reading of zero or less leaves the current field empty for the user to
			// fill.
			if(waterEleBean.getThis_time() >0){
				thisET.setText(waterEleBean.getThis_time() + "");
			}else{
				thisET.setText("");
			}
			lastET.setText(waterEleBean.getLast_time()+"");
			if (isWater) {
				lableTV.setText("水费单价");
				String s = waterEleBean.getPrice()+"元/吨";
				// 'add' makes read_value an extra amount; 'min' leaves isAddMore false, so
				// read_value becomes a floor.
				if (waterEleBean.getRead_type()!=null && waterEleBean.getRead_type().equals("add")) {
					isAddMore = true;
					moreNum = waterEleBean.getRead_value();
					s = s +",每月多加"+FormatUtils.getDiceNumber(waterEleBean.getRead_value(), 2)+"吨";
				}else if(waterEleBean.getRead_type()!=null &&waterEleBean.getRead_type().equals("min")){
					moreNum = waterEleBean.getRead_value();
					s = s +",每月保底"+ FormatUtils.getDiceNumber(waterEleBean.getRead_value(), 2)+"吨";
				}
				// The add-one flag is applied last and replaces any rule set above with adding
				// 1.0, even after 'min'.
				if(waterEleBean.isAdd_one()){
					isAddMore = true;
					moreNum = "1.0";
					s = s+",每月多加1.00吨";
				}
				priceTV.setText(s);
			}else {
				lableTV.setText("电费单价");
				String s = waterEleBean.getPrice()+"元/度";
				if (waterEleBean.getRead_type()!=null && waterEleBean.getRead_type().equals("add")) {
					isAddMore = true;
					moreNum = waterEleBean.getRead_value();
					s = s +",每月多加"+FormatUtils.getDiceNumber(waterEleBean.getRead_value(), 2)+"度";
				}else if(waterEleBean.getRead_type()!=null &&waterEleBean.getRead_type().equals("min")){
					moreNum = waterEleBean.getRead_value();
					s = s +",每月保底"+ FormatUtils.getDiceNumber(waterEleBean.getRead_value(), 2)+"度";
				}
				if(waterEleBean.isAdd_one()){
					isAddMore = true;
					moreNum = "1.0";
					s = s+",每月多加1.00度";
				}
				priceTV.setText(s);
			}
			
		}
		return view;
	}
	/**
	 * Readings and total that fail isNumber are not copied, so the bean keeps its earlier values
	 * for them; the price always comes from priceNum.
	 */
	private void saveThisInfo(){
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		if (waterEleBean == null) {
			waterEleBean = new WaterEleBean();
		}
		if (FormatUtils.isNumber(thisET.getText().toString())) {
			waterEleBean.setThis_time(Double.valueOf(thisET.getText().toString().trim()));
		}
		if (FormatUtils.isNumber(lastET.getText().toString())) {
			waterEleBean.setLast_time(Double.valueOf(lastET.getText().toString().trim()));
		}
		if (FormatUtils.isNumber(totalTV.getText().toString())) {
			waterEleBean.setTotal(Double.valueOf(totalTV.getText().toString().trim()));
		}
		waterEleBean.setPrice(Double.valueOf(priceNum));
		waterEleBean.setCount_type(0);
		// The utility decides which endpoint receives the bean for activity.relationId. Only a
		// success reply returns the result and closes the screen; a failure leaves the screen
		// open.
		if (isWater) {
			allRequestInterface.setRoomAttrWater(waterEleBean, activity.relationId, new AsynHttpClient.onResponseRequest() {
				
				@Override
				public void successed(String resuccessedMessage) {
					setResult();
				}
				
				@Override
				public void failed(String failedMessage) {
					
				}
			});
			
		}else {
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
	/**
	 * Passes the updated bean back under water_ele_info with RESULT_OK and closes the host
	 * activity.
	 */
	private void setResult(){
		Intent it = new Intent();
		it.putExtra("water_ele_info", waterEleBean);
		getActivity().setResult(Activity.RESULT_OK, it);
		getActivity().finish();
	}
	/**
	 * Save is enabled by attaching the click listener and disabled by removing it, each with a
	 * matching background; setBackground needs API 16, which is why the lint check is suppressed.
	 */
	@SuppressLint("NewApi") private void setSaveButtonState(boolean isClickable){
		if (isClickable) {
			saveBT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveThisInfo();
				}
			});
			saveBT.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_button_bg));
		}else{
			saveBT.setOnClickListener(null);
			saveBT.setBackground(getActivity().getResources().getDrawable(R.drawable.pay_gray));
		}
	}
	/**
	 * onCreateView replaces this bean with the host's waterEleInfo, so a value set before the view
	 * is created is overwritten.
	 */
	public void setWaterEleInfo(WaterEleBean waterEleBean){
		this.waterEleBean = waterEleBean;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 33:
			// When no data comes back, the price and rule stay as they were.
			if (data != null) {
				WaterElePriceModelBean priceModel=(WaterElePriceModelBean) data.getExtras().getSerializable("water_ele_price");
				priceNum = priceModel.getUnit_price();
				if (waterEleBean == null) {
					waterEleBean = new WaterEleBean();
				}
				waterEleBean.setRead_type(priceModel.getRead_type());
				// Reset before the branches so that switching from 'add' to 'min' or 'none' stops
				// adding. The bean's add-one flag is not reapplied here, and an unrecognised read
				// type keeps the previous moreNum.
				isAddMore = false;
				if (isWater) {
					String s = FormatUtils.getDiceNumber(priceModel.getUnit_price(), 2)+"元/吨";
					if (priceModel.getRead_type().equals("add")) {
						isAddMore = true;
						moreNum = priceModel.getRead_value();
						waterEleBean.setRead_value(priceModel.getRead_value());
						s = s +",每月多加"+FormatUtils.getDiceNumber(priceModel.getRead_value(), 2)+"吨";
					}else if(priceModel.getRead_type().equals("min")){
						moreNum = priceModel.getRead_value();
						waterEleBean.setRead_value(priceModel.getRead_value());
						s = s + ",每月保底"+FormatUtils.getDiceNumber(priceModel.getRead_value(), 2)+"吨";
					}else if (priceModel.getRead_type().equals("none")) {
						moreNum = "0.0";
					}
					// Setting the label fires the priceTV watcher, which recomputes the total with
					// the new priceNum and moreNum.
					priceTV.setText(s);
				}else{
					String s = FormatUtils.getDiceNumber(priceModel.getUnit_price(), 2)+"元/度";
					if (priceModel.getRead_type().equals("add")) {
						isAddMore = true;
						moreNum = priceModel.getRead_value();
						waterEleBean.setRead_value(priceModel.getRead_value());
						s = s +",每月多加"+FormatUtils.getDiceNumber(priceModel.getRead_value(), 2)+"度";
					}else if(priceModel.getRead_type().equals("min")){
						moreNum = priceModel.getRead_value();
						waterEleBean.setRead_value(priceModel.getRead_value());
						s = s + ",每月保底"+FormatUtils.getDiceNumber(priceModel.getRead_value(), 2)+"度";
					}else if (priceModel.getRead_type().equals("none")) {
						moreNum = "0.0";
					}
					priceTV.setText(s);
				}
			}
			break;

		default:
			break;
		}
	}
}
