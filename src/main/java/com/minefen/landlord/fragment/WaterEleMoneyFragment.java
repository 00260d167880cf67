/*
 * Lets the user type a water or electricity charge directly as an amount, then saves it with count
 * type 1. onCreateView takes the mode and any existing bean from the hosting EditWaterOEleActivity
 * and prefills the field with the stored total. A watcher enables the save button only while the
 * field is non-empty. Saving writes the amount into the bean, posts it to the water or electricity
 * endpoint chosen by isWater, and on success returns the bean to the caller and finishes the
 * activity.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.collectrent.EditWaterOEleActivity;
import com.minefen.landlord.model.WaterEleBean;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;

public class WaterEleMoneyFragment extends Fragment {

	private EditWaterOEleActivity activity;
	private AllRequestInterface allRequestInterface;
	private EditText editTextET;
	private Button saveBT;
	private WaterEleBean waterEleBean;
	private boolean isWater = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_water_ele_money, null);
		activity = (EditWaterOEleActivity) getActivity();
		isWater = activity.isWaterEdit;
		waterEleBean = activity.waterEleInfo;
		
		
		editTextET = (EditText) contentView.findViewById(R.id.fragment_water_ele_money);
		// Tapping clears the field, and the watcher then disables saving until a new amount is
		// typed.
		editTextET.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editTextET.setText("");
			}
		});
		saveBT = (Button) contentView.findViewById(R.id.fragment_water_ele_save);
		editTextET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0 ) {
					setSaveButtonState(true);
					
				} else {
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
		
		 if(waterEleBean != null){
			 // The watcher is attached before this prefill, so a stored total enables the save
			 // button at once.
			 editTextET.setText(waterEleBean.getTotal()+"");
		 }
		return contentView;
	}
	
	public void setWaterEleInfo(WaterEleBean waterEleBean) {
		this.waterEleBean = waterEleBean;
	}
	
	//保存----
	private void saveThisInfo(){
		// Client and bean are created on first need, so saving works even when the host had no
		// bean.
		if(allRequestInterface == null){
			allRequestInterface = new AllRequestInterface();
		}
		if(waterEleBean == null){
			waterEleBean = new WaterEleBean();
		}
		
		
		// Text that does not parse leaves the bean's previous total unchanged.
		if(FormatUtils.isNumber(editTextET.getText().toString())){
			waterEleBean.setTotal(Double.valueOf(editTextET.getText().toString().trim()));
		}
		// Count type 1 marks a directly entered amount; the reading-based fragment saves type 0.
		waterEleBean.setCount_type(1);
		if(isWater){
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
		// Sends the bean back under "water_ele_info" with RESULT_OK and finishes the host.
		Intent intent = new Intent();
		intent.putExtra("water_ele_info", waterEleBean);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
	
	@SuppressLint("NewApi")
	private void setSaveButtonState(boolean isClickable) {

		// With no listener attached, taps on the greyed button have no effect.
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
}
