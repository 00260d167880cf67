/*
 * Loads the wallet income records once, when the view is created, and shows them in a measuring
 * list view. The response is parsed only if its text contains "data" and its status is "1". The
 * "income" array becomes recordBeans. A new EarningRecordAdapter is set when none exists yet or
 * when the list has none attached. A failed request is ignored, and the list stays as it was.
 */
package com.minefen.landlord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.adapter.EarningRecordAdapter;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.model.WalletRecordBean;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.MesureListView;

import java.util.List;

public class EarningRecorderFragment extends Fragment {

	private MesureListView recordLV;
	private AllRequestInterface allRequestInterface;

	private EarningRecordAdapter adapter;
	private List<WalletRecordBean> recordBeans;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recorder, container, false);
		recordLV = (MesureListView) view.findViewById(R.id.fragment_record_lv);
		recordLV.setFocusable(false);
		getIncomeData();
		return view;
	}

	private void getIncomeData() {
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.getWalletIncome(new AsynHttpClient.onResponseRequest() {

			@Override
			public void successed(String resuccessedMessage) {
				// This is a plain text check on the raw body. A response without the substring
				// "data" is dropped without parsing.
				if (resuccessedMessage.contains("data")) {
					ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
					if (responseData.getStatus().equals("1")) {
						String str = JSONObject.parseObject(responseData.getData()).getString("income");
						recordBeans = JSONObject.parseArray(str,WalletRecordBean.class);
						if (recordBeans != null) {
							// The adapter is rebuilt when the list has none attached. This happens
							// when the view is recreated but the fragment still holds its old
							// adapter field.
							if (adapter == null || recordLV.getAdapter() == null) {
								adapter = new EarningRecordAdapter(getActivity(),true,recordBeans);
								recordLV.setAdapter(adapter);
							}else {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}

			@Override
			public void failed(String failedMessage) {
				
			}
		});
	}
}
