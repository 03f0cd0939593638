/*
 * Checks the order screens reached from OrderCustomerActivity. Tapping a customer, or picking one
 * in SearchActivity, opens OrderActivity for that user. OrderSearchActivity pages the orders of
 * one user name, and OrderActivity opens with an empty name after its title prefix when no
 * customer is given. logIn gives every test a session first, and assertOrders holds the shared
 * checks on an opened order list.
 */
package com.ixvatix.shareprofit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.activity.OrderActivity;
import com.ixvatix.shareprofit.activity.OrderCustomerActivity;
import com.ixvatix.shareprofit.activity.OrderSearchActivity;
import com.ixvatix.shareprofit.activity.SearchActivity;
import com.ixvatix.shareprofit.domain.OrderCustomer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Orders by customer and by user name. */
public class OrderCustomerTest extends AppTest {

    @Before
    public void logIn() {
        login("13800000000", "123456");
    }

    @Test
    public void aTappedOrSearchedCustomerOpensTheirOrders() throws Exception {
        OrderCustomerActivity customers = start(OrderCustomerActivity.class);
        PullToRefreshListView ptr = customers.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        untilRows(list, 18);
        // One pull loads the second page: 18 plus 12 gives the 30 customers.
        pull(ptr, true);
        untilRows(list, 30);
        // The oldest customers come last: li01 has the remark name 老王, zhang02 none.
        assertEquals("用户：zhang02", text(row(list, 28), R.id.tvUserName));
        assertEquals("用户：老王", text(row(list, 29), R.id.tvUserName));
        // The position adds the header count, while the id argument stays the plain row index 29.
        list.performItemClick(null, 29 + list.getHeaderViewsCount(), 29);
        assertOrders(shadowOf(customers).getNextStartedActivity(), "li01", 18);

        tap(customers, R.id.ivSearch);
        // The search screen is started for a result, and its request intent is kept so the result
        // can be delivered back against the same request.
        ShadowActivity.IntentForResult asked = shadowOf(customers).getNextStartedActivityForResult();
        SearchActivity search = start(SearchActivity.class, asked.intent);
        type(search, R.id.editsearch, "zhang02");
        ListView results = search.findViewById(R.id.listview);
        // Results stay hidden until the typed text matches, and exactly one match is expected.
        until(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
        // Clicking the row's relall view sets the search screen's result, which is then handed to
        // the customer list as if the search had returned.
        results.getAdapter().getView(0, null, results).findViewById(R.id.relall).performClick();
        shadowOf(customers).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertOrders(shadowOf(customers).getNextStartedActivity(), "zhang02", 2);
    }

    @Test
    public void ordersOfAUserNameArePaged() throws Exception {
        OrderCustomer customer = new OrderCustomer();
        customer.setId("1");
        customer.setUsername("li01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSearchActivity.class);
        // Both the userName and the customer extras are set, and the title must show the user
        // name.
        intent.putExtra("userName", "li01");
        intent.putExtra("customer", customer);
        OrderSearchActivity orders = start(OrderSearchActivity.class, intent);
        assertEquals("当前用户：li01", text(orders.getWindow().getDecorView(), R.id.title));
        PullToRefreshListView ptr = orders.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        // With 18 a page, one pull adds the last 4 for 22 rows; after that a further pull reports
        // no more data.
        untilRows(list, 18);
        pull(ptr, true);
        untilRows(list, 22);
        for (int i = 0; i < 22; i++) {
            assertEquals("li01", text(row(list, i), R.id.tvUserName));
        }
        ShadowToast.reset();
        pull(ptr, true);
        untilToast("没有更多数据了");
        assertEquals(22, rows(list).getCount());
        refreshToEmpty(orders.getWindow().getDecorView(), "orders");
    }

    @Test
    public void ordersOpenWithoutACustomer() {
        // An empty Bundle gives OrderActivity no customer, so the title keeps its prefix with
        // nothing after it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtras(new Bundle());
        assertEquals("当前用户：", text(start(OrderActivity.class, intent), R.id.title));
    }

    /**
     * Checks that intent opens OrderActivity, that the title names name, and that each of the
     * first count rows shows that user and a ten-character date, such as the form yyyy-MM-dd.
     */
    private static void assertOrders(Intent intent, String name, int count) {
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        OrderActivity orders = start(OrderActivity.class, intent);
        assertEquals("当前用户：" + name, text(orders.getWindow().getDecorView(), R.id.title));
        ListView list = orders.<PullToRefreshListView>findViewById(R.id.pull_refresh_list).getRefreshableView();
        untilRows(list, count);
        for (int i = 0; i < count; i++) {
            assertEquals(name, text(row(list, i), R.id.tvUserName));
            assertEquals(10, text(row(list, i), R.id.tvDate).length());
        }
    }
}
