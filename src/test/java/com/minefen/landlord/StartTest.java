/*
 * Drives the app's first screens under Robolectric: where the launch screen leads, what the login
 * chooser's two buttons open, and the main screen's tabs with their one-time teaching overlays.
 * Each test builds an activity with setup(), reads the intent it started from its shadow, and
 * builds the next screen from that intent, so the flow is followed without a real activity stack.
 * Shared preferences carry state from one start to the next: the guide and login flags decide
 * where launch() leads, and a second main screen shows no overlay.
 */
package com.minefen.landlord;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TabHost;

import com.minefen.landlord.activity.GuideActivity;
import com.minefen.landlord.activity.LaunchActivity;
import com.minefen.landlord.activity.MainActivity;
import com.minefen.landlord.activity.login.GORegisterActivity;
import com.minefen.landlord.activity.login.GoLoginActivity;
import com.minefen.landlord.activity.login.LoginActivity;
import com.minefen.landlord.activity.mine.PersonalInfoActivity;
import com.minefen.landlord.fragment.TeachFragmentMe;
import com.minefen.landlord.fragment.TeachFragmentReceive;
import com.minefen.landlord.fragment.TeachFragmentTenant;
import com.minefen.landlord.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds and fully starts LaunchActivity and returns the intent it started, or null if it
     * started none; callers dereference the component, so a launch that starts nothing fails with
     * a NullPointerException rather than an assertion.
     */
    private static Intent launch() {
        return shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get()).getNextStartedActivity();
    }

    /**
     * With empty preferences the launch goes to the guide, and the guide's button goes to the
     * login chooser; the final launch in the same test skips the guide, so the guide's click must
     * have stored that it was seen.
     */
    @Test
    public void firstStartShowsTheGuideThenTheLoginChooser() {
        Intent guide = launch();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is built from the very intent the launch started, so any extras on that intent
        // reach it as they would on a device.
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.btn_experience_immediately).performClick();
        Intent login = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("登录", ((Button) loginActivity.findViewById(R.id.bt_goto_login)).getText().toString());
        assertEquals("新用户注册", ((Button) loginActivity.findViewById(R.id.bt_new_user_register)).getText().toString());

        // the guide is shown once: the next start goes to the login chooser
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedInStartOpensMainAndAsksForANewToken() {
        // Marks the guide as seen, keyed by GuideActivity's simple name, and sets the login flag,
        // so the launch goes neither to the guide nor to the login chooser.
        SharedPreferencesUtils.saveBoolean(LandlordApp.getInstance(), GuideActivity.class.getSimpleName(), true);
        SharedPreferencesUtils.setLogined(true);
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default here is false, so the check passes only if the launch put get_new_token as
        // true.
        assertTrue(main.getBooleanExtra("get_new_token", false));
    }

    @Test
    public void loginChooserOpensLoginAndRegister() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.bt_goto_login).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoLoginActivity.class.getName(), login.getComponent().getClassName());
        // Both targets get operate set to 1; reading it with a default of 0 makes a missing extra
        // fail the check.
        assertEquals(1, login.getIntExtra("operate", 0));
        activity.findViewById(R.id.bt_new_user_register).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(GORegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(1, register.getIntExtra("operate", 0));
    }

    @Test
    public void tabBarSwitchesTabsAndTeachesEachTabOnce() {
        // A fresh main screen starts on tab 0, with the tenant teaching overlay placed in
        // root_content_view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.getTabHost();
        assertTrue(teaching(main) instanceof TeachFragmentTenant);

        main.findViewById(R.id.tab_renter).performClick();
        // Tab indexes follow the clicks: 0 for tenant, 1 for renter, 2 for mine.
        assertEquals(1, tabHost.getCurrentTab());
        assertTrue(teaching(main) instanceof TeachFragmentReceive);

        main.findViewById(R.id.tab_mine).performClick();
        assertEquals(2, tabHost.getCurrentTab());
        android.app.Fragment me = teaching(main);
        assertTrue(me instanceof TeachFragmentMe);
        // Dismissing the mine overlay opens a dialog whose confirm button starts
        // PersonalInfoActivity, and that start is recorded on the main screen's shadow.
        me.getView().findViewById(R.id.iv_got_it).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_confirm).performClick();
        assertEquals(PersonalInfoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a second start shows no more teaching
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // In a second main screen, tab 0 has no fragment in root_content_view, so the overlays
        // shown in the first screen are not shown again.
        again.findViewById(R.id.tab_tenant).performClick();
        assertEquals(0, again.getTabHost().getCurrentTab());
        assertNull(teaching(again));
    }

    /** The teaching overlay on top of the main screen, if any. */
    private static android.app.Fragment teaching(Activity activity) {
        // Fragment transactions commit asynchronously; running the pending ones first lets the
        // lookup see an overlay that was just added or removed.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.root_content_view);
    }
}
