package com.ixvatix.shareprofit;

import android.os.Looper;

import com.ixvatix.shareprofit.activity.GuideActivity;
import com.ixvatix.shareprofit.activity.WelcomeActivity;
import com.ixvatix.shareprofit.activity.password.LoginActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideWhichLeadsToLogin() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(GuideActivity.class, next(welcome));

        GuideActivity guide = start(GuideActivity.class);
        assertEquals("1", prefs().getString("lastVersion", ""));
        tap(guide, R.id.ivJump);
        assertEquals(LoginActivity.class, next(guide));
    }
}
