/*
 * Collects a bank card number, holder name and bank name, then routes the entry by how the screen
 * was opened. The bank name comes back from a bank list screen through onActivityResult. The card
 * number is typed into an EditText and mirrored into a TextView in groups of four. On save, the
 * input is checked and then takes one of three paths: it goes to the forgotten-password check, it
 * is forwarded to password setup as a first card, or it is posted to the server as an extra card
 * before the screen closes.
 */
package com.minefen.landlord.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.BankInfoBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;

public class AddBankCardActivity extends BaseActivity {

    /**
     * Request code for the bank list screen. onActivityResult reads the chosen bank name only when
     * the reply carries this code.
     */
    private static final int BANK_NAME = 0x00;
    private ViewTitle titleVT;

    private EditText bankCardET;
    /**
     * bankNameET is a TextView. Its text is set only from the bank list result and is never typed.
     */
    private TextView bankNameET, labelTV;
    private EditText realNameET;
    private TextView bankCardTV;

    /**
     * Reused buffer for the grouped card number display; setText empties it on every change.
     */
    private StringBuilder sb;

    private boolean isFirst = true;//是否是第一次添加
    /**
     * True when opened with isForgotPassword. Save then goes through commitBankInfo instead of the
     * add-card paths, and the extra label is made visible.
     */
    private boolean isForgot = false;
    private AllRequestInterface allRequestInterface;

    private AsynHttpClient asynHttpClient;
    private Map<String, String> requestParams;

