/*
 * Exercises the landlord's tenants tab and the screens it opens under Robolectric, against a
 * server reached through TestSupport: tenant requests, invitations and their cancelling, field
 * checks and server refusals, the QR dialog, and chats that end a relation. Each test logs in a
 * new landlord, creates tenants, requests and relations directly on the server, then opens screens
 * and waits for their background requests before checking lists, toasts and dialogs. Every
 * RenterActivity comes from tab(), which records its controller so that closeTabs can destroy it
 * after the test. Outgoing IM messages are checked through the wrapper's SENT list, with the last
 * entry compared by assertSent.
 */
package com.minefen.landlord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minefen.landlord.activity.MineActivity;
import com.minefen.landlord.activity.RenterActivity;
import com.minefen.landlord.activity.collectrent.RoomInfoActivity;
import com.minefen.landlord.activity.house.AuthentivationCardActivity;
import com.minefen.landlord.activity.house.EditRoomNameActivity;
import com.minefen.landlord.activity.house.TenantInfoActivity;
import com.minefen.landlord.activity.tenant.AddTenantActivity;
import com.minefen.landlord.activity.tenant.ConversationActivity;
import com.minefen.landlord.activity.tenant.FirstEvent;
import com.minefen.landlord.activity.tenant.TenantRequestActivity;
import com.minefen.landlord.message.SelfDefinedMessage;
import com.minefen.landlord.utils.SharePreferenceUtils;
import com.minefen.landlord.view.dialog.MyPromptDialog;
import com.minefen.landlord.view.dialog.PerfectDataDialog;
import com.minefen.landlord.view.dialog.QRCodeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static com.minefen.landlord.TestSupport.assertSent;
import static com.minefen.landlord.TestSupport.assertSms;
import static com.minefen.landlord.TestSupport.clickRow;
import static com.minefen.landlord.TestSupport.confirm;
import static com.minefen.landlord.TestSupport.invite;
import static com.minefen.landlord.TestSupport.landlord;
import static com.minefen.landlord.TestSupport.open;
import static com.minefen.landlord.TestSupport.pull;
import static com.minefen.landlord.TestSupport.rented;
import static com.minefen.landlord.TestSupport.request;
import static com.minefen.landlord.TestSupport.row;
import static com.minefen.landlord.TestSupport.rows;
import static com.minefen.landlord.TestSupport.serverDown;
import static com.minefen.landlord.TestSupport.settle;
import static com.minefen.landlord.TestSupport.started;
import static com.minefen.landlord.TestSupport.tenant;
import static com.minefen.landlord.TestSupport.text;
import static com.minefen.landlord.TestSupport.type;
import static com.minefen.landlord.TestSupport.waitFor;
import static com.minefen.landlord.TestSupport.waitForDialog;
import static com.minefen.landlord.TestSupport.waitForRows;
import static com.minefen.landlord.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tenants tab and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class TenantsTest {

    /**
     * Controllers of every tenants tab built by tab() in the current test, torn down in creation
     * order by closeTabs.
     */
    private final List<ActivityController<?>> tabs = new ArrayList<ActivityController<?>>();
    /**
     * The login answer for this test's landlord; its phone_number feeds a refusal check and its id
     * the QR check.
     */
    private JSONObject landlord;

    @Before
    public void login() throws Exception {
        // A newly registered landlord per test, so each test starts with no requests or relations
        // of its own.
        landlord = TestSupport.loginNewLandlord("abc123");
    }

    @After
    public void closeTabs() { // they listen on the EventBus until destroyed
        for (ActivityController<?> tab : tabs) {
            // Pause and stop come before destroy, following the lifecycle order of a resumed
            // activity.
            tab.pause().stop().destroy();
        }
    }

    /**
     * A new tab with nothing on the server shows the empty picture and hides the refresh area; the
     * tenant's IM message is what makes it fetch the request here.
     */
    @Test
    public void tenantsTabListsRequestsAndRoomsCachesThemAndRefreshes() throws Exception {
        RenterActivity tab = tab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_no_tenant).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.refresh_root).getVisibility());

        JSONObject ann = tenant("Ann");
        request(ann, "101"); // the tenant's app tells the landlord's over IM
        // The message is delivered as if from Ann's id in a private conversation; the row appears
        // only after the tab has fetched the request from the server.
        RongIMClientWrapper.deliverMessage(Message.obtain(ann.getString("id"), Conversation.ConversationType.PRIVATE,
                new SelfDefinedMessage(SelfDefinedMessage.REQUEST_LAUNCHED_BY_TENANT)));
        waitForRows(tab, R.id.wait_deal_listview, 1);
        assertEquals(View.GONE, tab.findViewById(R.id.iv_no_tenant).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.refresh_root).getVisibility());
        rented(tenant("Bob"), "202");
        // Bob's relation is created on the server only, and the posted FirstEvent named list is
        // what this test relies on to make the tab fetch the rented list.
        EventBus.getDefault().post(new FirstEvent("list"));
        waitForRows(tab, R.id.waited_rent_listview, 1);
        // Moves the main looper's clock 500 ms ahead so delayed posts run before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("等待我通过", text(row(tab, R.id.wait_deal_listview, 0), R.id.tv_type));
        assertEquals("101", text(row(tab, R.id.wait_deal_listview, 0), R.id.tv_room_name));
        assertEquals("202", text(row(tab, R.id.waited_rent_listview, 0), R.id.tv_house_num));
        assertEquals("Bob", text(row(tab, R.id.waited_rent_listview, 0), R.id.user_name));

        request(tenant("Cid"), "303");
        // Drags the refresh area from y 10 to y 600; the following 2000 ms of looper time let the
        // refresh finish and show its completion toast.
        pull(tab.findViewById(R.id.refresh_root));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitForRows(tab, R.id.wait_deal_listview, 2);
        assertEquals("刷新完成", ShadowToast.getTextOfLatestToast());

        // The request list is kept in shared preferences under request_list, so finding Cid there
        // shows the refreshed list was saved.
        assertTrue(SharePreferenceUtils.getString(tab, "request_list", "").contains("Cid"));
        RenterActivity again = tab(); // a new start shows the cached lists before any answer
        // Read without waiting, so these counts can come only from the cache: two requests and one
        // rented room.
        assertEquals(2, rows(again, R.id.wait_deal_listview));
        assertEquals(1, rows(again, R.id.waited_rent_listview));
    }

    /**
     * Row 0 holds Bob's request, the later of the two, so refusing it leaves Ann's room 301 as the
     * only row to agree to.
     */
    @Test
    public void refusingAndAgreeingToTenantsRequests() throws Exception {
        JSONObject ann = tenant("Ann");
        request(ann, "301");
        JSONObject bob = tenant("Bob");
        request(bob, "302");
        RenterActivity tab = tab();
        waitForRows(tab, R.id.wait_deal_listview, 2);
        assertEquals(View.GONE, tab.findViewById(R.id.iv_no_tenant).getVisibility()); // a first start: no cache

        TenantRequestActivity refuse = open(clickRow(tab, R.id.wait_deal_listview, 0), TenantRequestActivity.class);
        assertEquals("Bob", text(refuse, R.id.tv_tenant_name));
        refuse.findViewById(R.id.bt_refuse_add_tenant).performClick();
        // Presses the positive button of the latest alert dialog, here the refusal's confirmation.
        confirm();
        waitForToast("拒绝好友请求");
        assertTrue(refuse.isFinishing());
        assertSent(bob, SelfDefinedMessage.REQUEST_REFUSE_BY_LANDLORD);
        waitForRows(tab, R.id.wait_deal_listview, 1);
        // Waits for every queued request, including the list reload after the refusal, so the next
        // row click sees the one-row list.
        settle();

        TenantRequestActivity agree = open(clickRow(tab, R.id.wait_deal_listview, 0), TenantRequestActivity.class);
        assertEquals("301", text(agree, R.id.tv_room_number));
        agree.findViewById(R.id.bt_add_tenant).performClick();
        // The room-name screen opens only after the agree is answered, so started() polls for it
        // instead of reading it right after the click.
        EditRoomNameActivity name = open(started(), EditRoomNameActivity.class);
        assertSent(ann, SelfDefinedMessage.REQUEST_AGREED_BY_LANDLORD);
        assertEquals("301", text(name, R.id.et_room_number));
        // An empty name is rejected with a toast, and the screen stays open for the retry below.
        type(name, R.id.et_room_number, "");
        name.findViewById(R.id.tv_right_text).performClick();
        assertEquals("房间名不能为空", ShadowToast.getTextOfLatestToast());
        type(name, R.id.et_room_number, "301 south");
        name.findViewById(R.id.tv_right_text).performClick();
        // The dialog appears once the renamed room is saved, and its button opens the room's info
        // screen.
        waitForDialog(PerfectDataDialog.class).findViewById(R.id.tv_goto_perfect_button).performClick();

        // The relation's title on the server is the edited name, and the started RoomInfoActivity
        // carries that relation's id as relations_id.
        JSONObject room = landlord("GET", "landlord/relations").getJSONArray("relations").getJSONObject(0);
        assertEquals("301 south", room.getString("title"));
        Intent info = shadowOf(name).getNextStartedActivity();
        assertEquals(RoomInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(room.getString("id"), info.getStringExtra("relations_id"));
        // After agreeing, the landlord has no pending requests left on the server.
        assertEquals(0, landlord("GET", "landlord/requests").getJSONArray("request").size());
    }

    /**
     * The QR dialog's button leads to AddTenantActivity; sending there reaches the existing tenant
     * Cat as an IM request and adds a row that waits for the tenant.
     */
    @Test
    public void sendingARequestToATenantFromTheQrDialog() throws Exception {
        JSONObject cat = tenant("Cat");
        RenterActivity tab = tab();
        tab.findViewById(R.id.view_title_right_text).performClick();
        waitForDialog(QRCodeDialog.class).findViewById(R.id.tv_qr_code_button).performClick();
        AddTenantActivity add = open(shadowOf(tab).getNextStartedActivity(), AddTenantActivity.class);
        type(add, R.id.et_tenant_phone, cat.getString("phone_number"));
        type(add, R.id.et_room_number, "401"); // the room after the phone: the button comes alive all the same
        add.findViewById(R.id.tv_seek_tenant).performClick();
        waitForToast("发送好友请求成功");
        assertTrue(add.isFinishing());
        assertSent(cat, SelfDefinedMessage.REQUEST_LAUNCHED_BY_LANDLORD);
        waitForRows(tab, R.id.wait_deal_listview, 1);
        // A request launched by the landlord shows its own type label and a cancel action in its
        // row.
        assertEquals("等待租客验证", text(row(tab, R.id.wait_deal_listview, 0), R.id.tv_type));
        assertEquals("取消", text(row(tab, R.id.wait_deal_listview, 0), R.id.tv_seek));
    }

    /**
     * The local checks each answer with a toast: first a badly formatted phone, then an empty
     * room, then an empty phone.
     */
    @Test
    public void addTenantChecksFieldsAndShowsTheServersRefusals() throws Exception {
        // Built from an intent that names no component, so open() skips its class check.
        AddTenantActivity add = open(new Intent().putExtra("operate", 1).putExtra("bundle", new Bundle()),
                AddTenantActivity.class);
        type(add, R.id.et_room_number, "401");
        type(add, R.id.et_tenant_phone, "12345678901");
        add.findViewById(R.id.tv_seek_tenant).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_room_number, "");
        add.findViewById(R.id.tv_seek_tenant).performClick();
        assertEquals("房间号不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_room_number, "401");
        type(add, R.id.et_tenant_phone, "");
        add.findViewById(R.id.tv_seek_tenant).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        JSONObject dan = tenant("Dan");
        invite(dan, "401");
        JSONObject eve = tenant("Eve");
        rented(eve, "402");
        // Three phones the server refuses, each with its toast: the landlord's own phone, which is
        // not a tenant's; Dan, who already has a pending invitation; and Eve, who already rents
        // from this landlord.
        String[][] refusals = {{landlord.getString("phone_number"), "该用户不是租客，不能建立关系"},
                {dan.getString("phone_number"), "已经发起过请求"}, {eve.getString("phone_number"), "已经和租客建立了关系"}};
        for (String[] refusal : refusals) {
            type(add, R.id.et_tenant_phone, refusal[0]);
            add.findViewById(R.id.tv_seek_tenant).performClick();
            waitForToast(refusal[1]);
        }

        String stranger = TestSupport.newPhone(); // no account: invite by SMS
        type(add, R.id.et_tenant_phone, stranger);
        add.findViewById(R.id.tv_seek_tenant).performClick();
        shadowOf(add).setCurrentFocus(null); // the dialog holds the focus
        waitForDialog(MyPromptDialog.class).findViewById(R.id.tv_invite_tenant).performClick();
        // The invitation dialog's button starts an SMS intent to the stranger's number with an
        // invitation to the tenant's app in its body.
        assertSms(shadowOf(add).getNextStartedActivity(), stranger);
    }

    /**
     * Three invitations, to Dan, Eve and Fay, with Fay's declined on the tenant side; Fay's
     * declined request is row 0.
     */
    @Test
    public void cancellingAndDeletingRequests() throws Exception {
        invite(tenant("Dan"), "501");
        String eve = invite(tenant("Eve"), "502");
        JSONObject fay = tenant("Fay");
        // The admin path answers for the tenant, here declining Fay's invitation.
        TestSupport.post("admin/tenant_answer", "request_id", invite(fay, "503"), "action", "disagree");
        RenterActivity tab = tab();
        waitForRows(tab, R.id.wait_deal_listview, 3);

        View refused = row(tab, R.id.wait_deal_listview, 0);
        assertEquals("租客拒绝", text(refused, R.id.tv_type));
        // Cancelling the declined request removes its row and tells Fay over IM.
        refused.findViewById(R.id.tv_seek).performClick();
        confirm();
        waitForRows(tab, R.id.wait_deal_listview, 2);
        assertSent(fay, SelfDefinedMessage.REQUEST_CANCELLED_BY_LANDLORD);
        settle();
        serverDown(true); // the cancel fails: its dialog closes with a message
        row(tab, R.id.wait_deal_listview, 0).findViewById(R.id.tv_seek).performClick(); // Eve's: "取消"
        confirm();
        settle();
        serverDown(false);
        assertEquals("网络错误，请检查网络连接", ShadowToast.getTextOfLatestToast());
        // The failed cancel closes its confirmation and shows the network error toast, leaving
        // Eve's row to be clicked again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.post("admin/tenant_answer", "request_id", eve, "action", "agree"); // the server then refuses the cancel
        // Counts the IM messages before the refused cancel; an equal count afterwards shows no
        // cancel message went to Eve.
        int sent = RongIMClientWrapper.SENT.size();
        row(tab, R.id.wait_deal_listview, 0).findViewById(R.id.tv_seek).performClick();
        confirm();
        waitForRows(tab, R.id.wait_deal_listview, 1);
        assertEquals(sent, RongIMClientWrapper.SENT.size());
        settle(); // the tab's own list follows the row's removal only with its reload

        // Tapping Dan's row reopens AddTenantActivity for the pending request, with the room field
        // locked and the send button relabelled as cancel.
        AddTenantActivity dan = open(clickRow(tab, R.id.wait_deal_listview, 0), AddTenantActivity.class);
        assertEquals("501", text(dan, R.id.et_room_number));
        assertFalse(dan.findViewById(R.id.et_room_number).isEnabled());
        assertEquals("取消", text(dan, R.id.tv_seek_tenant));
        dan.findViewById(R.id.tv_seek_tenant).performClick();
        confirm();
        waitForToast("取消成功");
        assertTrue(dan.isFinishing());
        // Cancelling from this screen leaves the landlord with no pending requests on the server
        // and empties the tab's list.
        assertEquals(0, landlord("GET", "landlord/requests").getJSONArray("request").size());
        waitForRows(tab, R.id.wait_deal_listview, 0);
    }

    /**
     * Decodes the bitmap shown in the QR dialog and expects the landlord's id as the uid parameter
     * of the encoded address.
     */
    @Test
    public void qrDialogShowsTheLandlordsId() throws Exception {
        tab().findViewById(R.id.view_title_right_text).performClick();
        ImageView qr = (ImageView) waitForDialog(QRCodeDialog.class).findViewById(R.id.iv_qr_code);
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills the array row by row with a stride equal to the width, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))), // a few ids decode only as a pure code
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals("http://www.rental-app.example/qrcode.html?uid=" + landlord.getString("id"), text);
    }

    /**
     * The tenant is certified and has ID details and a rented room; tapping the rented row opens
     * the chat with the tenant's id as targetId.
     */
    @Test
    public void chatWithATenantShowsTheTenantAndEndsTheRelation() throws Exception {
        String images = "https://api.landlord.example/v11/avatar/";
        JSONObject gus = tenant("Gus", "certified", "certified", // no picture
                "id_number", "110101199001011234", "id_front", images + "front.png", "id_back", images + "back.png");
        rented(gus, "601");
        RenterActivity tab = tab();
        waitForRows(tab, R.id.waited_rent_listview, 1);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.refresh_root).getVisibility());
        Intent chatIntent = clickRow(tab, R.id.waited_rent_listview, 0);
        assertEquals(gus.getString("id"), chatIntent.getData().getQueryParameter("targetId"));
        ConversationActivity chat = open(chatIntent, ConversationActivity.class);
        // Reads the IM library's static user info provider by reflection and checks that it
        // resolves the tenant's id to the name Gus.
        Field names = RongIM.class.getDeclaredField("userInfoProvider"); // the name the chat shows for the tenant
        names.setAccessible(true);
        assertEquals("Gus", ((RongIM.UserInfoProvider) names.get(null)).getUserInfo(gus.getString("id")).getName());
        assertEquals("Gus", text(chat, R.id.tv_middle_text));
        assertEquals(gus.getString("phone_number"), text(chat, R.id.tv_phone));

        chat.findViewById(R.id.iv_send_msg).performClick();
        // The message and call buttons start an SMS intent and a call intent for the tenant's
        // phone.
        assertEquals("smsto:" + gus.getString("phone_number"), shadowOf(chat).getNextStartedActivity().getDataString());
        chat.findViewById(R.id.iv_call).performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + gus.getString("phone_number"), call.getDataString());

        settle(); // the tenant's details from GET landlord/relations/{id}
        chat.findViewById(R.id.ll_right).performClick(); // with no view holding the focus
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_unnecessary_hint).getVisibility());
        chat.findViewById(R.id.ll_tenant_information).performClick();
        TenantInfoActivity info = open(shadowOf(chat).getNextStartedActivity(), TenantInfoActivity.class);
        assertEquals(gus.getString("phone_number"), text(info, R.id.tv_tenant_phone));
        // The tenant is certified, so the card status reads as certified and viewable, and the ID
        // number appears once the details request answers.
        assertEquals("已认证(可查看)", text(info, R.id.tv_id_card_a));
        waitFor((TextView) info.findViewById(R.id.tv_ID_number), "110101199001011234");
        info.findViewById(R.id.ll_status_opposite).performClick();
        Intent back = shadowOf(info).getNextStartedActivity();
        // Tapping the back of the card opens AuthentivationCardActivity with the back image's
        // address as id_image.
        assertEquals(images + "back.png", back.getStringExtra("id_image"));
        AuthentivationCardActivity card = open(back, AuthentivationCardActivity.class);
        card.findViewById(R.id.tv_right_text).performClick();
        Intent camera = shadowOf(card).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The path comes from the camera intent's output URI; the test writes bytes to that file
        // before delivering the capture's result.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "an earlier photo".getBytes());
        // A cancelled capture leaves the update view hidden; the OK result that follows arrives
        // with the file already written.
        shadowOf(card).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, card.findViewById(R.id.authentication_card_update).getVisibility());
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, null);

        // Ending the relation takes a confirmation, shows a toast and sends
        // REQUEST_REMOVE_BY_LANDLORD to the tenant.
        chat.findViewById(R.id.ll_call_it_quits).performClick();
        confirm();
        waitForToast("关系终止");
        assertSent(gus, SelfDefinedMessage.REQUEST_REMOVE_BY_LANDLORD);
        ConversationActivity ended = open(chatIntent, ConversationActivity.class); // its details now answer an error
        settle();
        // Even with the details request failing, the reopened chat still shows the tenant's name.
        assertEquals("Gus", text(ended, R.id.tv_middle_text));
        waitForRows(tab, R.id.waited_rent_listview, 0);
        // The relation is gone from the server and from the tab's rented list.
        assertEquals(0, landlord("GET", "landlord/relations").getJSONArray("relations").size());
    }

    /**
     * The mine screen's feedback item opens a chat titled for customer service, with the tenant
     * header block hidden.
     */
    @Test
    public void customerServiceChatHasTheServiceTitleAndNoTenantHeader() throws Exception {
        ActivityController<MineActivity> me = Robolectric.buildActivity(MineActivity.class).setup();
        me.get().findViewById(R.id.mine_feed_back).performClick();
        ConversationActivity chat = open(shadowOf(me.get()).getNextStartedActivity(), ConversationActivity.class);
        assertEquals("客服", text(chat, R.id.tv_middle_text));
        assertEquals(View.GONE, chat.findViewById(R.id.ll_conversation_new_title).getVisibility());
    }

    // ---- helpers

    private RenterActivity tab() {
        // setup() runs create, start and resume; the controller is kept so closeTabs can tear the
        // activity down after the test.
        ActivityController<RenterActivity> c = Robolectric.buildActivity(RenterActivity.class).setup();
        tabs.add(c);
        return c.get();
    }
}
