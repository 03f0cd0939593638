/*
 * Checks where the splash screen, WelcomeActivity, routes: to the guide on a first run, to login
 * when lastVersion is stored but there is no session, to the home screen after login, and to the
 * gesture check once a pattern is saved and enabled. launch idles the main looper for two seconds
 * of virtual time so the splash's delayed route can run, then reads which activity it started.
 */
package com.ixvatix.shareprofit;

import android.os.Looper;

import com.ixvatix.shareprofit.activity.GuideActivity;
import com.ixvatix.shareprofit.activity.MainActivity;
import com.ixvatix.shareprofit.activity.WelcomeActivity;
import com.ixvatix.shareprofit.activity.password.LoginActivity;
import com.ixvatix.shareprofit.gesture.CheckoutGestureLockActivity;
import com.ixvatix.shareprofit.gesture.LockPatternUtils;
import com.ixvatix.shareprofit.https.ConstantsField;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    private static Class<?> launch() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(welcome);
    }

    @Test
    public void firstRunShowsTheGuideWhichLeadsToLogin() {
        assertEquals(GuideActivity.class, launch());

        GuideActivity guide = start(GuideActivity.class);
        // Opening the guide stores lastVersion as 1, the value that later runs use to skip the
        // guide.
        assertEquals("1", prefs().getString("lastVersion", ""));
        tap(guide, R.id.ivJump);
        assertEquals(LoginActivity.class, next(guide));
    }

    @Test
    public void leavingTheSplashDropsItsRoute() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Backing out and destroying the splash before its delay ends must cancel the pending
        // route, so idling afterwards starts nothing.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(next(splash.get()));
    }

    @Test
    public void laterRunsRouteByLoginAndGesture() {
        // Setting lastVersion to 1 by hand skips the guide, so with no session the splash routes
        // to login.
        prefs().edit().putString("lastVersion", "1").commit();
        assertEquals(LoginActivity.class, launch());

        login("13800000000", "123456");
        // app_address is cleared so the wait below can tell when the home screen has fetched the
        // download and follow addresses.
        ConstantsField.app_address = null;
        assertEquals(MainActivity.class, launch());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ConstantsField.app_address != null;
            }
        });
        assertEquals("http://api.example/index.php/app/download", ConstantsField.app_address);
        assertEquals("http://api.example/index.php/weixin/follow", ConstantsField.weixin_address);

        // A saved pattern with the gesture flag on sends the same logged-in user to the gesture
        // check instead of home.
        LockPatternUtils.saveLockPattern(RuntimeEnvironment.getApplication(), "1235");
        LockPatternUtils.setGesture(RuntimeEnvironment.getApplication(), true);
        assertEquals(CheckoutGestureLockActivity.class, launch());
    }
}
