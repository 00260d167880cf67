/*
 * Prompts the landlord to complete room data and, on the button tap, opens RoomInfoActivity for
 * the given relation id, then dismisses itself. The constructor stores the id and the default
 * display. onCreate inflates the layout, wires the button and widens the root to three quarters of
 * the screen width.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.collectrent.RoomInfoActivity;

/**
 * 完善资料按钮弹出的对话框
 * 
 * 
 */
public class PerfectDataDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private TextView tv_goto_perfect_button; // 去完善按钮

	public PerfectDataDialog(Context context, int theme,int realtionId) {
		super(context, theme);
		this.context = context;
		this.realtionId=realtionId;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	private RelativeLayout rl_perfect_data;

	private Display display;
	
	/**
	 * Passed on as text, so an id of 42 reaches the activity as the extra "42" under key
	 * relations_id.
	 */
	private int realtionId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_data_dialog);
		tv_goto_perfect_button = (TextView) findViewById(R.id.tv_goto_perfect_button);

		rl_perfect_data = (RelativeLayout) findViewById(R.id.rl_perfect_data);

		tv_goto_perfect_button.setOnClickListener(this);
	
		rl_perfect_data
				.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (display.getWidth() * 0.75),
						FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.tv_goto_perfect_button:
				// 完善资料按钮
				Intent itn = new Intent(context, RoomInfoActivity.class);
				itn.putExtra("relations_id", realtionId+"");
				context.startActivity(itn);
				// Dismissed after startActivity so the dialog does not stay over the screen when
				// the user comes back.
				dismiss();
				break;

		}
	}

}
