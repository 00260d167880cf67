/*
 * Offers two building-type choices and a cancel button, all routed to the caller's listener. The
 * listener tells them apart by view id and must dismiss the dialog itself, since nothing here does
 * and outside taps do not close it.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.minefen.landlord.R;

public class BulidingChoiceDialog extends Dialog{

	public BulidingChoiceDialog(Context context, View.OnClickListener listener){
		super(context, R.style.MyDialog);
		View select= LayoutInflater.from(context).inflate(R.layout.dialog_buliding_choice, null);
		setContentView(select);
		setCanceledOnTouchOutside(false);
		select.findViewById(R.id.building_choice_garden_house).setOnClickListener(listener);
		select.findViewById(R.id.building_choice_self).setOnClickListener(listener);
		//取消
		select.findViewById(R.id.building_choice_cancle).setOnClickListener(listener);
		
	}
}
