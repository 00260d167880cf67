/*
 * Sets the title of a room. The save button only accepts clicks while the input is non-empty,
 * switching between an active and a gray background as the text changes. Save sends a PUT to the
 * relation's path with type room_title, the typed title and the user's phone number and persist
 * code. On success it returns the title to the caller in the "house" extra and closes.
 */
package com.minefen.landlord.activity.house;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/** 设置房间名 */
public class SetHouseNameActivity extends BaseActivity {

    private ImageView iv_left_image;
    private TextView tv_middle_text;

    private ClearEditText et_input_house_name;
    private String houseName;

    private Button bt_save;

    /**
     * Taken from the relation_id extra; Bundle.getInt gives 0 when it is missing, and that becomes
     * the last path segment.
     */
    private int relationId;
    @Override
    protected void initWidget() {
        setContentView(R.layout.set_house_name);

        relationId = getIntent().getExtras().getInt("relation_id");
        houseName = getIntent().getExtras().getString("house_name");

        et_input_house_name = (ClearEditText) findViewById(R.id.et_input_house_name);
        bt_save = (Button) findViewById(R.id.bt_save);

        /** 初始化顶部栏 */
        iv_left_image = (ImageView) findViewById(R.id.iv_left_image);
        iv_left_image.setOnClickListener(this);
        iv_left_image.setVisibility(View.VISIBLE);
        tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("设置房间名");
        tv_middle_text.setVisibility(View.VISIBLE);

        // The button gets no listener in setup, so it does nothing until the user types. Typing
        // "A" enables it, and deleting back to "" disables it again.
        et_input_house_name.addTextChangedListener(new TextWatcher() {
            // View.setBackground needs API 16, hence the lint suppression.
            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(s.length() > 0){
                    bt_save.setClickable(true);
                    bt_save.setOnClickListener(SetHouseNameActivity.this);
                    bt_save.setBackground(getResources().getDrawable(R.drawable.selector_button_bg));
                }else {
                    bt_save.setClickable(false);
                    // The listener is removed as well, so no click can reach widgetClick while the
                    // field is empty.
                    bt_save.setOnClickListener(null);
                    bt_save.setBackground(getResources().getDrawable(R.drawable.pay_gray));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_image:
                finish();
                break;
            case R.id.bt_save:
                initNetWorkRequest();
                break;
        }
    }

    private void initNetWorkRequest() {
        AsynHttpClient https = new AsynHttpClient();
        https.doPut(getUrl(), getRequestParams(), new AsynHttpClient.onResponseRequest() {
            @Override
            public void successed(String resuccessedMessage) {

                // Any successful HTTP reply counts as saved; the body is only logged and its
                // status is never read.
                Log.i("tag" , resuccessedMessage);
                Toast.makeText(SetHouseNameActivity.this,"修改成功", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                // The field is read again when the reply arrives, so it is the current text that
                // goes back to the caller.
                intent.putExtra("house" , et_input_house_name.getText().toString());
                // 0 is the value of RESULT_CANCELED, so a caller checking for RESULT_OK will not
                // see this; the title comes back in the "house" extra.
                setResult(0, intent);

                finish();
            }

            @Override
            public void failed(String failedMessage) {
                // Every request failure gets the same network error toast, and the screen stays
                // open.
                Toast.makeText(SetHouseNameActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Map<String,String> getRequestParams(){
        // Credentials are read from a new User on each save.
        User user = new User(this);
        Map<String,String> map = new HashMap<String,String>();
        map.put("phone_number" , user.getPhone());
        map.put("persist_code" , user.getPersist());
        map.put("type" , "room_title");
        // Sent untrimmed, and any non-empty text enables the button, so a title of only spaces
        // such as "  " goes through as it is.
        map.put("title" , et_input_house_name.getText().toString());

        return map;
    }

    private String getUrl() {
        StringBuilder url = new StringBuilder();
        // The relation id is appended as a decimal number, so relation 7 ends the path in
        // "relations/7".
        url.append("https://api.landlord.example/v11/").append("landlord/relations/").append(relationId);
        return url.toString();
    }
}
