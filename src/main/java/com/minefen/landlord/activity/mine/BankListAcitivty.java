/*
 * Lists the user's saved bank cards, with an add-card footer and a title button that opens
 * password management. On each resume it first shows the cached card JSON from AllDataDao, then
 * fetches the list from the server, stores the new JSON in the cache and shows it again. Whether
 * the parsed list is empty sets havePassword. That flag decides whether adding a card first
 * demands the withdrawal password or goes straight to first-card setup. Tapping a card opens
 * BankCardInfoActivity with that card.
 */
package com.minefen.landlord.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.adapter.BankListAdapter;
import com.minefen.landlord.database.dao.AllDataDao;
import com.minefen.landlord.database.dao.AlldataBean;
import com.minefen.landlord.model.BankInfoBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.ViewPassword;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.CheckDrawPWDialog;

import java.util.ArrayList;
import java.util.List;

public class BankListAcitivty extends BaseActivity {

    /**
     * Not a request URL: it is the key under which the bank list JSON is stored in and read from
     * AllDataDao.
     */
    private static final String allbankUrl = "get_all_bank_url";
    public final static int BANKCARDINFO = 0X00;
    private ListView bankListLV;
    private TextView addBankTV;
    private ViewTitle titleVT;
    private BankListAdapter adapter;
    private List<BankInfoBean> dataList;
    private AllRequestInterface allRequestInterface;
    private AllDataDao allDataDao;
    private LinearLayout bottomLL;

    private CheckDrawPWDialog checkPassowordDialog;
    /**
     * Derived from the last parsed list: true when it held any card. A non-empty list means adding
     * a card needs the password dialog; an empty one routes to first-card setup.
     */
    private boolean havePassword = false;

