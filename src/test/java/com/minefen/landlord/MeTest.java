/*
 * Robolectric tests for the landlord's "me" area: the tab, the profile and its name, sex and
 * avatar editors, and the settings texts. Each test builds real activities, clicks their views,
 * and passes results between screens with shadowOf(...).receiveResult, much as the system would.
 * Network-backed checks log in a new landlord through TestSupport and read the server's view back
 * through info(). Each test reads the next started activity right after the click that should
 * start it, because getNextStartedActivity consumes the intent it returns. The helpers at the end
 * write the test picture, find popup views and read row texts.
 */
package com.minefen.landlord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.activity.MineActivity;
import com.minefen.landlord.activity.mine.AboutUsActivity;
import com.minefen.landlord.activity.mine.BankListAcitivty;
import com.minefen.landlord.activity.mine.EditInfoActivity;
import com.minefen.landlord.activity.mine.PersonalInfoActivity;
import com.minefen.landlord.activity.mine.SelectSexActivity;
import com.minefen.landlord.activity.mine.ServiceHallActivity;
import com.minefen.landlord.activity.mine.ServiceHallDetailActivity;
import com.minefen.landlord.activity.mine.SettingActivity;
import com.minefen.landlord.activity.mine.WalletActivity;
import com.minefen.landlord.message.SelfDefinedMessage;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.utils.imagecrop.CropImageActivity;
import com.minefen.landlord.utils.imagecrop.FileUtil;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static com.minefen.landlord.TestSupport.call;
import static com.minefen.landlord.TestSupport.landlord;
import static com.minefen.landlord.TestSupport.text;
import static com.minefen.landlord.TestSupport.waitFor;
import static com.minefen.landlord.TestSupport.waitForFinish;
import static com.minefen.landlord.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests share the login and persist code kept by TestSupport, User and SharedPreferencesUtils, so
 * the refused-save test puts the valid code back before its final read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop draws the picture for real
public class MeTest {

