/*
 * Lists pending rent orders, first from a locally cached copy and then from a fresh server
 * response. getData runs on every resume and on every pull-to-refresh. It parses any cached order
 * JSON, requests the pending orders, stores the new order array under the allWaitUrl key and
 * parses that array. parseJsonData fills dataList, reports its size to the CollectRentsActivity
 * host through setText3Number and refreshes the adapter. Tapping a row opens WaitchargeActivity
 * for that order.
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
import com.minefen.landlord.activity.collectrent.WaitchargeActivity;
import com.minefen.landlord.adapter.BillRecordAdapter;
import com.minefen.landlord.database.dao.AllDataDao;
import com.minefen.landlord.database.dao.AlldataBean;
import com.minefen.landlord.model.OrderInfoBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.MylistView;

import java.util.List;

/**
 * 待缴租fragment
 *
 */
public class WaitPayFragment extends Fragment {

    private MylistView listLV;
    private BillRecordAdapter adapter;
    private CollectRentsActivity collectRentsActivity;
    private AllRequestInterface allRequestInterface;
    private List<OrderInfoBean> dataList;
    private AllDataDao allDataDao;
    /**
     * This is the key under which the raw order array is cached in AllDataDao; this class never
     * sends it to the server.
     */
    private final static String allWaitUrl = "get_all_wait_pay_url";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        collectRentsActivity = (CollectRentsActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_wait_pay, null);
        listLV = (MylistView) view.findViewById(R.id.fragment_wait_pay_list);
        listLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        WaitchargeActivity.class);

                intent.putExtra("isMissedBill", false);
                // The click position is reduced by one before dataList is indexed, so position 1
                // opens the first order; isMissedBill is always false from this list.
                intent.putExtra("orderId", dataList.get(position - 1).getId());
                intent.putExtra("relationId", dataList.get(position - 1)
                        .getRelation_id());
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
        // Reattaching the existing adapter on resume shows the rows loaded earlier while the new
        // fetch is still running.
        if (adapter != null) {
            listLV.setAdapter(adapter);
        }
        getData();
    }

    private void getData() {
        if (allDataDao == null) {
            allDataDao = new AllDataDao(getActivity());
        }
        // Cached text is parsed at once, before the request, so stored orders appear immediately;
        // the DAO is read twice, once for the test and once for parsing.
        if (!allDataDao.selectData(allWaitUrl).equals("")) {
            parseJsonData(allDataDao.selectData(allWaitUrl));
        }
        if (allRequestInterface == null) {
            allRequestInterface = new AllRequestInterface();
        }
        allRequestInterface.getAllPendingOrder(new AsynHttpClient.onResponseRequest() {

            @Override
            public void failed(String failedMessage) {
                listLV.onRefreshComplete();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void successed(String resuccessedMessage) {
                listLV.onRefreshComplete();
                ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
                if (responseData.getStatus().equals("1")) {
                    JSONObject parseObject = JSONObject.parseObject(responseData.getData());
                    //请求成功时数据
                    String result = parseObject.getString("order");
                    // The order array string is stored under allWaitUrl before it is parsed, so
                    // the next getData can show it from the cache right away.
                    allDataDao.insertData(new AlldataBean(allWaitUrl, result));
                    parseJsonData(result);
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), responseData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void parseJsonData(String orderJson) {

        // On the first call, dataList becomes the parsed list itself; later calls copy the parsed
        // orders into it, so the adapter keeps working on the same reference.
        List<OrderInfoBean> orderInfoBeans = JSONObject.parseArray(orderJson, OrderInfoBean.class);
        collectRentsActivity.setText3Number(orderInfoBeans.size());
        if (dataList == null) {
            dataList = orderInfoBeans;
        } else {
            dataList.clear();
            dataList.addAll(orderInfoBeans);
        }
        if (adapter == null) {
            //0表示未缴租
            adapter = new BillRecordAdapter(getActivity(), dataList, 0);
            listLV.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
