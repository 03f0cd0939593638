/*
 * Checks whether external storage is mounted, creating the app's home folder there as a side
 * effect. Separately, it builds a small JSON identity for the device from telephony, Wi-Fi and
 * settings values. Both methods catch every exception and turn it into a false or null result.
 */
package com.ixvatix.shareprofit.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

public class SDCardUtils {

    /** 本地文件主目录*/
    public static final String HOME_FOLDER = Environment
            .getExternalStorageDirectory().getPath()
            + "/siren/";


    /**
     * Returns true whenever storage reports MEDIA_MOUNTED. The result of mkdirs is not checked, so
     * true does not prove that the folder exists. Any exception, such as a SecurityException,
     * yields false.
     */
    public static boolean hasSdCard() {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 有存储的SDCard
                File homefolder = new File(HOME_FOLDER);
                if (!homefolder.exists()) {
                    homefolder.mkdirs();
                }
                return true;
            } else {
                // 没有SDCard
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Builds {"mac": ..., "device_id": ...}. The device id falls back in order from the telephony
     * id to the Wi-Fi MAC and then to ANDROID_ID. The "mac" key always holds the MAC, even when
     * the telephony id was used. Any exception, for example a missing permission, is printed and
     * the method returns null.
     */
    public static String getDeviceInfo(Context context) {
        try{
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            String mac = wifiInfo.getMacAddress();
            json.put("mac", mac);
            // TextUtils.isEmpty treats both null and "" as empty, so either one moves on to the
            // next source.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
