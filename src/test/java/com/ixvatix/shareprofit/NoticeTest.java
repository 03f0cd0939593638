/*
 * Loads OfficeNoticeActivity's notices newest first and pages them until the server has no more.
 * It then refreshes back to the first page and opens one notice in CameraWebViewActivity to check
 * its title and HTML body. It finally empties the server's notices and refreshes the list to
 * empty.
 */
package com.ixvatix.shareprofit;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.activity.OfficeNoticeActivity;
import com.zxing.activity.CameraWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notices, paged 10 at a time, and one notice opened. */
public class NoticeTest extends AppTest {

    @Test
    public void pagesTheNoticesAndOpensOne() throws Exception {
        login("13800000000", "123456");
        OfficeNoticeActivity notices = start(OfficeNoticeActivity.class);
        PullToRefreshListView ptr = notices.findViewById(R.id.pull_refresh_list);
        final ListView list = ptr.getRefreshableView();
        untilRows(list, 10);
        assertEquals("系统公告第12期", text(row(list, 0), R.id.tvTitle));
        assertEquals("2016-12-13 09:00:00", text(row(list, 0), R.id.tvDate));

        pull(ptr, true);
        untilRows(list, 12);
        assertEquals("系统公告第1期", text(row(list, 11), R.id.tvTitle));
        // The toast log is cleared so the wait below can only match a toast raised by the next
        // pull.
        ShadowToast.reset();
        pull(ptr, true);
        untilToast("没有更多数据了");
        assertEquals(12, rows(list).getCount());
        pull(ptr, false);
        untilRows(list, 10);

        // ListView positions count its header views, so the header count is added to reach the
        // second row, notice number 11.
        list.performItemClick(null, 1 + list.getHeaderViewsCount(), 1);
        Intent shown = shadowOf(notices).getNextStartedActivity();
        assertEquals(CameraWebViewActivity.class.getName(), shown.getComponent().getClassName());
        CameraWebViewActivity web = start(CameraWebViewActivity.class, shown);
        assertEquals("系统公告第11期", text(web.getWindow().getDecorView(), R.id.tvTitle));
        WebView page = web.findViewById(R.id.webView);
        assertEquals("<p>第11期公告：请各位股东及时确认结算单。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        ((ArrayNode) server.state().get("notices")).removeAll();
        // With the notices removed on the server, a refresh must leave the list empty.
        refreshToEmpty(notices.getWindow().getDecorView());
    }
}
