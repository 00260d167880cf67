package com.minefen.landlord;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.message.SelfDefinedMessage;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.ViewPassword;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for and driving the screens, and both sides of the stand-in server. */
public class TestSupport {

    /** A room's fees and meters: rent day 31, 1500 rent, 35 water, 50 electricity (1585 in all). */
    public static final String DETAIL = "{\"rents\":1500,\"trade_date\":\"31\","
            + "\"water\":{\"price\":3.5,\"last_time\":10,\"this_time\":20,\"total\":35},"
            + "\"electricity\":{\"price\":1,\"last_time\":100,\"this_time\":150,\"total\":50}}";
    /**
     * Prefixes "total":1585 to DETAIL. The replace matches only the opening key. 1585 is 1500 rent
     * + 35 water (3.5 × (20 − 10)) + 50 electricity (1 × (150 − 100)).
     */
    private static final String BILL = DETAIL.replace("{\"rents\"", "{\"total\":1585,\"rents\"");
    /** The number of seedCard's bank card. */
    public static final String ACCOUNT = "6222020200112233";
    /** The withdrawal password seedCard sets. */
    public static final String PASSWORD = "123456";

    // ---- waiting

    /** Runs what the main looper has queued now. */
    public static void idle() {
        // Runs only tasks due by now. Anything posted for later stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background requests finish and their answers reach the screen until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 400 times, 25 ms apart, so a wait fails after roughly 10 seconds plus the
        // time spent idling. Idling comes before each check so answers already posted to the main
        // looper reach the views first.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for the screen");
    }

    /** Waits until the requests sent so far have their answers, without showing them on the screen yet. */
    public static void waitForAnswers() throws Exception {
        // The serial executor runs one task at a time in the order given, so this runnable starts
        // only after every task queued before it. The results those tasks post stay on the main
        // looper because nothing idles here. The await has no timeout, so a task that never ends
        // blocks the test.
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await();
    }

