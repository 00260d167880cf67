/*
 * Shows a bill with a title and a total, lets the user pick one of three rent collection dates as
 * a single choice, and forwards send and cancel taps to the caller's listener. The dialog handles
 * the date rows itself: it records the choice in rentDateItem and swaps the check images. The
 * caller sets the texts and reads the choice back through getDateItem and getTitle.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minefen.landlord.R;

public class BillDialog extends Dialog implements View.OnClickListener{

	private TextView 
		titleTV,
		totalTV,
		dateBeforeTV;
	
	private ImageView
		dateBeforeIV,
		dateTodayIV,
		dateWeekIV;
	
	/**
	 * Index of the chosen date row, where 0 is before, 1 is today and 2 is week; it stays 0 until
	 * a row is tapped.
	 */
	private int rentDateItem = 0;//租金的收取日期 前 0 当 1 7日 2
	
	public BillDialog(Context context,View.OnClickListener listener){
		super(context, R.style.MyDialog);
		View bill= LayoutInflater.from(context).inflate(R.layout.dialog_bill, null);
		setContentView(bill);
		setCanceledOnTouchOutside(false);
		//发送
		bill.findViewById(R.id.bill_send).setOnClickListener(listener);
		//取消
		bill.findViewById(R.id.bill_cancle).setOnClickListener(listener);
		
		//对应 账单标题 total值 3个日期前前-当-后（）
		titleTV=(TextView)bill.findViewById(R.id.dialog_bill_title);
		totalTV=(TextView)bill.findViewById(R.id.dialog_bill_total);
		dateBeforeTV=(TextView)bill.findViewById(R.id.dialog_bill_date_before_text);
		dateBeforeIV=(ImageView)bill.findViewById(R.id.dialog_bill_date_before);
		dateTodayIV=(ImageView)bill.findViewById(R.id.dialog_bill_date_today);
		dateWeekIV=(ImageView)bill.findViewById(R.id.dialog_bill_date_week);
		bill.findViewById(R.id.dialog_bill_date_before_ll).setOnClickListener(this);
		bill.findViewById(R.id.dialog_bill_date_today_ll).setOnClickListener(this);
		bill.findViewById(R.id.dialog_bill_date_week_ll).setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Each branch sets the index and marks exactly that row checked and the other two
		// unchecked, so after any tap the images match rentDateItem.
		case R.id.dialog_bill_date_before_ll:		
			rentDateItem =0;
			dateBeforeIV.setImageResource(R.drawable.bill_list_checked_btn);
			dateTodayIV.setImageResource(R.drawable.bill_list_unchecked_btn);
			dateWeekIV.setImageResource(R.drawable.bill_list_unchecked_btn);
			break;	
		case R.id.dialog_bill_date_today_ll:
			rentDateItem =1;
			dateTodayIV.setImageResource(R.drawable.bill_list_checked_btn);
			dateBeforeIV.setImageResource(R.drawable.bill_list_unchecked_btn);
			dateWeekIV.setImageResource(R.drawable.bill_list_unchecked_btn);
			break;
		case R.id.dialog_bill_date_week_ll:
			rentDateItem =2;
			dateWeekIV.setImageResource(R.drawable.bill_list_checked_btn);
			dateTodayIV.setImageResource(R.drawable.bill_list_unchecked_btn);
			dateBeforeIV.setImageResource(R.drawable.bill_list_unchecked_btn);
			break;
		}
	}
	
	/**
	 * 设置收租日前一等选项的值
	 */
	public void setBeforeDay(String day){
		// For day "15" the label reads 收租日期(15号).
		dateBeforeTV.setText("收租日期("+day+"号)");
	}
	
	/**
	 * 获取选择的收租项
	 */
	public int getDateItem(){
		return rentDateItem;
	}
	
	public void setTotal(String total){
		totalTV.setText(total);
	}
	
	/**
	 * A String argument resolves to this overload instead of Dialog.setTitle(CharSequence), so the
	 * text lands in the layout's title view, not in the window title.
	 */
	public void setTitle(String title){
		titleTV.setText(title);
	}
	public String getTitle(){
		return titleTV.getText().toString();
	}
}