    @Override
    protected void initWidget() {
        setContentView(R.layout.activity_banklist);
        titleVT = (ViewTitle) findViewById(R.id.banklist_title);
        titleVT.setTitleText("银行卡");
        titleVT.setTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleVT.setTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BankListAcitivty.this, DrawPasswordManagerActivity
                        .class));
            }
        });
        titleVT.setTitleRightText("密码管理");

        bankListLV = (ListView) findViewById(R.id.banklist_list);
        // The footer holds the add button and is attached before setAdapter, an order that older
        // ListView versions require.
        bottomLL = (LinearLayout) LayoutInflater.from(this).inflate(R.layout
                .item_bank_list_bottom, null);
        addBankTV = (TextView) bottomLL.findViewById(R.id.banklist_add_bank);
        bankListLV.addFooterView(bottomLL);
        addBankTV.setOnClickListener(this);
        // dataList and adapter share one list, so later clear, addAll and add calls appear after
        // notifyDataSetChanged.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new BankListAdapter(this, dataList);
        }
        bankListLV.setAdapter(adapter);
        bankListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BankListAcitivty.this, BankCardInfoActivity.class);
                // The position indexes dataList directly; this lines up because the footer comes
                // after every data row.
                intent.putExtra("bank_info", dataList.get(position));
                startActivity(intent);
            }
        });
        // Appends any card that the launching intent carries.
        handlerIntent(getIntent());
    }

    @Override
    protected void loadData() {
    }

    /**
     * Checks the six entered digits with checkCashPassword. Status 1 closes the dialog and opens
     * AddBankCardActivity with isFirstCard false, so the new card is posted as an extra card. Any
     * other status shows the error and clears the digits.
     */
    private void checkDrawPassword(String password) {
        AllRequestInterface allRequestInterface = new AllRequestInterface();
        allRequestInterface.checkCashPassword(password, new AsynHttpClient.onResponseRequest() {
            @Override
            public void successed(String resuccessedMessage) {
                ResponseData responseData = JSONObject.parseObject(resuccessedMessage,
                        ResponseData.class);
                if (responseData.getStatus().equals("1")) {
                    checkPassowordDialog.dismiss();
                    Intent intent = new Intent(BankListAcitivty.this, AddBankCardActivity.class);
                    intent.putExtra("isFirstCard", false);
                    startActivity(intent);
                } else {
                    checkPassowordDialog.setErrorTVShow(true);
                    checkPassowordDialog.clearEditPassword();
                }
            }

            @Override
            public void failed(String failedMessage) {
                Toast.makeText(BankListAcitivty.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                checkPassowordDialog.clearEditPassword();
            }
        });
    }

    /**
     * Tapping the password field toggles the keyboard; cancel closes the dialog with no request.
     */
    private View.OnClickListener checkPasswordItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_draw_password_edit:
                    showPan();
                    break;
                case R.id.check_draw_password_cancle:
                    checkPassowordDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.banklist_add_bank:
                if (havePassword) {
                    // The dialog and its length listener are built once. The listener holds no
                    // per-call state, so later taps do not replace it.
                    if (checkPassowordDialog == null) {
                        checkPassowordDialog = new CheckDrawPWDialog(this, checkPasswordItemClick);
                        checkPassowordDialog.setTextLenthListener(new ViewPassword
                                .TextSizeChangedListener() {
                            @Override
                            public void textLenthChanged(int lastLenth, int currentLenth) {
                                if (currentLenth == 6) {
                                    checkDrawPassword(checkPassowordDialog.getEditPassword());
                                }
                            }
                        });
                    }
                    // Each opening starts with empty digits and no error line.
                    checkPassowordDialog.clearEditPassword();
                    checkPassowordDialog.setErrorTVShow(false);
                    checkPassowordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context
                                    .INPUT_METHOD_SERVICE);
                            imm.showSoftInput(checkPassowordDialog.getPasswordEditText(),
                                    InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                    checkPassowordDialog.show();
                } else {
                    Intent intent = new Intent(this, AddBankCardActivity.class);
                    intent.putExtra("isFirstCard", true);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent runs before onResume, so a card appended here stays only until parseJsonData
        // next replaces the whole list.
        handlerIntent(intent);
    }

    private void getBankList() {
        if (allDataDao == null) {
            allDataDao = new AllDataDao(this);
        }

        // Cached JSON is shown first so the list appears before the network reply. The DAO is read
        // twice, once to test for an empty string and once to parse.
        if (!allDataDao.selectData(allbankUrl).equals("")) {
            parseJsonData(allDataDao.selectData(allbankUrl));
        }
        if (allRequestInterface == null) {
            allRequestInterface = new AllRequestInterface();
        }
        allRequestInterface.getBankList(new AsynHttpClient.onResponseRequest() {
            @Override
            public void successed(String resuccessedMessage) {
                ResponseData fromJson = JSONObject.parseObject(resuccessedMessage, ResponseData
                        .class);
                if (fromJson.getStatus().equals("1")) {
                    // The banks array inside the data string is cached under allbankUrl before it
                    // is parsed, so the next resume starts from this copy.
                    String banks = JSONObject.parseObject(fromJson.getData()).getString("banks");
                    allDataDao.insertData(new AlldataBean(allbankUrl, banks));
                    parseJsonData(banks);
                } else {
                    Toast.makeText(BankListAcitivty.this, fromJson.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            // A failed request leaves whatever the cache already showed.
            @Override
            public void failed(String failedMessage) {
                System.out.println("");
            }
        });
    }


    /**
     * Replaces the whole list with the parsed array; an empty array [] gives size 0 and sets
     * havePassword false.
     */
    private void parseJsonData(String dataJson) {
        List<BankInfoBean> parseArray = JSONObject.parseArray(dataJson, BankInfoBean.class);
        if (parseArray.size() > 0) {
            havePassword = true;
        } else {
            havePassword = false;
        }
        dataList.clear();
        dataList.addAll(parseArray);
        adapter.notifyDataSetChanged();
    }

    private void handlerIntent(Intent intent) {
        // Extras are read as a card under bank_card_info, the key AddBankCardActivity uses for its
        // result.
        if (intent != null && intent.getExtras() != null) {
            BankInfoBean bankInfoBean = (BankInfoBean) intent.getExtras().getSerializable
                    ("bank_card_info");
            dataList.add(bankInfoBean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list after returning from adding or deleting a card.
        getBankList();
    }

    private void showPan() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // The keyboard is flipped only when isActive reports a view using the input method, so a
        // tap while it is up hides it.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
