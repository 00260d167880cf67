/*
 * Gives the withdrawal password screen two rows. The update row opens EditBankPasswordActivity in
 * change mode. The forgot row opens AddBankCardActivity with a recovery flag. The activity itself
 * is the click listener for both rows, and widgetClick picks the target by view id.
 */
package com.minefen.landlord.activity.mine;

import android.content.Intent;
import android.view.View;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.view.ViewTitle;

/**
 * @explain 提现密码管理
 */
public class DrawPasswordManagerActivity extends BaseActivity {
	private ViewTitle titleVT;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_draw_password_manager);
		titleVT = (ViewTitle) findViewById(R.id.draw_password_manager_title);
		titleVT.setTitleText("提现密码管理");
		titleVT.setTitleLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both rows share this activity as their listener, so each new row also needs a case in
		// widgetClick.
		findViewById(R.id.draw_password_manager_update).setOnClickListener(this);
		findViewById(R.id.draw_password_manager_forgot).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.draw_password_manager_update:
			Intent intent = new Intent(DrawPasswordManagerActivity.this,EditBankPasswordActivity.class);
			// false selects change mode in EditBankPasswordActivity: old password first, then the
			// new one, then a confirmation.
			intent.putExtra(EditBankPasswordActivity.WHICH_TITLE,false);
			startActivity(intent);
			break;
		case R.id.draw_password_manager_forgot:
			Intent i = new Intent(DrawPasswordManagerActivity.this,AddBankCardActivity.class);
			// AddBankCardActivity decides what this flag changes.
			i.putExtra("isForgotPassword", true);
			startActivity(i);
			break;
		}
	}

}
