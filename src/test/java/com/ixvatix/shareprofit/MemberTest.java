/*
 * Walks the member screens: MemberActivity's three tabs (all members, this month's new members and
 * a yearly trend chart) and the paged order list of MemberOrderDetailActivity. It builds on
 * PagerScreensTest, whose page, untilRows, pull and refreshToEmpty helpers drive each tab's list.
 * Member lists come 18 rows a page and a member's orders 10 a page.
 */
package com.ixvatix.shareprofit;

import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.data.LineData;
import com.ixvatix.shareprofit.activity.MemberActivity;
import com.ixvatix.shareprofit.activity.MemberOrderDetailActivity;
import com.ixvatix.shareprofit.domain.Member;
import com.ixvatix.shareprofit.fragment.MemberChartFragment;
import com.ixvatix.shareprofit.fragment.MemberMonthNewFragment;
import com.ixvatix.shareprofit.fragment.MemberSumFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** Members, a member's orders, the member trend. */
public class MemberTest extends PagerScreensTest {

    @Test
    public void listsMembersOpensTheirOrdersAndShowsTheTrend() throws Exception {
        login("13800000000", "123456");
        // startOn opens the screen on tab 0, the list of all members.
        MemberActivity screen = startOn(MemberActivity.class, 0);

        // tab 0: all members, 18 a page; the oldest (li01) comes with the second page
        View all = page(screen, MemberSumFragment.class);
        untilRows(all, 18);
        assertEquals("会员总数：30人", text(all, R.id.tvMember));
        // Pulling with true loads the next page, so 18 plus the remaining 12 gives all 30 members.
        pull(all, true);
        untilRows(all, 30);
        assertEquals("li01", text(row(all, 29), R.id.tvUserName));
        // Tapping the last row must start MemberOrderDetailActivity; its intent is then reused to
        // open that screen directly.
        tapRow(all, 29);
        Intent intent = nextIntent(screen);
        assertEquals(MemberOrderDetailActivity.class.getName(), intent.getComponent().getClassName());

        MemberOrderDetailActivity detail = start(MemberOrderDetailActivity.class, intent);
        View root = detail.getWindow().getDecorView();
        untilRows(root, 10);
        assertEquals("会员账号：li01", text(root, R.id.tvMember));
        assertEquals("总金额：4533.76", text(root, R.id.tvSumMoney));
        assertEquals("DD100025", text(row(root, 0), R.id.tvOrderNum));
        assertEquals("订单金额：0", text(row(root, 0), R.id.tvOrderMoney));

        // tab 1: this month's new members
        View month = page(screen, MemberMonthNewFragment.class);
        untilRows(month, 18);
        assertEquals("会员总数：20人", text(month, R.id.tvMember));

        // tab 2: this year's member trend (the 20 of this month), then back to 2016's (January, April, June)
        View chart = page(screen, MemberChartFragment.class);
        // stepChart is given 0 here instead of a button id and returns the data shown for the
        // current year.
        LineData data = stepChart(chart, 0);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(String.valueOf(year), text(chart, R.id.tvYear));
        assertEquals(12, data.getXVals().size());
        // The entry at the current month's index must be 20, matching the new members counted on
        // the second tab.
        assertEquals(20f, data.getDataSets().get(0).getEntries().get(Calendar.getInstance().get(Calendar.MONTH)).getVal(), 0);
        // Each minus tap steps one year back; the post-decrement runs the loop once for every year
        // above the one asserted below.
        while (year-- > 2016) {
            data = stepChart(chart, R.id.ivMinus);
        }
        assertEquals("2016", text(chart, R.id.tvYear));
        assertEquals("100101000000", counts(data));
    }

    @Test
    public void aMembersOrdersPageToTheEnd() throws Exception {
        login("13800000000", "123456");
        // Only the id is set on the Member passed as the extra.
        Member member = new Member();
        member.setId("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberOrderDetailActivity.class);
        intent.putExtra("member", member);
        View root = start(MemberOrderDetailActivity.class, intent).getWindow().getDecorView();
        // With 10 orders a page, the list grows to 10, 20 and then 22 rows; a further pull reports
        // no more data and the count stays 22, and a refresh returns to the first 10.
        untilRows(root, 10);
        pull(root, true);
        untilRows(root, 20);
        pull(root, true);
        untilRows(root, 22);
        pull(root, true);
        untilToast("没有更多数据了");
        assertEquals(22, rows(root).getCount());
        pull(root, false);
        untilRows(root, 10);
        refreshToEmpty(root, "orders");
    }

    @Test
    public void bothMemberListsEmptyOnARefresh() throws Exception {
        login("13800000000", "123456");
        MemberActivity screen = startOn(MemberActivity.class, 0);
        View all = page(screen, MemberSumFragment.class);
        View month = page(screen, MemberMonthNewFragment.class);
        untilRows(all, 18);
        untilRows(month, 18);
        refreshToEmpty(all, "customers");
        // No collection name is passed for month because the customers data behind both tabs was
        // emptied in the step above.
        refreshToEmpty(month);
    }
}
