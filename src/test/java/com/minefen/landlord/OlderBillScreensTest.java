/*
 * Drives the older room-attribute, history, room-bill, bill-creation, bill-template and room-name
 * screens one at a time, each built by Robolectric from an Intent that carries the room's relation
 * id under the extra key that screen reads. Each test creates its rooms and bills through
 * TestSupport, works the views and the latest dialog, then checks both the screen's text and what
 * the server returns for the same room. Data the screens load over the network is awaited by
 * waiting for a view's expected text or row count, not asserted right after setup. Screens that
 * start other screens are checked through the recorded Intent and, where a result matters, given a
 * result by hand.
 */
package com.minefen.landlord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.activity.collectrent.AddBillItemActivity;
import com.minefen.landlord.activity.collectrent.AddBuildBillActivity;
import com.minefen.landlord.activity.collectrent.AddNewBillActivity;
import com.minefen.landlord.activity.collectrent.BillModelListAcitity;
import com.minefen.landlord.activity.collectrent.BillPayedActivity;
import com.minefen.landlord.activity.collectrent.EditWaterOEleActivity;
import com.minefen.landlord.activity.collectrent.HostoryRecordActivity;
import com.minefen.landlord.activity.collectrent.RoomBillInfoAcitity;
import com.minefen.landlord.activity.collectrent.SetRoomAttrsActivity;
import com.minefen.landlord.activity.collectrent.WaitchargeActivity;
import com.minefen.landlord.activity.house.SetHouseNameActivity;
import com.minefen.landlord.model.WaterEleBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.minefen.landlord.TestSupport.DETAIL;
import static com.minefen.landlord.TestSupport.bill;
import static com.minefen.landlord.TestSupport.landlord;
import static com.minefen.landlord.TestSupport.room;
import static com.minefen.landlord.TestSupport.row;
import static com.minefen.landlord.TestSupport.seconds;
import static com.minefen.landlord.TestSupport.text;
import static com.minefen.landlord.TestSupport.waitFor;
import static com.minefen.landlord.TestSupport.waitForFinish;
import static com.minefen.landlord.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older room and bill screens, each started by its Intent, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OlderBillScreensTest {

    /**
     * Runs before every test, so each test starts with a freshly registered landlord and its rooms
     * and bills never mix with another test's data.
     */
    @Before
    public void login() throws Exception {
        TestSupport.loginNewLandlord("abc123");
    }

    @Test
    public void setRoomAttrsEditsFeesRentDayAndReadings() throws Exception {
        // DETAIL supplies the room's fee detail; the rent, water and reading figures asserted
        // below come from it.
        String id = room("401", DETAIL);
        SetRoomAttrsActivity attrs = Robolectric.buildActivity(SetRoomAttrsActivity.class,
                new Intent().putExtra("relations_id", id)).setup().get();
        // Waiting for the room name shows the asynchronous load has filled the screen before the
        // fee texts are read.
        waitFor((TextView) attrs.findViewById(R.id.set_room_attrs_name_detail), "401");
        assertEquals("1500.0元", text(attrs, R.id.set_room_attrs_rents_detail));
        assertEquals("35.0元", text(attrs, R.id.set_room_attrs_water_detail));

        // The rent row opens the shared amount dialog; typing 1600 must both redraw the row and be
        // written to the server, checked below by reading the room back.
        attrs.findViewById(R.id.set_room_attrs_rents).performClick();
        type(ShadowDialog.getLatestDialog(), "1600");
        waitFor((TextView) attrs.findViewById(R.id.set_room_attrs_rents_detail), "1600元");
        // The date grid is zero-based: tapping position 9 picks day 10, shown as "10号/月" and
        // stored as trade_date "10".
        attrs.findViewById(R.id.set_room_attrs_date).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.select_date_gridview)).performItemClick(null, 9, 9);
        waitFor((TextView) attrs.findViewById(R.id.set_room_attrs_date_detail), "10号/月");
        // Reading the room back from the server proves the edits were saved, not only shown.
        JSONObject room = landlord("GET", "landlord/relations/" + id).getJSONObject("relation");
        assertEquals(1600.0, room.getJSONObject("detail").getDoubleValue("rents"), 0);
        assertEquals("10", room.getString("trade_date"));

        // The water row does not edit in place; it starts the reading editor, passing the relation
        // id and the current reading under "water_info".
        attrs.findViewById(R.id.set_room_attrs_water).performClick();
        Intent edit = shadowOf(attrs).getNextStartedActivity();
        assertEquals(EditWaterOEleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getStringExtra("relation_id"));
        assertEquals(20.0, ((WaterEleBean) edit.getSerializableExtra("water_info")).getThis_time(), 0);
        // The editor itself is not run; a result with total 42 is delivered by hand and must show
        // as "42.0元".
        WaterEleBean read = new WaterEleBean();
        read.setTotal(42);
        shadowOf(attrs).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("water_ele_info", read));
        assertEquals("42.0元", text(attrs, R.id.set_room_attrs_water_detail));
    }

    @Test
    public void setRoomAttrsSavesAFeeWhenTheRoomFailedToLoad() throws Exception {
        String id = room("408", DETAIL);
        // With the server down the first load of the room fails; the rent edit below must still
        // work once the server is back.
        TestSupport.serverDown(true);
        SetRoomAttrsActivity attrs = Robolectric.buildActivity(SetRoomAttrsActivity.class,
                new Intent().putExtra("relations_id", id)).setup().get();
        // settle lets the failed load finish while the server is still down, so the edit runs
        // against the screen's error state.
        TestSupport.settle();
        TestSupport.serverDown(false);
        attrs.findViewById(R.id.set_room_attrs_rents).performClick();
        type(ShadowDialog.getLatestDialog(), "1600");
        waitFor((TextView) attrs.findViewById(R.id.set_room_attrs_rents_detail), "1600元");
    }

    @Test
    public void historyListsTheRoomsPaidBillsAndOpensThem() throws Exception {
        // Two bills are made and only the second is paid, so the single history row shows that
        // unpaid bills are left out.
        String id = room("402", DETAIL);
        bill(id, seconds(0, 1));
        String paid = bill(id, seconds(0, 2)).getString("id");
        TestSupport.post("admin/pay", "order_id", paid);
        HostoryRecordActivity history = Robolectric.buildActivity(HostoryRecordActivity.class,
                new Intent().putExtra("relation_id", id)).setup().get();
        ListView list = (ListView) history.findViewById(R.id.hostory_record_listview);
        // The history loads asynchronously; waiting for one row avoids reading an empty list.
        waitForRows(list, 1);
        View row = row(list, 0);
        assertEquals("￥1585.00", text(row, R.id.item_hostory_record_rent));
        assertEquals("已交租", text(row, R.id.item_hostory_record_pay));

        // Tapping the paid row opens the paid-bill screen with the order and relation ids under
        // "orderId" and "relationId".
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(BillPayedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(paid, open.getStringExtra("orderId"));
        assertEquals(id, open.getStringExtra("relationId"));
    }

    @Test
    public void roomBillInfoShowsAttributesAndBillsAndEditsTheDeposit() throws Exception {
        // Three bills in three states: the first stays open, the second is paid and the third is
        // closed by the landlord.
        String id = room("403", DETAIL);
        bill(id, seconds(0, 1));
        TestSupport.post("admin/pay", "order_id", bill(id, seconds(0, 2)).getString("id"));
        String closed = bill(id, seconds(0, 3)).getString("id");
        landlord("PUT", "landlord/relations/" + id + "/orders/" + closed, "action", "close");

        RoomBillInfoAcitity info = Robolectric.buildActivity(RoomBillInfoAcitity.class,
                new Intent().putExtra("relations_id", id)).setup().get();
        waitFor((TextView) info.findViewById(R.id.room_bill_basic_money), "1500.0元");
        assertEquals("31号", text(info, R.id.room_bill_date_days));
        ListView list = (ListView) info.findViewById(R.id.bill_bill_list);
        // Rows come newest first, so the closed third bill is row 0 (未支付), the paid one row 1 and
        // the untouched first bill row 2 (待支付).
        waitForRows(list, 3);
        assertEquals("未支付", text(row(list, 0), R.id.item_bill_pay_statu));
        assertEquals("已支付", text(row(list, 1), R.id.item_bill_pay_statu));
        assertEquals("待支付", text(row(list, 2), R.id.item_bill_pay_statu));
        // Tapping the closed bill opens the charge screen flagged as a missed bill for that order.
        list.performItemClick(null, 0, 0);
        Intent missed = shadowOf(info).getNextStartedActivity();
        assertEquals(WaitchargeActivity.class.getName(), missed.getComponent().getClassName());
        assertTrue(missed.getBooleanExtra("isMissedBill", false));
        assertEquals(closed, missed.getStringExtra("orderId"));

        // Tapping the deposit amount opens the amount dialog; 800 must appear as "800元" and be
        // saved as the room's deposit.
        info.findViewById(R.id.room_bill_foregift_money).performClick();
        type(ShadowDialog.getLatestDialog(), "800");
        waitFor((TextView) info.findViewById(R.id.room_bill_foregift_money), "800元");
        assertEquals(800.0, landlord("GET", "landlord/relations/" + id).getJSONObject("relation")
                .getJSONObject("detail").getDoubleValue("deposit"), 0);

        // The add button offers a choice dialog; picking building_choice_self leads to the
        // reading-based bill screen for this room.
        info.findViewById(R.id.bill_bill_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.building_choice_self).performClick();
        Intent add = shadowOf(info).getNextStartedActivity();
        assertEquals(AddBuildBillActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(id, add.getStringExtra("relationId"));
    }

    @Test
    public void addNewBillSendsTheTypedFees() throws Exception {
        String id = room("404", DETAIL);
        AddNewBillActivity add = Robolectric.buildActivity(AddNewBillActivity.class,
                new Intent().putExtra("relationId", id)).setup().get();
        // Waiting for the base rent shows the room has loaded before fees are typed.
        waitFor((TextView) add.findViewById(R.id.add_new_bill_basic), "1500.0");
        ListView fees = (ListView) add.findViewById(R.id.add_new_bill_listview);
        // Row 0 of the fee list is water; typing 30 updates the total at once: 1500 rent plus 30
        // gives "1530.00".
        View water = row(fees, 0);
        assertEquals("水费", text(water, R.id.item_add_new_bill_tv));
        ((EditText) water.findViewById(R.id.item_add_new_bill_et)).setText("30");
        assertEquals("1530.00", text(add, R.id.add_new_bill_total));

        // The sure button opens the bill dialog; send taps its send button and waits for the
        // screen to finish.
        add.findViewById(R.id.add_new_bill_sure).performClick();
        send(add);
        // The newest order on the server must carry the same total and a water fee of 30.
        JSONObject order = landlord("GET", "landlord/relations/" + id + "/orders").getJSONArray("order").getJSONObject(0);
        assertEquals("1530.00", order.getString("total"));
        assertEquals(30.0, order.getJSONObject("detail").getJSONObject("water").getDoubleValue("total"), 0);
    }

    @Test
    public void addBuildBillSendsTheReadingsAndPrice() throws Exception {
        String id = room("405", DETAIL);
        AddBuildBillActivity add = Robolectric.buildActivity(AddBuildBillActivity.class,
                new Intent().putExtra("relationId", id)).setup().get();
        waitFor((TextView) add.findViewById(R.id.add_build_bill_rent_number), "1500.0");
        // Setting the water price to 2 through the amount dialog shows it as "2元/立方".
        add.findViewById(R.id.add_build_bill_water_setting).performClick();
        type(ShadowDialog.getLatestDialog(), "2");
        assertEquals("2元/立方", text(add, R.id.add_build_bill_water_setting));
        ((EditText) add.findViewById(R.id.add_build_bill_water_last)).setText("10");
        ((EditText) add.findViewById(R.id.add_build_bill_water_this)).setText("25");
        // The fee is (this reading minus last) times price: (25 − 10) × 2 = 30.00, so the total is
        // 1500 + 30 = 1530.0.
        assertEquals("30.00", text(add, R.id.add_build_bill_water_numbers));
        assertEquals("1530.0", text(add, R.id.add_build_bill_total));

        add.findViewById(R.id.add_build_bill_sure).performClick();
        send(add);
        // The saved order keeps the reading and the price, not only the fee.
        JSONObject order = landlord("GET", "landlord/relations/" + id + "/orders").getJSONArray("order").getJSONObject(0);
        assertEquals("1530.00", order.getString("total"));
        JSONObject water = order.getJSONObject("detail").getJSONObject("water");
        assertEquals(25.0, water.getDoubleValue("this_time"), 0);
        assertEquals(2.0, water.getDoubleValue("price"), 0);
    }

    @Test
    public void addBuildBillWaitsForWholeNumbersAndDropsTheFeeOfAFallingReading() throws Exception {
        String id = room("406", DETAIL);
        AddBuildBillActivity add = Robolectric.buildActivity(AddBuildBillActivity.class,
                new Intent().putExtra("relationId", id)).setup().get();
        waitFor((TextView) add.findViewById(R.id.add_build_bill_rent_number), "1500.0");
        ((EditText) add.findViewById(R.id.add_build_bill_water_last)).setText("10");
        ((EditText) add.findViewById(R.id.add_build_bill_water_this)).setText("25");
        // The readings are typed before the price dialog opens, so the fee is worked out once the
        // price is confirmed.
        add.findViewById(R.id.add_build_bill_water_setting).performClick();
        // edit_bill_add_one is driven by raw touch events rather than performClick; a down and an
        // up 50 ms apart make one tap.
        View addOne = ShadowDialog.getLatestDialog().findViewById(R.id.edit_bill_add_one);
        long t = SystemClock.uptimeMillis(); // a tap on the switch: one ton more
        addOne.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        addOne.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // idle runs the work the touch posted before the dialog is confirmed.
        TestSupport.idle();
        type(ShadowDialog.getLatestDialog(), "2");
        // With one unit added, 16 units at 2 give a fee of 32 and a total of 1532.0.
        assertEquals("1532.0", text(add, R.id.add_build_bill_total));
        ((EditText) add.findViewById(R.id.add_build_bill_water_this)).setText("5");
        // A reading of 5 below the last reading of 10 gives no water fee: its text is empty and
        // the total falls back to the bare rent of 1500.0.
        assertEquals("", text(add, R.id.add_build_bill_water_numbers));
        assertEquals("1500.0", text(add, R.id.add_build_bill_total));
        ((EditText) add.findViewById(R.id.add_build_bill_water_this)).setText(".");
        ((EditText) add.findViewById(R.id.add_build_bill_ele_last)).setText(".");
        ((EditText) add.findViewById(R.id.add_build_bill_ele_this)).setText("5");
        ((EditText) add.findViewById(R.id.add_build_bill_ohter_numbers)).setText(".");
        // A lone "." in any reading or in the other-fee field counts as no amount, so the total
        // stays at the rent.
        assertEquals("1500.0", text(add, R.id.add_build_bill_total));
    }

    @Test
    public void addNewBillTakesFeesAndTheSendTapWhenTheRoomFailedToLoad() throws Exception {
        String id = room("407", DETAIL);
        // The room fails to load, so the screen has no base rent.
        TestSupport.serverDown(true);
        AddNewBillActivity add = Robolectric.buildActivity(AddNewBillActivity.class,
                new Intent().putExtra("relationId", id)).setup().get();
        EditText water = (EditText) row((ListView) add.findViewById(R.id.add_new_bill_listview), 0)
                .findViewById(R.id.item_add_new_bill_et);
        water.setText("30");
        // Without the rent, the total is only the typed water fee: 30.00.
        assertEquals("30.00", text(add, R.id.add_new_bill_total));
        // A lone "." counts as zero, bringing the total to 0.00.
        water.setText(".");
        assertEquals("0.00", text(add, R.id.add_new_bill_total));
        // The send tap still opens the bill dialog even though the room never loaded.
        add.findViewById(R.id.add_new_bill_sure).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.serverDown(false);
    }

    @Test
    public void billModelListTakesTheItemsChosenInAddBillItem() throws Exception {
        // Started with no extras, the template list needs no room.
        BillModelListAcitity models = Robolectric.buildActivity(BillModelListAcitity.class).setup().get();
        models.findViewById(R.id.bill_model_list_add).performClick();
        // The add button starts AddBillItemActivity for a result; its Intent is reused to build
        // that screen.
        ShadowActivity.IntentForResult started = shadowOf(models).getNextStartedActivityForResult();
        assertEquals(AddBillItemActivity.class.getName(), started.intent.getComponent().getClassName());

        AddBillItemActivity items = Robolectric.buildActivity(AddBillItemActivity.class, started.intent).setup().get();
        ListView list = (ListView) items.findViewById(R.id.add_bill_item_list);
        // Picking positions 0 and 2 chooses the water and management fees; finish returns them in
        // list order under "MODEL".
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        items.findViewById(R.id.add_bill_item_finish).performClick();
        assertTrue(items.isFinishing());
        Intent chosen = shadowOf(items).getResultIntent();
        assertEquals(Arrays.asList("水费", "管理费"), chosen.getStringArrayListExtra("MODEL"));

        // The chosen items are handed back with the item screen's own result code.
        shadowOf(models).receiveResult(started.intent, shadowOf(items).getResultCode(), chosen);
        // The second template slot becomes visible, and the list has set its own result code to
        // 33.
        assertEquals(View.VISIBLE, models.findViewById(R.id.bill_model_list_model2).getVisibility());
        assertEquals(33, shadowOf(models).getResultCode());
        // Selecting that template closes the list.
        models.findViewById(R.id.bill_model_list_model2_select).performClick();
        assertTrue(models.isFinishing());
    }

    @Test
    public void setHouseNameRenamesTheRoom() throws Exception {
        // The room id arrives as a string but the screen reads "relation_id" as an int, with the
        // current name under "house_name".
        String id = room("406", DETAIL);
        SetHouseNameActivity name = Robolectric.buildActivity(SetHouseNameActivity.class, new Intent()
                .putExtra("relation_id", Integer.parseInt(id)).putExtra("house_name", "406")).setup().get();
        ((EditText) name.findViewById(R.id.et_input_house_name)).setText("东厢房");
        // Saving must finish the screen with a toast, return the new name under "house" and change
        // the room title on the server.
        name.findViewById(R.id.bt_save).performClick();
        waitForFinish(name);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("东厢房", shadowOf(name).getResultIntent().getStringExtra("house"));
        assertEquals("东厢房", landlord("GET", "landlord/relations/" + id).getJSONObject("relation").getString("title"));
    }

    // ---- helpers

    /** Types the amount into the edit dialog and confirms. */
    private static void type(Dialog dialog, String amount) {
        ((EditText) dialog.findViewById(R.id.view_edit_bill_edit)).setText(amount);
        // Both views are looked up on the dialog passed in, so the caller must pass the dialog
        // opened by its last click.
        dialog.findViewById(R.id.edit_bill_sure).performClick();
    }

    /** Sends the bill from the bill dialog and waits for the screen to close with its toast. */
    private static void send(Activity activity) throws Exception {
        // The bill dialog is taken as the latest dialog, so the caller's sure tap must be what
        // opened it.
        ShadowDialog.getLatestDialog().findViewById(R.id.bill_send).performClick();
        waitForFinish(activity);
        assertEquals("订单创建成功", ShadowToast.getTextOfLatestToast());
    }
}
