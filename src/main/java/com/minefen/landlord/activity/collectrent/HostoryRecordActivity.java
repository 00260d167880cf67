/*
 * Shows the finished bills of one rent relation as a list and opens a detail screen when a row is
 * tapped. initWidget reads the relation id from the launching intent and wires up the title and
 * the list. loadData fetches that relation's orders, keeps the finished ones in orderInfoBeans and
 * shows them through one adapter. The click handler reads that same list by position, so taps do
 * nothing until a successful response has filled it.
 */
package com.minefen.landlord.activity.collectrent;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.adapter.HostoryRecordAdapter;
import com.minefen.landlord.model.OrderInfoBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.ViewTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史交易记录
 * 
 */
public class HostoryRecordActivity extends BaseActivity {

	private ListView mListView;
	private HostoryRecordAdapter adapter;
	private ViewTitle titleCenterTV;
	private AllRequestInterface allRequestServer;
	private String relationId;
	private List<OrderInfoBean> orderInfoBeans;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_hostory_record);
		// getExtras() expects the intent to carry extras, and this id is what getAllOrders sends.
		relationId = getIntent().getExtras().getString("relation_id");
		titleCenterTV = (ViewTitle) findViewById(R.id.hostory_record_title);
		titleCenterTV.setTitleText("历史账单");
		titleCenterTV.setTitleLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HostoryRecordActivity.this.finish();
			}
		});
		mListView = (ListView) findViewById(R.id.hostory_record_listview);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (orderInfoBeans != null) {
					// arg2 is the tapped row, which lines up with orderInfoBeans because the
					// adapter was built on that list.
					OrderInfoBean infoBean = orderInfoBeans.get(arg2);
					// "pending" opens WaitchargeActivity with isMissedBill false, "finished" opens
					// BillPayedActivity, and any other status is ignored.
					if (infoBean.getStatus().equals("pending")) {
						Intent intent = new Intent(HostoryRecordActivity.this, WaitchargeActivity.class);
						intent.putExtra("orderId", infoBean.getId());
						intent.putExtra("relationId", infoBean.getRelation_id());
						intent.putExtra("isMissedBill", false);
						startActivity(intent);
					} else if (infoBean.getStatus().equals("finished")) {
						Intent intent = new Intent(HostoryRecordActivity.this, BillPayedActivity.class);
						intent.putExtra("orderId", infoBean.getId());
						intent.putExtra("relationId", infoBean.getRelation_id());
						startActivity(intent);
					}
				}
			}
		});

	}

	@Override
	protected void widgetClick(View v) {
	}

	/**
	 * The request object is created on first use and reused after that.
	 */
	private void getAllOrders() {
		if (allRequestServer == null) {
			allRequestServer = new AllRequestInterface();
		}
		allRequestServer.getRelationAllOrders(relationId, new AsynHttpClient.onResponseRequest() {

			@Override
			public void successed(String resuccessedMessage) {

				ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
				// Only a status of "1" counts as success; any other status leaves the list and
				// adapter untouched.
				if (responseData.getStatus().equals("1")) {
					JSONObject object = JSONObject.parseObject(responseData.getData());
					String orders = object.getString("order");
					List<OrderInfoBean> parseArray = JSONObject.parseArray(orders, OrderInfoBean.class);
					// The list is cleared in place rather than replaced, so the object given to
					// the adapter stays the one being refilled.
					if (orderInfoBeans == null) {
						orderInfoBeans = new ArrayList<OrderInfoBean>();
					} else {
						orderInfoBeans.clear();
					}
					// For example, orders with statuses [pending, finished, finished] give two
					// rows.
					for (OrderInfoBean bean : parseArray) {
						if (bean.getStatus().equals("finished")) {
							orderInfoBeans.add(bean);
						}
					}

					// The first successful load creates and attaches the adapter; later loads only
					// refresh it.
					if (adapter == null) {
						adapter = new HostoryRecordAdapter(HostoryRecordActivity.this, orderInfoBeans);
						mListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}

			// A failed request leaves the current list as it was.
			@Override
			public void failed(String failedMessage) {

			}
		});
	}

	@Override
	protected void loadData() {
		getAllOrders();
	}

}
