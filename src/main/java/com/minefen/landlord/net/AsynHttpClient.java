/*
 * Sends one HTTP request per instance on an AsyncTask and reports the response body through
 * onResponseRequest. A doPost, doGet, doPut or doDelete call stores the method code, URL,
 * parameters and callback in fields, then doExecute starts the task only if the network is
 * connected. doInBackground reads those fields on a worker thread: POST and PUT send the
 * parameters as a UTF-8 form body, while GET and DELETE append them to the URL. onPostExecute then
 * calls successed or failed on the main thread. The static getNewHttpClient builds a client whose
 * HTTPS trust comes from a certificate in the raw resources and falls back to defaults when that
 * fails; upLoadFile sends a multipart POST synchronously with the same client setup.
 */
package com.minefen.landlord.net;

import android.os.AsyncTask;
import android.widget.Toast;

import com.minefen.landlord.LandlordApp;
import com.minefen.landlord.R;
import com.minefen.landlord.utils.NetWorkUtils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 使用HttpClient来发请求 AsynHttpClient.java
 */

public class AsynHttpClient extends AsyncTask<String, Integer, String> {

    /**
     * These codes choose the branch in doInBackground's switch; any other value leaves the request
     * null.
     */
    private static final int doPostMethod = 0;
    private static final int doPutMethod = 1;
    private static final int doGetMethod = 2;
    private static final int doDeleteMethod = 3;
    private static final String ENCODE = "utf-8";

    private Map<String, String> requestParams;
    private HttpResponse httpResponse;
    /**
     * Starts as POST, so a task executed without a doX call would post to the empty URL.
     */
    private int REQUEST_METHOD = doPostMethod;
    private onResponseRequest responseResult;
    /**
     * For GET and DELETE this field is rewritten in place by addParamsToUrl before the request
     * object is built.
     */
    private String requestUrl = "";

    /**
     * An AsyncTask can be executed only once, so each instance serves a single doPost, doGet,
     * doPut or doDelete call; a second call on the same instance throws from execute().
     */
    public void doPost(String requestUrl, Map<String, String> requestParams,
            onResponseRequest responseResult) {
        REQUEST_METHOD = doPostMethod;
        this.requestParams = requestParams;
        this.requestUrl = requestUrl;
        this.responseResult = responseResult;
        doExecute();
    }

    public void doGet(String requestUrl, Map<String, String> requestParams,
            onResponseRequest responseResult) {
        REQUEST_METHOD = doGetMethod;
        this.requestParams = requestParams;
        this.responseResult = responseResult;
        this.requestUrl = requestUrl;
        doExecute();
    }

    public void doPut(String requestUrl, Map<String, String> requestParams,
            onResponseRequest responseResult) {
        REQUEST_METHOD = doPutMethod;
        this.requestParams = requestParams;
        this.responseResult = responseResult;
        this.requestUrl = requestUrl;
        doExecute();
    }

    public void doDelete(String requestUrl, Map<String, String> requestParams,
            onResponseRequest responseResult) {
        REQUEST_METHOD = doDeleteMethod;
        this.requestParams = requestParams;
        this.responseResult = responseResult;
        this.requestUrl = requestUrl;
        doExecute();
    }

