/*
 * Tests gesture setup and gesture checking. The "setGesture" extra tells SetGestureLockActivity
 * whether it was opened from the menu (true, it returns RESULT_OK) or after login (false, it opens
 * home). draw turns a string of digits 1 to 9 into one touch on the lock view, placing each point
 * at a cell centre. It finds the centres from the view's private fields and idles the main looper
 * so posted work runs. storeGesture saves a pattern and turns the switch on through
 * LockPatternUtils, which the checking tests rely on.
 */
package com.ixvatix.shareprofit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixvatix.shareprofit.activity.MainActivity;
import com.ixvatix.shareprofit.activity.password.LoginActivity;
import com.ixvatix.shareprofit.gesture.CheckoutGestureLockActivity;
import com.ixvatix.shareprofit.gesture.LockPatternUtils;
import com.ixvatix.shareprofit.gesture.SetGestureLockActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting a gesture and checking it. */
public class GestureTest extends AppTest {

    @Test
    public void twoEqualDrawingsSaveTheGestureAndOpenHome() {
        SetGestureLockActivity set = startSet(false);
        // The first drawing asks for a second one, and the gesture is saved only when the two
        // match.
        draw(set, "14789");
        assertEquals("再次绘制", text(set, R.id.gestureCommit));
        draw(set, "14789");
        assertEquals("绘制成功", text(set, R.id.gestureCommit));
        assertEquals("14789", LockPatternUtils.getLockPattern(set));
        assertTrue(LockPatternUtils.isSetGesture(set));
        // Opened after login, a saved gesture leads home.
        assertEquals(MainActivity.class, next(set));
        assertTrue(set.isFinishing());
    }

    @Test
    public void setRejectsShortAndMismatchedDrawingsAndReturnsOkToTheMenu() {
        SetGestureLockActivity set = startSet(true);
        // A drawing of fewer than four points is refused without counting as the first drawing.
        draw(set, "123");
        assertEquals("绘制的个数不能低于4个", text(set, R.id.gestureCommit));
        draw(set, "1379"); // each stroke passes over a middle point: 1235789
        assertEquals("再次绘制", text(set, R.id.gestureCommit));
        // A second drawing that differs is refused and nothing is saved, but the first drawing is
        // kept for the next attempt.
        draw(set, "12369");
        assertEquals("绘制的密码与上次不一致！", text(set, R.id.gestureCommit));
        assertNull(LockPatternUtils.getLockPattern(set));
        draw(set, "1379");
        assertEquals("1235789", LockPatternUtils.getLockPattern(set));
        assertTrue(LockPatternUtils.isSetGesture(set));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Opened from the menu, it returns RESULT_OK and starts no other screen.
        assertNull(next(set));
        assertTrue(set.isFinishing());
    }

    @Test
    public void skipTurnsTheSwitchOffAndForgotGoesToLogin() {
        // The switch is turned on first so the skip can be seen turning it off.
        LockPatternUtils.setGesture(RuntimeEnvironment.getApplication(), true);
        SetGestureLockActivity menu = startSet(true);
        tap(menu, R.id.jumpSetGesture);
        assertFalse(LockPatternUtils.isSetGesture(menu));
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());

        SetGestureLockActivity afterLogin = startSet(false);
        // After login, skipping still goes on to home.
        tap(afterLogin, R.id.jumpSetGesture);
        assertEquals(MainActivity.class, next(afterLogin));

        SetGestureLockActivity forgot = startSet(true);
        tap(forgot, R.id.forgetGesturePassword);
        Intent login = shadowOf(forgot).getNextStartedActivity();
        assertEquals(LoginActivity.class, shadowOf(login).getIntentClass());
        // Forgot passes setGesture true to login, so the user comes back to gesture setup after
        // logging in.
        assertTrue(login.getBooleanExtra("setGesture", false));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void theStoredPatternOpensHome() {
        storeGesture("25896");
        CheckoutGestureLockActivity check = start(CheckoutGestureLockActivity.class);
        draw(check, "25896");
        assertEquals("密码正确", text(check, R.id.textview));
        assertEquals(MainActivity.class, next(check));
        assertTrue(check.isFinishing());
    }

    @Test
    public void sixWrongPatternsClearTheGestureAndForgotKeepsIt() {
        storeGesture("25896");
        CheckoutGestureLockActivity forgot = start(CheckoutGestureLockActivity.class);
        // Forgot on the check screen goes to login but keeps the stored pattern and the switch.
        tap(forgot, R.id.forgetGesturePassword);
        assertEquals(LoginActivity.class, next(forgot));
        assertEquals("25896", LockPatternUtils.getLockPattern(forgot));
        assertTrue(LockPatternUtils.isSetGesture(forgot));

        CheckoutGestureLockActivity check = start(CheckoutGestureLockActivity.class);
        for (int i = 1; i <= 5; i++) {
            // Odd attempts draw a short "123" and even ones a wrong "2589", so short drawings
            // count as failures too; five of them leave the screen open with the count shown.
            draw(check, i % 2 == 0 ? "2589" : "123");
        }
        assertEquals("密码错误5次", text(check, R.id.textview));
        assertEquals(View.VISIBLE, check.findViewById(R.id.textview).getVisibility());
        assertFalse(check.isFinishing());
        assertNull(next(check));
        // A sixth failure clears the pattern to an empty string, turns the switch off and sends
        // the user to login.
        draw(check, "52896");
        assertEquals("错误次数超过6次，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", LockPatternUtils.getLockPattern(check));
        assertFalse(LockPatternUtils.isSetGesture(check));
        assertEquals(LoginActivity.class, next(check));
        assertTrue(check.isFinishing());
    }

    private static SetGestureLockActivity startSet(boolean fromMenu) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetGestureLockActivity.class);
        intent.putExtra("setGesture", fromMenu);
        return start(SetGestureLockActivity.class, intent);
    }

    private static void storeGesture(String key) {
        LockPatternUtils.saveLockPattern(RuntimeEnvironment.getApplication(), key);
        LockPatternUtils.setGesture(RuntimeEnvironment.getApplication(), true);
    }

    /** Draws through the points '1'..'9' (row by row) with one finger: down, moves, up. */
    private static void draw(Activity activity, String points) {
        View view = activity.findViewById(R.id.gestureLockView);
        // The view's own left, top and cell size are read by reflection so that each point lands
        // at the centre of its cell.
        float left = field(view, "mLeft"), top = field(view, "mTop"), cell = field(view, "mCell");
        long time = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < points.length(); i++) {
            // Digits '1' to '9' become indexes 0 to 8, row by row. For '5', p = 4 gives x = left +
            // 1.5 × cell and y = top + 1.5 × cell, the middle cell.
            int p = points.charAt(i) - '1';
            x = left + cell * (p % 3 + 0.5f);
            y = top + cell * (p / 3 + 0.5f);
            touch(view, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        // Lifting the finger at the last point ends the gesture.
        touch(view, time, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // Every event shares the same down time, so the view sees one continuous gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static float field(View view, String name) {
        try {
            Field field = view.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.getFloat(view);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test and keeps the reflection error as its
            // cause.
            throw new AssertionError(e);
        }
    }
}
