/*
 * Reports whether an active network is connected, and shows or dismisses one shared progress
 * dialog held in a static field.
 */
package com.minefen.landlord.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态，以及请求时显示的进度框（同时只有一个）。
 */
public class NetWorkUtils {

    private static ProgressDialog progressDialog;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void progressDialogShow(Context context) {
        // Any dialog still showing is dismissed first, so repeated calls never stack dialogs.
        progressDialogMiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("请稍候...");
        progressDialog.show();
    }

    public static void progressDialogMiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so calling this twice is harmless.
        progressDialog = null;
    }
}
