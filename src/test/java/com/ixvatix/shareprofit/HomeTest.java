/*
 * Drives the home screen, MainActivity, against the fake server in server. It covers the totals
 * and the QR code, the cache that keeps them showing after the server stops, the nine tiles, the
 * settings menu with its gesture switch and logout, and the upgrade offer. Each test first logs in
 * through the inherited login helper, then calls home to start the screen and wait for its total.
 * Between starts, server.state() is edited as JSON to change what the next start fetches.
 * Preferences read through prefs() hold the gesture flag and key and the session that logout
 * clears.
 */
package com.ixvatix.shareprofit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvatix.shareprofit.activity.CustomerActivity;
import com.ixvatix.shareprofit.activity.DataStatisticsInfoActivity;
import com.ixvatix.shareprofit.activity.EarningsActivity;
import com.ixvatix.shareprofit.activity.FeedbackActivity;
import com.ixvatix.shareprofit.activity.MainActivity;
import com.ixvatix.shareprofit.activity.MoJingInfoActivity;
import com.ixvatix.shareprofit.activity.OfficeNoticeActivity;
import com.ixvatix.shareprofit.activity.OrderCustomerActivity;
import com.ixvatix.shareprofit.activity.password.ChangePasswordActivity;
import com.ixvatix.shareprofit.activity.password.LoginActivity;
import com.ixvatix.shareprofit.domain.Earnings;
import com.ixvatix.shareprofit.domain.MyCard;
import com.ixvatix.shareprofit.gesture.SetGestureLockActivity;
import com.zxing.activity.MoGouActivity;
import com.zxing.activity.MyCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.DbManager;
import org.xutils.x;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Starts MainActivity and waits in until for the sum_sal_tv text to equal total, so callers
     * assert only after the fetched data is on screen; total is the displayed string, for example
     * 5790.0, not a number.
     */
    private static MainActivity home(final String total) {
        final MainActivity main = start(MainActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(main, R.id.sum_sal_tv).equals(total);
            }
        });
        return main;
    }

    @Test
    public void totalsAndQrAreShownCachedOnceAndShownFromTheCacheWithoutTheServer() throws Exception {
        login("13800000000", "123456");
        // settlements 5311.25 + predicted 478.8 = 5790.05: cut to one decimal, not rounded
        MainActivity main = home("5790.0");
        assertEquals("478.8", text(main, R.id.cash_earnings_tv));
        assertEquals("30", text(main, R.id.customer_tv));
        assertEquals("44", text(main, R.id.order_sum_tv));
        tap(main, R.id.qr_code);
        // The QR icon must start MyCardActivity; the offline part below checks this again to show
        // that the card is read from the cache.
        assertEquals(MyCardActivity.class, next(main));

        // a second start updates the cached rows instead of adding rows
        ((ArrayNode) server.state().get("users").get(0).get("settlements")).addObject()
                .put("id", "99").put("connumber", "JS99").put("status", 4).put("money", 100.0);
        // The added settlement of 100.0 raises 5790.05 to 5890.05, shown cut to 5890.0, so waiting
        // for that text proves the second fetch ran.
        home("5890.0");
        DbManager db = x.getDb(ShareProfitApplication.DAO_CONFIG);
        // Exactly one Earnings row and one MyCard row after two loads shows that each load
        // overwrites the cached rows.
        assertEquals(1, db.findAll(Earnings.class).size());
        List<MyCard> cards = db.findAll(MyCard.class);
        assertEquals(1, cards.size());
        assertEquals("INV8888", cards.get(0).getCode());
        assertEquals("张三", cards.get(0).getInfo().getPerson());
        assertEquals("13800000000", cards.get(0).getInfo().getTel());

        // With the server stopped no reply can arrive, so the values checked below can only come
        // from the rows stored above.
        server.stop();
        main = start(MainActivity.class);
        // Idling once runs the posted main-thread work; there is no until here because nothing is
        // expected from the network.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5890.0", text(main, R.id.sum_sal_tv));
        assertEquals("44", text(main, R.id.order_sum_tv));
        tap(main, R.id.qr_code);
        assertEquals(MyCardActivity.class, next(main));
    }

    @Test
    public void tilesMenuGestureSwitchAndLogout() {
        login("13800000000", "123456");
        // A stored pattern with the flag set makes the menu's gesture switch start in its on
        // state, which shows the label for turning it off.
        prefs().edit().putString("gesture_key", "0124").putBoolean("isSetGesture", true).commit();
        MainActivity main = home("5790.0");
        int[] tiles = {R.id.view_qr_code, R.id.view_card, R.id.view_notice, R.id.view_my_user, R.id.view_my_earnings,
                R.id.view_data_statistics, R.id.view_order, R.id.view_mogou_info, R.id.view_feedback};
        Class<?>[] screens = {MoGouActivity.class, MyCardActivity.class, OfficeNoticeActivity.class, CustomerActivity.class,
                EarningsActivity.class, DataStatisticsInfoActivity.class, OrderCustomerActivity.class,
                MoJingInfoActivity.class, FeedbackActivity.class};
        // tiles and screens are parallel arrays, so the i-th tile must start the i-th screen and
        // both must keep the same length and order.
        for (int i = 0; i < tiles.length; i++) {
            tap(main, tiles[i]);
            assertEquals(screens[i], next(main));
        }

        tap(main, R.id.ivSet);
        assertMenu(main, View.VISIBLE);
        tap(main, R.id.ivClosePopMenu);
        assertMenu(main, View.GONE);
        tap(main, R.id.ivSet);
        // Back while the menu is open must close the menu without finishing the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertMenu(main, View.GONE);
        assertFalse(main.isFinishing());

        tap(main, R.id.ivSet);
        assertEquals("关闭手势", text(main, R.id.tvGesture));
        // Each tap flips both the label and isSetGesture; each getBoolean default is the opposite
        // of the expected value, so a missing key fails the check.
        tap(main, R.id.tvGesture);
        assertEquals("打开手势", text(main, R.id.tvGesture));
        assertFalse(prefs().getBoolean("isSetGesture", true));
        tap(main, R.id.tvGesture);
        assertEquals("关闭手势", text(main, R.id.tvGesture));
        assertTrue(prefs().getBoolean("isSetGesture", false));
        // with no stored pattern the switch opens the setup, whose RESULT_OK closes the menu
        prefs().edit().putString("gesture_key", "").putBoolean("isSetGesture", false).commit();
        tap(main, R.id.tvGesture);
        Intent setup = shadowOf(main).getNextStartedActivity();
        assertEquals(SetGestureLockActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra(MainActivity.SET_GESTURE_FROM_SET, false));
        prefs().edit().putString("gesture_key", "0124").putBoolean("isSetGesture", true).commit();
        // The pattern is stored before the result arrives, as the setup screen would store it, so
        // the label returns to its on state and the menu closes.
        shadowOf(main).receiveResult(setup, MainActivity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("关闭手势", text(main, R.id.tvGesture));
        assertMenu(main, View.GONE);

        tap(main, R.id.ivSet);
        tap(main, R.id.tvChangePassword);
        assertEquals(ChangePasswordActivity.class, next(main));
        // Logout must start LoginActivity, finish the home screen, and blank the token, the login
        // flag, the gesture flag and the gesture key; the non-matching defaults in these reads
        // make a removed key fail instead of pass.
        tap(main, R.id.ivLogOut);
        assertEquals(LoginActivity.class, next(main));
        assertTrue(main.isFinishing());
        assertEquals("", prefs().getString("user_token", null));
        assertFalse(prefs().getBoolean("isLogin", true));
        assertFalse(prefs().getBoolean("isSetGesture", true));
        assertEquals("", prefs().getString("gesture_key", null));
    }

    /**
     * The settings menu and the dimming view behind it must always share one visibility.
     */
    private static void assertMenu(MainActivity main, int visibility) {
        assertEquals(visibility, main.findViewById(R.id.popSet).getVisibility());
        assertEquals(visibility, main.findViewById(R.id.viewAlpha).getVisibility());
    }

    @Test
    public void upgradeIsOfferedOnlyForANewerVersion() throws Exception {
        login("13800000000", "123456");
        ((ObjectNode) server.state().get("app")).put("version_code", 1);
        home("5790.0");
        // Absence of a dialog cannot be waited for, so the loop idles about a second (50 rounds of
        // 20 ms) to give a wrongly offered dialog time to appear.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((ObjectNode) server.state().get("app")).put("version_code", 2);
        // Raising version_code to 2 makes the next start offer the upgrade, so the test waits for
        // any alert dialog.
        MainActivity main = start(MainActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        // The positive button must open the APK address with ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://api.example/index.php/apk/shareprofit.apk", download.getDataString());
    }
}
