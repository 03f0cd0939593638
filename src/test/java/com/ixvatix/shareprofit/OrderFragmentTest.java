/*
 * Drives the order screen's three pages against the test server for one logged-in user. The
 * all-orders page is checked row by row against that user's order records on the server. The
 * new-orders page is paged by pulling up until the app reports there is no more data. The chart
 * page is checked for its month labels, for the current month's count, and for its year stepping
 * down to 2015 and back up.
 */
package com.ixvatix.shareprofit;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineData;
import com.ixvatix.shareprofit.activity.OrderFragmentActivity;
import com.ixvatix.shareprofit.fragment.OrderChartFragment;
import com.ixvatix.shareprofit.fragment.OrderNewFragment;
import com.ixvatix.shareprofit.fragment.OrderSumFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** All orders, this month's new orders, the order trend. */
public class OrderFragmentTest extends PagerScreensTest {
    /**
     * Indexed by the server's numeric orderstate, with COLOURS in step, so a state of 3 must show
     * the fourth word in Color.BLUE; a state outside 0..8 fails with an index exception rather
     * than an assertion.
     */
    private static final String[] STATES = {"未付款", "已付款", "正在备货", "已发货", "取消", "退货", "已收到货", "确认退货", "冻结"};
    private static final int[] COLOURS = {Color.RED, Color.RED, Color.RED, Color.BLUE, Color.GREEN, Color.GREEN,
            Color.GREEN, Color.GREEN, Color.GREEN};

    @Test
    public void listsOrdersWithTheirStateAndShowsTheTrend() throws Exception {
        login("13800000000", "123456");
        OrderFragmentActivity screen = startOn(OrderFragmentActivity.class, 0);

        // tab 0: all orders, 10 a page, each state in its words and colour
        View all = page(screen, OrderSumFragment.class);
        untilRows(all, 10);
        Set<Integer> states = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            View row = row(all, i);
            // Each row's order number selects its server record, so the expected state comes from
            // the server and not from the list's order.
            int state = serverRow("orders", "orderid", text(row, R.id.tvOrderNum)).path("orderstate").asInt();
            TextView status = row.findViewById(R.id.tvStatus);
            assertEquals(STATES[state], status.getText().toString());
            assertEquals(COLOURS[state], status.getCurrentTextColor());
            assertTrue(text(row, R.id.tvDate).matches("\\d{4}-\\d{2}-\\d{2}"));
            states.add(state);
        }
        // Makes the page cover several states, so a single fixed word and colour for every row
        // would not pass.
        assertTrue(states.size() >= 3);

        // tab 1: this month's 20 new orders, 18 a page, then "no more data"
        View month = page(screen, OrderNewFragment.class);
        untilRows(month, 18);
        // The first pull up loads rows 19 and 20; the second finds nothing, shows the toast and
        // leaves the count at 20.
        pull(month, true);
        untilRows(month, 20);
        pull(month, true);
        untilToast("没有更多数据了");
        assertEquals(20, rows(month).getCount());

        // tab 2: this year's orders by month
        View chart = page(screen, OrderChartFragment.class);
        LineData data = stepChart(chart, 0);
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"), data.getXVals());
        // Calendar.MONTH counts from 0, so in March the value is read from entry 2, under label
        // "3"; this relies on one entry per month in calendar order.
        assertEquals(20f, data.getDataSets().get(0).getEntries().get(Calendar.getInstance().get(Calendar.MONTH)).getVal(), 0);
    }

    @Test
    public void allOrdersEmptyOnARefresh() throws Exception {
        login("13800000000", "123456");
        View all = page(startOn(OrderFragmentActivity.class, 0), OrderSumFragment.class);
        untilRows(all, 10);
        refreshToEmpty(all, "orders");
    }

    @Test
    public void theYearStepsBetween2015AndThisYear() throws Exception {
        login("13800000000", "123456");
        OrderFragmentActivity screen = startOn(OrderFragmentActivity.class, 2);
        View chart = page(screen, OrderChartFragment.class);
        LineData data = stepChart(chart, 0);
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        // Plus in the current year must leave the year unchanged, which makes this year the upper
        // bound.
        tap(screen, R.id.ivAdd);
        assertEquals(year, text(chart, R.id.tvYear));
        // Each minus waits for a new LineData, so when the loop ends, data holds 2015's counts,
        // one digit per month.
        while (!text(chart, R.id.tvYear).equals("2015")) {
            data = stepChart(chart, R.id.ivMinus);
            if (text(chart, R.id.tvYear).equals("2016")) {
                assertEquals("111111121100", counts(data));
            }
        }
        assertEquals("111112111111", counts(data));

        tap(screen, R.id.ivMinus);
        // Lets pending work run once; the same LineData afterwards shows that minus at 2015 loads
        // nothing new.
        until(() -> true);
        assertEquals("2015", text(chart, R.id.tvYear));
        assertSame(data, chartData(chart));
        // Stepping back up must fetch 2016 again and give the same counts seen on the way down.
        data = stepChart(chart, R.id.ivAdd);
        assertEquals("2016", text(chart, R.id.tvYear));
        assertEquals("111111121100", counts(data));
    }
}
