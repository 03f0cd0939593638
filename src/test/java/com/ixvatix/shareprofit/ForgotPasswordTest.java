/*
 * Follows password recovery from the login screen. The typed phone is carried into step one, which
 * requests a code and passes the phone to step two as the "mobile" extra. Step two sets the new
 * password on the server and logs in. Separate tests check step one's phone and code rules with
 * its sixty-second countdown, driven by the main looper's clock, and step two's empty and unequal
 * password checks, which send nothing.
 */
package com.ixvatix.shareprofit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvatix.shareprofit.activity.password.GetPwdOneActivity;
import com.ixvatix.shareprofit.activity.password.GetPwdTwoActivity;
import com.ixvatix.shareprofit.activity.password.LoginActivity;
import com.ixvatix.shareprofit.gesture.SetGestureLockActivity;
import com.ixvatix.shareprofit.https.RequestHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login's 忘记密码 → GetPwdOneActivity → GetPwdTwoActivity → logged in with the new password. */
public class ForgotPasswordTest extends AppTest {

    @Test
    public void resetChangesThePasswordOnTheServerAndLogsInWithIt() {
        LoginActivity login = start(LoginActivity.class);
        // The phone typed on the login screen is prefilled on step one.
        type(login, R.id.username, "13900000000");
        tap(login, R.id.tvForgetPwd);
        GetPwdOneActivity one = start(GetPwdOneActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("13900000000", text(one, R.id.username));
        tap(one, R.id.txtyanzm);
        // A code request is confirmed in an alert dialog, not a toast.
        assertEquals("验证码发送成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(one, R.id.yanzm, "1234");
        tap(one, R.id.step1next);
        Intent step2 = shadowOf(one).getNextStartedActivity();
        assertEquals(GetPwdTwoActivity.class, shadowOf(step2).getIntentClass());
        assertEquals("13900000000", step2.getStringExtra("mobile"));

        // The back button only finishes step two, so a second activity is started from the same
        // intent for the real reset.
        GetPwdTwoActivity left = start(GetPwdTwoActivity.class, step2);
        tap(left, R.id.photoBack);
        assertTrue(left.isFinishing());

        final GetPwdTwoActivity two = start(GetPwdTwoActivity.class, step2);
        type(two, R.id.password, "new-pwd1");
        type(two, R.id.password_again, "new-pwd1");
        tap(two, R.id.step2next);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return prefs().getBoolean("isLogin", false);
            }
        });
        // 13900000000 is the server's second user, at index 1 with id 2. Its stored hash becomes
        // the md5 of the new password.
        assertEquals(RequestHelper.md5("new-pwd1"), server.state().path("users").path(1).path("password").asText());
        assertEquals(2, prefs().getInt("user_id", 0));
        assertEquals("13900000000", prefs().getString("user_name", ""));
        // After logging in, the flow goes on to gesture setup and closes step two.
        assertEquals(SetGestureLockActivity.class, next(two));
        assertTrue(two.isFinishing());
    }

    @Test
    public void phoneIsCheckedAndTheCodeCountsDownSixtySeconds() {
        GetPwdOneActivity one = start(GetPwdOneActivity.class);
        tap(one, R.id.txtyanzm);
        // Asking for a code with no phone is refused before anything is sent.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(one, R.id.username, "12800000000");
        // A 128 number fails the format check, and no code dialog appears.
        tap(one, R.id.step1next);
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(one, R.id.username, "13800000000");
        tap(one, R.id.step1next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Without a code, step two is not started.
        assertNull(shadowOf(one).getNextStartedActivity());

        tap(one, R.id.txtyanzm);
        // Confirming the dialog starts the countdown. The first label may read 60 or 59, depending
        // on whether a tick has already run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView code = one.findViewById(R.id.txtyanzm);
        String first = code.getText().toString();
        assertTrue(first, first.equals("剩余60秒") || first.equals("剩余59秒"));
        // idleFor moves the looper's clock on by 20 seconds, so 60 becomes 40 (or 59 becomes 39),
        // and the label can't be clicked during the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(first.replace("60", "40").replace("59", "39"), code.getText().toString());
        assertFalse(code.isClickable());
        // At 61 seconds in total the countdown is over, and the label returns and can be clicked
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("重新获取", code.getText().toString());
        assertTrue(code.isClickable());
    }

    @Test
    public void emptyAndUnequalNewPasswordsAreRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetPwdTwoActivity.class).putExtra("mobile", "13800000000");
        GetPwdTwoActivity two = start(GetPwdTwoActivity.class, intent);
        tap(two, R.id.step2next);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(two, R.id.password, "abc789");
        tap(two, R.id.step2next);
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        type(two, R.id.password_again, "abc788");
        tap(two, R.id.step2next);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, two.findViewById(R.id.progress_layout).getVisibility());
        // The progress layout stays hidden and the first user's hash is unchanged, so none of the
        // refusals sent a request.
        assertEquals(RequestHelper.md5("123456"), server.state().path("users").path(0).path("password").asText());
    }
}
