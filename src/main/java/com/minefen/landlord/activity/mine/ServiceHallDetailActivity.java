/*
 * Detail screen for the service hall entry: a title bar whose back arrow closes the screen through
 * widgetClick, and a body that comes entirely from the layout.
 */
package com.minefen.landlord.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;

/**
 * @Description: 服务大厅条目详情界面
 */
public class ServiceHallDetailActivity extends BaseActivity{

	private TextView tv_middle_text;
	private ImageView iv_left_image;
	
	
	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_service_hall_detail);
		
		tv_middle_text = (TextView)findViewById(R.id.tv_middle_text);
		iv_left_image = (ImageView)findViewById(R.id.iv_left_image);
		tv_middle_text.setVisibility(View.VISIBLE);
		iv_left_image.setVisibility(View.VISIBLE);
		// The back arrow is the only view registered for clicks, so widgetClick handles just its
		// id.
		iv_left_image.setOnClickListener(this);
		tv_middle_text.setText("关于钱包");
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_image:
			finish();
			break;

		default:
			break;
		}
		
	}

}
