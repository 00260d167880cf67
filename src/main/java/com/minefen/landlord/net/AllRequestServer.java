/*
 * Uploads one local file for the current user by building a parameter map from the stored phone
 * number and persist code and handing it, with the path, URL and callback, to a new FileUpLoadNet,
 * which sends the request on the calling thread.
 */
package com.minefen.landlord.net;

import com.minefen.landlord.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有进行包装详细信息
 * 1.参数的包装
 */
public class AllRequestServer {
    private Map<String,String> requestParams;
    private AsynHttpClient asynHttpClient;

    /**
     * 文件上传
     */
    public void upLoadFile(String filePath,String requestUrl,FileUpLoadNet.onFileResponseRequest responseResult){
        FileUpLoadNet fileUpLoadNet = new FileUpLoadNet();
        requestParams = new HashMap<String, String>();
        // These two values go out as extra multipart form fields next to the "file" part; the map
        // is rebuilt on every call, so nothing carries over between uploads.
        requestParams.put("phone_number",  SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        fileUpLoadNet.upLoadFile(filePath, requestUrl, requestParams, responseResult);
    }
}
