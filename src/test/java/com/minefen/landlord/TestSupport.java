package com.minefen.landlord;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.model.User;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.SharedPreferencesUtils;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for the app's background requests, and the stand-in server's tenant side, for the tests. */
public class TestSupport {

    /** Runs what the main looper has queued now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background requests finish and their answers reach the screen until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for the screen");
    }

    /** POSTs to the stand-in server (e.g. its admin paths for the tenant side) and answers its text. */
    public static String post(String path, String... keyValues) throws Exception {
        HttpPost post = new HttpPost("https://api.landlord.example/v11/" + path);
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
        }
        post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
        return EntityUtils.toString(AsynHttpClient.getNewHttpClient().execute(post).getEntity(), "utf-8");
    }

    /** A phone number no test has used yet. */
    public static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
    }

    /** The last SMS code the stand-in server "sent" to the phone (it writes them to its log). */
    public static String smsCode(String phone) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(new File(System.getProperty("landlord.server.smslog")).toPath(),
                StandardCharsets.UTF_8)) {
            if (line.startsWith("SMS " + phone + " ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** Registers a new landlord with the stand-in server and logs in, saving the user as the login screen does. */
    public static JSONObject loginNewLandlord(String password) throws Exception {
        String phone = newPhone();
        post("user/register", "phone_number", phone, "type", "landlord");
        post("user/validate", "phone_number", phone, "password", password, "activation_code", smsCode(phone));
        JSONObject login = JSONObject.parseObject(post("user/login_with_type", "phone_number", phone,
                "password", password, "type", "landlord"));
        User user = new User(LandlordApp.getInstance());
        user.setId(login.getIntValue("id"));
        user.setName(login.getString("username"));
        user.setPhone(phone);
        user.setPersist(login.getString("persist_code"));
        SharedPreferencesUtils.setUserPhoneNumber(phone);
        SharedPreferencesUtils.setUserPersistCode(login.getString("persist_code"));
        SharedPreferencesUtils.setLogined(true);
        return login;
    }
}
