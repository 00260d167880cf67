/*
 * Lets the user pick bill items from a fixed set of seven fee labels and hands the chosen ones
 * back to the caller. initWidget builds the list over billItemList, which the adapter also
 * receives. Tapping an item flips that entry's selected flag in place and then refreshes the
 * adapter. widgetClick handles the finish button: it gathers the selected labels through
 * getResultData and returns them with result code 333 under "MODEL".
 */
package com.minefen.landlord.activity.collectrent;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.adapter.BillModelItemAdapter;
import com.minefen.landlord.model.BillModelBean;
import com.minefen.landlord.view.ViewTitle;

import java.util.ArrayList;
import java.util.List;

// 添加账单下的item的Activity
public class AddBillItemActivity extends BaseActivity {
	private ViewTitle titleVT;
	private ListView listView;
	private BillModelItemAdapter adapter;
	/**
	 * Backing list used by the adapter and by both click paths; the selection lives in each bean's
	 * flag, not in the ListView.
	 */
	private List<BillModelBean> billItemList;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_add_bill_item);
		titleVT = (ViewTitle) findViewById(R.id.add_bill_item_title);
		titleVT.setTitleText("新建模板");
		titleVT.setTitleLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddBillItemActivity.this.finish();
			}
		});
		this.findViewById(R.id.add_bill_item_finish).setOnClickListener(this);

		listView = (ListView) this.findViewById(R.id.add_bill_item_list);
		// The adapter is built only once, so getData adds its seven entries a single time even if
		// initWidget runs again on this instance.
		if (adapter == null) {
			adapter = new BillModelItemAdapter(this, getData());
		}
		View viewFooter = LayoutInflater.from(this).inflate(
				R.layout.view_listview_bottom, null);
		TextView tvFoot = (TextView) viewFooter
				.findViewById(R.id.listview_bottom_tv);
		tvFoot.setText("自定义");
		// The footer is added before setAdapter, which older Android versions require for
		// addFooterView.
		listView.addFooterView(viewFooter);
		viewFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(AddBillItemActivity.this, "自定义", Toast.LENGTH_SHORT).show();
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Flips the tapped entry: tapping 水费 at index 0 twice returns it to unselected.
				// notifyDataSetChanged then redraws the rows from the changed flags.
				if(billItemList.get(index).isSelected()){//判断是否被选中
					billItemList.get(index).setSelected(false);
				}else{
					billItemList.get(index).setSelected(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * <p>
	 * 创建临时数据
	 * </p>
	 * 
	 * @return List<BillModelBean>
	 */
	private List<BillModelBean> getData() {
		if (billItemList == null) {
			billItemList = new ArrayList<BillModelBean>();
		}
		billItemList.add(new BillModelBean(false, "水费"));
		billItemList.add(new BillModelBean(false, "电费"));
		billItemList.add(new BillModelBean(false, "管理费"));
		billItemList.add(new BillModelBean(false, "宽带费"));
		billItemList.add(new BillModelBean(false, "有线电视费"));
		billItemList.add(new BillModelBean(false, "车位费"));
		billItemList.add(new BillModelBean(false, "燃气费"));
		return billItemList;
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void widgetClick(View view) {
		switch (view.getId()) {
		// With nothing selected, the "MODEL" extra is an empty list, not null.
		case R.id.add_bill_item_finish://完成的按钮
			/* 数据返回的Intent */
			Intent returnIntent = new Intent();
			/* 放入选中的模板项 */
			returnIntent.putStringArrayListExtra("MODEL", getResultData());
			/* 数据返回 */
			setResult(333, returnIntent);
			/* 结束页面 */
			finish();
			break;
		default:
			break; 
		}
	}
	/**
	 * <p>获取选中的item</p>
	 * @return ArrayList<String>
	 */
	private ArrayList<String> getResultData(){
		ArrayList<String> resultList = new ArrayList<String>();
		// Walks the list in display order, so picking 燃气费 and then 电费 still yields [电费, 燃气费].
		for(BillModelBean temp:billItemList){
			if(temp.isSelected()){
				resultList.add(temp.getLableStr());
			}
		}
		return resultList;
	}
}
