/*
 * Splash screen that stores the installed version code in shared preferences and then waits for a
 * tap on the logo or the enter view. A tap runs jumpPgae, which picks a destination from the
 * stored isLogin flag and the gesture-lock setting and posts the matching GO_ message to mHandler.
 * The handler then starts the main, login or gesture check screen and finishes this one, so back
 * does not return here.
 */
package com.ixvatix.shareprofit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.password.LoginActivity;
import com.ixvatix.shareprofit.gesture.CheckoutGestureLockActivity;
import com.ixvatix.shareprofit.gesture.LockPatternUtils;
import com.ixvatix.shareprofit.util.CommUtils;

/**
 * 闪屏Activity
 */
public class GuideActivity extends BaseActivity {
	/**
	 * 点击该View进入程序
	 */
	private View mEnterPageView;
	private View logo;

	private static final int GO_HOME = 1000;
	private static final int GO_LOGIN = 1002;
	private static final int GO_GESTURE = 1003;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		mEnterPageView = findViewById(R.id.ivJump);
		logo = findViewById(R.id.logo);

		// 记录当前版本号
		int versionCode = CommUtils.getAppVersionVersionCode(this);
		// The code is stored as text, for example version 12 becomes "12", under the key that
		// WelcomeActivity defines; commit writes it synchronously.
		mSharedPreferences.edit().putString(WelcomeActivity.LAST_VERSION, "" + versionCode).commit();

		logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpPgae();
			}
		});
		mEnterPageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpPgae();
			}
		});
	}

	/*
	 * 跳转页面
	 */
	private void jumpPgae() {
		// Drops any navigation message still queued from an earlier tap, so only the message sent
		// below stays pending.
		mHandler.removeMessages(GO_HOME);
		mHandler.removeMessages(GO_LOGIN);
		mHandler.removeMessages(GO_GESTURE);

		boolean isLogin = mSharedPreferences.getBoolean("isLogin", false);
		if (isLogin) {// 如果登陆了,判断是否设置手势
			if (LockPatternUtils.isSetGesture(this)) {
				mHandler.sendEmptyMessage(GO_GESTURE);
			} else {
				mHandler.sendEmptyMessage(GO_HOME);
			}
		} else {
			mHandler.sendEmptyMessage(GO_LOGIN);
		}
	}

	/**
	 * msg.what carries one of the GO_ constants; any other value skips the switch and only reaches
	 * the base handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_LOGIN:
				goLogin();
				break;
			case GO_GESTURE:
				goGesture();
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void goHome() {
		Intent intent = new Intent(GuideActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void goLogin() {
		Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void goGesture() {
		Intent intent = new Intent(GuideActivity.this, CheckoutGestureLockActivity.class);
		startActivity(intent);
		finish();
	}
}
