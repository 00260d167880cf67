/*
 * Shows an operation result as text with an optional icon. The single confirm button goes to the
 * caller's listener, which must dismiss the dialog, since outside taps and keys are blocked.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minefen.landlord.R;

public class HandleResultDialog extends Dialog {

	private Button sureBT;
	private ImageView iconIV;
	private TextView contentTV;
	
	public HandleResultDialog(Context context, View.OnClickListener listener){
		super(context, R.style.MyDialog);
		View handle= LayoutInflater.from(context).inflate(R.layout.dialog_handle_result, null);
		setContentView(handle);
		setCanceledOnTouchOutside(false);
		
		sureBT=(Button)handle.findViewById(R.id.handle_result_sure);
		iconIV=(ImageView)handle.findViewById(R.id.handle_result_img);
		contentTV=(TextView)handle.findViewById(R.id.handle_result_result);
		
		sureBT.setOnClickListener(listener);
		
	}

	/**
	 * This method is used to 设置IMG显示
	 * @param isVisiable
	 */
	public void setImageVisiable(boolean isVisiable){
		// GONE lets the text take the icon's space when the icon is hidden.
		if(isVisiable){
			iconIV.setVisibility(View.VISIBLE);
		}else{
			iconIV.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This method is used to 设置内容
	 * @param text
	 */
	public void setContentText(String text){
		contentTV.setText(text);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key that reaches the dialog, back included, so the confirm button is the
		// only way out.
		return true;
	}
	
}
