/*
 * Each test logs in, opens the earnings screen on a chosen tab, then reads and taps rows as a user
 * would. It checks both what the screen shows and what the server's stored state holds afterwards.
 */
package com.ixvatix.shareprofit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvatix.shareprofit.activity.AccountEarningsActivity;
import com.ixvatix.shareprofit.fragment.CurrentPeriodEarningsFragment;
import com.ixvatix.shareprofit.fragment.DoneEarningsFragment;
import com.ixvatix.shareprofit.fragment.PredictShouYiFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Settlements done, this period's items with the settling, predicted earnings. */
public class AccountEarningsTest extends PagerScreensTest {

    /**
     * The status text of row i, where each settlement's state is written.
     */
    private static TextView status(View done, int i) {
        return row(done, i).findViewById(R.id.tvStatus);
    }

    @Test
    public void confirmsReceiptSettlesThePeriodAndListsThePrediction() throws Exception {
        login("13800000000", "123456");
        // The second argument picks the starting tab; 1 is this period's items, and the pager
        // confirms it.
        AccountEarningsActivity screen = startOn(AccountEarningsActivity.class, 1);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vpMemberPager)).getCurrentItem());

        // tab 0: newest settlement first, 12 a page; a paid one (status 3) is confirmed on the server
        View done = page(screen, DoneEarningsFragment.class);
        // Twelve rows is one page. Row 0 is the newest, JS201604014, so row 1 is JS201603013, the
        // one confirmed below.
        untilRows(done, 12);
        assertEquals("JS201604014", text(row(done, 0), R.id.tvOrderNum));
        assertEquals("审核中", status(done, 0).getText().toString());
        assertEquals("已打款，点击确认收款", status(done, 1).getText().toString());
        assertEquals(Color.RED, status(done, 1).getCurrentTextColor());
        tapRow(done, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认已收到款吗?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirmation is asynchronous, so the test waits for the row text to change. It then
        // checks that the server moved JS201603013 from status 3 to 4.
        until(() -> "已收款".equals(status(done, 1).getText().toString()));
        assertEquals(4, serverRow("settlements", "connumber", "JS201603013").path("status").asInt());

        // tab 1: this period's items; settle shows the total and turns them into a settlement under review
        View period = page(screen, CurrentPeriodEarningsFragment.class);
        // Eighteen rows fill one page of this period's items.
        untilRows(period, 18);
        assertEquals("BQ200001", text(row(period, 0), R.id.tvName));
        assertEquals("9.00", text(row(period, 0), R.id.tvIP));
        tap(screen, R.id.ivJieSuan);
        until(() -> period.findViewById(R.id.llDuiZhang).getVisibility() == View.VISIBLE);
        // The first tap shows the summary with the total 478.8. The second tap confirms, and the
        // new settlement on the server carries that amount with status 0.
        assertEquals("478.8", text(period, R.id.tvShouYi));
        tap(screen, R.id.ivConfirmJieSuan);
        AlertDialog settled = untilDialog(ask);
        assertEquals("结算成功", title(settled));
        settled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilRows(period, 0);
        assertEquals(View.GONE, period.findViewById(R.id.llDuiZhang).getVisibility());
        // Settling empties the user's period list and adds settlement id 15. The user held 14
        // before, the count the empty-period test checks stays unchanged.
        assertEquals(0, server.state().path("users").get(0).path("period").size());
        JsonNode created = serverRow("settlements", "id", "15");
        assertEquals(0, created.path("status").asInt());
        assertEquals(478.8, created.path("money").asDouble(), 0.001);

        // tab 2: predicted earnings, 18 a page
        View predicted = page(screen, PredictShouYiFragment.class);
        untilRows(predicted, 18);
        // Emptying the server's "predicted" list and pulling down must leave this tab showing its
        // empty view.
        refreshToEmpty(predicted, "predicted");
    }

    @Test
    public void onlyAPaidSettlementIsConfirmedAndTheListEnds() throws Exception {
        login("13800000000", "123456");
        // Opens straight on tab 0, the settlements.
        AccountEarningsActivity screen = startOn(AccountEarningsActivity.class, 0);
        View done = page(screen, DoneEarningsFragment.class);
        untilRows(done, 12);

        // under review: no question
        tapRow(done, 0);
        // A row under review opens no dialog, so the latest dialog is still null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // paid here, but confirmed elsewhere meanwhile: the server refuses and the row stays
        tapRow(done, 2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((ObjectNode) serverRow("settlements", "connumber", "JS201602012")).put("status", 4);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("该结算单不能确认收款", title(untilDialog(ask)));
        assertEquals("已打款，点击确认收款", status(done, 2).getText().toString());

        // paging: the last 2, then "no more data"
        pull(done, true);
        // Pulling up adds the last 2 to the first 12, giving 14, all the user has. One more pull
        // only shows the toast, and the count stays 14.
        untilRows(done, 14);
        pull(done, true);
        untilToast("没有更多数据了");
        assertEquals(14, rows(done).getCount());
        refreshToEmpty(done, "settlements");
    }

    @Test
    public void settlingAnEmptyPeriodIsRefused() throws Exception {
        login("13800000000", "123456");
        AccountEarningsActivity screen = startOn(AccountEarningsActivity.class, 1);
        View period = page(screen, CurrentPeriodEarningsFragment.class);
        untilRows(period, 18);
        ((ArrayNode) server.state().path("users").get(0).path("period")).removeAll();

        // The server list was emptied after the 18 rows loaded. The summary therefore finds
        // nothing and shows a blank total while the rows remain.
        tap(screen, R.id.ivJieSuan);
        until(() -> period.findViewById(R.id.llDuiZhang).getVisibility() == View.VISIBLE);
        assertEquals("", text(period, R.id.tvShouYi));
        tap(screen, R.id.ivConfirmJieSuan);
        // The refusal comes as a dialog. The rows stay 18 and no settlement is added, so the user
        // still has 14.
        assertEquals("本期没有可结算的收益", title(untilDialog(null)));
        assertEquals(18, rows(period).getCount());
        assertEquals(14, server.state().path("users").get(0).path("settlements").size());
        // With no list names it only pulls down. The period list is already empty, so the empty
        // view must appear.
        refreshToEmpty(period);
    }
}
