/*
 * Tests the collect-rent tabs, the room screen and its name, rent-day and deposit editors, cost
 * setting, price templates, the reminder day and meter readings. Rooms are created by newRoom,
 * which rents each one to a new tenant, and the server is then read back to check what the screens
 * saved. Screens that return a result are chained by hand: the caller's started Intent builds the
 * next screen, which is filled in and saved. After waitForFinish, the result code and Intent are
 * handed back with receiveResult, because the two activities were built separately. choosePrice
 * packages that round trip for the price screen, which both the cost-setting and meter screens
 * open.
 */
package com.minefen.landlord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.activity.CollectRentsActivity;
import com.minefen.landlord.activity.collectrent.EditWaterOEleActivity;
import com.minefen.landlord.activity.collectrent.NewBillActivity;
import com.minefen.landlord.activity.collectrent.RoomCostSettingActivity;
import com.minefen.landlord.activity.collectrent.RoomInfoActivity;
import com.minefen.landlord.activity.collectrent.SetWaterElePriceActivity;
import com.minefen.landlord.database.dao.AllDataDao;
import com.minefen.landlord.model.BillItemBean;
import com.minefen.landlord.model.WaterEleBean;
import com.minefen.landlord.model.WaterElePriceModelBean;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.EditBillView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static com.minefen.landlord.TestSupport.call;
import static com.minefen.landlord.TestSupport.landlord;
import static com.minefen.landlord.TestSupport.pull;
import static com.minefen.landlord.TestSupport.rented;
import static com.minefen.landlord.TestSupport.row;
import static com.minefen.landlord.TestSupport.serverDown;
import static com.minefen.landlord.TestSupport.settle;
import static com.minefen.landlord.TestSupport.tenant;
import static com.minefen.landlord.TestSupport.text;
import static com.minefen.landlord.TestSupport.waitFor;
import static com.minefen.landlord.TestSupport.waitForFinish;
import static com.minefen.landlord.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collect-rent tabs and the room screens they open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CollectRentTest {

    @Before
    public void login() throws Exception {
        TestSupport.loginNewLandlord("abc123");
    }

    @Test
    public void allRoomsTabListsRoomsShowsItsCacheOfflineRefreshesAndOpensARoom() throws Exception {
        // The first room gets rent day 28 and the second has none, so both date formats appear in
        // the list.
        String first = newRoom("101");
        newRoom("102");
        landlord("PUT", "landlord/relations/" + first, "type", "trade_date", "trade_date", "28");

        CollectRentsActivity online = Robolectric.buildActivity(CollectRentsActivity.class).setup().get();
        waitFor((TextView) online.findViewById(R.id.collect_rents_all_hourse), "全部房屋(2)");
        ListView list = (ListView) online.findViewById(R.id.fragment_all_house_list);
        View row = row(list, 1);
        assertEquals("101", text(row, R.id.item_all_house_name));
        assertEquals("28号", text(row, R.id.item_all_house_date));
        // The expected value is the raw difference between day 28 and today, for example "18天" on
        // the 10th or "-2天" on the 30th.
        assertEquals((28 - Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) + "天", text(row, R.id.item_all_house_day));
        // A room without a rent day shows 未设置.
        assertEquals("未设置", text(row(list, 2), R.id.item_all_house_date));
        // Passes row 1, whose day field already holds a value, as the view to reuse, so the
        // adapter must clear the day for the room without a rent day.
        assertEquals("", text(list.getAdapter().getView(2, row(list, 1), list), R.id.item_all_house_day)); // in a reused row
        // The room list is cached under "get_all_house_url", and that cache is what the offline
        // screen shows.
        assertTrue(new AllDataDao(online).selectData("get_all_house_url").contains("\"102\""));

        // offline, a new screen shows the cached list; back online, a pull fetches the new room
        ConnectivityManager manager = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the connected info so the network can be restored afterwards.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        network.setActiveNetworkInfo(null);
        // Room 103 is added while the app sees no network, so only a later refresh can show it.
        newRoom("103");
        CollectRentsActivity activity = Robolectric.buildActivity(CollectRentsActivity.class).setup().get();
        TextView allTab = (TextView) activity.findViewById(R.id.collect_rents_all_hourse);
        list = (ListView) activity.findViewById(R.id.fragment_all_house_list);
        // The new screen shows the cached list of two rooms and a toast about the network.
        assertEquals("全部房屋(2)", allTab.getText().toString());
        assertEquals("102", text(row(list, 2), R.id.item_all_house_name));
        assertEquals("网络错误，请检查网络状态", ShadowToast.getTextOfLatestToast());
        network.setActiveNetworkInfo(connected);
        // Back online, a pull refresh fetches the third room.
        pull(list);
        waitFor(allTab, "全部房屋(3)");

        // Position 1 is the first room, which opens the room screen with its id under
        // "relations_id".
        list.performItemClick(row(list, 1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first, next.getStringExtra("relations_id"));
    }

    @Test
    public void roomInfoShowsTheRoomAndSavesNameRentDayAndDeposit() throws Exception {
        String id = newRoom("201");
        // Each PUT sets one field, named by "type".
        landlord("PUT", "landlord/relations/" + id, "type", "rents", "rents", "1500");
        landlord("PUT", "landlord/relations/" + id, "type", "deposit", "deposit", "3000");
        landlord("PUT", "landlord/relations/" + id, "type", "trade_date", "trade_date", "5");
        serverDown(true); // while the room has not loaded, its cost row opens nothing
        RoomInfoActivity unloaded = roomInfo(id);
        // The cost row must start nothing until the room has loaded.
        unloaded.findViewById(R.id.room_info_cost).performClick();
        assertNull(shadowOf(unloaded).getNextStartedActivity());
        // Lets the failed load finish while the server is still down, so it cannot affect the next
        // screen.
        settle();
        serverDown(false);
        RoomInfoActivity activity = roomInfo(id);
        TextView name = (TextView) activity.findViewById(R.id.room_info_name);
        TextView date = (TextView) activity.findViewById(R.id.room_info_date);
        TextView deposit = (TextView) activity.findViewById(R.id.room_info_deposit);
        waitFor(name, "201");
        // The loaded formats differ: rent day as "5号/月", deposit with one decimal (3000.0元), cost
        // with two (1500.00元).
        assertEquals("5号/月", date.getText().toString());
        assertEquals("3000.0元", deposit.getText().toString());
        assertEquals("1500.00元", text(activity.getWindow().getDecorView(), R.id.room_info_cost));

        name.performClick();
        // Confirming the name dialog without typing is refused with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_bill_sure).performClick();
        assertEquals("房间名不能为空", ShadowToast.getTextOfLatestToast());
        name.performClick();
        type(ShadowDialog.getLatestDialog(), "南向主卧");
        waitFor(name, "南向主卧");

        date.performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.select_date_gridview)).performItemClick(null, 9, 9);
        // Grid positions are zero-based, so position 9 is day 10.
        waitFor(date, "10号/月");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        deposit.performClick();
        type(ShadowDialog.getLatestDialog(), "2500");
        // The edited deposit shows as "2500元", without the decimal that loaded values get.
        waitFor(deposit, "2500元");

        JSONObject room = landlord("GET", "landlord/relations/" + id).getJSONObject("relation");
        assertEquals("南向主卧", room.getString("title"));
        // The rent day is stored both on the relation and in its detail.
        assertEquals("10", room.getString("trade_date"));
        assertEquals("10", room.getJSONObject("detail").getString("trade_date"));
        assertEquals(2500, room.getJSONObject("detail").getDoubleValue("deposit"), 0);
    }

    @Test
    public void costSettingSavesTheFeesAndPricesIntoTheRoomTotal() throws Exception {
        String id = newRoom("301");
        RoomInfoActivity info = roomInfo(id);
        waitFor((TextView) info.findViewById(R.id.room_info_name), "301");
        // The deposit is set here before the fees are saved, and the server must still hold it
        // afterwards.
        info.findViewById(R.id.room_info_deposit).performClick(); // set just before the fees: kept with them
        type(ShadowDialog.getLatestDialog(), "1500");
        waitFor((TextView) info.findViewById(R.id.room_info_deposit), "1500元");
        info.findViewById(R.id.room_info_date).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.select_date_gridview)).performItemClick(null, 19, 19);
        // Position 19 is day 20.
        waitFor((TextView) info.findViewById(R.id.room_info_date), "20号/月");
        info.findViewById(R.id.room_info_cost).performClick();
        // The request is kept so the cost screen's result can be delivered back against it.
        Intent request = shadowOf(info).getNextStartedActivity();
        RoomCostSettingActivity cost = Robolectric.buildActivity(RoomCostSettingActivity.class, request).setup().get();
        // The fees and their fields are parallel arrays: rent, management, broadband, television,
        // gas.
        String[] fees = {"2000", "100", "50", "20", "30"};
        int[] fields = {R.id.room_cost_setting_rent, R.id.room_cost_setting_manager, R.id.room_cost_setting_wlan,
                R.id.room_cost_setting_television, R.id.room_cost_setting_gas};
        for (int i = 0; i < fees.length; i++) {
            ((EditText) cost.findViewById(fields[i])).setText(fees[i]);
        }
        cost.findViewById(R.id.room_cost_setting_water).performClick();
        // Water at 5 with no extra and a minimum of 3; the arguments to choosePrice are price,
        // extra, minimum.
        choosePrice(cost, "5", "", "3");
        assertEquals("5.00元/吨,每月保底3.00吨", text(cost.getWindow().getDecorView(), R.id.room_cost_setting_water));
        cost.findViewById(R.id.room_cost_setting_ele).performClick();
        // Electricity at 1.2 with 10 extra units a month and no minimum.
        choosePrice(cost, "1.2", "10", "");
        assertEquals("1.20元/度,每月多加10.00度", text(cost.getWindow().getDecorView(), R.id.room_cost_setting_ele));

        cost.findViewById(R.id.view_title_right).performClick();
        waitForFinish(cost);
        shadowOf(info).receiveResult(request, shadowOf(cost).getResultCode(), shadowOf(cost).getResultIntent());
        // The room total is the five fees, 2000 + 100 + 50 + 20 + 30 = 2200; the water and
        // electricity prices add nothing to it.
        assertEquals("2200.00元", text(info.getWindow().getDecorView(), R.id.room_info_cost));

        JSONObject detail = landlord("GET", "landlord/relations/" + id).getJSONObject("relation").getJSONObject("detail");
        assertEquals(2200, detail.getDoubleValue("total"), 0);
        assertEquals(1500, detail.getDoubleValue("deposit"), 0);
        assertEquals("20", detail.getString("trade_date"));
        assertEquals(5, detail.getJSONObject("water").getDoubleValue("price"), 0);
        // A minimum is stored as read_type "min", and the electricity extra keeps "10" as
        // read_value.
        assertEquals("min", detail.getJSONObject("water").getString("read_type"));
        assertEquals("10", detail.getJSONObject("electricity").getString("read_value"));
    }

    @Test
    public void costSettingGivesARoomWithoutMetersItsPriceAndSkipsAnUnfinishedFee() throws Exception {
        String id = newRoom("302");
        // Built directly with an empty BillItemBean, so the room has no water or electricity
        // settings yet.
        RoomCostSettingActivity cost = Robolectric.buildActivity(RoomCostSettingActivity.class,
                new Intent().putExtra("billitembean", new BillItemBean()).putExtra("relationId", id)).setup().get();
        cost.findViewById(R.id.room_cost_setting_water).performClick();
        choosePrice(cost, "5", "", "3");
        assertEquals("5.00元/吨,每月保底3.00吨", text(cost.getWindow().getDecorView(), R.id.room_cost_setting_water));
        ((EditText) cost.findViewById(R.id.room_cost_setting_rent)).setText(".");
        ((EditText) cost.findViewById(R.id.room_cost_setting_manager)).setText("100");
        // The rent is a lone "."; saving must still succeed and store the management fee.
        cost.findViewById(R.id.view_title_right).performClick();
        waitForFinish(cost);
        JSONObject detail = landlord("GET", "landlord/relations/" + id).getJSONObject("relation").getJSONObject("detail");
        assertEquals(100, detail.getDoubleValue("management"), 0);
        // The water price is saved even though the room had no meter settings before.
        assertEquals(5, detail.getJSONObject("water").getDoubleValue("price"), 0);
    }

    @Test
    public void priceTemplatesAreListedFilledInAndSaved() throws Exception {
        // Two electricity templates: one adds 2 units a month, the other has read_type "none".
        call("POST", "landlord/relationCost", "cost_type", "electricity",
                "detail", "{\"unit_price\":\"1.5\",\"read_type\":\"add\",\"read_value\":\"2\"}");
        call("POST", "landlord/relationCost", "cost_type", "electricity", "detail", "{\"unit_price\":\"1\",\"read_type\":\"none\"}");
        final SetWaterElePriceActivity screen = Robolectric.buildActivity(SetWaterElePriceActivity.class,
                new Intent().putExtra("is_water", false)).setup().get();
        final ListView templates = (ListView) screen.findViewById(R.id.set_water_ele_price_mode);
        // The templates load asynchronously, so the test waits for the list's adapter.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return templates.getAdapter() != null;
            }
        });
        assertEquals(2, templates.getAdapter().getCount());
        // The template with an extra shows its price and extra with two decimals.
        assertEquals("1.50元/度,每月多加2.00度", text(row(templates, 0), R.id.item_bill_model_lable));
        // Clicking a template fills the price and extra fields.
        templates.performItemClick(null, 0, 0);
        EditText price = (EditText) screen.findViewById(R.id.set_price_edit);
        assertEquals("1.5", price.getText().toString());
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.set_price_add_more_edit));
        templates.performItemClick(null, 1, 1); // a template without extra or minimum empties both
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.set_price_add_more_edit));

        price.setText("");
        screen.findViewById(R.id.view_title_right).performClick();
        // Saving without a unit price is refused with a toast.
        assertEquals("请填写单价", ShadowToast.getTextOfLatestToast());
        price.setText("0.8");
        ((EditText) screen.findViewById(R.id.set_price_basic_edit)).setText("10");
        screen.findViewById(R.id.view_title_right).performClick();
        waitForFinish(screen);
        WaterElePriceModelBean chosen = (WaterElePriceModelBean) shadowOf(screen).getResultIntent()
                .getSerializableExtra("water_ele_price");
        assertEquals("0.8", chosen.getUnit_price());
        assertEquals("min", chosen.getRead_type());
        assertEquals("10.00", chosen.getRead_value());
        // Saving also stores the new template, making three on the server.
        assertEquals(3, landlord("GET", "landlord/relationCost", "cost_type", "electricity")
                .getJSONArray("cost_temples").size());
    }

    @Test
    public void toDoTabListsUnbilledRoomsAndSetsTheReminderDay() throws Exception {
        newRoom("401");
        String billed = newRoom("402");
        // Room 402 gets an order, so only room 401 stays in the to-do list while both count in the
        // all-rooms tab.
        call("POST", "landlord/relations/" + billed + "/orders", "title", "本月房租", "detail", "{\"total\":1000}");
        CollectRentsActivity activity = Robolectric.buildActivity(CollectRentsActivity.class).setup().get();
        activity.findViewById(R.id.collect_rents_wait_handle).performClick();
        waitFor((TextView) activity.findViewById(R.id.collect_rents_wait_handle), "待处理(1)");
        waitFor((TextView) activity.findViewById(R.id.collect_rents_all_hourse), "全部房屋(2)");
        // Waits for earlier requests to be answered so that only the pull meets the downed server.
        TestSupport.waitForAnswers();
        serverDown(true); // a pull while the network fails ends the refresh with a message
        pull(activity.findViewById(R.id.fragment_wait_handle_list));
        waitForToast("网络错误，请检查网络连接");
        serverDown(false);
        // The pull header is hidden again once the failed refresh ends.
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_wait_handle_list).findViewById(R.id.head_contentLayout).getVisibility());
        View row = row((ListView) activity.findViewById(R.id.fragment_wait_handle_list), 1);
        assertEquals("401", text(row, R.id.item_fragment_wait_handle_name));
        // Neither meter has been counted yet, so both show 计算 and the send button stays hidden.
        assertEquals("计算", text(row, R.id.item_fragment_wait_handle_water_count));
        assertEquals("计算", text(row, R.id.item_fragment_wait_handle_ele_count));
        assertEquals(View.GONE, row.findViewById(R.id.item_fragment_wait_handle_send).getVisibility());

        // The title's right-hand button sets the meter-reading reminder day.
        assertEquals("抄表提醒", text(activity.findViewById(R.id.collect_rents_title), R.id.view_title_right_text));
        activity.findViewById(R.id.collect_rents_title).findViewById(R.id.view_title_right).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.select_date_gridview)).performItemClick(null, 14, 14);
        // Position 14 is day 15.
        waitForToast("设置成功");
        assertEquals(15, SharedPreferencesUtils.getUserCheckDay());
        // Logging in again returns the saved day, which shows the server stored it as well as the
        // local preferences.
        assertEquals("15", JSONObject.parseObject(TestSupport.post("user/login", "phone_number",
                SharedPreferencesUtils.getUserPhoneNumber(), "password", "abc123")).getString("check_day"));

        // the bill tabs load their lists and counts
        activity.findViewById(R.id.collect_rents_already_pay).performClick();
        // The order created for room 402 counts as unpaid, and there are no paid bills.
        waitFor((TextView) activity.findViewById(R.id.collect_rents_wait_pay), "待支付(1)");
        waitFor((TextView) activity.findViewById(R.id.collect_rents_already_pay), "已支付(0)");
    }

    @Test
    public void meterReadingsAreSavedAndTheRoomIsReadyForItsBill() throws Exception {
        String id = newRoom("501");
        // Water at 3 per ton with 2 extra tons a month.
        landlord("PUT", "landlord/relations/" + id, "type", "water",
                "water", "{\"price\":3,\"read_type\":\"add\",\"read_value\":\"2\"}");
        CollectRentsActivity activity = Robolectric.buildActivity(CollectRentsActivity.class).setup().get();
        activity.findViewById(R.id.collect_rents_wait_handle).performClick();
        waitFor((TextView) activity.findViewById(R.id.collect_rents_wait_handle), "待处理(1)");
        ListView list = (ListView) activity.findViewById(R.id.fragment_wait_handle_list);

        row(list, 1).findViewById(R.id.item_fragment_wait_handle_water_count).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        EditWaterOEleActivity water = Robolectric.buildActivity(EditWaterOEleActivity.class, request).setup().get();
        View screen = water.getWindow().getDecorView();
        // The price shows one decimal and the extra two, so the two are formatted differently.
        assertEquals("3.0元/吨,每月多加2.00吨", text(screen, R.id.fragment_water_ele_count_price));
        ((EditText) water.findViewById(R.id.fragment_water_ele_count_last)).setText("10");
        ((EditText) water.findViewById(R.id.fragment_water_ele_count_this)).setText("20");
        // (20 - 10 + 2) × 3 = 36.00.
        assertEquals("36.00", text(screen, R.id.fragment_water_ele_count_total));
        water.findViewById(R.id.fragment_water_ele_count_save).performClick();
        waitForFinish(water);
        // Handing the result back marks the water as 完成 in the row.
        shadowOf(activity).receiveResult(request, shadowOf(water).getResultCode(), shadowOf(water).getResultIntent());
        assertEquals("完成", text(row(list, 1), R.id.item_fragment_wait_handle_water_count));

        row(list, 1).findViewById(R.id.item_fragment_wait_handle_ele_count).performClick();
        request = shadowOf(activity).getNextStartedActivity();
        EditWaterOEleActivity ele = Robolectric.buildActivity(EditWaterOEleActivity.class, request).setup().get();
        // Switches the electricity screen to a fixed amount, and 88 is entered.
        ele.findViewById(R.id.edit_water_ele_money).performClick();
        ((EditText) ele.findViewById(R.id.fragment_water_ele_money)).setText("88");
        ele.findViewById(R.id.fragment_water_ele_save).performClick();
        waitForFinish(ele);
        shadowOf(activity).receiveResult(request, shadowOf(ele).getResultCode(), shadowOf(ele).getResultIntent());
        View row = row(list, 1);
        assertEquals("完成", text(row, R.id.item_fragment_wait_handle_ele_count));
        // With both meters done, the send button appears and opens the bill screen for the room.
        assertEquals("发送账单", text(row, R.id.item_fragment_wait_handle_send));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_fragment_wait_handle_send).getVisibility());
        row.findViewById(R.id.item_fragment_wait_handle_send).performClick();
        Intent bill = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewBillActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(id, bill.getStringExtra("relation_id"));

        JSONObject detail = landlord("GET", "landlord/relations/" + id).getJSONObject("relation").getJSONObject("detail");
        assertEquals(20, detail.getJSONObject("water").getDoubleValue("this_time"), 0);
        assertEquals(36, detail.getJSONObject("water").getDoubleValue("total"), 0);
        // A fixed amount is stored as count_type 1.
        assertEquals(1, detail.getJSONObject("electricity").getIntValue("count_type"));
        // The room has no rent set, so its total is water plus electricity: 36 + 88 = 124.
        assertEquals(124, detail.getDoubleValue("total"), 0);
    }

    @Test
    public void readingRulesChargeTheMinimumTheExtraAndNothingForAFallingMeter() throws Exception {
        WaterEleBean min = new WaterEleBean();
        min.setPrice(2);
        min.setRead_type("min");
        // A minimum of 5 tons at price 2; the screen is built directly, with the price passed in.
        min.setRead_value("5");
        EditWaterOEleActivity screen = Robolectric.buildActivity(EditWaterOEleActivity.class, new Intent()
                .putExtra("is_water_edit", true).putExtra("water_info", min).putExtra("relation_id", "0")).setup().get();
        EditText last = (EditText) screen.findViewById(R.id.fragment_water_ele_count_last);
        EditText now = (EditText) screen.findViewById(R.id.fragment_water_ele_count_this);
        TextView total = (TextView) screen.findViewById(R.id.fragment_water_ele_count_total);
        last.setText("10");
        now.setText("12");
        // Usage is 12 - 10 = 2, below the minimum of 5, so 5 × 2 = 10.00 is charged.
        assertEquals("10.00", total.getText().toString());
        now.setText("30");
        // Usage is 30 - 10 = 20, above the minimum, so 20 × 2 = 40.00.
        assertEquals("40.00", total.getText().toString());
        now.setText("5");
        // A reading below the last one charges nothing; zero shows as "0.0", not "0.00".
        assertEquals("0.0", total.getText().toString());
        now.setText(".");
        // A lone "." is treated like no reading and also gives "0.0".
        assertEquals("0.0", total.getText().toString());

        // another price with one extra ton a month recomputes the total
        now.setText("30");
        // Opens the price screen from the meter screen, so the meter screen is the caller that
        // gets the result.
        screen.findViewById(R.id.fragment_water_ele_count_price).performClick();
        choosePrice(screen, "4", "1", "");
        assertEquals("4.00元/吨,每月多加1.00吨", text(screen.getWindow().getDecorView(), R.id.fragment_water_ele_count_price));
        // (30 - 10 + 1) × 4 = 84.00.
        assertEquals("84.00", total.getText().toString());

        screen.findViewById(R.id.edit_water_ele_money).performClick();
        ((EditText) screen.findViewById(R.id.fragment_water_ele_money)).setText(".");
        screen.findViewById(R.id.fragment_water_ele_save).performClick(); // an unfinished amount is not read as a number
        // The screen must stay open after saving the unfinished "." amount.
        assertTrue(!screen.isFinishing());
    }

    // ---- helpers

    /** A room rented to a new tenant named after it. */
    private static String newRoom(String title) throws Exception {
        // The rented relation's id is returned.
        return rented(tenant("租客" + title), title);
    }

    private static RoomInfoActivity roomInfo(String id) {
        return Robolectric.buildActivity(RoomInfoActivity.class, new Intent().putExtra("relations_id", id)).setup().get();
    }

    /** Types into the edit dialog and confirms it. */
    private static void type(Dialog dialog, String text) {
        ((EditBillView) dialog.findViewById(R.id.edit_bill_edit)).setEditText(text);
        // Confirming the dialog applies the typed value on the screen it was opened from.
        dialog.findViewById(R.id.edit_bill_sure).performClick();
    }

    /** Fills in the price screen the caller has just opened, saves it and hands its answer back to the caller. */
    private static void choosePrice(Activity caller, String price, String add, String basic) throws Exception {
        // Must be called right after the click that opened the price screen, or it reads the wrong
        // started Intent.
        Intent request = shadowOf(caller).getNextStartedActivity();
        SetWaterElePriceActivity screen = Robolectric.buildActivity(SetWaterElePriceActivity.class, request).setup().get();
        ((EditText) screen.findViewById(R.id.set_price_edit)).setText(price);
        ((EditText) screen.findViewById(R.id.set_price_add_more_edit)).setText(add);
        ((EditText) screen.findViewById(R.id.set_price_basic_edit)).setText(basic);
        screen.findViewById(R.id.view_title_right).performClick();
        waitForFinish(screen);
        // Delivers the price screen's result to the caller as if it had come back from
        // startActivityForResult.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
