/*
 * Lets the user pick one of their bank cards and hands it back to the calling screen. loadData
 * fetches the card list, parses the nested response into dataList and binds SelectDrawBankAdapter
 * to it. The item click listener set in initWidget reads the same dataList by position, so taps
 * made before the list arrives do nothing. The chosen BankInfoBean goes back in the result under
 * "bank_info".
 */
package com.minefen.landlord.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.adapter.SelectDrawBankAdapter;
import com.minefen.landlord.model.BankInfoBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.ViewTitle;

import java.util.List;

/***
 * 
 *         说明： 选择银行卡
 */
public class SelectBank2DrawActivity extends BaseActivity
{

    private ViewTitle titleVT;
    private ListView dataLV;
    /**
     * Null until the first successful response, then filled from the "banks" array.
     */
    private List<BankInfoBean> dataList;
    private SelectDrawBankAdapter adapter;                                  // listview的适配器
    private AllRequestInterface allRequestInterface;                        // 网络请求

    @Override
    protected void initWidget()
    {
        setContentView(R.layout.activity_select_bank2_draw);
        dataLV = (ListView) findViewById(R.id.select_bank2_draw_lv);
        titleVT = (ViewTitle) findViewById(R.id.select_bank2_draw_title);
        titleVT.setTitleText("选择银行卡");
        titleVT.setTitleLeftClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        dataLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (dataList != null)
                {
                    Intent data = new Intent();
                    // putExtra accepts the bean only because BankInfoBean is Serializable or
                    // Parcelable; the result code sent with it is RESULT_CANCELED, not RESULT_OK.
                    data.putExtra("bank_info", dataList.get(position));
                    setResult(RESULT_CANCELED, data);
                    finish();
                }
            }
        });
    }

    @Override
    protected void widgetClick(View v)
    {

    }

    @Override
    protected void loadData()
    {
        if (allRequestInterface == null)
        {
            allRequestInterface = new AllRequestInterface();
        }

        allRequestInterface.getBankList(new AsynHttpClient.onResponseRequest()
        {

            @Override
            public void successed(String resuccessedMessage)
            {

                // Response shape: an outer object whose data field is itself a JSON string holding
                // an object with a banks array, and each level is parsed in turn. A body without
                // "data" is ignored.
                if (resuccessedMessage.contains("data"))
                {
                    ResponseData fromJson = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
                    String data = fromJson.getData();
                    JSONObject bankListObject = JSONObject.parseObject(data);
                    String banks = bankListObject.getString("banks");
                    dataList = JSONObject.parseArray(banks, BankInfoBean.class);

                    if (dataList != null)
                    {
                        // The adapter is made once, with the list from the first response that
                        // reaches this point.
                        if (adapter == null)
                        {
                            adapter = new SelectDrawBankAdapter(SelectBank2DrawActivity.this, dataList);
                        }

                        dataLV.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void failed(String failedMessage)
            {
                System.out.println("");
                Toast.makeText(SelectBank2DrawActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
