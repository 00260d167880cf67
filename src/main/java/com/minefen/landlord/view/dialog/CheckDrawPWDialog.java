/*
 * Wraps a ViewPassword input in a dialog for checking a password, with an error line that can be
 * shown or hidden. Cancel taps and taps on the input both go to the caller's listener. The caller
 * reads the entry, toggles the error and clears the input through the forwarding methods here.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.view.ViewPassword;

public class CheckDrawPWDialog extends Dialog {
	private ViewPassword viewPassword;
	private TextView errorTV;
	
	public CheckDrawPWDialog(Context context, View.OnClickListener listener){
		super(context, R.style.MyDialog);
		View pass= LayoutInflater.from(context).inflate(R.layout.dialog_check_draw_password, null);
		setContentView(pass);
		setCanceledOnTouchOutside(false);
		
		viewPassword=(ViewPassword)pass.findViewById(R.id.check_draw_password_edit);
		errorTV=(TextView)pass.findViewById(R.id.check_draw_password_error);
		
		//取消
		pass.findViewById(R.id.check_draw_password_cancle).setOnClickListener(listener);
		viewPassword.setOnClickListener(listener);
		
	}
	

	/**
	 * 
	 * This method is used to 设置错误信息是否显示
	 * @param isShow
	 */
	public void setErrorTVShow(boolean isShow){
		// GONE rather than INVISIBLE, so the hidden error line takes no space in the layout.
		if(isShow){
			errorTV.setVisibility(View.VISIBLE);
		}else{
			errorTV.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Exposes the EditText inside ViewPassword so the caller can act on it directly.
	 */
	public EditText getPasswordEditText(){
		return viewPassword.getPasswordEditText();
	}
	
	/**
	 * This method is used to  获取输入的密码值
	 * @return
	 */
	public String getEditPassword(){
		return viewPassword.getPassword();
	}
	
	/**
	 * 设置TextLenthChanged监听
	 * @param textLenthChanged
	 */
	public void setTextLenthListener(ViewPassword.TextSizeChangedListener textLenthChanged){
		// Forwards to ViewPassword; the dialog keeps no reference to the listener of its own.
		viewPassword.setTextSizeChangedListener(textLenthChanged);
	}
	
	/**
	 * This method is used to 清空输入框
	 */
	public void clearEditPassword(){
		viewPassword.clearEditPassword();
	}
	
}