    @Test
    public void meTabShowsTheUserOpensItsRowsAndMarksWalletNews() {
        // The name is written through model.User before the activity is built, so the tab must
        // read it at creation.
        new User(LandlordApp.getInstance()).setName("王房东");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("王房东", text(mine, R.id.mine_item_user_name));
        assertEquals(R.drawable.default_avatar, shadowOf(
                ((ImageView) mine.findViewById(R.id.mine_item_user_icon)).getDrawable()).getCreatedFromResId());

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so both
        // must keep the same length and order.
        int[] rows = {R.id.me_infomation, R.id.mine_item_bank, R.id.mine_item_setting};
        Class<?>[] screens = {PersonalInfoActivity.class, BankListAcitivty.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        }

        // a bill paid into the wallet (code 13) marks the wallet until it is opened; other news does not
        View redDot = mine.findViewById(R.id.image_red_point);
        // Only the wallet-specific bill code turns the red dot on; this plain bill-paid message
        // must leave it invisible.
        RongIMClientWrapper.deliverMessage(Message.obtain("tenant", Conversation.ConversationType.PRIVATE,
                new SelfDefinedMessage(SelfDefinedMessage.BILL_PAYED)));
        // The visibility check waits until TestSupport.idle() has run any work the delivery
        // posted.
        TestSupport.idle();
        assertEquals(View.INVISIBLE, redDot.getVisibility());
        RongIMClientWrapper.deliverMessage(Message.obtain("tenant", Conversation.ConversationType.PRIVATE,
                new SelfDefinedMessage(SelfDefinedMessage.WALLET_BILL_PAYED)));
        TestSupport.idle();
        assertEquals(View.VISIBLE, redDot.getVisibility());
        // Opening the wallet must both start WalletActivity and clear the dot.
        mine.findViewById(R.id.mine_item_money).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, redDot.getVisibility());
    }

    @Test
    public void profileLoadsFromTheServerAndSavesNameAndSex() throws Exception {
        // The returned login object supplies the phone number checked on the profile.
        JSONObject login = TestSupport.loginNewLandlord("abc123");
        String phone = login.getString("phone_number");
        // the name was changed on another phone: the profile shows the server's; no sex is chosen yet
        call("POST", "myself/name", "username", "张三");
        final PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Loading is asynchronous, so the test polls until the name row shows the server's value.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "张三".equals(moreText(profile, R.id.personal_name));
            }
        });
        assertEquals("", moreText(profile, R.id.personal_sex));
        assertEquals(phone, moreText(profile, R.id.personal_phone_number));

        profile.findViewById(R.id.personal_name).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        // The default -1 makes the assertion fail if the extra is missing.
        assertEquals(EditInfoActivity.EDIT_NAME, edit.getIntExtra(EditInfoActivity.EDIT_WHAT, -1));
        EditInfoActivity editor = Robolectric.buildActivity(EditInfoActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_text)).setText("李四");
        editor.findViewById(R.id.edit_info_save).performClick();
        // The editor's result is handed back to the profile, which then shows the new name.
        finishAndReturn(editor, profile, edit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李四", moreText(profile, R.id.personal_name));

        profile.findViewById(R.id.personal_sex).performClick();
        Intent select = shadowOf(profile).getNextStartedActivity();
        SelectSexActivity sexes = Robolectric.buildActivity(SelectSexActivity.class, select).setup().get();
        sexes.findViewById(R.id.select_famele).performClick();
        finishAndReturn(sexes, profile, select);
        assertEquals("女士", moreText(profile, R.id.personal_sex));

        JSONObject info = info();
        assertEquals("李四", info.getString("username"));
        // The server stores the female choice as "famale", exactly as this string reads.
        assertEquals("famale", info.getString("sex"));
        // The new name must also be kept locally in User, not only on the server.
        assertEquals("李四", new User(profile).getName());
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndShownFullSize() throws Exception {
        TestSupport.loginNewLandlord("abc123");
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        profile.findViewById(R.id.me_infomation_icon).performClick();
        // The popup is its own window, so its buttons are found through popup() rather than the
        // activity.
        popup(R.id.pop_select_pic_photo).performClick();
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Uri picture = Uri.fromFile(picture(new File(Files.createTempDirectory("gallery").toFile(), "p.png")));
        // The gallery's answer carries the picture's URI as the intent's data; the profile must
        // forward that same URI to the cropper under "filepath".
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals(picture, crop.getParcelableExtra("filepath"));

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.save).performClick();
        // The cropper uploads before finishing; its result brings the upload toast and the new
        // avatar to the profile.
        finishAndReturn(cropper, profile, crop);
        assertEquals("头像已上传", ShadowToast.getTextOfLatestToast());
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.me_infomation_icon_img))
                .getDrawable()).getBitmap();
        // The 600 x 400 source is shown as a 300 x 300 square.
        assertEquals(300, shown.getWidth());
        assertEquals(300, shown.getHeight());

        // the server keeps the file the app wrote and serves it at the address model.User now holds
        String url = new User(profile).getIconUrl();
        // The URL kept in User must match the server's icon_url.
        assertEquals(info().getString("icon_url"), url);
        byte[] served = EntityUtils.toByteArray(
                AsynHttpClient.getNewHttpClient().execute(new HttpGet(url)).getEntity());
        // The bytes served at that URL must equal the crop.png the cropper wrote under
        // FileUtil.SDCARD_PAHT.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(FileUtil.SDCARD_PAHT, "crop.png").toPath()), served));
        BufferedImage cropped = ImageIO.read(new ByteArrayInputStream(served));
        assertEquals(300, cropped.getWidth());
        // In the source, columns x < 300 are red and the rest blue; the test expects the 300-pixel
        // crop to straddle that edge, so column 10 reads opaque red and column 290 opaque blue.
        assertEquals(0xffff0000, cropped.getRGB(10, 150)); // the middle of the red-and-blue picture
        assertEquals(0xff0000ff, cropped.getRGB(290, 150));

        // tapping the avatar (of the profile opened again) shows the uploaded picture full size
        PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        again.findViewById(R.id.me_infomation_icon_img).performClick();
        final ImageView full = (ImageView) popup(R.id.pop_image);
        // At most 100 rounds, each advancing the main looper by 100 ms and sleeping 25 ms, give
        // the image load up to about 10 s of looper time and 2.5 s of wall time.
        for (int i = 0; i < 100 && full.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso hands pictures over in batches
            Thread.sleep(25);
        }
        assertEquals(300, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cameraPictureIsCroppedOnlyWhenTakenOntoMountedStorage() throws Exception {
        TestSupport.loginNewLandlord("abc123");
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        profile.findViewById(R.id.me_infomation_icon).performClick();
        popup(R.id.pop_select_pic_camre).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivity();
        // Storage is not mounted yet, so the camera intent carries no output URI.
        assertNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // Without mounted storage a successful camera result gives only this toast and no crop.
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        profile.findViewById(R.id.me_infomation_icon).performClick();
        popup(R.id.pop_select_pic_camre).performClick();
        camera = shadowOf(profile).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A cancelled result must start nothing, even with storage mounted.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(profile).getNextStartedActivity());

        // The picture is written where the camera was told to save it, and the same camera intent
        // then answers RESULT_OK.
        picture(new File(output.getPath()));
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The cropper must get the camera's output URI unchanged.
        assertEquals(output, crop.getParcelableExtra("filepath"));
    }

    @Test
    public void refusedSavesKeepTheScreenOpenAndChangeNothing() throws Exception {
        JSONObject login = TestSupport.loginNewLandlord("abc123");
        // The server's info is kept before anything is tried, so the test can show that nothing
        // changed.
        JSONObject before = info();
        // Both the User copy and the preferences copy of the persist code are replaced, so every
        // save below is sent with a code the server refuses.
        new User(LandlordApp.getInstance()).setPersist("expired");
        SharedPreferencesUtils.setUserPersistCode("expired");

        final EditInfoActivity editor = Robolectric.buildActivity(EditInfoActivity.class,
                new Intent().putExtra(EditInfoActivity.EDIT_WHAT, EditInfoActivity.EDIT_NAME)).setup().get();
        ((EditText) editor.findViewById(R.id.edit_text)).setText("李四");
        editor.findViewById(R.id.edit_info_save).performClick();
        waitForToast("修改失败");
        // A refused name save shows the failure toast and keeps the editor open.
        assertFalse(editor.isFinishing());

        final SelectSexActivity sexes = Robolectric.buildActivity(SelectSexActivity.class).setup().get();
        // The toast history is cleared so the next wait cannot match the editor's earlier toast.
        ShadowToast.reset();
        sexes.findViewById(R.id.select_male).performClick();
        waitForToast("修改失败");
        assertFalse(sexes.isFinishing());

        Intent crop = new Intent().putExtra("filepath",
                Uri.fromFile(picture(new File(Files.createTempDirectory("gallery").toFile(), "p.png"))));
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.save).performClick();
        // A refused upload shows the session-expired toast instead.
        waitForToast("登录已失效，请重新登录");
        // The icon URL stays empty because no upload succeeded.
        assertEquals("", new User(cropper).getIconUrl());

        // The login's valid persist code is put back before the final read.
        SharedPreferencesUtils.setUserPersistCode(login.getString("persist_code"));
        assertEquals(before, info());
    }

    @Test
    public void aboutUsServiceHallAndItsWalletPageShowTheirTexts() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        // The About page is checked by searching its views for text, not by view id.
        assertTrue(shows(about, "关于我们"));
        assertTrue(shows(about, "小Q房东"));

        setting.findViewById(R.id.setting_service_hall).performClick();
        ServiceHallActivity hall = Robolectric.buildActivity(ServiceHallActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        assertEquals("服务大厅", text(hall, R.id.tv_middle_text));
        hall.findViewById(R.id.ll_about_wallet).performClick();
        ServiceHallDetailActivity wallet = Robolectric.buildActivity(ServiceHallDetailActivity.class,
                shadowOf(hall).getNextStartedActivity()).setup().get();
        assertEquals("关于钱包", text(wallet, R.id.tv_middle_text));
        // The wallet page must show its first explanatory string resource.
        assertTrue(shows(wallet, wallet.getString(R.string.about_wallet_01)));
        wallet.findViewById(R.id.iv_left_image).performClick();
        // The left image in the title bar acts as a back button and finishes the page.
        assertTrue(wallet.isFinishing());
    }

    /** Waits for the screen to finish, then hands its result to the screen that started it. */
    private static void finishAndReturn(Activity from, Activity to, Intent started) throws Exception {
        // The child's result code and intent are read only after it finishes, so they are the ones
        // it set when closing.
        waitForFinish(from);
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The user's info as the stand-in server holds it. */
    private static JSONObject info() throws Exception {
        // The request is sent with the current login through TestSupport.landlord.
        return landlord("GET", "myself/info");
    }

    /** Writes a 600 x 400 picture, as the gallery or the camera would hold it. */
    private static File picture(File file) throws Exception {
        // TYPE_INT_RGB has no alpha, so ImageIO reads the pixels back as opaque red or blue.
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 400; y++) {
                // The left 300 columns are red and the right 300 blue; the crop checks depend on
                // this split.
                image.setRGB(x, y, x < 300 ? 0xff0000 : 0x0000ff);
            }
        }
        // The gallery folder is fresh and the camera path may not exist yet, so parent folders are
        // created first.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** A view in the popup window shown last. */
    private static View popup(int id) {
        // View roots are listed oldest first, so the search runs backward and the newest window
        // that holds the id wins.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View view = windows.getRootView(names[i]).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // Null means no open window has a view with that id.
        return null;
    }

    private static String moreText(Activity activity, int id) {
        // Profile rows hold their value in a view_more_information child, so this reads that child
        // rather than the row itself.
        return ((TextView) activity.findViewById(id).findViewById(R.id.view_more_information)).getText().toString();
    }

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches text anywhere in the window, so any view showing the text
        // counts.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