    /** Waits until the view shows the text. */
    public static void waitFor(final TextView view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        });
    }

    /** Waits until the latest toast reads the text. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Written this way round so that having no toast yet (null) reads as false rather
                // than throwing.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the screen is finishing. */
    public static void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits until the latest dialog is a showing one of the type; answers it. */
    public static <T extends Dialog> T waitForDialog(final Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the most recent dialog counts. A matching dialog that another dialog has
                // since replaced is never found.
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Waits until the dialog's view is visible. */
    public static void waitForVisible(final Dialog dialog, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // If the dialog has no view with the id, the check throws and the wait ends with
                // that error rather than a timeout.
                return dialog.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** The next activity any screen starts, once one has been started. */
    public static Intent started() throws Exception {
        // Kept in an array because getNextStartedActivity takes the intent off the queue, so the
        // one seen inside the check must be saved there.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(LandlordApp.getInstance()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Waits until the list has the count of rows. */
    public static void waitForRows(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == count;
            }
        });
    }

    /** Waits until the screen's list has the count of rows. */
    public static void waitForRows(Activity screen, int list, int count) throws Exception {
        waitForRows((ListView) screen.findViewById(list), count);
    }

    // ---- reading and driving the screens

    /** The text of the screen's text view. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the text view inside the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row at the position, as the list's adapter makes it. */
    public static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on every call. The row is not
        // attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** The row at the position of the screen's list. */
    public static View row(Activity screen, int list, int position) {
        return row((ListView) screen.findViewById(list), position);
    }

    /** How many rows the screen's list has (none before it has an adapter). */
    public static int rows(Activity screen, int list) {
        return rows((ListView) screen.findViewById(list));
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Taps the row as the user would; answers the activity it started. */
    public static Intent clickRow(Activity screen, int list, int position) {
        ((ListView) screen.findViewById(list)).performItemClick(row(screen, list, position), position, position);
        // Gives null when the tap started no activity.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Types into the field and gives it focus, as a user would (Robolectric's getCurrentFocus needs telling). */
    public static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    /** Types the digits one by one into a 6-digit password field. */
    public static void type(View password, String digits) {
        // Each digit goes in as its own edit, as separate key presses would.
        EditText edit = ((ViewPassword) password).getPasswordEditText();
        for (char c : digits.toCharArray()) {
            edit.append(String.valueOf(c));
        }
    }

    /** Starts the screen with the intent, checking the intent is for that screen if it names one. */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        if (intent.getComponent() != null) {
            // An intent with no component (an implicit one) is opened without the check.
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Confirms the latest alert dialog, as its 确定 would. */
    public static void confirm() {
        // Throws if no alert dialog has been shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Checks the last IM message the app sent went to the tenant with the code. */
    public static void assertSent(JSONObject tenant, int code) {
        // Fails with an index error if nothing has been sent.
        Message last = RongIMClientWrapper.SENT.get(RongIMClientWrapper.SENT.size() - 1);
        assertEquals(tenant.getString("id"), last.getTargetId());
        assertEquals(code, ((SelfDefinedMessage) last.getContent()).getMsgCode());
    }

    /** Checks the intent opens the SMS app for the phone with an invitation to the tenant's app. */
    public static void assertSms(Intent sms, String phone) {
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + phone, sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("小Q租房"));
    }

    /** Drags the view down from its top and lets go, as a pull to refresh. */
    public static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        // Goes down at (10, 10), moves to (10, 600) after 100 ms and lifts 100 ms later: a
        // 590-pixel drag down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** Waits until every request the app has sent (one at a time, on AsyncTask's serial executor) has answered. */
    public static void settle() throws Exception {
        // mActive is the serial executor's running task. It goes back to null only once its queue
        // is empty and the last task has returned. Throws NoSuchFieldException if the platform's
        // executor lacks this field.
        final Field active = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
        active.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The executor's own methods lock on the executor, so reading under the same lock
                // sees a consistent value.
                synchronized (AsyncTask.SERIAL_EXECUTOR) {
                    return active.get(AsyncTask.SERIAL_EXECUTOR) == null;
                }
            }
        });
        // Delivers the answers the finished tasks posted to the main looper.
        idle();
    }

    // ---- the stand-in server

    /** Makes the stand-in server drop every call unanswered (a failed network) or answer again. */
    public static void serverDown(boolean down) throws Exception {
        // Looked up by name through the system class loader. A copy of the class loaded by another
        // loader would have its own static field.
        Field field = ClassLoader.getSystemClassLoader().loadClass("LandlordServer").getDeclaredField("down");
        field.setAccessible(true);
        field.setBoolean(null, down);
    }

    /** Calls the stand-in server with GET, POST or PUT and answers its text. */
    public static String send(String method, String path, String... keyValues) throws Exception {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Pairs of key and value. An odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
        }
        String url = "https://api.landlord.example/v11/" + path;
        HttpRequestBase request;
        if (method.equals("GET")) {
            // The "?" is added even when there are no parameters.
            request = new HttpGet(url + "?" + URLEncodedUtils.format(params, "utf-8"));
        } else {
            // Any method other than GET and PUT goes out as POST.
            HttpEntityEnclosingRequestBase body = method.equals("PUT") ? new HttpPut(url) : new HttpPost(url);
            body.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            request = body;
        }
        // Answers the body whatever the HTTP status is.
        return EntityUtils.toString(AsynHttpClient.getNewHttpClient().execute(request).getEntity(), "utf-8");
    }

    /** POSTs to the stand-in server (e.g. its admin paths for the tenant side) and answers its text. */
    public static String post(String path, String... keyValues) throws Exception {
        return send("POST", path, keyValues);
    }

    /** Calls the stand-in server as the logged-in landlord and answers its text. */
    public static String call(String method, String path, String... keyValues) throws Exception {
        // The login credentials come first. A key repeated in keyValues is sent twice.
        List<String> all = new ArrayList<String>(Arrays.asList("phone_number", SharedPreferencesUtils.getUserPhoneNumber(),
                "persist_code", SharedPreferencesUtils.getUserPersistCode()));
        all.addAll(Arrays.asList(keyValues));
        return send(method, path, all.toArray(new String[0]));
    }

    /** Calls the stand-in server as the logged-in landlord; answers data, failing on an error status. */
    public static JSONObject landlord(String method, String path, String... keyValues) throws Exception {
        String text = call(method, path, keyValues);
        JSONObject answer = JSONObject.parseObject(text);
        // The raw answer is the message, so a failure shows the whole reply.
        assertEquals(text, "1", answer.getString("status"));
        return answer.getJSONObject("data");
    }

    /** A phone number no test has used yet. */
    public static String newPhone() {
        // Microseconds of nanoTime, mod 10^8, padded to 8 digits: 123456789012345 ns gives
        // "13956789012". The values repeat every 100 seconds, and two calls in the same
        // microsecond collide.
        return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
    }

    /** The last SMS code the stand-in server "sent" to the phone (it writes them to its log). */
    public static String smsCode(String phone) throws Exception {
        String code = null;
        // Throws if the property landlord.server.smslog is not set.
        for (String line : Files.readAllLines(new File(System.getProperty("landlord.server.smslog")).toPath(),
                StandardCharsets.UTF_8)) {
            if (line.startsWith("SMS " + phone + " ")) {
                // The text after the last space. A later matching line replaces an earlier one,
                // and no match gives null.
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** Registers a landlord with the stand-in server, not logged in; answers the phone. */
    public static String register(String password) throws Exception {
        String phone = newPhone();
        post("user/register", "phone_number", phone, "type", "landlord");
        // Must follow register, which is what makes the server log the code read here.
        post("user/validate", "phone_number", phone, "password", password, "activation_code", smsCode(phone));
        return phone;
    }

    /** The stand-in server's answer to the landlord's login. */
    public static JSONObject login(String phone, String password) throws Exception {
        return JSONObject.parseObject(post("user/login_with_type", "phone_number", phone,
                "password", password, "type", "landlord"));
    }

    /** Registers a new landlord with the stand-in server and logs in, saving the user as the login screen does. */
    public static JSONObject loginNewLandlord(String password) throws Exception {
        // The flag is static and lasts across tests in the JVM, so a test that left the server
        // down would otherwise fail this login.
        serverDown(false);
        String phone = register(password);
        JSONObject login = login(phone, password);
        User user = new User(LandlordApp.getInstance());
        user.setId(login.getIntValue("id"));
        user.setName(login.getString("username"));
        user.setPhone(phone);
        user.setPersist(login.getString("persist_code"));
        // call() and request() read the landlord's phone and persist code back from these
        // preferences.
        SharedPreferencesUtils.setUserPhoneNumber(phone);
        SharedPreferencesUtils.setUserPersistCode(login.getString("persist_code"));
        SharedPreferencesUtils.setLogined(true);
        return login;
    }

    /** A new user of the tenant's app, with any more of its fields. */
    public static JSONObject tenant(String name, String... more) throws Exception {
        List<String> kv = new ArrayList<String>(Arrays.asList("phone_number", newPhone(),
                "username", name, "password", "abc123"));
        kv.addAll(Arrays.asList(more));
        return JSONObject.parseObject(post("admin/tenant", kv.toArray(new String[0]))).getJSONObject("data");
    }

    /** The tenant asks the logged-in landlord for the room; answers the request's id. */
    public static String request(JSONObject tenant, String room) throws Exception {
        // Needs a logged-in landlord, because it takes the landlord's phone from the preferences.
        return JSONObject.parseObject(post("admin/tenant_request", "tenant_phone_number", tenant.getString("phone_number"),
                "landlord_phone_number", SharedPreferencesUtils.getUserPhoneNumber(), "room_number", room, "info", "hello"))
                .getJSONObject("data").getJSONObject("request").getString("id");
    }

    /** The logged-in landlord's request to the tenant for the room, sent straight to the server; answers its id. */
    public static String invite(JSONObject tenant, String room) throws Exception {
        return landlord("POST", "landlord/requests", "tenant_phone_number", tenant.getString("phone_number"),
                "room_number", room, "info", "hi").getJSONObject("request").getString("id");
    }

    /** The tenant accepts the logged-in landlord's request for the room; answers the rented room's (relation's) id. */
    public static String rented(JSONObject tenant, String room) throws Exception {
        // The landlord invites first, and then the tenant agrees through the admin path.
        return JSONObject.parseObject(post("admin/tenant_answer", "request_id", invite(tenant, room), "action", "agree"))
                .getJSONObject("data").getJSONObject("relation").getString("id");
    }

    /** A room rented to a new tenant 张三, with its fees and meters (e.g. DETAIL) set; answers its id. */
    public static String room(String title, String detail) throws Exception {
        String id = rented(tenant("张三"), title);
        landlord("PUT", "landlord/relations/" + id, "type", "detail", "detail", detail);
        return id;
    }

    /** A pending bill of a DETAIL room's items for the month from the given time (seconds), a month long. */
    public static JSONObject bill(String room, String from) throws Exception {
        // to = from + 1 month − 1 day in the default time zone: 1 March 00:00 gives 31 March
        // 00:00. Calendar clamps the day, so 31 January gives 27 or 28 February. The deadline
        // equals from.
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(Long.parseLong(from) * 1000);
        to.add(Calendar.MONTH, 1);
        to.add(Calendar.DAY_OF_MONTH, -1);
        return landlord("POST", "landlord/relations/" + room + "/orders", "title", "账单" + from, "detail", BILL,
                "from_dt", from, "to_dt", to.getTimeInMillis() / 1000 + "", "deadline", from).getJSONObject("order");
    }

    /** 00:00 of the day (at most the month's last) of the month monthOffset from now, in seconds. */
    public static String seconds(int monthOffset, int day) {
        Calendar c = month(monthOffset);
        // Clamped because a lenient Calendar would roll 31 into the next month: day 31 of a 30-day
        // month gives the 30th.
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c.getTimeInMillis() / 1000 + "";
    }

    /** 00:00 of the first of the month monthOffset from now. */
    public static Calendar month(int monthOffset) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        // Clearing zeroes the hours, minutes, seconds and milliseconds. The day is set to 1 before
        // the months are added, so no offset overflows a short month, and negative offsets cross
        // years.
        c.clear();
        c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        c.add(Calendar.MONTH, monthOffset);
        return c;
    }

    /** The card 招商银行 ACCOUNT of 张三 and the withdrawal password PASSWORD, as the app would have saved them. */
    public static void seedCard() throws Exception {
        call("POST", "banks", "name", "张三", "bank_name", "招商银行", "account", ACCOUNT);
        call("POST", "myself/cash_password", "new_password", PASSWORD);
    }
}
