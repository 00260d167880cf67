/*
 * Shows one saved bank card, passed in as bank_info, and guards two actions behind the withdrawal
 * password: revealing the full card details and deleting the card. The show button and the title's
 * delete button both open one shared password dialog. Once six digits are entered, the server
 * checks the password. A pass either reveals the full fields or triggers a DELETE request, and a
 * fail marks the dialog with an error.
 */
package com.minefen.landlord.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.BankInfoBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.utils.NetWorkUtils;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.ViewPassword;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.CheckDrawPWDialog;

import java.util.HashMap;
import java.util.Map;

public class BankCardInfoActivity extends BaseActivity {

    private TextView nameTV, bankAccountTV, bankNameTV;
    private ViewTitle titleTV;

    /**
     * Source of the first display and of the full details; its id forms the DELETE URL.
     */
    private BankInfoBean bankInfoBean;

    private CheckDrawPWDialog checkPassowordDialog;

    @Override
    protected void initWidget() {
        setContentView(R.layout.activity_bank_card_info);
        // The activity must be started with extras holding a BankInfoBean under bank_info; if
        // getExtras() is null here, initWidget throws.
        bankInfoBean = (BankInfoBean) getIntent().getExtras().getSerializable("bank_info");
        titleTV = (ViewTitle) findViewById(R.id.bankcard_info_title);
        titleTV.setTitleText("银行卡");
        titleTV.setTitleRightText("删除");
        titleTV.setTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPassword(true);
            }
        });
        titleTV.setTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bankNameTV = (TextView) findViewById(R.id.bankcard_info_bank_name);
        bankAccountTV = (TextView) findViewById(R.id.bankcard_info_bank_number);
        nameTV = (TextView) findViewById(R.id.bankcard_info_name);
        findViewById(R.id.bankcard_info_show).setOnClickListener(this);

        // The first display uses getAccount and getName. getFull_account and getFull_name are
        // shown only after a correct password.
        bankNameTV.setText(bankInfoBean.getBank_name());
        bankAccountTV.setText(FormatUtils.setBankStyleText(bankInfoBean.getAccount()));
        nameTV.setText(bankInfoBean.getName());
    }

    @Override
    protected void loadData() {

    }

    /**
     * Deletes this card by id, sending the stored phone number and persist code. The progress
     * dialog shown before the call is dismissed in both callbacks. Success closes the screen, so
     * BankListAcitivty reloads its list on resume.
     */
    private void deleteBank() {

        AsynHttpClient asynHttpClient = new AsynHttpClient();
        Map<String, String> requestParams = new HashMap<>();

        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        NetWorkUtils.progressDialogShow(this);
        asynHttpClient.doDelete("https://api.rental-host.example/v11/banks/" + bankInfoBean.getId(), requestParams, new
                AsynHttpClient.onResponseRequest() {
            @Override
            public void successed(String resuccessedMessage) {
                NetWorkUtils.progressDialogMiss();
                ResponseData responseData = JSONObject.parseObject(resuccessedMessage,
                        ResponseData.class);
                if (responseData.getStatus().equals("1")) {
                    Toast.makeText(BankCardInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(BankCardInfoActivity.this,
                            responseData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failed(String failedMessage) {
                System.out.println();
                NetWorkUtils.progressDialogMiss();
                Toast.makeText(BankCardInfoActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        if (R.id.bankcard_info_show == v.getId()) {
            checkPassword(false);
        }
    }

    /**
     * The dialog is built once and reused, but the length listener is replaced on every call
     * because it captures isDelete. Without this, a reveal request could run a delete left over
     * from an earlier call, or the reverse.
     */
    private void checkPassword(final boolean isDelete) {
        if (checkPassowordDialog == null) {
            checkPassowordDialog = new CheckDrawPWDialog(this, checkPasswordItemClick);
        }
        checkPassowordDialog.setTextLenthListener(new ViewPassword.TextSizeChangedListener() {
            @Override
            public void textLenthChanged(int lastLenth, int currentLenth) {
                if (currentLenth == 6) {
                    checkDrawPassword(isDelete, checkPassowordDialog.getEditPassword());
                }
            }
        });
        // Clearing the digits and hiding the error first gives each opening a fresh state after an
        // earlier wrong or abandoned entry.
        checkPassowordDialog.clearEditPassword();
        checkPassowordDialog.setErrorTVShow(false);
        // Asks for the keyboard for the password field once the dialog is actually showing, not
        // before show() is called.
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
    }

    /**
     * Sends the six digits to checkCashPassword. Status 1 closes the dialog and runs the action
     * chosen by isDelete. Any other status clears the digits and shows the error line so the user
     * can try again.
     */
    private void checkDrawPassword(final boolean isDelete, String password) {
        AllRequestInterface allRequestInterface = new AllRequestInterface();
        allRequestInterface.checkCashPassword(password, new AsynHttpClient.onResponseRequest() {
            @Override
            public void successed(String resuccessedMessage) {
                ResponseData responseData = JSONObject.parseObject(resuccessedMessage,
                        ResponseData.class);
                if (responseData.getStatus().equals("1")) {
                    checkPassowordDialog.dismiss();
                    if (isDelete) {
                        deleteBank();
                    } else {
                        bankNameTV.setText(bankInfoBean.getBank_name());
                        bankAccountTV.setText(FormatUtils.setBankStyleText(bankInfoBean
                                .getFull_account()));
                        nameTV.setText(bankInfoBean.getFull_name());
                    }
                } else {
                    checkPassowordDialog.clearEditPassword();
                    checkPassowordDialog.setErrorTVShow(true);
                }
            }

            // On network failure the dialog stays open with its digits cleared, so the user can
            // retry.
            @Override
            public void failed(String failedMessage) {
                checkPassowordDialog.clearEditPassword();
                Toast.makeText(BankCardInfoActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Click handler handed to the dialog: tapping the password field toggles the keyboard, and
     * cancel closes the dialog without sending any request.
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

    private void showPan() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, so a tap while it is showing hides it. The call is
        // skipped when isActive reports no view using the input method.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
