/*
 * Keeps the gesture pattern and the gesture on/off flag in the private "shareprofit"
 * SharedPreferences file, under the keys "gesture_key" and "isSetGesture", for the setting and
 * checking screens to share.
 */
package com.ixvatix.shareprofit.gesture;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存图案锁
 */
public class LockPatternUtils {

	/** 
	  * 将锁保存起来 
	  * @param context 上下文 
	  * @param locks 锁字符串 
	  */
	 public static void saveLockPattern(Context context,String locks) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("shareprofit",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("gesture_key", locks);
		// commit writes synchronously, so a read straight after this call sees the new pattern.
		editor.commit();
	}

	/** 
	 * 获得锁 
	 * @param context 上下文 
	 * @return 锁字符串 
	 */
	public static String getLockPattern(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("shareprofit",
				Context.MODE_PRIVATE);
		// Returns null when no pattern has been saved, otherwise whatever string was saved last,
		// empty included.
		return sharedPreferences.getString("gesture_key", null);
	}
	
	 /**
     * 保存是否有手势密码
     * @param context
     * @param isSetGesture
     */
    public static void setGesture(Context context,boolean isSetGesture) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("shareprofit",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isSetGesture", isSetGesture);
		editor.commit();
    }
    /**
     * 获得手势密码开关
     * @param context
     * @return
     */
    public static boolean isSetGesture(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("shareprofit",
				Context.MODE_PRIVATE);
		// Defaults to false when the flag was never written.
		return sharedPreferences.getBoolean("isSetGesture",false);
    }
}
