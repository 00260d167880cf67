/*
 * Shows paid orders in a pull-to-refresh list, using the same cache-then-network flow as the
 * all-houses list. getData parses any text cached under this list's key, then requests finished
 * orders. On status "1" the "order" array text is cached and parsed. parseJsonData copies the
 * orders into a list created here, reports the count to the host activity and refreshes the
 * BillRecordAdapter in payed mode. Tapping a row opens the paid-bill screen with that order's id
 * and relation id.
 */
package com.minefen.landlord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.CollectRentsActivity;
import com.minefen.landlord.activity.collectrent.BillPayedActivity;
import com.minefen.landlord.adapter.BillRecordAdapter;
import com.minefen.landlord.database.dao.AllDataDao;
import com.minefen.landlord.database.dao.AlldataBean;
import com.minefen.landlord.model.OrderInfoBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.MylistView;

import java.util.ArrayList;
import java.util.List;

public class AlreadyPayFragment extends Fragment{
	

	private MylistView listLV;
	private BillRecordAdapter adapter;
	
	private AllRequestInterface allRequestInterface;
	
	private List<OrderInfoBean> dataList;
	
	private AllDataDao allDataDao;
	
	/**
	 * Key for this list's cached JSON in AllDataDao. It differs from the other lists' keys, so
	 * each cache entry holds one list.
	 */
	private static final String allPayedUrl = "get_all_already_payed_url";
	
	private CollectRentsActivity collectRentsActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		collectRentsActivity = (CollectRentsActivity) getActivity();
		// Reuses the waiting-payment layout and its list id.
		View view = inflater.inflate(R.layout.fragment_wait_pay, null);
		listLV = (MylistView) view.findViewById(R.id.fragment_wait_pay_list);
		listLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),BillPayedActivity.class);
				// The position is reduced by one, so row 1 reads dataList index 0 for both extras.
				intent.putExtra("orderId", dataList.get(position-1).getId());
				intent.putExtra("relationId", dataList.get(position-1).getRelation_id());
				startActivity(intent);
			}
		});
		listLV.setOnRefreshListener(new MylistView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getData();
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getData();
	}
	
	private void getData() {
		if (allDataDao == null) {
			allDataDao = new AllDataDao(getActivity());
		}
		// Cached orders are shown before the request returns. The newer list replaces them on
		// success.
		if (!allDataDao.selectData(allPayedUrl).equals("")) {
			parseJsonData(allDataDao.selectData(allPayedUrl));
		}
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.getAllFinishOrder(new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				// Ends the refresh on both success and failure.
				listLV.onRefreshComplete();
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage,ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					// The "order" value is kept as raw JSON text so it can be stored and later
					// parsed again from the cache.
					String str = JSONObject.parseObject(responseData.getData()).getString("order");
					allDataDao.insertData(new AlldataBean(allPayedUrl, str));
					parseJsonData(str);
				}else if (getActivity() != null) {
					Toast.makeText(getActivity(),responseData.getMessage() , Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void failed(String failedMessage) {
				listLV.onRefreshComplete();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void parseJsonData(String str) {
		List<OrderInfoBean> list = JSONObject.parseArray(str,OrderInfoBean.class);
		// The host, cast to CollectRentsActivity in onCreateView, receives the number of parsed
		// orders.
		collectRentsActivity.setText4Number(list.size());
		// dataList is always a list created here and refilled in place, never the list returned by
		// the parser. This differs from the all-houses list, and it means the adapter keeps seeing
		// the same object.
		if (dataList == null) {
			dataList = new ArrayList<OrderInfoBean>();
		}
		dataList.clear();
		dataList.addAll(list);
		if (adapter == null) {
			adapter = new BillRecordAdapter(getActivity(),dataList,BillRecordAdapter.TYPE_PAYED);
			listLV.setAdapter(adapter);
		}else {
			listLV.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
}
