package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.view.ViewPassword;

/**
 * Password prompt that also shows an amount. The caller's listener receives both the cancel button
 * and clicks on the password view.
 */
public class CheckPassowordDialog extends Dialog {
	private ViewPassword viewPassword;
	private TextView errorTV;
	private TextView moneyTV;
	
	public CheckPassowordDialog(Context context, View.OnClickListener listener){
		super(context, R.style.MyDialog);
		View pass= LayoutInflater.from(context).inflate(R.layout.dialog_check_password, null);
		setContentView(pass);
		setCanceledOnTouchOutside(false);
		
		viewPassword=(ViewPassword)pass.findViewById(R.id.check_password_edit);
		errorTV=(TextView)pass.findViewById(R.id.check_password_error);
		moneyTV=(TextView)pass.findViewById(R.id.check_password_money);
		
		//取消
		pass.findViewById(R.id.check_password_cancle).setOnClickListener(listener);
		// The password view itself is clickable and reports to the same listener as cancel.
		viewPassword.setOnClickListener(listener);
		
	}

	/**
	 * This method is used to 返回输入的密码值
	 * @return
	 */
	public String getEditPassword(){
		return viewPassword.getPassword();
	}
	
	public EditText getPasswordEditText(){
		return viewPassword.getPasswordEditText();
	}
	
	/**
	 * This method is used to 清空输入密码值
	 */
	public void clearEditPassword(){
		viewPassword.clearEditPassword();
	}
	
	/**
	 * This method is used to 设置金额
	 * @param money
	 */
	public void setMoney(String money){
		// Shows the string as given, with no formatting applied.
		moneyTV.setText(money);
	}
	
	/**
	 * This method is used to 设置密码错误信息显示
	 * @param isShow true为显示，否则不显示
	 */
	public void setErrorTVShow(boolean isShow){
		// GONE, not INVISIBLE, so the hidden error line frees its space in the layout.
		if(isShow){
			errorTV.setVisibility(View.VISIBLE);
		}else{
			errorTV.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This method is used to 设置TextLenthChanged监听
	 * @param textLenthChanged
	 */
	public void setTextLenthListener(ViewPassword.TextSizeChangedListener textLenthChanged){
		viewPassword.setTextSizeChangedListener(textLenthChanged);
	}
	
}
