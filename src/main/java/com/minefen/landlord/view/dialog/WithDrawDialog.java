/*
 * Withdrawal dialog that takes an amount, shows the bank card, and routes confirm, cancel,
 * withdraw-all and change-card taps to one caller listener, which must check the view to tell them
 * apart. The caller reads the typed amount with getEditMoney and drives the withdraw-all icon and
 * the amount through the setters, since the dialog keeps no state of its own.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minefen.landlord.R;

/**
 * 提现对话框
 */
public class WithDrawDialog extends Dialog {
	private Button sureBT;
	
	private Button cancleBT; 
	
	private EditText editET;
	
	private ImageView allIV;
	
	private TextView bankCardTV, bankChangeTV;
	
	
	public WithDrawDialog(Context context, android.view.View.OnClickListener onClickListener) {
		super(context, R.style.MyDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_with_draw, null);
		setContentView(view);
		setCanceledOnTouchOutside(false);
		
		sureBT = (Button) view.findViewById(R.id.with_draw_sure);
		cancleBT = (Button) view.findViewById(R.id.with_draw_cancle);
		allIV = (ImageView) view.findViewById(R.id.with_draw_all_icon);
		editET = (EditText) view.findViewById(R.id.with_draw_edit_money);
		
		// These two are found through the dialog rather than the inflated view, which works
		// because setContentView already ran above.
		bankCardTV = (TextView) findViewById(R.id.with_draw_bank_card);
		bankChangeTV = (TextView) findViewById(R.id.with_draw_change);
		
		sureBT.setOnClickListener(onClickListener);
		cancleBT.setOnClickListener(onClickListener);
		allIV.setOnClickListener(onClickListener);
		bankChangeTV.setOnClickListener(onClickListener);
	}
	
	/**
	 * 设置银行卡信息
	 */
	public void setBankCard(String bankCard) {
		bankCardTV.setText(bankCard);
	}
	public String getEditMoney() {
		// Returns the raw text, which may be empty; parsing and range checks are left to the
		// caller.
		return editET.getText().toString();
	}
	
	/**
	 * 设置提现钱数
	 */
	public void setEditMoney(String money) {
		editET.setText(money);
	}
	
	/**
	 * 设置提现全部是否选中状态
	 */
	public void setIsSelectAll(boolean isAll) {
		if (isAll) {
			allIV.setImageResource(R.drawable.draw_all_checked_btn);
		} else {
			allIV.setImageResource(R.drawable.draw_all_unchecked_btn);
		}
	}
}