    @Override
    protected void initWidget() {
        setContentView(R.layout.activity_addbankcard);
        titleVT = (ViewTitle) findViewById(R.id.addbankcard_title);
        titleVT.setTitleText("银行卡");
        titleVT.setTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sb = new StringBuilder();
        labelTV = (TextView) findViewById(R.id.addbank_card_label);
        realNameET = (EditText) findViewById(R.id.addbank_card_realname);
        bankNameET = (TextView) findViewById(R.id.addbank_card_bankname_text);
        bankCardET = (EditText) findViewById(R.id.addbank_card_number);
        bankCardTV = (TextView) findViewById(R.id.addbank_card_number_text);
        findViewById(R.id.addbank_card_save).setOnClickListener(this);
        findViewById(R.id.addbank_card_bankname).setOnClickListener(this);

        // The formatted TextView stands in for the card field, so tapping it moves focus to the
        // EditText and raises the keyboard.
        bankCardTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankCardET.requestFocus();
                showPan();
            }
        });
        // isFirst keeps its default of true only when no extras arrive at all. If extras exist
        // without isFirstCard, Bundle.getBoolean yields false.
        if (getIntent().getExtras() != null) {
            isFirst = getIntent().getExtras().getBoolean("isFirstCard");
            if (getIntent().getExtras().getBoolean("isForgotPassword")) {
                isForgot = true;
                labelTV.setVisibility(View.VISIBLE);
            }
        }
        // Every edit to the raw number re-renders the spaced copy shown in bankCardTV.
        bankCardET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setText();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void loadData() {

    }

    private void showPan() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard to stay up until it is explicitly hidden.
        imm.showSoftInput(bankCardET, InputMethodManager.SHOW_FORCED);
    }

    private void setText() {
        sb.delete(0, sb.length());
        sb.append(bankCardET.getText().toString());
        // Each inserted space lengthens sb, so the loop bound grows with it and every fifth index
        // falls after four digits. For example, 1234567890 gets a space at index 4, giving 1234
        // 567890, then another at index 9, giving 1234 5678 90.
        for (int i = 0; i < sb.length(); i++) {
            if ((i + 1) % 5 == 0) {
                sb.insert(i, " ");
            }
        }
        bankCardTV.setText(sb.toString());
    }

    /**
     * Sends the entered card to the forgotten-password check through an AllRequestInterface that
     * is created lazily and then kept. Status 1 opens ForgotDrawPasswordActivity, any other status
     * only shows a toast, and a network failure does nothing.
     */
    private void commitBankInfo(BankInfoBean value) {
        if (allRequestInterface == null) {
            allRequestInterface = new AllRequestInterface();
        }
        allRequestInterface.forgotDrawPassword(value, new AsynHttpClient.onResponseRequest() {
            @Override
            public void successed(String resuccessedMessage) {
                ResponseData responseData = JSONObject.parseObject(resuccessedMessage,
                        ResponseData.class);
                if (responseData.getStatus().equals("1")) {
                    Intent intent = new Intent(AddBankCardActivity.this, ForgotDrawPasswordActivity
                            .class);
                    AddBankCardActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(AddBankCardActivity.this, "填写的信息有误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failed(String failedMessage) {

            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.addbank_card_save:
                String bankName = bankNameET.getText().toString().trim();
                String bankCard = bankCardET.getText().toString().trim();
                String realName = realNameET.getText().toString().trim();
                // Accepts only 16 to 19 characters after trimming, so an empty field also fails
                // here. For example, 15 digits are rejected and 19 pass.
                if (bankCard.equals("") || bankCard.length() <= 15 || bankCard.length() >= 20) {
                    Toast.makeText(this, "银行卡号不符合规则", Toast.LENGTH_SHORT).show();
                } else if (realName.equals("")) {
                    Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                } else {
                    // The bank name has not been checked at this point, so the forgot and
                    // first-card paths can carry an empty bank name.
                    final BankInfoBean value = new BankInfoBean(realName, bankName, bankCard);
                    if (isForgot) {
                        commitBankInfo(value);
                    } else {
                        // A first card goes on to EditBankPasswordActivity with input_password
                        // set, carrying the card as bank_card_info; nothing is posted from here.
                        if (isFirst) {
                            Intent intent = new Intent(this, EditBankPasswordActivity.class);
                            intent.putExtra("input_password", true);
                            intent.putExtra("bank_card_info", value);
                            startActivity(intent);
                        } else {
                            Intent data = new Intent();
                            // Only the extra-card path requires a chosen bank name.
                            if (bankName.equals("") || bankCard.equals("") || realName.equals
                                    ("")) {
                                Toast.makeText(this, "请完善必填信息", Toast.LENGTH_SHORT).show();
                            } else {
                                // addBankCard only starts the POST. The result is set and the
                                // screen finishes at once, so the success or error toast arrives
                                // after this screen has closed.
                                addBankCard(value);
                                data.putExtra("bank_card_info", value);
                                // The card travels back as bank_card_info under RESULT_CANCELED,
                                // so a caller reading it cannot filter on RESULT_OK.
                                setResult(Activity.RESULT_CANCELED, data);
                                finish();
                            }
                        }
                    }
                }
                break;
            case R.id.addbank_card_bankname:
                startActivityForResult(new Intent(this, KandsBankListActivity.class), BANK_NAME);
                break;
        }
    }

    /**
     * Posts the card to the banks endpoint together with the phone number and persist code read
     * from SharedPreferencesUtils. Each call builds a fresh client and parameter map and stores
     * them in the fields.
     */
    private void addBankCard(BankInfoBean value) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<>();

        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        requestParams.put("name", value.getName());
        requestParams.put("bank_name", value.getBank_name());
        requestParams.put("account", value.getAccount());
        String url = "https://api.rental-host.example/v11/banks";
        asynHttpClient.doPost(url, requestParams, new AsynHttpClient.onResponseRequest() {
            @Override
            public void successed(String resuccessedMessage) {
                ResponseData responseData = JSONObject.parseObject(resuccessedMessage,
                        ResponseData.class);
                if (responseData.getStatus().equals("1")) {
                    Toast.makeText(AddBankCardActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddBankCardActivity.this, responseData.getMessage(), Toast
                            .LENGTH_SHORT).show();
                }
            }

            @Override
            public void failed(String failedMessage) {
                System.out.println("");
                Toast.makeText(AddBankCardActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any reply to this request that has extras sets the
        // bank name from which_item.
        if (requestCode == BANK_NAME && data != null && data.getExtras() != null) {
            bankNameET.setText(data.getExtras().getString("which_item"));
        }
    }
}
