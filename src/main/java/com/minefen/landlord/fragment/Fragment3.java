/*
 * Shows pending orders, fetched once per view creation, with orders whose is_urged is "0" moved to
 * the front. Each success replaces dataList with the parsed list, reorders it in place and builds
 * a new CollectRentOrderAdapter. Tapping a row opens the wait-charge screen with isMissedBill
 * false and the order and relation ids.
 */
package com.minefen.landlord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.collectrent.WaitchargeActivity;
import com.minefen.landlord.adapter.CollectRentOrderAdapter;
import com.minefen.landlord.model.OrderInfoBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;

import java.util.List;

public class Fragment3 extends Fragment {

	private ListView listView;

	private AllRequestInterface allRequestInterface;
	private List<OrderInfoBean> dataList;
	
	private CollectRentOrderAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment3, null);
		listView = (ListView) view.findViewById(R.id.missed_house_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),WaitchargeActivity.class);
				intent.putExtra("isMissedBill", false);
				intent.putExtra("orderId", dataList.get(position).getId());
				intent.putExtra("relationId",dataList.get(position).getRelation_id());
				startActivity(intent);
			}
		});
		getData();
		return view;
	}

	private void getData() {
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.getAllPendingOrder(new AsynHttpClient.onResponseRequest() {

			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					String str = JSONObject.parseObject(responseData.getData()).getString("order");
					dataList = JSONObject.parseArray(str, OrderInfoBean.class);
					if (dataList != null) {
						// first marks where the next "0" order goes. Every slot before it already
						// holds one.
						int first = 0;
						for (int i = 0; i < dataList.size(); i++) {
							OrderInfoBean infoBean = dataList.get(i);
							//is_urged为"0"的账单换到列表最前面
							if (infoBean!=null&&infoBean.getIs_urged().equals("0")) {
								// This swaps entries instead of shifting them, so the other orders
								// do not keep their order. For A,B,C,D with is_urged 1,0,1,0: i=1
								// swaps B into slot 0, giving B,A,C,D; i=3 swaps D with A, giving
								// B,D,C,A. Null entries are never picked for the front.
								OrderInfoBean temp = dataList.get(first);
								dataList.set(first++, infoBean);
								dataList.set(i, temp);
							}
						}
						// A new adapter is built on every success instead of notifying an old one.
						adapter = new CollectRentOrderAdapter(getActivity(),dataList);
						listView.setAdapter(adapter);
					}
						
				}else if (getActivity() != null) {
					// Any status other than "1" shows the server's message while the fragment is
					// attached.
					Toast.makeText(getActivity(),responseData.getMessage() , Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failed(String failedMessage) {
			}
		});
	}

}
