/*
 * Tests the statistics screens. openShareProfit waits on the info screen until its order total
 * loads, taps the share-profit row and starts DataStatisticsActivity from the intent that tap
 * produced. That screen shows totals above a pager whose tabs list monthly sales, share profit and
 * order counts. The share-profit tab has a start and end month search set through a wheel dialog.
 * pick drives that dialog with indexes worked out from the current year.
 */
package com.ixvatix.shareprofit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvatix.shareprofit.activity.DataStatisticsActivity;
import com.ixvatix.shareprofit.activity.DataStatisticsInfoActivity;
import com.ixvatix.shareprofit.fragment.OrderCountFragment;
import com.ixvatix.shareprofit.fragment.ShareProfitFragment;
import com.ixvatix.shareprofit.fragment.StatisticsSaleMoneyFragment;
import com.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.YearMonth;

import static org.junit.Assert.assertEquals;

/** The statistics totals, monthly sales, share profit with its month range, monthly order counts. */
public class DataStatisticsTest extends PagerScreensTest {
    /**
     * The year is read once per class load; the year wheel's index is this year minus the wanted
     * year.
     */
    private static final int YEAR = YearMonth.now().getYear();

    /** Picks year-month on the wheel dialog the field opens (the wheel offers this year and the five before). */
    private static void pick(View field, int year, int month) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(YEAR - year);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
        // The month wheel is zero-based. pick(field, YEAR - 5, 1) sets year index 5 and month
        // index 0 before confirming.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
    }

    private static DataStatisticsActivity openShareProfit() {
        final DataStatisticsInfoActivity info = start(DataStatisticsInfoActivity.class);
        // The info screen's total of 44 orders shows its data has loaded before the row is tapped.
        until(() -> text(info.getWindow().getDecorView(), R.id.tvOrderSum).equals("44"));
        tap(info, R.id.rl_share_profit);
        return start(DataStatisticsActivity.class, nextIntent(info));
    }

    @Test
    public void showsTheTotalsTheMonthsAndSearchesAMonthRange() {
        login("13800000000", "123456");
        DataStatisticsActivity screen = openShareProfit();
        View top = screen.getWindow().getDecorView();
        assertEquals("14579.18", text(top, R.id.tvSaleMoneySal));
        assertEquals("1457.93", text(top, R.id.tvShareProfitSal));
        assertEquals(44, Double.parseDouble(text(top, R.id.tvOrderSumSal)), 0);
        // The screen opens on the share-profit tab, index 1.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vpMemberPager)).getCurrentItem());

        // tab 0 and tab 2: newest month first, 18 a page (23 months have orders)
        View sales = page(screen, StatisticsSaleMoneyFragment.class);
        untilRows(sales, 18);
        // Row 0 is the current month, so the list runs newest first.
        assertEquals(YearMonth.now().toString(), text(row(sales, 0), R.id.tvDate));
        assertEquals("月销售额：6846.62", text(row(sales, 0), R.id.tvName));
        assertEquals("月销售额：520.0", text(row(sales, 1), R.id.tvName));
        View counts = page(screen, OrderCountFragment.class);
        untilRows(counts, 18);
        assertEquals("月订单数：20", text(row(counts, 0), R.id.tvName));

        // tab 1: the last twelve months by default, then a range without orders
        View profit = page(screen, ShareProfitFragment.class);
        // The default range of twelve months gives a single share-profit row here.
        untilRows(profit, 1);
        assertEquals("月分润：684.67", text(row(profit, 0), R.id.tvName));
        tap(screen, R.id.ivSearch);
        assertEquals(View.VISIBLE, profit.findViewById(R.id.llSearch).getVisibility());
        // January five years ago to December last year holds no orders, so the search ends with
        // the no-data view.
        pick(profit.findViewById(R.id.tvStartTime), YEAR - 5, 1);
        pick(profit.findViewById(R.id.tvEndTime), YEAR - 1, 12);
        // The chosen start month is shown without a leading zero.
        assertEquals((YEAR - 5) + "-1", text(profit, R.id.tvStartTime).trim());
        profit.findViewById(R.id.ivSearch).performClick();
        untilRows(profit, 0);
        assertEquals(0, shownRows(listView(profit)));
        assertEquals(View.VISIBLE, profit.findViewById(R.id.no_data).getVisibility());
        // A search that succeeds hides the search bar.
        assertEquals(View.GONE, profit.findViewById(R.id.llSearch).getVisibility());
    }

    @Test
    public void aStartAfterTheEndIsRefused() throws Exception {
        login("13800000000", "123456");
        DataStatisticsActivity screen = openShareProfit();
        View profit = page(screen, ShareProfitFragment.class);
        untilRows(profit, 1);
        tap(screen, R.id.ivSearch);

        // May of this year against March of last year puts the start after the end, which is
        // refused with a toast. The bar stays open and the one row stays.
        pick(profit.findViewById(R.id.tvStartTime), YEAR, 5);
        pick(profit.findViewById(R.id.tvEndTime), YEAR - 1, 3);
        profit.findViewById(R.id.ivSearch).performClick();
        untilToast("开始时间大于结束时间");
        assertEquals(View.VISIBLE, profit.findViewById(R.id.llSearch).getVisibility());
        assertEquals(1, rows(profit).getCount());

        // the same month at both ends is a range
        pick(profit.findViewById(R.id.tvStartTime), YEAR - 1, 3);
        profit.findViewById(R.id.ivSearch).performClick();
        untilRows(profit, 0);
        assertEquals(View.GONE, profit.findViewById(R.id.llSearch).getVisibility());

        View sales = page(screen, StatisticsSaleMoneyFragment.class);
        untilRows(sales, 18);
        refreshToEmpty(sales, "orders");
    }
}
