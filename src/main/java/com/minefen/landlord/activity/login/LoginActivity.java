/*
 * Entry screen with two buttons: one opens GoLoginActivity and the other GORegisterActivity, each
 * with operate 1. With that value GoLoginActivity prefills only a saved phone number.
 */
package com.minefen.landlord.activity.login;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;

public class LoginActivity extends BaseActivity {

	@Override
	protected void initWidget() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges, so the layout can
		// draw behind the system bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.activity_login);
		Button tv_goto_login = (Button) findViewById(R.id.bt_goto_login);
		tv_goto_login.setOnClickListener(this);
		Button tv_new_user_register = (Button) findViewById(R.id.bt_new_user_register);
		tv_new_user_register.setOnClickListener(this);
	}
	
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.bt_goto_login:
			startActivity(new Intent(this,GoLoginActivity.class).putExtra("operate", 1));
			break;
		case R.id.bt_new_user_register:
			startActivity(new Intent(this,GORegisterActivity.class).putExtra("operate", 1));
			break;
		}
	}
	
	@Override
	protected void loadData() {
	}
	
}
