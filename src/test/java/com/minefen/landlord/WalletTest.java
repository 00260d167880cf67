/*
 * Robolectric tests of the landlord's wallet screen. paidBill gives each test a fresh landlord
 * whose room 101 bill of 1500 has been paid through the server's admin/pay, so every test starts
 * with that one income record. Each test then calls open, which builds WalletActivity into the
 * wallet field and waits until the balance text matches. The three tests cover the balance and
 * record tabs, choosing a card and applying for a withdrawal behind the cash password, and
 * withdrawals that are refused without changing the balance.
 */
package com.minefen.landlord;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minefen.landlord.activity.mine.BankListAcitivty;
import com.minefen.landlord.activity.mine.SelectBank2DrawActivity;
import com.minefen.landlord.activity.mine.WalletActivity;
import com.minefen.landlord.view.dialog.CheckPassowordDialog;
import com.minefen.landlord.view.dialog.CheckVersionDialog;
import com.minefen.landlord.view.dialog.HandleResultDialog;
import com.minefen.landlord.view.dialog.WithDrawDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.minefen.landlord.TestSupport.ACCOUNT;
import static com.minefen.landlord.TestSupport.PASSWORD;
import static com.minefen.landlord.TestSupport.call;
import static com.minefen.landlord.TestSupport.landlord;
import static com.minefen.landlord.TestSupport.rented;
import static com.minefen.landlord.TestSupport.row;
import static com.minefen.landlord.TestSupport.seedCard;
import static com.minefen.landlord.TestSupport.tenant;
import static com.minefen.landlord.TestSupport.text;
import static com.minefen.landlord.TestSupport.type;
import static com.minefen.landlord.TestSupport.waitFor;
import static com.minefen.landlord.TestSupport.waitForDialog;
import static com.minefen.landlord.TestSupport.waitForRows;
import static com.minefen.landlord.TestSupport.waitForToast;
import static com.minefen.landlord.TestSupport.waitForVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Set by open, so records and every findViewById on it only work after a test has called open.
     */
    private WalletActivity wallet;

    /** A landlord whose tenant of room 101 has paid the bill "3月房租" of 1500 online. */
    @Before
    public void paidBill() throws Exception {
        TestSupport.loginNewLandlord("abc123");
        String relation = rented(tenant("李四"), "101");
        String order = landlord("POST", "landlord/relations/" + relation + "/orders", "title", "3月房租",
                "detail", "{\"total\":1500}").getJSONObject("order").getString("id");
        // admin/pay marks the pending order finished and adds an income record with the order's
        // total and a title made of the relation's title, which is the room number, plus the
        // bill's title: here "101 3月房租" for 1500.00.
        TestSupport.post("admin/pay", "order_id", order);
    }

    @Test
    public void walletShowsTheBalanceAndTheRecords() throws Exception {
        // The card is added on the server so the withdrawal below has a bank_id; wallet/apply
        // refuses a bank_id the caller does not own.
        String bank = landlord("POST", "banks", "name", "张三", "bank_name", "招商银行", "account", ACCOUNT)
                .getJSONObject("bank").getString("id");
        // wallet/apply stores a pending cash record of 500.00. The server's balance is income
        // minus every cash record that is not closed, so 1500 − 500 opens the wallet at 1000.00.
        call("POST", "wallet/apply", "money", "500", "bank_id", bank);
        open("1000.00");
        // Tab 0 is the earnings list; its single row is the income booked by paidBill.
        ListView earnings = records(0, 1);
        assertEquals("+1500.00", text(row(earnings, 0), R.id.item_record_money));
        assertEquals("101 3月房租", text(row(earnings, 0), R.id.item_record_subject));
        // Shows the withdrawal tab, whose list records(1, 1) then reads from the container's
        // second child.
        wallet.findViewById(R.id.wallet_record_withdraw).performClick();
        ListView cash = records(1, 1);
        assertEquals("-500.00", text(row(cash, 0), R.id.item_record_money));
        // The server leaves the cash record pending; the list is expected to show it as 正在处理.
        assertEquals("正在处理", text(row(cash, 0), R.id.item_record_progress));
    }

    @Test
    public void withdrawalOffersACardThenAppliesAfterThePassword() throws Exception {
        // paidBill adds no card, so here the withdraw click goes through CheckVersionDialog to
        // BankListAcitivty instead of opening the withdrawal dialog.
        open("1500.00");
        wallet.findViewById(R.id.wallet_item_withdraw).performClick();
        waitForDialog(CheckVersionDialog.class).findViewById(R.id.check_version_sure).performClick();
        // Under Robolectric the started Intent is only recorded and the bank list screen is never
        // built, so the test adds the cards itself next.
        assertEquals(BankListAcitivty.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        // seedCard's card is added first and the ICBC card ending 9999 second. Ids grow with each
        // add, and GET banks lists cards in id order, so row 1 of the picker below is the ICBC
        // card.
        seedCard();
        call("POST", "banks", "name", "张三", "bank_name", "中国工商银行", "account", "6222020200119999");
        wallet.findViewById(R.id.wallet_item_withdraw).performClick();
        View draw = waitForDialog(WithDrawDialog.class).getWindow().getDecorView();
        // The dialog starts on the first card, shown as the bank name plus the account's last four
        // digits.
        assertEquals("招商银行(2233)", text(draw, R.id.with_draw_bank_card));
        draw.findViewById(R.id.with_draw_change).performClick();
        Intent pick = shadowOf(wallet).getNextStartedActivity();
        // The picker is built from the same Intent the wallet started, so it gets whatever extras
        // the wallet put in it.
        SelectBank2DrawActivity select = Robolectric.buildActivity(SelectBank2DrawActivity.class, pick).setup().get();
        ListView banks = select.findViewById(R.id.select_bank2_draw_lv);
        waitForRows(banks, 2);
        banks.performItemClick(null, 1, 1);
        // Robolectric does not route the picker's result back by itself; receiveResult hands the
        // picker's result code and Intent to the wallet, as onActivityResult would.
        shadowOf(wallet).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("中国工商银行(9999)", text(draw, R.id.with_draw_bank_card));
        draw.findViewById(R.id.with_draw_all_icon).performClick();
        assertEquals("1500.00", text(draw, R.id.with_draw_edit_money));

        ((EditText) draw.findViewById(R.id.with_draw_edit_money)).setText("2000");
        draw.findViewById(R.id.with_draw_sure).performClick();
        assertEquals("余额不足，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) draw.findViewById(R.id.with_draw_edit_money)).setText("600");
        draw.findViewById(R.id.with_draw_sure).performClick();
        // With 600 the password dialog opens on top, showing the amount as typed: 600, not 600.00.
        Dialog password = ShadowDialog.getLatestDialog();
        assertTrue(password instanceof CheckPassowordDialog);
        assertEquals("600", text(password.getWindow().getDecorView(), R.id.check_password_money));
        type(password.findViewById(R.id.check_password_edit), PASSWORD);
        waitForDialog(HandleResultDialog.class);
        // The pending 600 record leaves 1500 − 600 = 900.00 on the server.
        waitFor((TextView) wallet.findViewById(R.id.wallet_item_balance), "900.00");
        wallet.findViewById(R.id.wallet_record_withdraw).performClick();
        ListView cash = records(1, 1);
        assertEquals("-600.00", text(row(cash, 0), R.id.item_record_money));
        assertEquals("正在处理", text(row(cash, 0), R.id.item_record_progress));
    }

    @Test
    public void refusedWithdrawalsKeepTheBalance() throws Exception {
        // The card is seeded before open, so the withdraw click opens WithDrawDialog directly
        // instead of CheckVersionDialog.
        seedCard();
        open("1500.00");
        wallet.findViewById(R.id.wallet_item_withdraw).performClick();
        Dialog draw = waitForDialog(WithDrawDialog.class);
        draw.findViewById(R.id.with_draw_sure).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast()); // no amount: no password asked
        assertTrue(ShadowDialog.getLatestDialog() instanceof WithDrawDialog);
        ((EditText) draw.findViewById(R.id.with_draw_edit_money)).setText("0");
        draw.findViewById(R.id.with_draw_sure).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        // A wrong password keeps the dialog open and shows its error view.
        type(password.findViewById(R.id.check_password_edit), "000000");
        waitForVisible(password, R.id.check_password_error);
        type(password.findViewById(R.id.check_password_edit), PASSWORD);
        // With the right password the request reaches wallet/apply. That call refuses any amount
        // not above zero with status 220 and this message, so no cash record is added.
        waitForToast("请输入正确的提现金额");
        // The balance still equals the 1500 income.
        assertEquals("1500.00", text(wallet, R.id.wallet_item_balance));
    }

    // ---- helpers

    private void open(String balance) throws Exception {
        // setup() takes the activity through create, start and resume, so its first loading begins
        // here.
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitFor((TextView) wallet.findViewById(R.id.wallet_item_balance), balance);
    }

    /** The record list of the tab's fragment (0 earnings, 1 withdrawals), once it shows count rows. */
    private ListView records(int tab, int count) throws Exception {
        TestSupport.idle();
        // Both tabs' lists share the id fragment_record_lv, so the search starts from the
        // container's child at the tab index. A findViewById on the whole activity would return
        // only one of the two lists.
        ListView lv = ((ViewGroup) wallet.findViewById(R.id.wallet_record_container)).getChildAt(tab)
                .findViewById(R.id.fragment_record_lv);
        waitForRows(lv, count);
        return lv;
    }
}
