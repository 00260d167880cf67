/*
 * Shows version information with confirm and cancel buttons, both sent to the caller's listener.
 * onlyContent turns it into a text-only notice by hiding the button row.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minefen.landlord.R;

public class CheckVersionDialog extends Dialog {
	
	private Button sureBT,cancleBT;
	private TextView contentTV;

	private LinearLayout buttonLL;
	
	public CheckVersionDialog(Context context, View.OnClickListener listener){
		super(context, R.style.MyDialog);
		View version= LayoutInflater.from(context).inflate(R.layout.dialog_check_version, null);
		setContentView(version);
		setCanceledOnTouchOutside(true);
		
		sureBT=(Button)version.findViewById(R.id.check_version_sure);
		cancleBT=(Button)version.findViewById(R.id.check_version_cancle);
		contentTV=(TextView)version.findViewById(R.id.check_version_content);
		// Looked up on the dialog rather than on the inflated view; this works because
		// setContentView has already run.
		buttonLL=(LinearLayout)findViewById(R.id.check_version_button);
		
		sureBT.setOnClickListener(listener);
		cancleBT.setOnClickListener(listener);
		
	}
	
	public void onlyContent(String content){
		// With the buttons gone, a tap outside the dialog (enabled above) is the touch way to
		// close it.
		buttonLL.setVisibility(View.GONE);
		contentTV.setText(content);
	}
	
	public void setContent(String content){
		contentTV.setText(content);
	}
	
	
}
