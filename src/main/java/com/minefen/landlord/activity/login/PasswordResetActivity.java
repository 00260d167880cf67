/*
 * Walks the user through the first two steps of a password reset: it asks the server to send a
 * verification code to the entered phone number, then checks that code. When the check passes, it
 * opens SetNewPasswordActivity with the phone number and the server-issued set_password_code.
 * Every click first copies the two input fields into phoneNum and securityCode, and the request
 * builders read those fields afterwards. All three request methods post through AsynHttpClient and
 * treat a JSON "status" of 1 as success. onDestroy hands the countdown button its own teardown.
 */
package com.minefen.landlord.activity.login;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.view.ClearEditText;
import com.minefen.landlord.view.TimeButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResetActivity extends BaseActivity {
    
	private static final String TAG = PasswordResetActivity.class.getSimpleName();
    private ClearEditText et_phone;
    private Button bt_next;
    private TimeButton bt_send_security_code;
    private ImageView mImageViewLeft;// 左边图标
    private TextView mTextViewTitle;// 标题栏文本
    /**
     * Snapshots of the phone and code fields, refreshed at the start of every click, so a request
     * always carries the text as it was when its button was pressed.
     */
    private String phoneNum;
    private String securityCode;
    private ClearEditText et_set_password_code;
    
    @Override
    protected void initWidget() {
        setContentView(R.layout.reset_password);
        // A caller may pass the phone number under the "phoneNum" extra to prefill the field; with
        // no such value the field is left as laid out.
        String phone = getIntent().getExtras().getString("phoneNum");
        et_phone = (ClearEditText) findViewById(R.id.et_phone);
        if(phone != null) {
            et_phone.setText(phone);
        }
        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);
        et_set_password_code = (ClearEditText) findViewById(R.id.et_set_password_code);
        bt_send_security_code = (TimeButton) findViewById(R.id.bt_send_security_code);
        bt_send_security_code.setOnClickListener(this);
        initTitleBar();
    }

    private void initTitleBar() {
        mImageViewLeft = (ImageView) findViewById(R.id.iv_left_image);
        mTextViewTitle = (TextView) findViewById(R.id.tv_middle_text);
        mTextViewTitle.setText("找回密码");
        mTextViewTitle.setVisibility(View.VISIBLE);
        mImageViewLeft.setVisibility(View.VISIBLE);
        mImageViewLeft.setOnClickListener(this);
    }
    
    @Override
    protected void loadData() {
    }

    @Override
    protected void widgetClick(View v) {
        // Both fields are read before dispatching, even for the back icon, so the builders used by
        // either request see the current input.
        phoneNum = et_phone.getText().toString();
        securityCode = et_set_password_code.getText().toString();
        switch (v.getId()) {
            case R.id.iv_left_image:
                finish();
                break;
            case R.id.bt_send_security_code:
                // Sets up the countdown button for 1000 * 60 = 60000 ms (one minute), showing the
                // seconds suffix while counting and the "get code" prompt before it, then posts
                // the send-code request.
                bt_send_security_code.setTextAfter("秒").setTextBefore("点击获取验证码").setLenght(1000 * 60);
                initNetWorkRequest();
                break;
            case R.id.bt_next:
                // Checks run in order: empty phone, then phone format, then empty code. Each
                // failure shows its own toast and breaks out, so no request is sent. For example,
                // an empty phone stops at the first check even if a code was typed.
                if (phoneNum.length() == 0) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!FormatUtils.isMobileNO(phoneNum)) {
                    Toast.makeText(this, "手机号码不合法", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (securityCode.length() == 0) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only reached when all three local checks pass.
                initResetCheckRequest();
                break;
        }
    }
    
    /**
     * 验证手机注册
     */
    private void initCheckPhoneRequest() {
        // Posts only the phone number. On status 1 it goes straight on to request a code and
        // changes the button's background; any other status shows a "wrong or unregistered number"
        // toast. A network failure is ignored, and a malformed response only prints a stack trace.
        AsynHttpClient https = new AsynHttpClient();
        https.doPost(getCheckPhoneUrl(), getCheckPhoneParams(), new AsynHttpClient.onResponseRequest() {
            @Override
            public void successed(String resuccessedMessage) {
                JSONObject json;
                try {
                    json = new JSONObject(resuccessedMessage);
                    int getDataStatus = json.getInt("status");
                    if (getDataStatus == 1) {
                        initNetWorkRequest();
                        bt_send_security_code.setBackgroundResource(R.color.c3_color);
                    }else {
                        Toast.makeText(PasswordResetActivity.this, "你输入的号码错误或还未注册", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(String failedMessage) {
            }
        });
    }
    
    /**
     * Request body for the registration check: a single phone_number entry.
     */
    private Map<String, String> getCheckPhoneParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone_number", phoneNum);
        return map;
    }

    private String getCheckPhoneUrl() {
        StringBuilder url = new StringBuilder();
        url.append("https://www.rental-service.example/v11/").append("user/forget_password");
        return url.toString();
    }
    
    /**
     * 验证重置密码验证码是否正确
     */
    private void initResetCheckRequest() {
        AsynHttpClient https = new AsynHttpClient();
        https.doPost(getResetCheckUrl(), getResetCheckParams(), new AsynHttpClient.onResponseRequest() {

            @Override
            public void successed(String resuccessedMessage) {
                JSONObject json;
                try {
                    json = new JSONObject(resuccessedMessage);
                    int getDataStatus = json.getInt("status");
                    // On status 1 the response must also carry set_password_code, and getString
                    // throws if it is absent, which lands in the catch below. The code is
                    // forwarded with the phone number, and this screen stays on the back stack.
                    if (getDataStatus == 1) {
                        String passWordCode = json.getString("set_password_code");
                        Intent intent = new Intent(PasswordResetActivity.this,
                                SetNewPasswordActivity.class);
                        intent.putExtra("phoneNum", phoneNum);
                        intent.putExtra("set_password_code", passWordCode);
                        startActivity(intent);
                    }else {
                        // Any status other than 1 is treated as a wrong code, and the user is told
                        // to request a new one.
                        Toast.makeText(PasswordResetActivity.this, "你输入的验证码不正确，请重新获取", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON or lacks "status" only prints a stack
                    // trace, and the user sees nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(String failedMessage) {
                // Unlike the other two requests, a transport failure here is shown to the user.
                Toast.makeText(PasswordResetActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Sends the typed code as activation_code next to the phone number; the server's reply decides
     * whether it matches.
     */
    private Map<String, String> getResetCheckParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone_number", phoneNum);
        map.put("activation_code", securityCode);
        return map;
    }

    private String getResetCheckUrl() {
        StringBuilder url = new StringBuilder();
        url.append("https://www.rental-service.example/v11/").append("user/reset_password_check");
        return url.toString();
    }
    
    /**
     * 发送验证码
     */
    private void initNetWorkRequest() {
        AsynHttpClient https = new AsynHttpClient();
        https.doPost(getUrl(), getRequestParams(), new AsynHttpClient.onResponseRequest() {
            // Holds the most recently parsed response for this one request's callback.
            private JSONObject json;

            @Override
            public void successed(String resuccessedMessage) {
                Log.i("tenant", resuccessedMessage);
                try {
                    json = new JSONObject(resuccessedMessage);
                    int getDataStatus = json.getInt("status");
                    if (getDataStatus == 1) {
                        Toast.makeText(PasswordResetActivity.this, "已发送验证码",  Toast.LENGTH_SHORT).show();
                    }else {
                        // Any status other than 1 is reported as an invalid or unregistered
                        // number.
                        Toast.makeText(PasswordResetActivity.this, "请输入有效的手机号或未注册的手机号", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(String failedMessage) {
                // A failure to send is only logged under the "tenant" tag, with no message to the
                // user.
                Log.i("tenant", failedMessage);
            }
        });
    }
    
    private Map<String, String> getRequestParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone_number", phoneNum);
        return map;
    }

    private String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append("https://www.rental-service.example/v11/").append("user/forget_password");
        return url.toString();
    }
    
    @Override
    protected void onDestroy() {
        // The countdown button gets its own teardown call before the activity's.
        bt_send_security_code.onDestroy();
        super.onDestroy();
    }

}
