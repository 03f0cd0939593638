package com.ixvatix.shareprofit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the tabbed list and chart screens: pages, list rows, pulls, chart data, dialogs. */
public abstract class PagerScreensTest extends AppTest {

    /** Starts a screen with the "currentPage" extra, as the earnings and statistics screens do. */
    protected static <T extends Activity> T startOn(Class<T> type, int page) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("currentPage", page));
    }

    protected static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    protected static ListView listView(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    protected static BaseAdapter rows(View root) {
        return rows(listView(root));
    }

    protected static View row(View root, int i) {
        return row(listView(root), i);
    }

    /** Taps row i as the user does (the list's header takes position 0). */
    protected static void tapRow(View root, int i) {
        listView(root).performItemClick(row(root, i), i + 1, i);
        until(() -> true);
    }

    protected static void untilRows(View root, int count) {
        untilRows(listView(root), count);
    }

    /** Pulls the list up (more) or down (refresh) through the listener the screen set. */
    protected static void pull(View root, boolean up) throws Exception {
        pull((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list), up);
    }

    protected static LineData chartData(View root) throws Exception {
        Field f = LineChart.class.getDeclaredField("mData");
        f.setAccessible(true);
        return (LineData) f.get(root.findViewById(R.id.chart1));
    }

    /** Taps −/+ and waits for the chart to get new data (id 0: waits for the first data). */
    protected static LineData stepChart(final View root, int id) throws Exception {
        final LineData before = id == 0 ? null : chartData(root);
        if (id != 0) {
            root.findViewById(id).performClick();
        }
        until(() -> chartData(root) != null && chartData(root) != before);
        return chartData(root);
    }

    /** The chart's values as digits, e.g. "100101000000". */
    protected static String counts(LineData data) {
        StringBuilder counts = new StringBuilder();
        for (Entry e : data.getDataSets().get(0).getEntries()) {
            counts.append((int) e.getVal());
        }
        return counts.toString();
    }

    protected static AlertDialog untilDialog(final AlertDialog before) {
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    protected static Intent nextIntent(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** User 1's row on the server in that list whose key has that value. */
    protected JsonNode serverRow(String list, String key, String value) {
        for (JsonNode n : server.state().path("users").get(0).path(list)) {
            if (n.path(key).asText().equals(value)) {
                return n;
            }
        }
        return null;
    }
}
