/*
 * Lists rent relations that have no order for the current month, fetched again whenever the
 * fragment resumes or the list is pulled to refresh. Each successful response rebuilds dataList,
 * sends its size to the host through setText2Number and refreshes the adapter. Results from a
 * child screen replace the water or electricity reading of one row in place. The host must be a
 * CollectRentsActivity, because onCreateView casts getActivity() to it.
 */
package com.minefen.landlord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.CollectRentsActivity;
import com.minefen.landlord.adapter.WaitHandleAdapter;
import com.minefen.landlord.model.RelationsBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.model.WaitHandleBean;
import com.minefen.landlord.model.WaterEleBean;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.MylistView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待处理的fragment
 *
 */
public class WaitHandleFragment extends Fragment {
    private MylistView listLV;
    private WaitHandleAdapter adapter;
    /**
     * The network callbacks use this reference to update the count label, so onCreateView has to
     * run before any response arrives.
     */
    private CollectRentsActivity collectRentsActivity;
    private List<WaitHandleBean> dataList;
    private AllRequestInterface allRequestInterface;
    /**
     * The host sets this through setOnVisiable; it gates only the server-status toast, while the
     * network-failure toast shows whenever the fragment is attached.
     */
    private boolean isVisiable = false;//标示所属页是否可见，可见时才弹出错误提示

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        collectRentsActivity = ((CollectRentsActivity) getActivity());
        View view = inflater.inflate(R.layout.fragment_wait_handle, null);
        listLV = (MylistView) view
                .findViewById(R.id.fragment_wait_handle_list);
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

    /**
     * 设置所属页是否可见
     */
    public void setOnVisiable(boolean isVisiable) {
        this.isVisiable = isVisiable;
    }

    /**
     * 获取数据
     */
    public void getData() {
        if (allRequestInterface == null) {
            allRequestInterface = new AllRequestInterface();
        }
        allRequestInterface.getAllRelations("check_remind", new AsynHttpClient.onResponseRequest() {

            @Override
            public void failed(String failedMessage) {
                // The refresh indicator is cleared in both callbacks, so a pull-to-refresh stops
                // whatever the outcome.
                listLV.onRefreshComplete();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void successed(String resuccessedMessage) {
                listLV.onRefreshComplete();
                ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
                // Only status "1" counts as success; any other status empties the list, sets the
                // count to zero and may show the server message.
                if (responseData.getStatus().equals("1")) {
                    JSONObject parseObject = JSONObject.parseObject(responseData.getData());
                    String relationsStr = parseObject.getString("relations");
                    List<RelationsBean> relations = JSONObject.parseArray(relationsStr, RelationsBean.class);
                    // The list object is kept across refreshes and cleared rather than replaced,
                    // because the adapter holds the same reference it was given when it was
                    // created.
                    if (dataList == null){
                        dataList = new ArrayList<>();
                    }else {
                        dataList.clear();
                    }
                    if (relations != null && relations.size()>0){
                        // Each relation whose this_month_order is "0" becomes one row that copies
                        // its trade date, id, title and, when detail exists, its water and
                        // electricity readings; for example, relations flagged "0", "1", "0" give
                        // two rows.
                        for (RelationsBean relationsbean : relations) {
                            //从租房关系中筛选出本月未缴租的数据。
                            //0是本月没有交租
                            if (relationsbean.getThis_month_order().equals("0")) {
                                WaitHandleBean bean = new WaitHandleBean();
                                bean.setTrade_date(relationsbean.getTrade_date());
                                bean.setRelationId(relationsbean.getId());
                                bean.setTitle(relationsbean.getTitle());
                                // Without detail, the row's water and electricity beans stay
                                // unset.
                                if (relationsbean.getDetail() != null){
                                    bean.setWaterBean(relationsbean.getDetail().getWater());
                                    bean.setEleBean(relationsbean.getDetail().getElectricity());
                                }
                                dataList.add(bean);
                            }
                        }
                    }
                    // The host shows the filtered row count, not the number of relations the
                    // server returned.
                    collectRentsActivity.setText2Number(dataList.size());
                    if (adapter == null) {
                        adapter = new WaitHandleAdapter(getActivity(), dataList);
                        listLV.setAdapter(adapter);
                    } else {
                        listLV.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    collectRentsActivity.setText2Number(0);
                    // An adapter exists only after a successful load, and that load also set
                    // dataList, so dataList is non-null here.
                    if (adapter != null){
                        dataList.clear();
                        listLV.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    if (isVisiable && getActivity() != null)
                        Toast.makeText(getActivity(), responseData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without extras are ignored. Request code 0 stores the returned bean as the
        // electricity reading and code 1 stores it as the water reading, in the row whose index
        // comes back as the string extra "position".
        if (data == null || data.getExtras() == null) return;
        if (requestCode == 0){
            String position = data.getExtras().getString("position");
            WaterEleBean waterInfo = (WaterEleBean) data.getExtras().getSerializable("water_ele_info");
            if (position != null && dataList != null){

                // The position string goes through Integer.valueOf and is used directly as an
                // index, so it must fall within dataList's current size.
                WaitHandleBean waitHandleBean = dataList.get(Integer.valueOf(position));
                if (waterInfo != null){
                    waitHandleBean.setEleBean(waterInfo);
                    // The adapter is notified only when a bean came back, and it is non-null
                    // whenever dataList is, because the same success path sets both.
                    adapter.notifyDataSetChanged();
                }
            }
        }else if (requestCode == 1){
            String position = data.getExtras().getString("position");
            WaterEleBean waterInfo = (WaterEleBean) data.getExtras().getSerializable("water_ele_info");
            if (position != null){
                Integer index = Integer.valueOf(position);
                if (dataList != null){
                    WaitHandleBean waitHandleBean = dataList.get(index);
                    if (waterInfo != null){
                        waitHandleBean.setWaterBean(waterInfo);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
