/*
 * Yes/no dialog that reports the choice through ChooseListener. Its views are built in onCreate,
 * which runs on first show, so any code that touches them earlier finds null fields.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minefen.landlord.R;

public class ChooseDialog extends Dialog implements View.OnClickListener {

	private TextView tvChooseInfo;
	private Button btnConfirm;
	private Button btnCancel;
	private ChooseListener listener;

	public void setListener(ChooseListener listener) {
		this.listener = listener;
	}

	public ChooseDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	private void setChooseInfo(String info) {
		// Guards a call made before onCreate, when the view has not yet been found.
		if (tvChooseInfo != null) {
			tvChooseInfo.setText(info);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_choose);
		this.setCanceledOnTouchOutside(true);
		tvChooseInfo = (TextView) this.findViewById(R.id.tv_choose_info);
		btnConfirm = (Button) this.findViewById(R.id.btn_choose_confirm);
		btnConfirm.setOnClickListener(this);
		btnCancel = (Button) this.findViewById(R.id.btn_choose_cancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, either button just dismisses. With one, the listener gets true for
		// confirm or false for cancel, and the dialog stays open unless the listener closes it.
		if (listener == null) {
			this.dismiss();
		} else {
			switch (v.getId()) {
			case R.id.btn_choose_confirm:
				listener.onChoose(true);
				break;
			case R.id.btn_choose_cancel:
				listener.onChoose(false);
				break;
			default:
				break;
			}
		}
	}

	public interface ChooseListener {
		public void onChoose(boolean result);
	}
}
