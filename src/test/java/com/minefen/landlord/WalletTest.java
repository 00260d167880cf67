package com.minefen.landlord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.activity.mine.BankListAcitivty;
import com.minefen.landlord.activity.mine.SelectBank2DrawActivity;
import com.minefen.landlord.activity.mine.WalletActivity;
import com.minefen.landlord.view.dialog.CheckPassowordDialog;
import com.minefen.landlord.view.dialog.CheckVersionDialog;
import com.minefen.landlord.view.dialog.WithDrawDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.minefen.landlord.BankCardsTest.PASSWORD;
import static com.minefen.landlord.BankCardsTest.call;
import static com.minefen.landlord.BankCardsTest.resultShown;
import static com.minefen.landlord.BankCardsTest.toast;
import static com.minefen.landlord.BankCardsTest.type;
import static com.minefen.landlord.BankCardsTest.visible;
import static com.minefen.landlord.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private WalletActivity wallet;

    /** A landlord whose tenant of room 101 has paid the bill "3月房租" of 1500 online. */
    @Before
    public void paidBill() throws Exception {
        TestSupport.loginNewLandlord("abc123");
        String tenant = TestSupport.newPhone();
        TestSupport.post("admin/tenant", "phone_number", tenant, "username", "李四", "password", "abc123");
        String request = data(call("landlord/requests", "tenant_phone_number", tenant, "room_number", "101"))
                .getJSONObject("request").getString("id");
        String relation = data(TestSupport.post("admin/tenant_answer", "request_id", request, "action", "agree"))
                .getJSONObject("relation").getString("id");
        String order = data(call("landlord/relations/" + relation + "/orders", "title", "3月房租",
                "detail", "{\"total\":1500}")).getJSONObject("order").getString("id");
        TestSupport.post("admin/pay", "order_id", order);
    }

    @Test
    public void walletShowsTheBalanceAndTheRecords() throws Exception {
        String bank = data(call("banks", "name", "张三", "bank_name", "招商银行", "account", BankCardsTest.ACCOUNT))
                .getJSONObject("bank").getString("id");
        call("wallet/apply", "money", "500", "bank_id", bank);
        open("1000.00");
        ListView earnings = records(0, 1);
        assertEquals("+1500.00", row(earnings, R.id.item_record_money));
        assertEquals("101 3月房租", row(earnings, R.id.item_record_subject));
        wallet.findViewById(R.id.wallet_record_withdraw).performClick();
        ListView cash = records(1, 1);
        assertEquals("-500.00", row(cash, R.id.item_record_money));
        assertEquals("正在处理", row(cash, R.id.item_record_progress));
    }

    @Test
    public void withdrawalOffersACardThenAppliesAfterThePassword() throws Exception {
        open("1500.00");
        wallet.findViewById(R.id.wallet_item_withdraw).performClick();
        waitFor(dialog(CheckVersionDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.check_version_sure).performClick();
        assertEquals(BankListAcitivty.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        BankCardsTest.seedCard();
        call("banks", "name", "张三", "bank_name", "中国工商银行", "account", "6222020200119999");
        wallet.findViewById(R.id.wallet_item_withdraw).performClick();
        waitFor(dialog(WithDrawDialog.class));
        Dialog draw = ShadowDialog.getLatestDialog();
        assertEquals("招商银行(2233)", text(draw, R.id.with_draw_bank_card));
        draw.findViewById(R.id.with_draw_change).performClick();
        Intent pick = shadowOf(wallet).getNextStartedActivity();
        SelectBank2DrawActivity select = Robolectric.buildActivity(SelectBank2DrawActivity.class, pick).setup().get();
        ListView banks = select.findViewById(R.id.select_bank2_draw_lv);
        waitFor(count(banks, 2));
        banks.performItemClick(null, 1, 1);
        shadowOf(wallet).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("中国工商银行(9999)", text(draw, R.id.with_draw_bank_card));
        draw.findViewById(R.id.with_draw_all_icon).performClick();
        assertEquals("1500.00", text(draw, R.id.with_draw_edit_money));

        ((EditText) draw.findViewById(R.id.with_draw_edit_money)).setText("2000");
        draw.findViewById(R.id.with_draw_sure).performClick();
        assertEquals("余额不足，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) draw.findViewById(R.id.with_draw_edit_money)).setText("600");
        draw.findViewById(R.id.with_draw_sure).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        assertTrue(password instanceof CheckPassowordDialog);
        assertEquals("600", text(password, R.id.check_password_money));
        type(password.findViewById(R.id.check_password_edit), PASSWORD);
        waitFor(resultShown());
        waitFor(balance("900.00"));
        wallet.findViewById(R.id.wallet_record_withdraw).performClick();
        ListView cash = records(1, 1);
        assertEquals("-600.00", row(cash, R.id.item_record_money));
        assertEquals("正在处理", row(cash, R.id.item_record_progress));
    }

    @Test
    public void refusedWithdrawalsKeepTheBalance() throws Exception {
        BankCardsTest.seedCard();
        open("1500.00");
        wallet.findViewById(R.id.wallet_item_withdraw).performClick();
        waitFor(dialog(WithDrawDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.with_draw_sure).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        type(password.findViewById(R.id.check_password_edit), "000000");
        waitFor(visible(password, R.id.check_password_error));
        type(password.findViewById(R.id.check_password_edit), PASSWORD);
        waitFor(toast("请输入正确的提现金额"));
        assertEquals("1500.00", text(wallet, R.id.wallet_item_balance));
    }

    // ---- helpers

    private static JSONObject data(String answer) {
        return JSONObject.parseObject(answer).getJSONObject("data");
    }

    private void open(String balance) throws Exception {
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitFor(balance(balance));
    }

    private Callable<Boolean> balance(final String money) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return money.equals(text(wallet, R.id.wallet_item_balance));
            }
        };
    }

    /** The record list of the tab's fragment (0 earnings, 1 withdrawals), once it shows count rows. */
    private ListView records(int tab, int count) throws Exception {
        TestSupport.idle();
        ListView lv = ((ViewGroup) wallet.findViewById(R.id.wallet_record_container)).getChildAt(tab)
                .findViewById(R.id.fragment_record_lv);
        waitFor(count(lv, count));
        return lv;
    }

    private static Callable<Boolean> count(final ListView lv, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
            }
        };
    }

    private static String row(ListView lv, int id) {
        return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> dialog(final Class<? extends Dialog> type) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        };
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
