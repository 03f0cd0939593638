/*
 * Checks the earnings overview. startWithFigures opens the screen and waits until the last figure
 * has text. assertFigures compares seven figure views with their expected labels, paired by index
 * across FIGURES and SHOWN. The row test taps nine rows and checks which screen and tab each
 * opens. The cached test replaces the session token so the server refuses, and the figures from
 * the earlier visit must still show.
 */
package com.ixvatix.shareprofit;

import android.content.Intent;
import android.widget.TextView;

import com.ixvatix.shareprofit.activity.AccountEarningsActivity;
import com.ixvatix.shareprofit.activity.EarningsActivity;
import com.ixvatix.shareprofit.activity.MemberActivity;
import com.ixvatix.shareprofit.activity.OrderFragmentActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The earnings overview. */
public class EarningsTest extends PagerScreensTest {
    /**
     * FIGURES and SHOWN must stay the same length and order, since index i of one is checked
     * against index i of the other.
     */
    private static final int[] FIGURES = {R.id.tv_customer_sum, R.id.tv_every_month_new, R.id.tv_done_jiesuan,
            R.id.tv_duizhang_jiesuan, R.id.tv_yuji_shouyi, R.id.tv_order_sum, R.id.tv_order_new};
    private static final String[] SHOWN = {"30人", "20人", "5311.25元", "478.8元", "478.8元", "44单", "20单"};

    private static void assertFigures(EarningsActivity earnings) {
        for (int i = 0; i < FIGURES.length; i++) {
            assertEquals(SHOWN[i], ((TextView) earnings.findViewById(FIGURES[i])).getText().toString());
        }
    }

    private static EarningsActivity startWithFigures() {
        final EarningsActivity earnings = start(EarningsActivity.class);
        // The new-order figure gets text once the figures have loaded, so the wait ends there.
        until(() -> ((TextView) earnings.findViewById(R.id.tv_order_new)).length() > 0);
        return earnings;
    }

    @Test
    public void showsTheFiguresAndOpensEachRowOnItsTab() {
        login("13800000000", "123456");
        EarningsActivity earnings = startWithFigures();
        assertFigures(earnings);

        // The rows come in groups of three per screen: i / 3 picks the screen and i % 3 the tab.
        // For example, i = 4 expects AccountEarningsActivity with currentPage 1.
        int[] rows = {R.id.rl_customer_total, R.id.rl_month_new, R.id.rl_qushitu, R.id.rl_done_jiesuan,
                R.id.rl_duizhang_jiesuan, R.id.rl_shouyi, R.id.rl_order_sum, R.id.rl_new_order, R.id.rl_order_qushi};
        Class<?>[] screens = {MemberActivity.class, AccountEarningsActivity.class, OrderFragmentActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(earnings, rows[i]);
            Intent intent = nextIntent(earnings);
            assertEquals(screens[i / 3].getName(), intent.getComponent().getClassName());
            assertEquals(i % 3, intent.getIntExtra("currentPage", -1));
        }
    }

    @Test
    public void showsTheCachedFiguresWhenTheServerRefuses() {
        login("13800000000", "123456");
        startWithFigures();

        // the session is gone: the server answers with its message, the screen keeps the figures of the last visit
        prefs().edit().putString("user_token", "expired").apply();
        EarningsActivity second = start(EarningsActivity.class);
        assertFigures(second);
        untilToast("登录已失效，请重新登录");
        assertFigures(second);
    }
}
