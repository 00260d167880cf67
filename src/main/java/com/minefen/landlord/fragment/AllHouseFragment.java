/*
 * Shows every relation in a pull-to-refresh list, showing cached JSON first and then refreshing
 * from the network. Each onResume or pull calls getData. It parses any cached relations text at
 * once, then requests "all" relations. On success the new text is saved under the same cache key
 * and parsed again. parseJsonData refills one shared list, passes its size to the host activity
 * and refreshes the adapter. Tapping a row opens the room details for that relation.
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
import com.minefen.landlord.activity.collectrent.RoomInfoActivity;
import com.minefen.landlord.adapter.AllHouseAdapter;
import com.minefen.landlord.database.dao.AllDataDao;
import com.minefen.landlord.database.dao.AlldataBean;
import com.minefen.landlord.model.RelationsBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.MylistView;

import java.util.List;

public class AllHouseFragment extends Fragment{

	private CollectRentsActivity collectRentsActivity;
	
	private MylistView listLV;
	private AllHouseAdapter adapter;
	
	private AllRequestInterface allRequestInterface;
	
	private AllDataDao allDataDao;
	/**
	 * Key for the last fetched relations JSON in AllDataDao; here it is used only as a table key.
	 */
	private static final String allHouseUrl = "get_all_house_url";
	
	
	private List<RelationsBean> dataList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a CollectRentsActivity, or this cast throws.
		collectRentsActivity = (CollectRentsActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_all_house, null);
		listLV = (MylistView) view.findViewById(R.id.fragment_all_house_list);
		listLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), RoomInfoActivity.class);
				// The position is reduced by one, so the row at position 1 reads dataList index 0.
				intent.putExtra("relations_id", dataList.get(position-1).getId());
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
		// The cache is read twice: once to test for the empty "not found" value and once to parse
		// it.
		if (!allDataDao.selectData(allHouseUrl).equals("")) {
			parseJsonData(allDataDao.selectData(allHouseUrl));
		}
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.getAllRelations("all", new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				// Called on both outcomes, so the refresh ends whether the request succeeds or
				// fails.
				listLV.onRefreshComplete();
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					// The data field is itself a JSON string. The relations array is taken out of
					// it as text, so the same text can be cached and parsed.
					String str = JSONObject.parseObject(responseData.getData()).getString("relations");
					allDataDao.insertData(new AlldataBean(allHouseUrl, str));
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
		List<RelationsBean> list = JSONObject.parseArray(str, RelationsBean.class);
		collectRentsActivity.setText1Number(list.size());
		// On the first parse, the parsed list becomes dataList. Later parses refill that same
		// object in place, so the list given to the adapter at creation is the one updated before
		// notifyDataSetChanged.
		if (dataList == null) {
			dataList = list;
		}else {
			dataList.clear();
			dataList.addAll(list);
		}
		if (adapter == null) {
			adapter = new AllHouseAdapter(getActivity(),dataList);
			listLV.setAdapter(adapter);
		}else {
			listLV.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
