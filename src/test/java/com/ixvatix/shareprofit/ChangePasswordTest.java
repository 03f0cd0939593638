/*
 * Drives the change-password screen against the base class's test server. A logged-in user fills
 * the old, new and confirm fields with fill and taps confirm. The tests then read the stored
 * password hash from the server state and the login flags from shared preferences. The validation
 * test keeps one activity open through a series of inputs, so each step builds on the fields the
 * step before left filled. assertError taps confirm and checks that one error view shows its
 * message while the progress layout stays hidden.
 */
package com.ixvatix.shareprofit;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.ixvatix.shareprofit.activity.password.ChangePasswordActivity;
import com.ixvatix.shareprofit.https.RequestHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home menu's change password screen. */
public class ChangePasswordTest extends AppTest {

    @Test
    public void rightOldPasswordChangesItAndLogsInAgain() {
        // The server's first user has the hash of "123456", which the failure test later finds
        // unchanged.
        login("13800000000", "123456");
        // The token is read before the change so the last assertion can require a new one, which
        // shows the screen logged in again after changing the password.
        String oldToken = prefs().getString("user_token", "");
        final ChangePasswordActivity change = start(ChangePasswordActivity.class);
        fill(change, "123456", "abc789", "abc789");
        tap(change, R.id.confirm_btn);
        // The activity finishing marks the end of the change-and-login requests, so the assertions
        // after it see their results.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return change.isFinishing();
            }
        });
        // The server keeps the md5 of the plain password, so comparing it with RequestHelper.md5
        // of the new one proves the change reached the server.
        assertEquals(RequestHelper.md5("abc789"), password());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("isLogin", false));
        assertNotEquals(oldToken, prefs().getString("user_token", ""));
    }

    @Test
    public void fieldsAreCheckedInOrderAndAWrongOldPasswordShowsTheServersMessage() {
        login("13800000000", "123456");
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        // A single space counts as empty, so the old password is trimmed before it is checked.
        fill(change, " ", "abc789", "abc789");
        assertError(change, R.id.old_pwd_error, "请输入密码");
        fill(change, "123456", "", "abc789");
        assertError(change, R.id.new_pwd_error, "请输入密码");
        // Once the old password passes, its error hides again, so only the first failing field
        // shows an error.
        assertEquals(View.GONE, change.findViewById(R.id.old_pwd_error).getVisibility());
        fill(change, "123456", "abc789", "");
        assertError(change, R.id.confirm_pwd_error, "请输入密码");
        fill(change, "123456", "abc789", "abc788");
        assertError(change, R.id.confirm_pwd_error, "新密码与确认密码不相同");
        // Typing into the confirm field hides its error without another tap on confirm.
        type(change, R.id.confirm_pwd, "abc789");
        assertEquals(View.GONE, change.findViewById(R.id.confirm_pwd_error).getVisibility());

        // A wrong old password passes every local check, so the request is sent and the server's
        // refusal comes back as a toast while the stored hash stays the same.
        fill(change, "654321", "abc789", "abc789");
        tap(change, R.id.confirm_btn);
        untilToast("原密码错误");
        assertEquals(RequestHelper.md5("123456"), password());
        assertFalse(change.isFinishing());
        assertEquals(View.GONE, change.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void showPasswordTogglesAllThreeFields() {
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        // The label and the icon flip the same switch. The first tap makes all three fields
        // readable, the second masks them again, and the label text changes each time.
        tap(change, R.id.visible_pwd);
        assertEquals("显示密码", text(change, R.id.visible_pwd));
        for (int id : new int[]{R.id.old_pwd, R.id.new_pwd, R.id.confirm_pwd}) {
            assertTrue(((EditText) change.findViewById(id)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        }
        tap(change, R.id.visible_pwd_iv);
        assertEquals("隐藏密码", text(change, R.id.visible_pwd));
        for (int id : new int[]{R.id.old_pwd, R.id.new_pwd, R.id.confirm_pwd}) {
            assertTrue(((EditText) change.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    /**
     * path never returns null in Jackson, so a missing user or field gives an empty string here
     * instead of throwing.
     */
    private String password() {
        return server.state().path("users").path(0).path("password").asText();
    }

    private static void fill(Activity activity, String old, String fresh, String confirm) {
        type(activity, R.id.old_pwd, old);
        type(activity, R.id.new_pwd, fresh);
        type(activity, R.id.confirm_pwd, confirm);
    }

    /** Taps confirm: only this error shows, and nothing is sent. */
    private static void assertError(Activity activity, int id, String message) {
        // The progress layout still being hidden afterwards shows that validation stopped the
        // request before it was sent.
        tap(activity, R.id.confirm_btn);
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        assertEquals(message, text(activity, id));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
    }
}