    private void doExecute() {
        // When there is no connection the task never starts, so neither successed nor failed is
        // called; the user only sees the toast.
        if (NetWorkUtils.isNetworkConnected(LandlordApp.getInstance().getApplicationContext())) {
            execute();
        } else {
            Toast.makeText(LandlordApp.getInstance().getApplicationContext(), "网络错误，请检查网络状态", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String doInBackground(String... arg0) {
        String result = null;
        try {
            HttpUriRequest request = null;
            switch (REQUEST_METHOD) {
            case doPostMethod:
                HttpPost post = new HttpPost(requestUrl);
                request = post;
                // With a null or empty map the POST is sent with no body at all.
                if (requestParams != null && requestParams.size() > 0) {
                    post.setEntity(new UrlEncodedFormEntity(addParamsCommit(),
                            ENCODE));
                }
                break;
            case doPutMethod:
                HttpPut put = new HttpPut(requestUrl);
                request = put;
                if (requestParams != null && requestParams.size() > 0) {
                    put.setEntity(new UrlEncodedFormEntity(addParamsCommit(),
                            ENCODE));
                }

                break;
            case doGetMethod:
                addParamsToUrl();
                request = new HttpGet(requestUrl);
                break;
            case doDeleteMethod:
                addParamsToUrl();
                request = new HttpDelete(requestUrl);
                break;
            default:
                break;
            }

            // A new client and connection manager are built for every request; the body is read
            // with the charset from the response, or the library default when none is given.
            httpResponse = getNewHttpClient().execute(request);
            // 获取返回的数据，并转化为String
            result = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Null here, from any exception including a null request, becomes failed("") in
        // onPostExecute; the status code is never checked, so an error page's body still reaches
        // successed.
        return result;
    }

    /**
     * 将参数设置到实体中，
     */
    private List<BasicNameValuePair> addParamsCommit() {
        List<BasicNameValuePair> lstPost = new ArrayList<BasicNameValuePair>();
        Iterator<Entry<String, String>> iterator = requestParams.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            BasicNameValuePair nameValuePair = new BasicNameValuePair(
                    entry.getKey(), entry.getValue());
            lstPost.add(nameValuePair);
        }
        return lstPost;
    }

    /**
     * 
     * 将参数设置到请求Url
     * 
     */
    private void addParamsToUrl() throws UnsupportedEncodingException {
        if (requestParams != null && requestParams.size() > 0) {
            StringBuffer sb = new StringBuffer(requestUrl + "?");
            Iterator<Entry<String, String>> iterator = requestParams.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), ENCODE) + "&");
            }
            requestUrl = sb.toString();
        }

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread, so the callback may touch views; responseResult must be set,
        // which each doX method does before executing.
        if (result != null) {
            responseResult.successed(result);
            
        } else {
            responseResult.failed("");
        }
    }

    /**
     * Unlike the doX methods this does not use the AsyncTask: the request and the callback run on
     * the calling thread, and Android rejects network work on the main thread, so call it from a
     * worker thread.
     */
    public void upLoadFile(String filePath, String requestUrl,
            Map<String, String> requestParams, onResponseRequest responseResult) {
        File file = new File(filePath);
        try {

            if (file != null) {
                HttpPost httpPost = new HttpPost(requestUrl);
                MultipartEntity mpEntity = new MultipartEntity(); // 文件传输

                ContentBody cbFile = new FileBody(file);
                // The file travels in a part named "file", followed by one UTF-8 text part per
                // parameter entry.
                mpEntity.addPart("file", cbFile); // <input type="file"
                                                  // name="file" /> 对应的

                if (requestParams != null) {
                    Iterator<Entry<String, String>> iterator = requestParams
                            .entrySet().iterator();

                    while (iterator.hasNext()) {
                        Entry<String, String> entry = iterator.next();
                        ContentBody cbParam = new StringBody(entry.getValue(), Charset.forName(ENCODE));

                        mpEntity.addPart(entry.getKey(), cbParam);
                    }
                }

                httpPost.setEntity(mpEntity);
                HttpResponse response = getNewHttpClient().execute(httpPost);
                // Only status 200 counts as success; any other status, or any exception while
                // building or sending, gives failed("").
                if (response.getStatusLine().getStatusCode() == 200) {
                    String resuccessedMessage = EntityUtils.toString(
                            response.getEntity(), "UTF-8");
                    responseResult.successed(resuccessedMessage);
                }else{
                    responseResult.failed("");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            responseResult.failed("");
        }

    }

    // 定义接口
    public interface onResponseRequest {

        void successed(String response);

        void failed(String response);

    }
    
    /**
     * HTTPS on port 443 uses the socket factory from createSSLSocketFactory and plain HTTP uses
     * port 80; if any setup step throws, a DefaultHttpClient with library defaults is returned
     * instead.
     */
    public static HttpClient getNewHttpClient() {  
        DefaultHttpClient client;  
        try {  
            SSLSocketFactory sf = createSSLSocketFactory();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);              
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);              
            SchemeRegistry registry = new SchemeRegistry();              
            registry.register(new Scheme("https", sf, 443));              
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));              
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);              
            client = new DefaultHttpClient(ccm, params);
        	
        } catch (Exception e) {  
            client = new DefaultHttpClient();  
        }  
        return client;
    }  
    
    private static SSLSocketFactory createSSLSocketFactory() throws Exception {
        // With no key store the library's default factory is used, which checks servers against
        // the system's trusted certificates; otherwise only the certificate loaded from resources
        // is trusted.
        KeyStore trustStore = getKeyStore();
        if (trustStore == null) {
            return SSLSocketFactory.getSocketFactory();
        }
        return new SSLSocketFactory(trustStore);
    }
    
    private static KeyStore getKeyStore(){
    	KeyStore tKeyStore = null;
		//准备一个X.509格式的证书
		try {
			//raw 文件夹下的信任证书
			InputStream trustedCertStream = LandlordApp.getInstance().getResources().openRawResource(R.raw.chuishitech);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate cert = cf.generateCertificate(trustedCertStream);
			// A PKCS12 store from the "BC" provider; load(null, null) creates it empty, which must
			// happen before setCertificateEntry or the store counts as uninitialized.
			tKeyStore = KeyStore.getInstance("PKCS12", "BC");
			
			tKeyStore.load(null, null);
			tKeyStore.setCertificateEntry("trust", cert);
			trustedCertStream.close();
		} catch (Exception e1) {
			// Any failure in reading the resource, parsing the certificate or creating the store
			// yields null, which sends createSSLSocketFactory to the default factory.
			tKeyStore = null;
			e1.printStackTrace();
		}
		
		return tKeyStore;
    }
    
    /**
     * Same setup as getNewHttpClient but only the "https" scheme is registered, so a client built
     * here cannot connect to plain "http" URLs.
     */
    public static HttpClient getNewHttpClient1() {
        try {
            SSLSocketFactory sf = createSSLSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }
}
