package com.ixvatix.shareprofit;

import com.ixvatix.shareprofit.activity.password.LoginActivity;
import com.ixvatix.shareprofit.gesture.SetGestureLockActivity;
import com.ixvatix.shareprofit.https.ConstantsField;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LoginTest extends AppTest {

    @Test
    public void rightPasswordStoresTheSessionAndOpensTheGestureSetup() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, "13800000000");
        type(login, R.id.password, "123456");
        tap(login, R.id.login);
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
}
