/*
 * Shows one of seven error hints chosen by the intent's error extra. Values 1 to 6 each reveal a
 * matching button, and 7 reveals a layout with accept/end choices plus cancel and ok actions. A
 * touch left unconsumed by views closes the screen for every value except 7. Value 5 first reopens
 * the login screen and 6 the new-tenant screen, after AppManager finishes all activities.
 */
package com.minefen.landlord.activity.login;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.house.NewTenantActivity;
import com.minefen.landlord.utils.AppManager;

public class HintErrorActivity extends BaseActivity {

	private Button error1;
	private Button error2;
	private Button error3;
	private Button error4;
	private Button error5;
	private Button error6;
	private LinearLayout error7;
	private LinearLayout ll_select_accepe;
	private LinearLayout ll_select_end;
	private TextView tv_cancle;
	private TextView tv_ok;
	private ImageView iv_accept;
	private ImageView iv_end;
	/**
	 * Value of the error extra, set in init; only 1 through 7 reveal a view.
	 */
	private int error;
	private boolean isCheck = false;
	private int relationId;
	
	private void initView() {
		error1 = (Button) findViewById(R.id.bt_error1);
		error2 = (Button) findViewById(R.id.bt_error2);
		error3 = (Button) findViewById(R.id.bt_error3);
		error4 = (Button) findViewById(R.id.bt_error4);
		error5 = (Button) findViewById(R.id.bt_error5);
		error6 = (Button) findViewById(R.id.bt_error6);
		error7 = (LinearLayout) findViewById(R.id.ll_error7);
		ll_select_accepe = (LinearLayout) findViewById(R.id.ll_select_accepe);
		ll_select_accepe.setOnClickListener(this);
		ll_select_end = (LinearLayout) findViewById(R.id.ll_select_end);
		ll_select_end.setOnClickListener(this);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		iv_accept = (ImageView) findViewById(R.id.iv_accept);
		iv_end = (ImageView) findViewById(R.id.iv_end);
	}
	
	/**
	 * Must run after initView, because it changes visibility on the views that method looks up.
	 */
	private void init() {
		error = this.getIntent().getExtras().getInt("error");
		if (error == 1) {
			error1.setVisibility(View.VISIBLE);
		}
		if (error == 2) {
			error2.setVisibility(View.VISIBLE);
		}
		if (error == 3) {
			error3.setVisibility(View.VISIBLE);
		}
		if (error == 4) {
			error4.setVisibility(View.VISIBLE);
		}
		if (error == 5) {
			error5.setVisibility(View.VISIBLE);
		}
		if (error == 6) {
			error6.setVisibility(View.VISIBLE);
		}
		if (error == 7) {
			error7.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Activity.onTouchEvent gets only touches that no view consumed. For 5 and 6 the next screen
	 * is started before finishAllActivity is called. For 7 the touch is consumed without closing,
	 * so only cancel leaves the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (error == 5) {
			startActivity(new Intent(HintErrorActivity.this, GoLoginActivity.class).putExtra("operate", 1));
			AppManager.getAppManager().finishAllActivity();
			this.finish();
		}
		if (error == 6) {
			startActivity(new Intent(HintErrorActivity.this, NewTenantActivity.class));
			AppManager.getAppManager().finishAllActivity();
			this.finish();
		}
		if (error != 7) {
			this.finish();
		}
		return true;
	}
	
	@Override
	protected void loadData() {
	}
	
	@Override
	protected void initWidget() {
		setContentView(R.layout.hint_error);
		relationId = this.getIntent().getExtras().getInt("relation_id");
		initView();
		init();
	}
	
	@Override
	protected void widgetClick(View v) {
		
		switch (v.getId()) {
		// The two rows act as a radio pair, checking one icon and unchecking the other; the choice
		// itself is not stored.
		case R.id.ll_select_accepe:
			iv_accept.setImageResource(R.drawable.list_checked_btn);
			iv_end.setImageResource(R.drawable.list_unchecked_btn);
			break;
		case R.id.ll_select_end:
			iv_accept.setImageResource(R.drawable.list_unchecked_btn);
			iv_end.setImageResource(R.drawable.list_checked_btn);
			break;
		case R.id.tv_cancle:
			finish();
			break;
		case R.id.tv_ok:
			// Only toasts agreement; the screen stays open.
			Toast.makeText(this, "同意", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
}
