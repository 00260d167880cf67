/*
 * Confirm dialog for sending a bill: both the confirm and cancel views call the caller's listener,
 * which must check the view to tell them apart, and the setters fill in the title and message
 * after construction.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.minefen.landlord.R;

public class SendBillDialog extends Dialog {
	private TextView titleTV, contentTV;
	
	public SendBillDialog(Context context, android.view.View.OnClickListener onClickListener) {
		super(context, R.style.MyDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_send_bill, null);
		view.findViewById(R.id.send_bill_sure).setOnClickListener(onClickListener);
		view.findViewById(R.id.send_bill_cancle).setOnClickListener(onClickListener);
		titleTV = (TextView) view.findViewById(R.id.send_bill_title);
		contentTV = (TextView) view.findViewById(R.id.send_bill_content);
		setContentView(view);
	}
	
	/**
	 * Can be called before show, because the text views are bound in the constructor.
	 */
	public void setTitleText(String title) {
		titleTV.setText(title);
	}
	
	public void setContentText(String content) {
		contentTV.setText(content);
	}
}
