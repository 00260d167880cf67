/*
 * Lets the user set their sex and saves it to the server at once. Tapping a row shows the check
 * mark on that row, clears the other, and calls setUserSex, which posts the choice with the stored
 * phone number and persist code. On status "1" the label is saved on User and returned to
 * PersonalInfoActivity in the "sex" extra; otherwise a toast reports failure and the screen stays
 * open.
 */
package com.minefen.landlord.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;

public class SelectSexActivity extends BaseActivity
{

    private ViewTitle titleVT;
    private ImageView maleIV;
    private ImageView famaleIV;
    private AsynHttpClient asynHttpClient;
    private Map<String, String> requestParams;
    private User user;

    @Override
    protected void initWidget()
    {
        setContentView(R.layout.activity_select_sex);
        
        user = new User(this);
        titleVT = (ViewTitle) findViewById(R.id.select_sex_title);
        titleVT.setTitleText("性别");
        titleVT.setTitleLeftClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        famaleIV = (ImageView) findViewById(R.id.select_famele_check);
        maleIV = (ImageView) findViewById(R.id.select_male_check);



        findViewById(R.id.select_famele).setOnClickListener(this);
        findViewById(R.id.select_male).setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v)
    {
        if (R.id.select_famele == v.getId())
        {
            // Resource id 0 clears the image, so only one check mark shows.
            maleIV.setImageResource(0);
            famaleIV.setImageResource(R.drawable.mine_sex_selected);
            setUserSex("女士");
        }
        if (R.id.select_male == v.getId())
        {
            maleIV.setImageResource(R.drawable.mine_sex_selected);
            famaleIV.setImageResource(0);
            setUserSex("先生");
        }
    }

    /**
     * sex is a display label: "先生" is sent as "male" and any other label as "famale", while the
     * label itself is what gets stored and returned.
     */
    private void setUserSex(final String sex)
    {
        if (asynHttpClient == null)
        {
            asynHttpClient = new AsynHttpClient();
        }

        // The client and params map are kept in fields and reused; put overwrites the same three
        // keys, so each call sends only the current values.
        if (requestParams == null)
        {
            requestParams = new HashMap<String, String>();
        }
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        String eSex = "";
        if (sex.equals("先生"))
        {
            eSex = "male";
        }
        else
        {
            eSex = "famale";
        }
        requestParams.put("sex", eSex);

        asynHttpClient.doPost("https://www.rentapp.example/v11/myself/sex", requestParams,
                new AsynHttpClient.onResponseRequest()
                {

                    @Override
                    public void successed(String resuccessedMessage)
                    {
                        ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);

                        if (responseData.getStatus().equals("1"))
                        {
                            Toast.makeText(SelectSexActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("sex", sex);
                            user.setSex(sex);
                            // The result code is EDIT_SEX rather than RESULT_OK;
                            // PersonalInfoActivity's handler ignores the result code and reads the
                            // "sex" extra.
                            setResult(PersonalInfoActivity.EDIT_SEX, intent);
                            finish();
                        }
                        else
                        {
                            Toast.makeText(SelectSexActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failed(String failedMessage)
                    {
                        Toast.makeText(SelectSexActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    @Override
    protected void loadData()
    {
        
    }

}
