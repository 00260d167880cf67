/*
 * Lists all relations and reloads them from the network on every onResume, with no local cache. On
 * status "1" the "relations" array is parsed. The first result becomes dataList, and later results
 * refill it in place. The CollectRentAdapter is built once in mode 0, then attached again and
 * notified after that. Tapping a row opens the room bill screen for that relation. A failed
 * request is ignored.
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
import com.minefen.landlord.activity.collectrent.RoomBillInfoAcitity;
import com.minefen.landlord.adapter.CollectRentAdapter;
import com.minefen.landlord.model.RelationsBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;

import java.util.List;

public class Fragment1 extends Fragment {

	private ListView listView;
	private CollectRentAdapter adapter;
	private AllRequestInterface allRequestInterface;
	
	private List<RelationsBean> dataList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment1, null);
		listView = (ListView) view.findViewById(R.id.all_house_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),RoomBillInfoAcitity.class);
				// No offset is applied: this ListView has no header added, so the row position is
				// the dataList index.
				intent.putExtra("relations_id", dataList.get(position).getId());
				startActivity(intent);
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
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.getAllRelations("all", new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
				// Any other status shows the server's message, but only while the fragment is
				// attached to an activity.
				if (responseData.getStatus().equals("1")) {
					String str = JSONObject.parseObject(responseData.getData()).getString("relations");
					List<RelationsBean> list = JSONObject.parseArray(str, RelationsBean.class);
					
					// Refilling the same list keeps the adapter's list object in step with the new
					// data.
					if (dataList == null) {
						dataList = list;
					}else {
						dataList.clear();
						dataList.addAll(list);
					}
					if (adapter == null) {
						adapter = new CollectRentAdapter(getActivity(),dataList,0);
						listView.setAdapter(adapter);
					}else {
						// Set again before notifying, so the adapter is attached even if this view
						// was recreated after the adapter was built.
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}else if (getActivity() != null) {
					Toast.makeText(getActivity(),responseData.getMessage() , Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void failed(String failedMessage) {
			}
		});
		
	}

}
