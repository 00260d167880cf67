/*
 * Lists the landlord's pending tenant requests. loadData shows a loading dialog and sends a GET
 * carrying the user's phone number and persist code as query parameters. A status 1 reply is
 * parsed with Gson into TenantRequestInfo, and each nested request is flattened into a NewTenant
 * shown through TenantRequestAdapter. listView is found in initWidget and filled later from the
 * response callback.
 */
package com.minefen.landlord.activity.house;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.bean.NewTenant;
import com.minefen.landlord.activity.bean.TenantRequestInfo;
import com.minefen.landlord.adapter.TenantRequestAdapter;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AsynHttpClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** 请求和租客 */
public class NewTenantActivity extends BaseActivity {

    private ImageView iv_left_image;
    private TextView tv_middle_text;

    private ListView listView;
    private Dialog loading;
    private User user;
    /**
     * Built fresh on each successful response, so a reload replaces the list rather than adding to
     * it.
     */
    private List<NewTenant> requestTenant;

    @Override
    protected void initWidget() {
        setContentView(R.layout.new_tenant);

        listView = (ListView) findViewById(R.id.listView);

        initTitleBar();
    }

    @Override
    protected void loadData() {

        // The dialog can be cancelled, so back closes it while the request keeps running.
        loading = ProgressDialog.show(this, null, "正在加载...");
        loading.setCancelable(true);

        initNetWorkRequest();
    }

    private void initNetWorkRequest() {
        AsynHttpClient https = new AsynHttpClient();
        https.doGet(getUrl(), null, new AsynHttpClient.onResponseRequest() {
            private TenantRequestAdapter adapter;

            @Override
            public void successed(String resuccessedMessage) {

                // The dialog is only closed on success; after a failure it stays up until the user
                // cancels it.
                loading.dismiss();
                Gson gson = new Gson();
                TenantRequestInfo tenantRequest = gson.fromJson(resuccessedMessage, TenantRequestInfo.class);
                // Only status 1 fills the list. Any other status leaves the view as it was.
                if (tenantRequest.status == 1) {
                    requestTenant = new ArrayList<NewTenant>();

                    TenantRequestInfo.RequestData tenantRequestData = tenantRequest.data;
                    List<TenantRequestInfo.Request> requestList = tenantRequestData.request;
                    // Each request is copied field by field. requestId, type, info and roomName
                    // come from the request itself, while id, name, phone and iconUrl come from
                    // its nested tenant. A request carrying username "Li" and phone_number
                    // "139..." becomes a NewTenant with name "Li" and phone "139...".
                    for (int i = 0; i < requestList.size(); i++) {
                        TenantRequestInfo.Request request = requestList.get(i);

                        NewTenant newTenant = new NewTenant();
                        newTenant.requestId = request.id;
                        newTenant.iconUrl = request.tenant.icon_url;
                        newTenant.name = request.tenant.username;
                        newTenant.phone = request.tenant.phone_number;
                        newTenant.id = request.tenant.id;
                        newTenant.type = request.type;
                        newTenant.info = request.info;
                        newTenant.roomName = request.room_number;

                        requestTenant.add(newTenant);
                    }
                    // A new adapter is set on every success, dropping any earlier one.
                    adapter = new TenantRequestAdapter(NewTenantActivity.this, requestTenant);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void failed(String failedMessage) {

            }
        });
    }

    /**
     * Also stores the User in the field. Phone number and persist code are appended to the query
     * string as they are, with no encoding.
     */
    private String getUrl() {
        user = new User(this);
        String phoneNum = user.getPhone();
        String persist = user.getPersist();

        StringBuilder url = new StringBuilder();
        url.append("https://api.landlord.example/v11/").append("landlord/requests?").append("phone_number=" + phoneNum).append("&persist_code=" + persist);
        return url.toString();
    }

    /** 初始化顶部栏 */
    private void initTitleBar() {
        iv_left_image = (ImageView) findViewById(R.id.iv_left_image);
        iv_left_image.setOnClickListener(this);
        iv_left_image.setVisibility(View.VISIBLE);
        tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("新租客");
        tv_middle_text.setVisibility(View.VISIBLE);
    }

    /**
     * Only the back arrow has a listener here, so it is the only case handled.
     */
    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_image:
                finish();
                break;
        }
    }
}
