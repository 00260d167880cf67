/*
 * Uploads one file as a multipart POST on the calling thread and reports the outcome through
 * onFileResponseRequest. The body holds a "file" part followed by one UTF-8 text part per map
 * entry, and the client comes from AsynHttpClient.getNewHttpClient, so it gets the same
 * certificate-based HTTPS setup. Only a 200 response passes its body to successed; any other
 * status or any exception calls failed with an empty string.
 */
package com.minefen.landlord.net;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传
 */
public class FileUpLoadNet {
    /**
     * Network work and both callbacks run on the caller's thread, so callers must be off the main
     * thread and must switch back themselves before updating views.
     */
    public void upLoadFile(String filePath, String requestUrl, Map<String,String> requestParams, onFileResponseRequest responseResult) {
        File file = new File(filePath);
        try {
            if (file != null) {
                HttpPost httpPost = new HttpPost(requestUrl);
                MultipartEntity mpEntity = new MultipartEntity(); // 文件传输

                ContentBody cbFile = new FileBody(file);
                mpEntity.addPart("file", cbFile); // <input type="file" name="file" /> 对应的

                if (requestParams != null) {
                    Iterator<Entry<String, String>> iterator = requestParams .entrySet().iterator();

                    while (iterator.hasNext()) {
                        Entry<String, String> entry = iterator.next();
                        // Each value is UTF-8 encoded; a null value would make StringBody throw,
                        // which ends up in failed("").
                        ContentBody cbParam = new StringBody(entry.getValue(), Charset.forName("UTF-8"));

                        mpEntity.addPart(entry.getKey(), cbParam);
                    }
                }

                httpPost.setEntity(mpEntity);
                HttpResponse response = AsynHttpClient.getNewHttpClient().execute(httpPost);
                // Example: a 201 or 302 response still goes to failed(""), even with a body,
                // because only 200 is accepted.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String resuccessedMessage = EntityUtils.toString(
                            response.getEntity(), "UTF-8");
                    responseResult.successed(resuccessedMessage);
                }else{
                    responseResult.failed("");
                }

            }
        } catch (Exception e) {
            // A missing file, a bad URL or a connection error all end here, so the callback always
            // gets exactly one of successed or failed per call.
            e.printStackTrace();
            responseResult.failed("");
        }

    }
    // 定义接口
    public interface onFileResponseRequest {

        void successed(String response);

        void failed(String response);

    }
}
