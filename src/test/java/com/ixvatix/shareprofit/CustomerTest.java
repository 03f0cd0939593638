/*
 * Exercises the customer list once a logged-in user has the first page of 18 rows loaded. The
 * @Before method holds the activity, the pull-to-refresh view and its inner ListView in fields for
 * every test. The tests cover paging by pulling, filtering by a register month picked on a wheel
 * dialog, toggling the sort columns, and a remark dialog that checks the phone, saves to the
 * server and dials. Helpers read the total label, click rows by data position, drive the month
 * dialog and compare the first cells of a column.
 */
package com.ixvatix.shareprofit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.activity.CustomerActivity;
import com.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The customer list, its paging, sorts, register-month filter and the remark dialog. */
public class CustomerTest extends AppTest {
    /**
     * Set in openCustomers before each test; list is the ListView inside ptr.
     */
    private CustomerActivity customers;
    private PullToRefreshListView ptr;
    private ListView list;

    @Before
    public void openCustomers() {
        login("13800000000", "123456");
        customers = start(CustomerActivity.class);
        ptr = customers.findViewById(R.id.pull_refresh_list);
        list = ptr.getRefreshableView();
        // Each test starts from the first page of 18 rows being shown.
        untilRows(list, 18);
    }

    @Test
    public void pagesAndFiltersByRegisterMonth() throws Exception {
        // The total counts all 30 customers even though only 18 are shown.
        assertEquals("我的用户：30", total());
        // Pulling with true loads the next page and pulling with false reloads the first. After 30
        // rows a further page is refused with a message.
        pull(ptr, true);
        untilRows(list, 30);
        // Clearing toasts first means the no-more message can only come from this pull.
        ShadowToast.reset();
        pull(ptr, true);
        untilToast("没有更多数据了");
        assertEquals(30, rows(list).getCount());
        pull(ptr, false);
        untilRows(list, 18);

        // The dialog lists this year first; this month's customers are ids 11 to 30.
        Calendar now = Calendar.getInstance();
        // Year index 0 is the current year, and the month wheel is zero-based like Calendar.MONTH.
        pickMonth(0, now.get(Calendar.MONTH), AlertDialog.BUTTON_POSITIVE);
        // The label shows the month without a leading zero and with a trailing space; for March it
        // ends in "-3 ".
        String month = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + " ";
        assertEquals(month, text(customers.getWindow().getDecorView(), R.id.tvRegisterTime));
        until(() -> total().equals("我的用户：20"));
        pull(ptr, true);
        untilRows(list, 20);
        for (int i = 0; i < 20; i++) {
            // Rows show a zero-padded yyyy-MM date. The regex pads a single-digit month, so "-3"
            // becomes "-03", and the first seven characters of each row's date must equal it.
            assertEquals(month.trim().replaceFirst("-(\\d)$", "-0$1"), text(row(list, i), R.id.tvRegisterDate).substring(0, 7));
        }
        // The negative button clears the filter, bringing back all 30 customers and the default
        // label.
        pickMonth(0, 0, AlertDialog.BUTTON_NEGATIVE);
        until(() -> total().equals("我的用户：30"));
        assertEquals("注册日期", text(customers.getWindow().getDecorView(), R.id.tvRegisterTime));
    }

    @Test
    public void sortsToggleDirectionAndSpendIsCutToOneDecimal() throws Exception {
        // Spend goes down first, and a further page is sorted in with the rows held.
        tap(customers, R.id.llCostMoney);
        pull(ptr, true);
        untilRows(list, 30);
        // The first tap sorts spend in descending order. The extra page is merged into the sort,
        // so the largest value from page two comes first.
        assertColumn(R.id.tvCostMoney, "10000000", "1125.0", "1087.5");
        // 12.345 shows 12.3, 99.99 shows 99.9, 0.05 shows 0.
        tap(customers, R.id.llCostMoney);
        assertColumn(R.id.tvCostMoney, "0", "0", "12.3", "99.9", "225.0");

        tap(customers, R.id.llRemarkName);
        // Customers without a remark stay at the end in both directions.
        assertColumn(R.id.tvRemarkName, "刘总", "小李", "张姐", "老王", "陈老师", "");
        tap(customers, R.id.llRemarkName);
        assertColumn(R.id.tvRemarkName, "陈老师", "老王", "张姐", "小李", "刘总", "");

        tap(customers, R.id.llRegisterDate);
        assertColumn(R.id.tvUserName, "li01", "zhang02", "liu03");
        // The first tap on the date column puts li01 first; the second puts it last of the 30.
        tap(customers, R.id.llRegisterDate);
        assertEquals("li01", text(row(list, 29), R.id.tvUserName));
    }

    @Test
    public void remarkDialogRefusesABadPhoneSavesTheRemarkAndDials() {
        // Row 0 opens the remark dialog for that customer.
        tap(list, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = text(dialog.findViewById(android.R.id.content), R.id.tvUserName);
        EditText mobile = dialog.findViewById(R.id.et_mobile);
        mobile.setText("");
        // Dialing with an empty phone is refused with a toast before any call starts.
        dialog.findViewById(R.id.call_iv).performClick();
        assertEquals("请输入备注手机号", ShadowToast.getTextOfLatestToast());
        // A 128 number is rejected both for dialing and for saving.
        mobile.setText("12812345678");
        dialog.findViewById(R.id.call_iv).performClick();
        assertEquals("请输入正确的备注手机号码", ShadowToast.getTextOfLatestToast());
        // Resetting toasts means the save check can't pass on the toast left by the dial check.
        ShadowToast.reset();
        dialog.findViewById(R.id.save_edit_iv).performClick();
        assertEquals("请输入正确的备注手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_username)).setText("新备注");
        mobile.setText("13812345678");
        dialog.findViewById(R.id.save_edit_iv).performClick();
        untilToast("备注成功");
        assertFalse(dialog.isShowing());
        assertEquals("新备注", text(row(list, 0), R.id.tvRemarkName));
        JsonNode saved = null;
        // The saved customer is found by the username the dialog showed, so the test does not
        // depend on the order of rows on the server.
        for (JsonNode c : server.state().path("users").path(0).path("customers")) {
            if (c.path("username").asText().equals(name)) {
                saved = c;
            }
        }
        assertEquals("新备注", saved.path("bakname").asText());
        assertEquals("13812345678", saved.path("baktel").asText());

        // Opening the dialog again and dialing uses the saved number, as an ACTION_DIAL intent
        // with a tel: URI.
        tap(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.call_iv).performClick();
        Intent dial = shadowOf(customers).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13812345678", dial.getDataString());
    }

    private String total() {
        return text(customers.getWindow().getDecorView(), R.id.tvUserTotal);
    }

    private void tap(ListView list, int i) {
        // performItemClick counts header views in its position, so the data index is shifted by
        // their number.
        list.performItemClick(null, i + list.getHeaderViewsCount(), i);
    }

    private void pickMonth(int year, int month, int button) {
        assertEquals(View.VISIBLE, customers.findViewById(R.id.tvRegisterTime).getVisibility());
        tap(customers, R.id.tvRegisterTime);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month);
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the dialog's button posted before the caller checks
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the leading rows are compared, as many as values are given.
     */
    private void assertColumn(int id, String... expected) {
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(row(list, i), id));
        }
    }
}
