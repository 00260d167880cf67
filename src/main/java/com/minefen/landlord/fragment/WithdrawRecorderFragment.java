/*
 * Shows the user's wallet withdrawal records fetched from the server. onCreateView inflates the
 * list and starts the request at once, and the public getWithdrawData can be called again to
 * refresh. A reply is parsed in stages: the ResponseData envelope, a status of "1", then the
 * "cash" array inside its data object, read as WalletRecordBean items. The first reply creates the
 * adapter; later replies refill the same list and notify it.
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

public class WithdrawRecorderFragment extends Fragment {

	private MesureListView recordLV;
	private EarningRecordAdapter adapter;
	private List<WalletRecordBean> recordBeans;
	private AllRequestInterface allRequestInterface;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recorder, container, false);
		recordLV = (MesureListView) view.findViewById(R.id.fragment_record_lv);
		// Keeps the list itself from taking focus.
		recordLV.setFocusable(false);
		getWithdrawData();
		return view;
	}
	
	/**
	 * Creates the request client lazily, so repeated refreshes reuse one instance.
	 */
	public void getWithdrawData() {
		if(allRequestInterface == null){
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.getWalletCash(new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				// Replies without the text "data" are skipped without parsing, and so is any
				// status other than "1".
				if(resuccessedMessage.contains("data")){
					 ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
					 if(responseData.getStatus().equals("1")){
						 JSONObject jsonObject = JSONObject.parseObject(responseData.getData());
						
						 String data = jsonObject.getString("cash");
						 List<WalletRecordBean> parseArray = JSONObject.parseArray(data, WalletRecordBean.class);
						 // The first parsed list becomes the backing list itself; later results
						 // are copied into that same instance, because the adapter holds it and
						 // notifyDataSetChanged only sees changes to it.
						 if(recordBeans == null){
							 recordBeans = parseArray;
						 }else{
							 recordBeans.clear();
							 recordBeans.addAll(parseArray);
						 }
						 if(adapter == null){
							 // The adapter is built once over recordBeans; each later refresh only
							 // notifies it.
							 adapter = new EarningRecordAdapter(getActivity(), false, recordBeans);
							 recordLV.setAdapter(adapter);
						 }else{
							 adapter.notifyDataSetChanged();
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
