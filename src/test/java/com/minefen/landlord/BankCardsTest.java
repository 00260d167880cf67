/*
 * Robolectric tests for the bank card screens: the card list, adding a card, showing and deleting
 * one, and setting, changing and resetting the withdrawal password. Each test logs in a new
 * landlord, seeds a card with seedCard where needed, and drives the activities by hand, building
 * each next screen from the intent the last one started. The check helper asks the server directly
 * whether a withdrawal password is accepted, so the tests can prove which password is in force
 * after each flow.
 */
package com.minefen.landlord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.activity.mine.AddBankCardActivity;
import com.minefen.landlord.activity.mine.BankCardInfoActivity;
import com.minefen.landlord.activity.mine.BankListAcitivty;
import com.minefen.landlord.activity.mine.DrawPasswordManagerActivity;
import com.minefen.landlord.activity.mine.EditBankPasswordActivity;
import com.minefen.landlord.activity.mine.ForgotDrawPasswordActivity;
import com.minefen.landlord.activity.mine.KandsBankListActivity;
import com.minefen.landlord.model.BankInfoBean;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.dialog.CheckDrawPWDialog;
import com.minefen.landlord.view.dialog.DifferentPasswordDialog;
import com.minefen.landlord.view.ViewPassword;
import com.minefen.landlord.view.dialog.HandleResultDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.minefen.landlord.TestSupport.ACCOUNT;
import static com.minefen.landlord.TestSupport.PASSWORD;
import static com.minefen.landlord.TestSupport.call;
import static com.minefen.landlord.TestSupport.row;
import static com.minefen.landlord.TestSupport.seedCard;
import static com.minefen.landlord.TestSupport.started;
import static com.minefen.landlord.TestSupport.text;
import static com.minefen.landlord.TestSupport.type;
import static com.minefen.landlord.TestSupport.waitFor;
import static com.minefen.landlord.TestSupport.waitForDialog;
import static com.minefen.landlord.TestSupport.waitForRows;
import static com.minefen.landlord.TestSupport.waitForToast;
import static com.minefen.landlord.TestSupport.waitForVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankCardsTest {

    @Before
    public void login() throws Exception {
        TestSupport.loginNewLandlord("abc123");
    }

    @Test
    public void cardListShowsCachedCardsAndOpensACardAndThePasswordManager() throws Exception {
        seedCard();
        BankListAcitivty list = list().get();
        ListView lv = list.findViewById(R.id.banklist_list);
        // The list holds the card row plus the footer row that adds cards.
        waitForCards(lv, 1);
        // Only the last four digits of the card number are shown.
        assertEquals("**** **** **** 2233", text(row(lv, 0), R.id.item_bank_list_bank_number));
        // Clicking position 0 opens the card's details, with the full account in a BankInfoBean
        // under "bank_info".
        lv.performItemClick(null, 0, 0);
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(BankCardInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(ACCOUNT, ((BankInfoBean) info.getSerializableExtra("bank_info")).getFull_account());
        // The title's right button opens the withdrawal password manager.
        list.findViewById(R.id.view_title_right).performClick();
        assertEquals(DrawPasswordManagerActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // with the server refusing the call the list still shows the cached cards
        SharedPreferencesUtils.setUserPersistCode("stale");
        ListView again = list().get().findViewById(R.id.banklist_list);
        waitForToast("登录已失效，请重新登录");
        // The count of 2 is the cached card plus the footer.
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void firstCardAsksForTheCardThenSetsTheWithdrawalPassword() throws Exception {
        BankListAcitivty list = list().get();
        // Idling lets the empty list settle, so the footer is its only row.
        TestSupport.idle();
        footer(list).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // With no card yet, the footer starts the add screen flagged as the first card.
        assertTrue(intent.getBooleanExtra("isFirstCard", false));
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class, intent).setup().get();
        // Checks run in order: card number first, then the real name; the bank is chosen last.
        add.findViewById(R.id.addbank_card_save).performClick();
        assertEquals("银行卡号不符合规则", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.addbank_card_number)).setText(ACCOUNT);
        add.findViewById(R.id.addbank_card_save).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.addbank_card_realname)).setText("张三");
        chooseBank(add);
        // Saving a first card goes on to set the withdrawal password instead of finishing.
        add.findViewById(R.id.addbank_card_save).performClick();

        EditBankPasswordActivity edit = Robolectric.buildActivity(EditBankPasswordActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        EditText digits = ((ViewPassword) edit.findViewById(R.id.edit_bankcard_password)).getPasswordEditText();
        digits.setText("123"); // pasted, then cleared, at once: every dot follows
        // The dots follow the text length: three digits show the first dot, and clearing hides
        // them again.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.password_img1).getVisibility());
        digits.setText("");
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.password_img3).getVisibility());
        // Entering the password once moves the screen to its confirm step.
        type(edit.findViewById(R.id.edit_bankcard_password), PASSWORD);
        assertEquals("再次输入", label(edit));
        // A different confirmation shows DifferentPasswordDialog, and returning from it starts the
        // first step over.
        type(edit.findViewById(R.id.edit_bankcard_password), "654321");
        Dialog different = ShadowDialog.getLatestDialog();
        assertTrue(different instanceof DifferentPasswordDialog && different.isShowing());
        different.findViewById(R.id.different_password_return).performClick();
        assertEquals("首次设置提现密码", label(edit));
        type(edit.findViewById(R.id.edit_bankcard_password), PASSWORD);
        type(edit.findViewById(R.id.edit_bankcard_password), PASSWORD);
        // The success dialog's button leads back to the card list, whose intent is used below.
        waitForDialog(HandleResultDialog.class).findViewById(R.id.handle_result_sure).performClick();

        // The server now accepts the password just set.
        assertEquals("1", check(PASSWORD));
        ListView after = Robolectric.buildActivity(BankListAcitivty.class, shadowOf(edit).getNextStartedActivity())
                .setup().get().findViewById(R.id.banklist_list);
        waitForCards(after, 1);
        // The new card carries the bank picked in chooseBank.
        assertEquals("招商银行", text(row(after, 0), R.id.item_bank_list_bank_name));
    }

    @Test
    public void anotherCardNeedsTheWithdrawalPassword() throws Exception {
        seedCard();
        ActivityController<BankListAcitivty> list = list();
        ListView lv = list.get().findViewById(R.id.banklist_list);
        waitForCards(lv, 1);
        // Once a card exists, the footer asks for the withdrawal password in a dialog before
        // anything opens.
        footer(list.get()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CheckDrawPWDialog);
        type(dialog.findViewById(R.id.check_draw_password_edit), "000000");
        // A wrong password shows the dialog's error view; the correct one then starts the add
        // screen.
        waitForVisible(dialog, R.id.check_draw_password_error);
        type(dialog.findViewById(R.id.check_draw_password_edit), PASSWORD);
        AddBankCardActivity add = fill(started(), "6222020200119999");
        add.findViewById(R.id.addbank_card_save).performClick();
        // The add screen closes at once, and the success toast arrives when the server answers.
        assertTrue(add.isFinishing());
        waitForToast("添加成功");
        // Pausing and resuming reloads the list, which now shows two cards.
        list.pause().resume();
        waitForCards(lv, 2);

        footer(list.get()).performClick(); // a card added while the network fails is reported
        type(ShadowDialog.getLatestDialog().findViewById(R.id.check_draw_password_edit), PASSWORD);
        add = fill(started(), "6222020200118888");
        // The server is down only around the save and is restored right after the toast.
        TestSupport.serverDown(true);
        add.findViewById(R.id.addbank_card_save).performClick();
        waitForToast("网络错误，请检查网络连接");
        TestSupport.serverDown(false);
    }

    @Test
    public void cardShowsItsFullNumberAfterThePassword() throws Exception {
        seedCard();
        BankCardInfoActivity info = openCard(list().get());
        assertEquals("**** **** **** 2233", text(info, R.id.bankcard_info_bank_number));
        info.findViewById(R.id.bankcard_info_show).performClick();
        type(ShadowDialog.getLatestDialog().findViewById(R.id.check_draw_password_edit), PASSWORD);
        // After the password the full number appears, grouped by four digits.
        waitFor((TextView) info.findViewById(R.id.bankcard_info_bank_number), "6222 0202 0011 2233");
        // The holder's name is shown unmasked here; without the password it stays masked, as the
        // last test checks.
        assertEquals("张三", text(info, R.id.bankcard_info_name));
    }

    @Test
    public void cardIsDeletedAfterThePassword() throws Exception {
        seedCard();
        ActivityController<BankListAcitivty> list = list();
        BankCardInfoActivity info = openCard(list.get());
        info.findViewById(R.id.view_title_right).performClick();
        type(ShadowDialog.getLatestDialog().findViewById(R.id.check_draw_password_edit), PASSWORD);
        TestSupport.waitForAnswers(); // the password is right, then the delete fails on the network
        // The server goes down only while the delete request runs.
        TestSupport.serverDown(true);
        TestSupport.settle();
        TestSupport.serverDown(false);
        assertEquals("网络错误，请检查网络连接", ShadowToast.getTextOfLatestToast());
        // The failed delete closes the password dialog, so the next click opens a new one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        info.findViewById(R.id.view_title_right).performClick();
        type(ShadowDialog.getLatestDialog().findViewById(R.id.check_draw_password_edit), PASSWORD);
        waitForToast("删除成功");
        assertTrue(info.isFinishing());
        list.pause().resume();
        // A count of 0 means only the footer row remains.
        waitForCards((ListView) list.get().findViewById(R.id.banklist_list), 0);

        footer(list.get()).performClick(); // no card left: the first card's flow sets the password anew
        // No dialog comes up now; the footer starts the add screen directly.
        AddBankCardActivity add = fill(shadowOf(list.get()).getNextStartedActivity(), ACCOUNT);
        add.findViewById(R.id.addbank_card_save).performClick();
        EditBankPasswordActivity edit = Robolectric.buildActivity(EditBankPasswordActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        type(edit.findViewById(R.id.edit_bankcard_password), "654321");
        type(edit.findViewById(R.id.edit_bankcard_password), "654321");
        waitForDialog(HandleResultDialog.class);
        // The password set through the renewed first-card flow is accepted.
        assertEquals("1", check("654321"));
    }

    @Test
    public void withdrawalPasswordIsChangedWithTheOldOne() throws Exception {
        seedCard();
        EditBankPasswordActivity edit = changeScreen();
        // A change walks through three labels: old password, new password, confirm.
        assertEquals("请输入旧的提现密码", label(edit));
        type(edit.findViewById(R.id.edit_bankcard_password), PASSWORD);
        assertEquals("请输入新的提现密码", label(edit));
        type(edit.findViewById(R.id.edit_bankcard_password), "654321");
        assertEquals("再次输入", label(edit));
        type(edit.findViewById(R.id.edit_bankcard_password), "654321");
        waitForDialog(HandleResultDialog.class);
        assertEquals("1", check("654321"));
        // The old password now gets status 212 rather than 1.
        assertEquals("212", check(PASSWORD));
    }

    @Test
    public void forgottenWithdrawalPasswordIsResetWithTheCardAndAnSmsCode() throws Exception {
        seedCard();
        DrawPasswordManagerActivity manager = Robolectric.buildActivity(DrawPasswordManagerActivity.class).setup().get();
        // The forgot flow first asks for the card again, with the add screen's extra label shown.
        manager.findViewById(R.id.draw_password_manager_forgot).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        AddBankCardActivity add = fill(intent, "6222020200110000");
        assertEquals(View.VISIBLE, add.findViewById(R.id.addbank_card_label).getVisibility());
        add.findViewById(R.id.addbank_card_save).performClick();
        // A number that does not match the saved card is refused by the server.
        waitForToast("填写的信息有误");
        ((EditText) add.findViewById(R.id.addbank_card_number)).setText(ACCOUNT);
        add.findViewById(R.id.addbank_card_save).performClick();
        Intent forgot = started();
        assertEquals(ForgotDrawPasswordActivity.class.getName(), forgot.getComponent().getClassName());

        ForgotDrawPasswordActivity code = Robolectric.buildActivity(ForgotDrawPasswordActivity.class, forgot).setup().get();
        ((EditText) code.findViewById(R.id.forgot_draw_password_edit)).setText("000000");
        code.findViewById(R.id.forgot_draw_password_auth_save).performClick();
        waitForToast("验证码错误");
        // The code is read from the server for the logged-in user's phone.
        String sms = TestSupport.smsCode(SharedPreferencesUtils.getUserPhoneNumber());
        ((EditText) code.findViewById(R.id.forgot_draw_password_edit)).setText(sms);
        code.findViewById(R.id.forgot_draw_password_auth_save).performClick();

        // After the code, the new password is entered twice, without the old one.
        EditBankPasswordActivity edit = Robolectric.buildActivity(EditBankPasswordActivity.class, started()).setup().get();
        type(edit.findViewById(R.id.edit_bankcard_password), "222222");
        type(edit.findViewById(R.id.edit_bankcard_password), "222222");
        waitForDialog(HandleResultDialog.class);
        assertEquals("1", check("222222"));
    }

    @Test
    public void changeWithAWrongOldPasswordOrAMismatchKeepsThePassword() throws Exception {
        seedCard();
        EditBankPasswordActivity edit = changeScreen();
        type(edit.findViewById(R.id.edit_bankcard_password), PASSWORD);
        type(edit.findViewById(R.id.edit_bankcard_password), "654321");
        type(edit.findViewById(R.id.edit_bankcard_password), "111111");
        // A mismatched confirmation shows the dialog, and returning goes back to the old-password
        // step, not the new-password one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DifferentPasswordDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.different_password_return).performClick();
        assertEquals("请输入旧的提现密码", label(edit));
        type(edit.findViewById(R.id.edit_bankcard_password), "000000");
        type(edit.findViewById(R.id.edit_bankcard_password), "654321");
        type(edit.findViewById(R.id.edit_bankcard_password), "654321");
        // A wrong old password is caught only when the change is sent; the screen then closes and
        // the old password still works.
        waitForToast("修改失败");
        assertTrue(edit.isFinishing());
        assertEquals("1", check(PASSWORD));
    }

    @Test
    public void wrongPasswordDeletesNothing() throws Exception {
        seedCard();
        BankCardInfoActivity info = openCard(list().get());
        info.findViewById(R.id.view_title_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.check_draw_password_edit), "000000");
        waitForVisible(dialog, R.id.check_draw_password_error);
        assertTrue(dialog.isShowing());
        // A wrong password keeps the dialog open and the card screen alive, and the name stays
        // masked.
        assertFalse(info.isFinishing());
        assertEquals("*三", text(info, R.id.bankcard_info_name));
    }

    // ---- helpers

    private static String check(String password) throws Exception {
        // Posts the password to the server's cash password check and returns the status it
        // answers.
        return JSONObject.parseObject(call("POST", "myself/check_cash_password", "password", password)).getString("status");
    }

    /**
     * Returns the controller rather than the activity, so tests can pause and resume the list to
     * reload it.
     */
    private static ActivityController<BankListAcitivty> list() {
        return Robolectric.buildActivity(BankListAcitivty.class).setup();
    }

    /** Opens the list's one card as its row would. */
    private static BankCardInfoActivity openCard(BankListAcitivty list) throws Exception {
        // Waits for exactly one card before clicking it.
        ListView lv = list.findViewById(R.id.banklist_list);
        waitForCards(lv, 1);
        lv.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(BankCardInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static EditBankPasswordActivity changeScreen() {
        // Opens the manager and its change option, then builds the password screen that it starts.
        DrawPasswordManagerActivity manager = Robolectric.buildActivity(DrawPasswordManagerActivity.class).setup().get();
        manager.findViewById(R.id.draw_password_manager_update).performClick();
        return Robolectric.buildActivity(EditBankPasswordActivity.class, shadowOf(manager).getNextStartedActivity())
                .setup().get();
    }

    private static View footer(BankListAcitivty list) {
        ListView lv = list.findViewById(R.id.banklist_list);
        // The add button sits in the last adapter row, the footer.
        return row(lv, lv.getAdapter().getCount() - 1).findViewById(R.id.banklist_add_bank);
    }

    /** Fills the card screen with 张三's card number and 招商银行 chosen from the bank list. */
    private static AddBankCardActivity fill(Intent intent, String account) {
        // Builds the add screen from the intent, sets the holder name and the given number, and
        // picks the bank.
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.addbank_card_realname)).setText("张三");
        ((EditText) add.findViewById(R.id.addbank_card_number)).setText(account);
        chooseBank(add);
        return add;
    }

    /**
     * Opens the bank picker, picks position 1 and checks that the add screen shows that bank's
     * name.
     */
    private static void chooseBank(AddBankCardActivity add) {
        add.findViewById(R.id.addbank_card_bankname).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        KandsBankListActivity kands = Robolectric.buildActivity(KandsBankListActivity.class, pick).setup().get();
        ListView banks = kands.findViewById(R.id.kands_bank_list_lv);
        banks.performItemClick(row(banks, 1), 1, 1);
        // Robolectric does not pass results between separately built activities, so the picker's
        // result code and intent are delivered to the add screen by hand.
        shadowOf(add).receiveResult(pick, shadowOf(kands).getResultCode(), shadowOf(kands).getResultIntent());
        assertEquals("招商银行", text(add, R.id.addbank_card_bankname_text));
    }

    private static String label(Activity activity) {
        return text(activity, R.id.edit_bank_password_lable);
    }

    private static void waitForCards(ListView lv, int count) throws Exception {
        // For 1 card this waits for 2 rows.
        waitForRows(lv, count + 1); // and the footer
    }
}
