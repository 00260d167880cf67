/*
 * Lets the user pick a bill template or add a new one. Choosing either template closes the screen.
 * Adding one opens AddBillItemActivity with request code 333; when it returns data, the second
 * template row is shown and that data is set as this screen's result with code 33, so the caller
 * gets it whenever this screen later finishes.
 */
package com.minefen.landlord.activity.collectrent;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.view.ViewTitle;

/**账单模板*/
public class BillModelListAcitity extends BaseActivity {

	private ViewTitle titleVT;
	private LinearLayout model2LL;
	
	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_bill_model_list);
		
		titleVT=(ViewTitle) findViewById(R.id.bill_model_list_title);
		titleVT.setTitleText("选择模板");
		titleVT.setTitleLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.bill_model_list_add).setOnClickListener(this);
		findViewById(R.id.bill_model_list_model1_select).setOnClickListener(this);
		
		model2LL=(LinearLayout) findViewById(R.id.bill_model_list_model2);
		findViewById(R.id.bill_model_list_model2_select).setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View view) {
		// Request code 333 is matched again in onActivityResult.
		if(view.getId()==R.id.bill_model_list_add)
			startActivityForResult(new Intent(this, AddBillItemActivity.class), 333);
		// Either template closes the screen at once; the caller gets a result only if
		// onActivityResult already called setResult.
		if(view.getId()==R.id.bill_model_list_model2_select||view.getId()==R.id.bill_model_list_model1_select)
			finish();
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply to request 333 that carries data reveals the second template and forwards
		// that intent unchanged as result 33.
		if(requestCode==333&&data!=null){
			data.getExtras().getStringArrayList("MODEL");
			
			model2LL.setVisibility(View.VISIBLE);
			
			setResult(33, data);
		}
	}
}
