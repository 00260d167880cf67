package com.minefen.landlord;

import android.os.Looper;

import com.minefen.landlord.net.AsynHttpClient;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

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
}
