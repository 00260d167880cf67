/*
 * Drives the bill screens under Robolectric and checks both what they show and what the server
 * stores afterwards. Each test logs in a fresh landlord and creates rooms and orders through
 * TestSupport. It then builds each activity from the Intent the previous screen started, read back
 * with shadowOf(...).getNextStartedActivity(), so every step depends on the click before it having
 * started that exact screen. Loads happen asynchronously, so assertions follow the waitFor helpers
 * instead of running straight after setup. The private helpers compute expected "MM月dd日" labels,
 * drive the date popup and confirm dialogs, find the pager's list fragments, and read the status
 * drawables of grid cells.
 */
package com.minefen.landlord;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.activity.CollectRentsActivity;
import com.minefen.landlord.activity.MainActivity;
import com.minefen.landlord.activity.collectrent.BillDetailActivity;
import com.minefen.landlord.activity.collectrent.BillPayedActivity;
import com.minefen.landlord.activity.collectrent.NewBillActivity;
import com.minefen.landlord.activity.collectrent.RoomInfoActivity;
import com.minefen.landlord.activity.collectrent.WaitchargeActivity;
import com.minefen.landlord.database.dao.AllDataDao;
import com.minefen.landlord.message.SelfDefinedMessage;
import com.minefen.landlord.utils.FormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static com.minefen.landlord.TestSupport.DETAIL;
import static com.minefen.landlord.TestSupport.bill;
import static com.minefen.landlord.TestSupport.landlord;
import static com.minefen.landlord.TestSupport.month;
import static com.minefen.landlord.TestSupport.pull;
import static com.minefen.landlord.TestSupport.room;
import static com.minefen.landlord.TestSupport.row;
import static com.minefen.landlord.TestSupport.seconds;
import static com.minefen.landlord.TestSupport.serverDown;
import static com.minefen.landlord.TestSupport.text;
import static com.minefen.landlord.TestSupport.waitFor;
import static com.minefen.landlord.TestSupport.waitForFinish;
import static com.minefen.landlord.TestSupport.waitForRows;
import static com.minefen.landlord.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bill screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    /**
     * Runs before every test, so each test starts with a new landlord and tab counts such as
     * 待处理(1) reflect only the rooms that test creates.
     */
    @Before
    public void login() throws Exception {
        TestSupport.loginNewLandlord("abc123");
    }

    @Test
    public void toDoTabSendsTheMonthlyBillWithItsPeriod() throws Exception {
        // Creates a rented room with the shared DETAIL costs and returns its relation id, which is
        // used both as an intent extra and in server paths.
        String room = room("301", DETAIL);
        CollectRentsActivity tabs = Robolectric.buildActivity(CollectRentsActivity.class).setup().get();
        // The to-do list fills asynchronously, so the test waits for its count to read 1 before
        // touching the rows.
        waitFor((TextView) tabs.findViewById(R.id.collect_rents_wait_handle), "待处理(1)");
        ListView toDo = (ListView) tabs.findViewById(R.id.fragment_wait_handle_list);
        // Row 1 is the first room in this list, as the room-name check in CollectRentTest shows.
        row(toDo, 1).findViewById(R.id.item_fragment_wait_handle_send).performClick();
        Intent send = shadowOf(tabs).getNextStartedActivity();
        // The send button must hand the room's relation id to the bill screen under the key
        // "relation_id".
        assertEquals(room, send.getStringExtra("relation_id"));

        NewBillActivity bill = Robolectric.buildActivity(NewBillActivity.class, send).setup().get();
        // 1585.00 is the sum of the detail rows: rent 1500 + water 35 + electricity 50. Waiting on
        // it ensures the room has loaded before the rows are read.
        waitFor((TextView) bill.findViewById(R.id.bill_new_actual_new_number), "1585.00");
        assertEquals("1500.0", text(bill, R.id.bill_new_detail_rent_number));
        assertEquals("(3.5元/吨)", text(bill, R.id.bill_new_detail_water_price));
        assertEquals("50.0", text(bill, R.id.bill_new_detail_ele_number));
        // This room has no management fee, so its row is hidden.
        assertEquals(View.GONE, bill.findViewById(R.id.bill_new_detail_manger).getVisibility());
        // rent day 31: from this month's last day to the day before next month's last day
        assertEquals(day(0, 31, 0), text(bill, R.id.activity_new_bill_time_start));
        // Worked example for January in a non-leap year: the start clamps to 01月31日, and the end
        // is next month's last day less one, 02月28日 - 1 = 02月27日.
        assertEquals(day(1, 31, 1), text(bill, R.id.activity_new_bill_time_end));

        // Picks day 5 in the popup and confirms it, which moves the start date within the current
        // month.
        pick(bill, R.id.activity_new_bill_time_start, 5);
        assertEquals(day(0, 5, 0), text(bill, R.id.activity_new_bill_time_start));
        pick(bill, R.id.activity_new_bill_time_end, 20);
        // Picking day 20 for the end gives this month's 20th, even though the end was in next
        // month before the pick.
        assertEquals(day(0, 20, 0), text(bill, R.id.activity_new_bill_time_end));

        bill.findViewById(R.id.new_bill_finish).performClick();
        // The finish button only opens a confirmation dialog; the bill is sent when send_bill_sure
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.send_bill_sure).performClick();
        waitForFinish(bill);
        // After a successful send, the bill screen closes and starts MainActivity.
        Intent main = shadowOf(bill).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The room is new, so the first order in its list is the bill just sent.
        JSONObject order = landlord("GET", "landlord/relations/" + room + "/orders").getJSONArray("order").getJSONObject(0);
        assertEquals("1585.00", order.getString("total"));
        assertEquals("pending", order.getString("status"));
        // The title is the start month's two digits plus 月账单, with the leading zero kept, for
        // example "03月账单".
        assertEquals(day(0, 5, 0).substring(0, 2) + "月账单", order.getString("title"));
        // The stored period must match the picked days, not the defaults, and is compared as
        // strings with TestSupport.seconds for the same month and day.
        assertEquals(seconds(0, 5), order.getString("from_dt"));
        assertEquals(seconds(0, 20), order.getString("to_dt"));

        CollectRentsActivity again = Robolectric.buildActivity(CollectRentsActivity.class).setup().get();
        // Once the room has been billed it leaves the to-do list, so a fresh tabs screen counts 0.
        waitFor((TextView) again.findViewById(R.id.collect_rents_wait_handle), "待处理(0)");
    }

    @Test
    public void newBillWithoutRentDayAsksForIt() throws Exception {
        // The detail holds only a rent of 900 and no rent day.
        String room = room("302", "{\"rents\":900}");
        final NewBillActivity bill = Robolectric.buildActivity(NewBillActivity.class,
                new Intent().putExtra("relation_id", room)).setup().get();
        // The toast is raised during the load, so the test waits for the total before checking it.
        waitFor((TextView) bill.findViewById(R.id.bill_new_actual_new_number), "900.00");
        assertEquals("请设置收租日期", ShadowToast.getTextOfLatestToast());
        // Without a rent day, no period start is filled in.
        assertEquals("", text(bill, R.id.activity_new_bill_time_start));
    }

    @Test
    public void roomGridShowsTheYearsBillsAndOpensThem() throws Exception {
        String room = room("303", DETAIL);
        // Calendar.MONTH is zero-based, so this is the month offset back to January of this year.
        // In April (month 3) it is -3.
        int january = -Calendar.getInstance().get(Calendar.MONTH);
        JSONObject pending = bill(room, seconds(january, 10));
        // The second bill falls in February and is marked paid through admin/pay, so the grid has
        // one waiting cell and one paid cell.
        JSONObject paid = bill(room, seconds(january + 1, 10));
        TestSupport.post("admin/pay", "order_id", paid.getString("id"));

        // The room screen reads "relations_id" (plural), unlike the bill screen's "relation_id";
        // each screen needs its own key.
        RoomInfoActivity info = Robolectric.buildActivity(RoomInfoActivity.class,
                new Intent().putExtra("relations_id", room)).setup().get();
        final GridView grid = (GridView) info.findViewById(R.id.room_info_hostory);
        // The grid's adapter is set after the load, so the test waits until the February cell
        // shows the paid drawable.
        waitForStatus(grid, 1, R.drawable.room_hostory_item_payed);
        // The grid has one cell per month; January waits, February is paid, and March has no bill.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(R.drawable.room_hostory_item_wait, status(grid, 0));
        assertEquals(R.drawable.room_hostory_item_none, status(grid, 2));

        // A pending cell opens the unpaid-bill screen with the order and room ids, and a paid cell
        // opens BillPayedActivity.
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(WaitchargeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(pending.getString("id"), open.getStringExtra("orderId"));
        assertEquals(room, open.getStringExtra("relationId"));
        grid.performItemClick(null, 1, 1);
        open = shadowOf(info).getNextStartedActivity();
        assertEquals(BillPayedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(paid.getString("id"), open.getStringExtra("orderId"));

        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // The year label opens a popup with a year picker; confirming it reloads the grid for the
        // chosen year.
        info.findViewById(R.id.room_info_years).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) pop.getContentView().findViewById(R.id.date_year)).setValue(lastYear);
        pop.getContentView().findViewById(R.id.pop_date_selector_sure).performClick();
        assertEquals(lastYear + "年", text(info, R.id.room_info_years));
        // No bills exist last year, so the test waits for February to change from paid to none,
        // and January must be none too.
        waitForStatus(grid, 1, R.drawable.room_hostory_item_none);
        assertEquals(R.drawable.room_hostory_item_none, status(grid, 0));
    }

    @Test
    public void unpaidTabListsPendingBillsAndUrgesTheTenantBySms() throws Exception {
        String room = room("304", DETAIL);
        // A pending bill for the 31st; this room uses the same DETAIL costs, so the row total is
        // again 1585.00.
        JSONObject order = bill(room, seconds(0, 31));
        CollectRentsActivity tabs = tabs(R.id.collect_rents_wait_pay, "待支付(1)");
        // Page 2 of the pager is the unpaid list, and row 1 is its first bill.
        View row = row(list(tabs, 2), 1);
        assertEquals("304", text(row, R.id.item_fragment_bill_record_name));
        assertEquals("￥1585.00", text(row, R.id.item_fragment_bill_record_total));
        assertEquals("等待支付", text(row, R.id.item_fragment_bill_record_status));
        assertEquals("创建时间：" + FormatUtils.formatDate(order.getString("created_at")),
                text(row, R.id.item_fragment_bill_record_time));
        // The unpaid list is also cached locally under "get_all_wait_pay_url", and the cache must
        // include the bill's title.
        assertTrue(new AllDataDao(tabs).selectData("get_all_wait_pay_url").contains(order.getString("title")));

        // On an unpaid row, the row button opens the SMS app through ACTION_SENDTO, addressed with
        // smsto: to the tenant's phone. The full message text is compared, including the tenant
        // name, the amount and the day.
        row.findViewById(R.id.item_fragment_bill_record_button).performClick();
        Intent sms = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + order.getJSONObject("tenant").getString("phone_number"), sms.getDataString());
        assertEquals("张三租客您好，您本月的房租为1585.00元，房租明细可在'小Q租房'APP查看,请在31号前进行支付，谢谢！",
                sms.getStringExtra("sms_body"));

        // a pull while the network fails ends the refresh with a message
        TestSupport.waitForAnswers();
        serverDown(true);
        pull(list(tabs, 2));
        waitForToast("网络错误，请检查网络连接");
        serverDown(false);
        // The pull header is hidden again, which shows the failed refresh was ended and not left
        // spinning.
        assertEquals(View.GONE, list(tabs, 2).findViewById(R.id.head_contentLayout).getVisibility());
    }

    @Test
    public void unpaidBillDetailCashesInCancelsAndDeletesAMissedBill() throws Exception {
        String room = room("305", DETAIL);
        // Two pending bills on the 1st and 2nd: one is cashed in and the other cancelled.
        String cash = bill(room, seconds(0, 1)).getString("id");
        String cancel = bill(room, seconds(0, 2)).getString("id");

        // Opened as a normal, not missed, bill; the helper waits for the 1585.00 total before
        // returning.
        WaitchargeActivity detail = detail(room, cash, false);
        assertEquals("1500.0", text(detail, R.id.bill_missed_pending_detail_rent_number));
        assertEquals("(1.0元/度)", text(detail, R.id.bill_missed_pending_detail_ele_price));
        assertEquals(day(0, 1, 0), text(detail, R.id.bill_missed_pending_time_start));
        // The title's right-hand action is cash-in, which asks "是否现金入账" before acting.
        detail.findViewById(R.id.tv_right_text).performClick();
        confirm("是否现金入账", detail, "现金入账已处理");

        detail = detail(room, cancel, false);
        // The cancel area shows for a pending bill that is not missed.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_cancle).getVisibility());
        detail.findViewById(R.id.bt_cancle_bill).performClick();
        confirm("是否取消订单", detail, "成功取消订单");
        JSONObject cashed = landlord("GET", "landlord/relations/" + room + "/orders/" + cash).getJSONObject("order");
        // Cashing in records "cash" as the order's payment party on the server.
        assertEquals("cash", cashed.getString("third_party"));
        // The cashed bill now counts as paid, and the cancelled one is no longer pending, so the
        // unpaid count falls to 0.
        CollectRentsActivity lists = tabs(R.id.collect_rents_already_pay, "已支付(1)");
        waitFor((TextView) lists.findViewById(R.id.collect_rents_wait_pay), "待支付(0)");

        // Reopening the cancelled order as a missed bill shows the delete area instead of cancel.
        detail = detail(room, cancel, true);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_delete).getVisibility());
        // Delete shows no confirmation dialog here; the screen closes directly with its toast.
        detail.findViewById(R.id.bt_delete_bill).performClick();
        waitForFinish(detail);
        assertEquals("成功删除订单", ShadowToast.getTextOfLatestToast());
        // Only the cashed order is left on the server.
        assertEquals(1, landlord("GET", "landlord/relations/" + room + "/orders").getJSONArray("order").size());
    }

    @Test
    public void cashingInAClosedBillShowsTheRefusal() throws Exception {
        String room = room("306", DETAIL);
        String id = bill(room, seconds(0, 1)).getString("id");
        final WaitchargeActivity detail = detail(room, id, false);
        // The order is closed on the server after the screen has loaded, so the screen still
        // offers cash-in.
        landlord("PUT", "landlord/relations/" + room + "/orders/" + id, "action", "close");
        detail.findViewById(R.id.tv_right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // The server's refusal is shown as a toast, and the screen stays open.
        waitForToast("账单不是待支付状态");
        assertFalse(detail.isFinishing());
    }

    @Test
    public void paidTabListsPaidBillsDeletesTheConfirmedOneAndShowsTheRedDot() throws Exception {
        String room = room("307", DETAIL);
        String online = bill(room, seconds(0, 1)).getString("id");
        String cash = bill(room, seconds(0, 2)).getString("id");
        // One bill is paid online with weixin and the other cashed in by the landlord.
        TestSupport.post("admin/pay", "order_id", online, "third_party", "weixin");
        landlord("PUT", "landlord/relations/" + room + "/orders/" + cash, "action", "cash_in");

        CollectRentsActivity tabs = tabs(R.id.collect_rents_already_pay, "已支付(2)");
        // Page 3 of the pager is the paid list.
        ListView list = list(tabs, 3);
        View first = row(list, 1);
        View second = row(list, 2);
        // Row 1 holds the cashed bill and row 2 the weixin one, each labelled with its payment
        // style.
        assertEquals("(现金支付)", text(first, R.id.item_fragment_bill_record_pay_style));
        assertEquals("(微信支付)", text(second, R.id.item_fragment_bill_record_pay_style));
        assertTrue(text(second, R.id.item_fragment_bill_record_time).startsWith("支付时间："));

        // Cancelling the first row's delete dialog must leave that bill in place.
        first.findViewById(R.id.item_fragment_bill_record_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.send_bill_cancle).performClick();
        second.findViewById(R.id.item_fragment_bill_record_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.send_bill_sure).performClick();
        // Waits for the paid list to reload after the second row's bill is deleted.
        waitForRows(list, 2);
        assertEquals("成功删除订单", ShadowToast.getTextOfLatestToast());
        JSONArray left = landlord("GET", "landlord/orders", "status", "finished").getJSONArray("order");
        assertEquals(1, left.size());
        // The weixin bill was deleted, so only the cashed bill remains finished on the server.
        assertEquals(cash, left.getJSONObject(0).getString("id"));

        View dot = tabs.findViewById(R.id.image_red_point);
        // Delivers a SelfDefinedMessage of type 8 through the IM wrapper; idle() lets the main
        // looper process it before the dot is checked.
        RongIMClientWrapper.deliverMessage(Message.obtain("1", Conversation.ConversationType.PRIVATE, new SelfDefinedMessage(8)));
        TestSupport.idle();
        assertEquals(View.INVISIBLE, dot.getVisibility());
        // A type 9 message, unlike type 8, makes the red dot visible.
        RongIMClientWrapper.deliverMessage(Message.obtain("1", Conversation.ConversationType.PRIVATE, new SelfDefinedMessage(9)));
        TestSupport.idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void paidBillDetailShowsPeriodItemsPaymentAndTenant() throws Exception {
        String room = room("308", DETAIL);
        JSONObject order = bill(room, seconds(0, 3));
        // admin/pay answers with the paid order under data.order, which supplies the payment time
        // and tenant phone compared below.
        JSONObject paid = JSONObject.parseObject(TestSupport.post("admin/pay", "order_id", order.getString("id")))
                .getJSONObject("data").getJSONObject("order");
        Activity payed = Robolectric.buildActivity(BillPayedActivity.class, new Intent()
                .putExtra("orderId", order.getString("id")).putExtra("relationId", room)).setup().get();
        waitFor((TextView) payed.findViewById(R.id.bill_payed_actual_payed_number), "1585.00");
        assertEquals(day(0, 3, 0), text(payed, R.id.bill_payed_time_start));
        // The period runs from this month's 3rd to the day before next month's 3rd, for example
        // 03月03日 to 04月02日.
        assertEquals(day(1, 3, 1), text(payed, R.id.bill_payed_time_end));
        assertEquals("1500.0", text(payed, R.id.bill_payed_detail_rent_number));
        assertEquals("35.0", text(payed, R.id.bill_payed_detail_water_number));
        assertEquals(order.getString("id"), text(payed, R.id.bill_payed_infomation_bill_number));
        // The pay call here names no third_party, and the screen labels the result as 支付宝支付.
        assertEquals("支付宝支付", text(payed, R.id.bill_payed_infomation_pay_style));
        assertEquals(FormatUtils.formatDate(paid.getString("paied_at")), text(payed, R.id.bill_payed_infomation_pay_time));
        assertEquals("张三", text(payed, R.id.bill_payed_infomation_tenant));
        assertEquals(paid.getJSONObject("tenant").getString("phone_number"),
                text(payed, R.id.bill_payed_infomation_phone_number));
    }

    @Test
    public void meterDetailShowsThisAndLastReadingAndTheDifference() throws Exception {
        String room = room("309", DETAIL);
        NewBillActivity bill = Robolectric.buildActivity(NewBillActivity.class,
                new Intent().putExtra("relation_id", room)).setup().get();
        waitFor((TextView) bill.findViewById(R.id.bill_new_actual_new_number), "1585.00");
        // The electricity row opens the meter detail screen.
        bill.findViewById(R.id.bill_new_detail_ele).performClick();
        Intent open = shadowOf(bill).getNextStartedActivity();
        // getBooleanExtra defaults to true, so reading false shows the extra was sent as false.
        assertFalse(open.getBooleanExtra("is_water", true));
        Activity meter = Robolectric.buildActivity(BillDetailActivity.class, open).setup().get();
        assertEquals("电表读数", text(meter, R.id.view_title_center));
        assertEquals("本次读数（度）", text(meter, R.id.bill_detail_this));
        assertEquals("150.0", text(meter, R.id.bill_detail_this_number));
        assertEquals("100.0", text(meter, R.id.bill_detail_last_number));
        // The difference is this reading minus the last: 150.0 - 100.0 = 50.0.
        assertEquals("50.0", text(meter, R.id.bill_detail_disparity_number));
    }

    // ---- helpers

    /** The day (at most the month's last) of the month monthOffset from now, less some days, as "MM月dd日". */
    private static String day(int monthOffset, int day, int less) {
        // Starts from TestSupport.month for the offset.
        Calendar c = month(monthOffset);
        // Clamps to the month's length, so a rent day of 31 in a 30-day month gives the 30th and
        // in a 28-day February gives the 28th.
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Subtracting after clamping can cross into the previous month, for example day(0, 1, 1)
        // gives the last day of last month.
        c.add(Calendar.DAY_OF_MONTH, -less);
        // The pattern zero-pads both fields, for example 03月05日, as the screens show.
        return new SimpleDateFormat("MM月dd日").format(c.getTime());
    }

    /** Clicks the period's date, picks the day in the date selector and confirms. */
    private static void pick(Activity activity, int dateView, int day) {
        activity.findViewById(dateView).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must be open after the click and closed once the choice is confirmed.
        assertTrue(pop.isShowing());
        ((NumberPicker) pop.getContentView().findViewById(R.id.date_day)).setValue(day);
        pop.getContentView().findViewById(R.id.pop_date_selector_sure).performClick();
        assertFalse(pop.isShowing());
    }

    /** The collect-rent tabs on the given tab, once its count reads text. */
    private static CollectRentsActivity tabs(int tab, String text) throws Exception {
        CollectRentsActivity tabs = Robolectric.buildActivity(CollectRentsActivity.class).setup().get();
        // Clicking the tab selects its page, so that page's fragment view exists before list()
        // looks it up.
        tabs.findViewById(tab).performClick();
        waitFor((TextView) tabs.findViewById(tab), text);
        return tabs;
    }

    private static ListView list(CollectRentsActivity tabs, int page) {
        Fragment fragment = tabs.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.collect_rents_listview + ":" + page);
        // Each bill page uses the same list id, so the fragment must be found first to get the
        // right list; getView() is null for a page that has not been created.
        return (ListView) fragment.getView().findViewById(R.id.fragment_wait_pay_list);
    }

    private static WaitchargeActivity detail(String room, String order, boolean missed) throws Exception {
        WaitchargeActivity detail = Robolectric.buildActivity(WaitchargeActivity.class, new Intent()
                .putExtra("orderId", order).putExtra("relationId", room).putExtra("isMissedBill", missed)).setup().get();
        // Waits for the 1585.00 total, so this helper only fits rooms created with DETAIL.
        waitFor((TextView) detail.findViewById(R.id.bill_missed_pending_total_number), "1585.00");
        return detail;
    }

    /** Answers the confirmation dialog with yes and waits for the screen to close with the toast. */
    private static void confirm(String question, Activity activity, String toast) throws Exception {
        // Checks the dialog's question first, so clicking ok cannot confirm some other dialog.
        assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        waitForFinish(activity);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static int status(GridView grid, int month) {
        // Builds a fresh cell for the month from the adapter, with no view to reuse, and reads the
        // resource id its status background was created from.
        View cell = grid.getAdapter().getView(month, null, grid);
        return shadowOf(cell.findViewById(R.id.item_room_hostory_status).getBackground()).getCreatedFromResId();
    }

    private static void waitForStatus(final GridView grid, final int month, final int drawable) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Checks the adapter first, because status() would fail on a grid that has not
                // loaded.
                return grid.getAdapter() != null && status(grid, month) == drawable;
            }
        });
    }
}
