/*
 * Covers tenant screens reached only by an explicit Intent: room search, SMS invite, pending
 * requests, tenant detail with request sending, request approval and the error hint. Each test
 * sets up tenants, rentals and requests through TestSupport, opens the screen with the extras it
 * reads and acts on its views. It then checks the text shown, the Intent started, the toast or
 * what the server holds afterwards.
 */
package com.minefen.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.minefen.landlord.activity.MainActivity;
import com.minefen.landlord.activity.bean.RentOutInfo;
import com.minefen.landlord.activity.bean.SingleTenantRequestInfo;
import com.minefen.landlord.activity.house.NewTenantActivity;
import com.minefen.landlord.activity.house.SendSecurityActivity;
import com.minefen.landlord.activity.house.TenantDetail2Activity;
import com.minefen.landlord.activity.house.TenantDetailActivity;
import com.minefen.landlord.activity.login.GoLoginActivity;
import com.minefen.landlord.activity.login.HintErrorActivity;
import com.minefen.landlord.activity.tenant.AddRenterActivity;
import com.minefen.landlord.activity.tenant.ConversationActivity;
import com.minefen.landlord.activity.tenant.SearchActivity;
import com.minefen.landlord.message.SelfDefinedMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.minefen.landlord.TestSupport.assertSent;
import static com.minefen.landlord.TestSupport.assertSms;
import static com.minefen.landlord.TestSupport.clickRow;
import static com.minefen.landlord.TestSupport.confirm;
import static com.minefen.landlord.TestSupport.invite;
import static com.minefen.landlord.TestSupport.landlord;
import static com.minefen.landlord.TestSupport.open;
import static com.minefen.landlord.TestSupport.rented;
import static com.minefen.landlord.TestSupport.request;
import static com.minefen.landlord.TestSupport.row;
import static com.minefen.landlord.TestSupport.rows;
import static com.minefen.landlord.TestSupport.started;
import static com.minefen.landlord.TestSupport.tenant;
import static com.minefen.landlord.TestSupport.text;
import static com.minefen.landlord.TestSupport.type;
import static com.minefen.landlord.TestSupport.waitForRows;
import static com.minefen.landlord.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tenant screens that no screen of the tabs opens any more, each started by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class OlderTenantScreensTest {

    /**
     * The landlord logged in before each test; its id also serves as the id of a user who is not a
     * tenant.
     */
    private JSONObject landlord;

    @Before
    public void login() throws Exception {
        landlord = TestSupport.loginNewLandlord("abc123");
    }

    @Test
    public void searchFiltersRoomsByNameAndOpensTheChat() throws Exception {
        // Two tenants each rent one room, so the search can tell "701" from "802".
        JSONObject hal = tenant("Hal");
        rented(hal, "701");
        rented(tenant("Ivy"), "802");
        // The screen takes its rooms as RentOutInfo objects in the "list" extra, so each relation
        // from the server is copied into one field by field.
        ArrayList<RentOutInfo> list = new ArrayList<RentOutInfo>();
        for (Object o : landlord("GET", "landlord/relations").getJSONArray("relations")) {
            JSONObject r = (JSONObject) o;
            RentOutInfo info = new RentOutInfo();
            info.relationId = r.getIntValue("id");
            info.roomNum = r.getString("title");
            info.userId = r.getJSONObject("tenant").getIntValue("id");
            info.name = r.getJSONObject("tenant").getString("username");
            info.phoneNum = r.getJSONObject("tenant").getString("phone_number");
            list.add(info);
        }
        SearchActivity search = open(new Intent().putExtra("list", list), SearchActivity.class);
        // Typing "70" and pressing search leaves one row, "701"; "802" does not match.
        type(search, R.id.et_search, "70");
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, rows(search, R.id.listview));
        assertEquals("701", text(row(search, R.id.listview, 0), R.id.tv_house_num));

        // Tapping the row starts a chat whose targetId is the tenant's id, and stores that id as
        // the app's current tenant.
        Intent chat = clickRow(search, R.id.listview, 0);
        assertEquals(hal.getString("id"), chat.getData().getQueryParameter("targetId"));
        assertEquals(hal.getIntValue("id"), LandlordApp.getInstance().getTenantId());
        assertEquals("Hal", text(open(chat, ConversationActivity.class), R.id.tv_middle_text));
    }

    @Test
    public void smsInviteScreenStartsTheSmsApp() throws Exception {
        AddRenterActivity invite = open(new Intent().putExtra("tenant_number", "13900001111"), AddRenterActivity.class);
        // Focus is set on the phone field before sending; the number comes from the
        // "tenant_number" extra and must reach the SMS Intent.
        shadowOf(invite).setCurrentFocus(invite.findViewById(R.id.et_phone_number));
        invite.findViewById(R.id.bt_send_invite).performClick();
        assertSms(shadowOf(invite).getNextStartedActivity(), "13900001111");
    }

    @Test
    public void newTenantScreenListsTheRequests() throws Exception {
        // One tenant asks for room 801 and the landlord invites another to 802, giving one request
        // in each direction.
        request(tenant("Jon"), "801");
        JSONObject kim = tenant("Kim");
        invite(kim, "802");
        NewTenantActivity screen = open(new Intent(), NewTenantActivity.class);
        // The later invite is row 0, waiting for the tenant, and the tenant's earlier request is
        // row 1, waiting for the landlord.
        waitForRows(screen, R.id.listView, 2);
        assertEquals("等待租客验证", text(row(screen, R.id.listView, 0), R.id.tv_type));
        assertEquals("802", text(row(screen, R.id.listView, 0), R.id.tv_room_name));
        assertEquals("等待我通过", text(row(screen, R.id.listView, 1), R.id.tv_type));
        assertEquals("801", text(row(screen, R.id.listView, 1), R.id.tv_room_name));

        row(screen, R.id.listView, 0).findViewById(R.id.tv_seek).performClick(); // 取消 Kim's request
        // After confirming, the row goes away and the invited tenant is sent the cancellation
        // message.
        confirm();
        waitForRows(screen, R.id.listView, 1);
        assertSent(kim, SelfDefinedMessage.REQUEST_CANCELLED_BY_LANDLORD);
    }

    @Test
    public void tenantDetailSendsAVerificationRequestAndShowsTheRefusals() throws Exception {
        JSONObject lea = tenant("Lea");
        // The detail gets the tenant's id, name and phone number; its add button passes the phone
        // on to the send screen.
        TenantDetailActivity detail = open(new Intent().putExtra("tag", 1).putExtra("tenant_id", lea.getIntValue("id"))
                .putExtra("tenant_name", "Lea").putExtra("tenant_num", lea.getString("phone_number")), TenantDetailActivity.class);
        assertEquals(lea.getString("phone_number"), text(detail, R.id.tv_tenant_num));
        detail.findViewById(R.id.bt_add_tenant).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity();
        assertEquals(lea.getString("phone_number"), send.getStringExtra("tenant_num"));
        SendSecurityActivity security = open(send, SendSecurityActivity.class);
        // Sending the typed text creates a landlord_launch request holding it and moves on to the
        // new-tenant screen.
        type(security, R.id.et_authentication_information, "I am your landlord");
        security.findViewById(R.id.bt_send).performClick();
        waitForToast("发送验证成功");
        assertEquals(NewTenantActivity.class.getName(), started().getComponent().getClassName());
        JSONObject sent = landlord("GET", "landlord/requests").getJSONArray("request").getJSONObject(0);
        assertEquals("I am your landlord", sent.getString("info"));
        assertEquals("landlord_launch", sent.getString("type"));

        // A second send to the same tenant is refused.
        security.findViewById(R.id.bt_send).performClick();
        waitForToast("已经发起过请求");
        JSONObject max = tenant("Max");
        rented(max, "901");
        // Two more refusals: a tenant who already has a rental, and the landlord's own id, which
        // is not a tenant.
        String[][] refusals = {{max.getString("id"), "已经和租客建立了关系"}, {landlord.getString("id"), "该用户不是租客，不能建立关系"}};
        for (String[] refusal : refusals) {
            SendSecurityActivity other = open(new Intent().putExtra("tenant_id", Integer.parseInt(refusal[0])),
                    SendSecurityActivity.class);
            type(other, R.id.et_authentication_information, "hi");
            other.findViewById(R.id.bt_send).performClick();
            waitForToast(refusal[1]);
        }
    }

    @Test
    public void tenantDetail2AgreesToTheRequest() throws Exception {
        String id = request(tenant("Ned"), "1001");
        // The screen reads a SingleTenantRequestInfo, built here by wrapping the server's request
        // as "data" with status 1 and converting it with Gson.
        JSONObject answer = new JSONObject();
        answer.put("status", 1);
        answer.put("data", landlord("GET", "landlord/requests/" + id));
        Bundle bundle = new Bundle();
        bundle.putSerializable("singleTenantRequest", new Gson().fromJson(answer.toJSONString(), SingleTenantRequestInfo.class));
        TenantDetail2Activity detail = open(new Intent().putExtra("bundle", bundle), TenantDetail2Activity.class);
        // The tenant's name and ID status are read from the bundled request.
        assertEquals("Ned", text(detail, R.id.tv_tenant_name));
        assertEquals("未认证", text(detail, R.id.tv_ID_number));
        // Agreeing shows a toast, returns to MainActivity and creates the relation for room 1001.
        detail.findViewById(R.id.bt_pass_security).performClick();
        waitForToast("请求发送成功");
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("1001", landlord("GET", "landlord/relations").getJSONArray("relations").getJSONObject(0).getString("title"));
    }

    @Test
    public void hintErrorShowsTheErrorItIsGiven() throws Exception {
        int[] errors = {R.id.bt_error1, R.id.bt_error2, R.id.bt_error3, R.id.bt_error4, R.id.bt_error5, R.id.bt_error6,
                R.id.ll_error7};
        // Each error code 1 to 7 is opened in turn; error n must show only the view at index n −
        // 1, so error 3 shows bt_error3 and hides the other six.
        for (int error = 1; error <= errors.length; error++) {
            HintErrorActivity hint = open(new Intent().putExtra("error", error), HintErrorActivity.class);
            for (int i = 0; i < errors.length; i++) {
                assertEquals(i == error - 1 ? View.VISIBLE : View.GONE, hint.findViewById(errors[i]).getVisibility());
            }
            // An up touch is sent straight to onTouchEvent to test whether the screen closes.
            hint.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            assertEquals(error != 7, hint.isFinishing()); // a touch closes all but the choice of error 7
        }
        assertEquals(NewTenantActivity.class.getName(), started().getComponent().getClassName()); // error 6 (latest first)
        assertEquals(GoLoginActivity.class.getName(), started().getComponent().getClassName()); // error 5
    }
}
