/*
 * Checks a remote endpoint for a newer app version and, if one is found, shows a dialog that
 * offers to download it. startCheck stores the context and the setting flag and reads the
 * installed versionCode. It then calls checkUpdate, which sends an async GET with the channel
 * parameter. parseResponse turns the JSON into an UpdateInfo, and onSuccess compares that version
 * with localVersion. The singleton's fields are read later inside the response callbacks, so
 * startCheck must set them before the request runs.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UpdateInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.service.DownloadGameService;

import org.json.JSONObject;

public class CheckUpdateUtil {

    /**
     * Lazily created shared instance; destroy() clears it, so the next getInstance() builds a
     * fresh one without the stored context or callback.
     */
    public static CheckUpdateUtil instance;
    /**
     * Installed package versionCode set by startCheck; onSuccess compares the server's numeric
     * version against it.
     */
    public int localVersion;
    /**
     * When true, a check that finds no newer version shows a toast; otherwise that case stays
     * silent.
     */
    public boolean isFromSetting;
    /**
     * Context from the last startCheck call; onSuccess uses it for the dialog and toast, and the
     * cancel handler finishes it on a forced update.
     */
    public Context context = null;
    public BaseActivity activity;
    public CheckUpdateCallBack mCheckUpdateCallBack;

    public static CheckUpdateUtil getInstance() {
        if (instance == null) {
            instance = new CheckUpdateUtil();
        }
        return instance;
    }

    public static void destroy() {
        if (instance != null)
            instance = null;
    }

    public void setCheckUpdateCallBack(CheckUpdateCallBack mCheckUpdateCallBack) {
        this.mCheckUpdateCallBack = mCheckUpdateCallBack;
    }

    public void showUpdateDialog(final Context context, UpdateInfo response) {
        // The dialog width is three quarters of the display, e.g. a 1080 px wide display gives 810
        // px; the context must be an Activity for this cast to succeed.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width * 3 / 4;
        window.setAttributes(lp);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ns_checkupdate_util, null);
        // The inflated layout replaces the dialog window's content, so the update and cancel views
        // come from ns_checkupdate_util.
        window.setContentView(view);
        // Touching outside never closes the dialog; on a forced update the back key doesn't
        // either, so only the two buttons can close it.
        dialog.setCanceledOnTouchOutside(false);
        if (response.isForceUpdate()){
            dialog.setCancelable(false);
        }
        ((TextView) view.findViewById(R.id.update_content)).setText(response.getContent());
        TextView updateView = (TextView) view.findViewById(R.id.update);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        // Update passes the app name, download URL and version to DownloadGameService under these
        // keys, then dismisses the dialog.
        updateView.setOnClickListener(v -> {
            Intent intent = new Intent(context, DownloadGameService.class);
            Bundle bundle = new Bundle();
            bundle.putString("Key_App_Name", context.getString(R.string.app_name));
            bundle.putString("Key_Down_Url", response.getDownloadUrl());
            bundle.putString("version_name", response.getVersion());
            intent.putExtras(bundle);
            context.startService(intent);
            dialog.dismiss();
        });
        // On a forced update, Cancel also finishes the context stored by startCheck, cast to
        // BaseActivity, so the user can't keep using the screen without updating.
        cancelView.setOnClickListener(v -> {
            dialog.dismiss();
            if (response.isForceUpdate()){
                activity = (BaseActivity) CheckUpdateUtil.this.context;
                activity.finish();
            }
        });
    }

    public void startCheck(Context context, boolean isFromSetting) {
        this.context = context;
        this.isFromSetting = isFromSetting;
        try {
            // If the package lookup fails, no request is sent and the callback is never notified.
            localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
            checkUpdate();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void checkUpdate() {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        client.setURLEncodingEnabled(false);

        String url = "https://api.liveapp.example/common/appVersion";
        NSRequestParams params = new NSRequestParams();
        // The server picks its version record using the channel value sent here.
        params.put("channel", NsApp.UMENG_CHANNEL);
        client.get(url, params, new BaseJsonHttpResponseHandler<UpdateInfo>() {
            @Override
            public UpdateInfo parseResponse(String rawData, boolean isCache) throws Throwable {
                if (Utils.isNotEmptyString(rawData)) {
                    JSONObject obj = new JSONObject(rawData);
                    String code = obj.optString("code");
                    if ("200".equals(code)) {
                        JSONObject dataObj = obj.optJSONObject("data");
                        UpdateInfo info = new UpdateInfo();
                        info.setVersion(dataObj.optString("version_code"));
                        info.setDownloadUrl(dataObj.optString("app_download_url"));
                        info.setContent(dataObj.optString("version_info"));
                        // Any nonzero value, e.g. 1, marks the update as forced; 0 or a missing
                        // field makes it optional.
                        int is_force_update = dataObj.optInt("is_force_update");
                        if (is_force_update == 0) {
                            info.setForceUpdate(false);
                        } else {
                            info.setForceUpdate(true);
                        }
                        return info;
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawData, UpdateInfo response) {
                // The callback fires before the version check, so it runs even when no dialog or
                // toast follows.
                if (mCheckUpdateCallBack != null) mCheckUpdateCallBack.onReqFinish();
                if (response == null) {
                    return;
                }
                int version;
                try {
                    // A non-numeric version_code ends the check silently; e.g. "105" against
                    // localVersion 104 shows the dialog, while 104 shows only the toast, and only
                    // when isFromSetting is set.
                    version = Integer.valueOf(response.getVersion()).intValue();
                } catch (NumberFormatException e) {
                    return;
                }
                if (version > localVersion) {
                    showUpdateDialog(context, response);
                }else if (isFromSetting) {
                    Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, UpdateInfo response) {
                // A failed request only notifies the callback; no message is shown.
                if (mCheckUpdateCallBack != null) mCheckUpdateCallBack.onReqFinish();
            }
        });
    }

    /**
     * Single hook called after each update request completes, whether it succeeded or failed.
     */
    public interface CheckUpdateCallBack {
        void onReqFinish();
    }
}
