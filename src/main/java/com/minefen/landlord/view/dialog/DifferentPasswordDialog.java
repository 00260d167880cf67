/*
 * Notice dialog whose only exit is the return button, which the caller's listener handles.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.minefen.landlord.R;

public class DifferentPasswordDialog extends Dialog {
	
	private Button sureBT;
	
	public DifferentPasswordDialog(Context context, View.OnClickListener listener){
		super(context, R.style.MyDialog);
		View dPD= LayoutInflater.from(context).inflate(R.layout.dialog_different_password, null);
		setContentView(dPD);
		setCanceledOnTouchOutside(false);
		
		sureBT=(Button)dPD.findViewById(R.id.different_password_return);
		
		sureBT.setOnClickListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true without calling super swallows every key that reaches the dialog, back
		// included, so the back key never cancels it.
		return true;
	}
	
}
