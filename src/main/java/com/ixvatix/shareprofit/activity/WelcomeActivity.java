/*
 * Splash screen that picks one follow-up screen, opens it after a delay, and finishes itself.
 * onCreate sets the delay and calls jumpPgae, which posts one routing message to mHandler; for a
 * logged-in user it also fetches share addresses. handleMessage turns the message into goGuide,
 * goLogin, goGesture or goHome. The static mLastTime is shared by all instances in the process and
 * makes a relaunch within 60 seconds skip the delay.
 */
package com.ixvatix.shareprofit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.password.LoginActivity;
import com.ixvatix.shareprofit.gesture.CheckoutGestureLockActivity;
import com.ixvatix.shareprofit.gesture.LockPatternUtils;
import com.ixvatix.shareprofit.https.ConstantsField;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;

import org.xutils.common.Callback;

public class WelcomeActivity extends BaseActivity {

    private static final int GO_HOME = 1000;

    private static final int GO_GUIDE = 1001;

    private static final int GO_LOGIN = 1002;

    private static final int GO_GESTURE = 1003;

    /**
     * Preference key for a stored version code. jumpPgae compares it with the running version
     * code, and a missing or different value routes to the guide. This class only reads it.
     */
    public static final String LAST_VERSION = "lastVersion";

    /**
     * Launch time in seconds, kept static so it outlives one instance; its start value of 0 means
     * the first launch keeps the full delay.
     */
    private static long mLastTime = 0;

    /**
     * Reset to 1500 ms for each new instance and set to 0 on a quick relaunch; goHome also reads
     * it.
     */
    private long SPLASH_DELAY_MILLIS = 1500;

    private View mEnterPageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Example: a first launch at curTime 5000 gives 5000 - 0 > 60, so the delay stays 1500; a
        // relaunch at 5030 gives 30 <= 60, so the delay becomes 0.
        long curTime = (System.currentTimeMillis() / 1000);

        if ((curTime - mLastTime) <= 60) {
            SPLASH_DELAY_MILLIS = 0;
        }

        // Stored after the check so the next instance compares against this launch.
        mLastTime = curTime;
        jumpPgae();

        mEnterPageView = findViewById(R.id.ivJump);
        // A tap calls jumpPgae again, which clears the pending route and posts a new one with the
        // same delay, so the taps never stack two navigations.
        mEnterPageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                jumpPgae();
            }
        });

        boolean isLogin = mSharedPreferences.getBoolean("isLogin", false);
        if (isLogin) {
            getShareData();
        }
    }

    /**
     * Stores the share addresses in static ConstantsField fields on code 0 and shows the server
     * message otherwise. A missing key makes findValue return null, and the resulting exception is
     * caught and only printed. Network errors and cancellation are ignored.
     */
    private void getShareData() {
        RequestHelper.share(this, 1, null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);
                    int retCode = jn.findValue("code").asInt();
                    if (retCode == 0) {
                        ConstantsField.app_address = jn.findValue("app_address").asText();
                        ConstantsField.weixin_address = jn.findValue("weixin_address").asText();
                    } else {
                        String message = jn.findValue("message").asText();
                        CommUtils.makeToast(mContext, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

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

    /**
     * Routing: an empty or changed lastVersion goes to the guide; with the same version, a
     * logged-in user goes to the gesture check if a gesture is set and home otherwise, and a
     * logged-out user goes to login. Removing all four codes first keeps at most one route
     * pending.
     */
    private void jumpPgae() {
        mHandler.removeMessages(GO_HOME);
        mHandler.removeMessages(GO_LOGIN);
        mHandler.removeMessages(GO_GESTURE);
        mHandler.removeMessages(GO_GUIDE);

        String lastVersion = mSharedPreferences.getString(LAST_VERSION, "");
        String newVersion = String.valueOf(CommUtils.getAppVersionVersionCode(WelcomeActivity.this));

        if (TextUtils.isEmpty(lastVersion)) {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        } else {
            if (!newVersion.equals(lastVersion)) {
                mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
            } else {
                boolean isLogin = mSharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    if (LockPatternUtils.isSetGesture(WelcomeActivity.this)) {
                        mHandler.sendEmptyMessageDelayed(GO_GESTURE, SPLASH_DELAY_MILLIS);
                    } else {
                        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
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
                case GO_GUIDE:
                    goGuide();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // A route still pending when the user leaves the splash is dropped.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goHome() {
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        // This extra is added only when the delay was skipped, that is, on a relaunch within 60
        // seconds.
        if (SPLASH_DELAY_MILLIS == 0) {
            intent.putExtra("noAnimation", true);
        }
        startActivity(intent);
        // Each go* method finishes the splash, so pressing back on the next screen does not return
        // here.
        finish();
    }

    private void goLogin() {
        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void goGesture() {
        Intent intent = new Intent(WelcomeActivity.this, CheckoutGestureLockActivity.class);
        startActivity(intent);
        finish();
    }

    private void goGuide() {
        Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }
}
