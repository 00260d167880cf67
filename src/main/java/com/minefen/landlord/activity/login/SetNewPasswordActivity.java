/*
 * Last step of the password reset. It takes the phone number and the server-issued
 * set_password_code from the launching intent, checks that the new password is at least six
 * characters and typed the same twice, and posts all three values to the reset endpoint. On status
 * 1 a delayed Handler message opens GoLoginActivity after 2000 ms, clearing the screens above it.
 * The password fields are copied into passWord and passWordAgain on every click, and
 * getRequestParams reads them from there.
 */
package com.minefen.landlord.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNewPasswordActivity extends BaseActivity {

    private Intent intent;
    private Button bt_confirm;//确认新密码按钮
    private ClearEditText et_password;//密码
    private ClearEditText et_password_again;//确认密码
    private ImageView mImageViewLeft;// 左边图标
    private TextView mTextViewTitle;// 标题栏文本
    private String passWord;//密码
    private String passWordAgain;//确认输入密码
    /**
     * Comes from the reset_password_check response on the previous screen and is sent back
     * unchanged with the new password.
     */
    private String passWordCode;//修改密码验证码
    private String phoneNum;
    
    @Override
    protected void initWidget() {
        setContentView(R.layout.set_new_pwd);
        phoneNum = getIntent().getExtras().getString("phoneNum");
        // Both extras are read once here; phoneNum and passWordCode do not change for the life of
        // this screen.
        passWordCode = getIntent().getExtras().getString("set_password_code");
        et_password = (ClearEditText) findViewById(R.id.et_password);
        et_password_again = (ClearEditText) findViewById(R.id.et_password_again);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);
        intiTitleBar();
    }
    
    private void intiTitleBar() {
        mImageViewLeft = (ImageView) findViewById(R.id.iv_left_image);
        mTextViewTitle = (TextView) findViewById(R.id.tv_middle_text);
        mTextViewTitle.setText("设置新密码");
        mTextViewTitle.setVisibility(View.VISIBLE);
        mImageViewLeft.setVisibility(View.VISIBLE);
        mImageViewLeft.setOnClickListener(this);
    }
    
    @Override
    protected void loadData() {
    }
    
    /**
     * The message's contents are ignored, so any message delivered opens the login screen.
     * FLAG_ACTIVITY_CLEAR_TOP means that if GoLoginActivity is already in the task, the activities
     * above it, including the reset screens, are closed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent(SetNewPasswordActivity.this, GoLoginActivity.class);
            intent.putExtra("operate", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        };
    };
    
    @Override
    protected void widgetClick(View v) {
        // Read on every click so that validation and getRequestParams both use the current text.
        passWord = et_password.getText().toString();
        passWordAgain = et_password_again.getText().toString();
        switch (v.getId()) {
            case R.id.iv_left_image:
                finish();
                break;
            case R.id.bt_confirm:
                // The first failing check wins. For example, "abc12" (5 characters) gets the
                // minimum-length toast, and "abcdef" confirmed as "abcdeg" gets the mismatch
                // toast. Only a password of 6 or more characters with an identical confirmation
                // reaches the request.
                if (passWord.length() == 0) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (passWord.length() < 6) {
                    Toast.makeText(this, "密码最少6位数", Toast.LENGTH_SHORT).show();
                } else if (passWordAgain.length() == 0) {
                    Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
                } else if (!passWord.equals(passWordAgain)) {
                    Toast.makeText(this, "两次输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    initNetWorkRequest();
                }
                // The keyboard is hidden after every confirm click, whether validation passed or
                // not; this relies on some view holding focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    private void initNetWorkRequest() {
        AsynHttpClient https = new AsynHttpClient();
        https.doPost(getUrl(), getRequestParams(), new AsynHttpClient.onResponseRequest() {
            @Override
            public void successed(String resuccessedMessage) {
                Log.i("tenant", resuccessedMessage);
                JSONObject json;
                try {
                    json = new JSONObject(resuccessedMessage);
                    int getDataStatus = json.getInt("status");
                    if (getDataStatus == 1) {
                        Toast.makeText(SetNewPasswordActivity.this, "设置新密码成功,2秒后跳到登录界面", Toast.LENGTH_SHORT).show();
                        // The 2000 ms delay matches the "2 seconds" in the toast, giving the user
                        // time to read it before the login screen opens.
                        mHandler.sendEmptyMessageDelayed(0, 2000);
                    } else {
                        // Every non-1 status gets the same "server busy" message, whatever the
                        // server's reason.
                        Toast.makeText(SetNewPasswordActivity.this, "服务器忙，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(String failedMessage) {
                // A transport failure is only logged, and the user gets no toast.
                Log.i("tenant", failedMessage);
            }
        });
    }

    /**
     * The set_password_code the server issued goes back with the phone number so the server can
     * tie this reset to the code it verified earlier.
     */
    private Map<String, String> getRequestParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone_number", phoneNum);
        map.put("password", passWord);
        map.put("set_password_code", passWordCode);
        return map;
    }

    private String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append("https://www.rental-service.example/v11/").append("user/reset_password");
        return url.toString();
    }
}
