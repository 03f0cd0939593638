/*
 * Exercises LoginActivity. A right password stores the user id, name and token in preferences and
 * moves on to the gesture setup; empty fields and a wrong password leave the user on the login
 * screen. The last test parses AuthorizationHeader strings and reads back their colon- and
 * bar-separated parts one by one.
 */
package com.ixvatix.shareprofit;

import android.view.View;

import com.ixvatix.shareprofit.activity.password.LoginActivity;
import com.ixvatix.shareprofit.gesture.SetGestureLockActivity;
import com.ixvatix.shareprofit.https.ConstantsField;
import com.ixvatix.shareprofit.util.AuthorizationHeader;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

public class LoginTest extends AppTest {

    @Test
    public void rightPasswordStoresTheSessionAndOpensTheGestureSetup() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, "13800000000");
        type(login, R.id.password, "123456");
        tap(login, R.id.login);
        // The test waits for app_address to be set and takes that as the end of the login work
        // before it reads preferences.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ConstantsField.app_address != null;
            }
        });
        assertEquals(1, prefs().getInt("user_id", 0));
        assertEquals("13800000000", prefs().getString("user_name", ""));
        assertNotNull(prefs().getString("user_token", null));
        assertEquals(SetGestureLockActivity.class, next(login));
    }

    @Test
    public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        View root = login.findViewById(android.R.id.content);
        // Only the password is filled, so the username error must show and the progress layout
        // must stay hidden, which means no request was sent.
        type(login, R.id.password, "123456");
        tap(login, R.id.login);
        assertEquals("请输入帐号", text(root, R.id.username_error));
        assertEquals(View.VISIBLE, root.findViewById(R.id.username_error).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.progress_layout).getVisibility());

        type(login, R.id.username, "13800000000");
        // Typing into the username field hides its error again.
        assertEquals(View.GONE, root.findViewById(R.id.username_error).getVisibility());
        // A password of a single space is refused like an empty one.
        type(login, R.id.password, " ");
        tap(login, R.id.login);
        assertEquals("请输入密码", text(root, R.id.password_error));
        assertEquals(View.VISIBLE, root.findViewById(R.id.password_error).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.progress_layout).getVisibility());

        type(login, R.id.password, "654321");
        tap(login, R.id.login);
        // A wrong password shows the server's message as a toast, leaves isLogin false and starts
        // no activity.
        untilToast("用户名或密码错误");
        assertFalse(prefs().getBoolean("isLogin", false));
        assertNull(next(login));
    }

    @Test
    public void theAuthorizationHeadersReadBack() {
        AuthorizationHeader user = new AuthorizationHeader();
        // After the scheme word come colon-separated fields; the fourth holds the user id and the
        // expiry in milliseconds split by a bar, here 7 and 1700000000000.
        user.setHeader("YIRUYI sig:YOUR_CLIENT_ID:token:7|1700000000000");
        assertEquals("sig", user.getClientSignature());
        assertEquals("token", user.getUserSignature());
        assertEquals(7, user.getUserId());
        assertEquals(1700000000000L, user.getDateExpires().getTime());
        AuthorizationHeader client = new AuthorizationHeader();
        // With only two fields, the second is read back as the client id.
        client.setHeader("YIRUYI sig:YOUR_CLIENT_ID");
        assertEquals("YOUR_CLIENT_ID", client.getClientId());
    }
}
