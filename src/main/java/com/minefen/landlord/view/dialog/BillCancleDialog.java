/*
 * Asks the user to confirm one of two actions, picking the prompt from the TAG given at
 * construction, and wires a cancel label and an OK label. By default cancel dismisses the dialog
 * and OK only shows a short toast. A caller that wants real behaviour replaces both handlers
 * through setButtonClickListen.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;

public class BillCancleDialog extends Dialog implements View.OnClickListener{
	/*
	 * Tag 用于标记,1表示取消订单
	 * 		2 表示是否现金入账
	 */
	private int TAG ;
	private Context context;
	private TextView
		tv_common_text,
		tv_dialog_cancle,
		tv_dialog_ok;
	
	public BillCancleDialog(Context context, int theme,int TAG) {
		super(context, theme);
		this.context = context;		
		this.TAG = TAG;
		this.setContentView(R.layout.bill_cancle_dialog);
		
		tv_common_text = (TextView) this.findViewById(R.id.tv_common_text);
		tv_dialog_cancle = (TextView) this.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_ok = (TextView) this.findViewById(R.id.tv_dialog_ok);
		
		tv_dialog_cancle.setOnClickListener(this);
		tv_dialog_ok.setOnClickListener(this);

		
		// TAG 1 and TAG 2 each pick a prompt; any other value leaves whatever text the layout
		// already holds.
		switch (TAG) {
		case 1:
			tv_common_text.setText("是否取消订单");
			break;
		case 2:
			tv_common_text.setText("是否现金入账");
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Replaces the dialog's own listener on both labels, so cancel no longer dismisses unless the
	 * passed listener does so.
	 */
	public void setButtonClickListen(View.OnClickListener l){
		tv_dialog_cancle.setOnClickListener(l);
		tv_dialog_ok.setOnClickListener(l);
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_cancle:
			this.dismiss();  //取消Dialog
			break;
		case R.id.tv_dialog_ok:   //点击“确定”时的实际操作可通过setButtonClickListen传入的监听实现
			Toast.makeText(context, "确定", Toast.LENGTH_SHORT).show();
			break;	

		default:
			break;
		}
		
	}
	
	

}
