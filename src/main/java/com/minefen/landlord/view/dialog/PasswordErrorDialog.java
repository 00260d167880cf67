/*
 * Builds an error dialog that a touch outside does not close; its single button runs the caller's
 * listener, and nothing here dismisses it, so that listener must close it when needed.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.minefen.landlord.R;

public class PasswordErrorDialog extends Dialog {
	private Button sureBT;
	
	public PasswordErrorDialog(Context context, android.view.View.OnClickListener onClickListener) {
		super(context, R.style.MyDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_password_error, null);
		setContentView(view);
		setCanceledOnTouchOutside(false);
		sureBT = (Button) view.findViewById(R.id.password_error_agine);
		sureBT.setOnClickListener(onClickListener);
	}
}
