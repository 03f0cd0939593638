/*
 * The check runs as a side effect of construction. The constructor sends the upgrade request, and
 * the callback compares the reply with the installed version code before it may show a download
 * prompt on the given activity.
 */
package com.ixvatix.shareprofit.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;

import org.xutils.common.Callback;

/**
 * Asks the server for the latest version. When its version code is higher than the app's, it
 * offers the download link; otherwise it stays quiet.
 */
public class UpgradeUtil {

    public UpgradeUtil(final Activity activity) {
        RequestHelper.upgrade(activity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonNode jn = new ObjectMapper().readTree(result);
                    // findValue returns the first field of that name at any depth. A missing field
                    // gives null, whose asInt throws into the catch. An unreadable package reports
                    // 0, so any positive server code then prompts. Example: code 0 and
                    // version_code 12 against an installed 11 shows the dialog; 11 or lower shows
                    // nothing.
                    if (jn.findValue("code").asInt() == 0
                            && jn.findValue("version_code").asInt() > CommUtils.getAppVersionVersionCode(activity)) {
                        final String url = jn.findValue("download_url").asText();
                        new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage("是否下载新版本？")
                                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The link opens in an app that handles viewing that URI.
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures, cancellation and completion are all ignored, so a failed check shows the
            // user nothing.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
