/*
 * Shows one meter reading for a bill, either water or electricity, as chosen by the boolean
 * IS_WATER intent extra. The current and previous readings come from a WaterEleBean passed as the
 * serializable "water_electicity" extra, and the usage shown is their difference.
 */
package com.minefen.landlord.activity.collectrent;

import android.view.View;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.WaterEleBean;
import com.minefen.landlord.view.ViewTitle;

public class BillDetailActivity extends BaseActivity {

	/**
	 * Extra key the caller must set; a missing value reads as false, which selects the electricity
	 * labels.
	 */
	public static final String IS_WATER = "is_water";
	private ViewTitle titleView;
	private TextView thisTV;
	private TextView lastTV;
	private TextView disparityTV;
	private TextView thisNumberTV;
	private TextView lastNumberTV;
	private TextView disparityNumberTV;

	@Override
	protected void initWidget() {
		setContentView(R.layout.acitivty_bill_detail);
		titleView = (ViewTitle) findViewById(R.id.bill_detail_title);

		thisTV = (TextView) findViewById(R.id.bill_detail_this);
		lastTV = (TextView) findViewById(R.id.bill_detail_last);
		disparityTV = (TextView) findViewById(R.id.bill_detail_disparity);

		thisNumberTV = (TextView) findViewById(R.id.bill_detail_this_number);
		lastNumberTV = (TextView) findViewById(R.id.bill_detail_last_number);
		disparityNumberTV = (TextView) findViewById(R.id.bill_detail_disparity_number);

		// getExtras() is dereferenced directly, so the starting intent must carry extras.
		boolean is_water = getIntent().getExtras().getBoolean(IS_WATER);
		// Water readings are labelled in cubic metres and electricity readings in 度; only the
		// label text differs between the two.
		if (is_water) {
			titleView.setTitleText("水表读数");
			thisTV.setText("本次读数（立方）");
			lastTV.setText("上次读数（立方）");
			disparityTV.setText("本次使用（立方）");
		} else {
			titleView.setTitleText("电表读数");
			thisTV.setText("本次读数（度）");
			lastTV.setText("上次读数（度）");
			disparityTV.setText("本次使用（度）");
		}

		WaterEleBean bean = (WaterEleBean) getIntent().getExtras()
				.getSerializable("water_electicity");
		if (bean != null) {
			thisNumberTV.setText(bean.getThis_time() + "");
			lastNumberTV.setText(bean.getLast_time() + "");
			// Usage is this reading minus the last one, for example 120 - 95 shows 25. When no
			// bean is passed, all three numbers stay as the layout defines them.
			disparityNumberTV.setText((bean.getThis_time() - bean.getLast_time())
					+ "");
		}

		titleView.setTitleLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void widgetClick(View view) {

	}

	@Override
	protected void loadData() {

	}
}
