/*
 * Base for the app's Robolectric tests. Each test gets a fresh server, started before and stopped
 * after, which the app's requests go through. Static helpers drive the UI the way a user would:
 * starting activities, typing, tapping, pulling lists, and idling the main looper until a
 * condition holds while requests finish on background threads.
 */
package com.ixvatix.shareprofit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.activity.password.LoginActivity;
import com.ixvatix.shareprofit.https.ConstantsField;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the API stand-in server, reached through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Tests read and change the server's JSON state through state(), to set up a case or check its
     * result.
     */
    protected ApiServer server;

    /** xUtils keeps its first app and database, ConstantsField its links, for the whole JVM. */
    @Before
    public void startServer() throws Exception {
        // Dropping the database and nulling the links gives each test a fresh start. The server
        // comes up last and then carries the app's requests.
        x.getDb(ShareProfitApplication.DAO_CONFIG).dropDb();
        ConstantsField.app_address = ConstantsField.weixin_address = ConstantsField.my_address = null;
        server = ApiServer.start().useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SharedPreferences prefs() {
        // The same preferences file the app writes; login waits on its isLogin flag.
        return RuntimeEnvironment.getApplication().getSharedPreferences("shareprofit", Context.MODE_PRIVATE);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() carries the activity through create, start, resume and visible, so its views are
        // ready on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Lets the main looper run until the condition holds, while requests go on in the background. */
    protected static void until(Callable<Boolean> condition) {
        // A 15-second deadline. Each loop idles the main looper so posted callbacks such as
        // request results run, then sleeps 20 ms so background threads can advance.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // fail throws an AssertionError, which is not an Exception, so a timeout passes
            // through unwrapped. Only exceptions thrown by the condition are wrapped here.
            throw new AssertionError(e);
        }
        // One more idle runs work queued in the same pass before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void untilToast(final String text) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static Class<?> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call takes the next started activity from the queue. The result is null when none
        // is left.
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs any work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Searches from the window's decor view, so views outside the content layout are found as
        // well.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Logs in through the login screen, as a user does. */
    protected static void login(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        tap(login, R.id.login);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Login counts as done once the app stores isLogin as true.
                return prefs().getBoolean("isLogin", false);
            }
        });
    }

    protected static BaseAdapter rows(ListView list) {
        // The pull-to-refresh list wraps the screen's adapter for its header and footer views.
        // Unwrapping gives the data rows, and the cast holds only while that wrapping is in place.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    protected static View row(ListView list, int i) {
        // Builds a fresh view for row i with no recycled view, so it reflects the current data
        // even if the list has not laid it out.
        return rows(list).getView(i, null, list);
    }

    protected static void untilRows(final ListView list, final int n) {
        until(() -> rows(list).getCount() == n);
    }

    /** The rows the list view itself counts: they change only when its adapter tells it. */
    protected static int shownRows(ListView list) {
        // For example, 18 data rows, one header and one footer give a count of 20 and a result of
        // 18.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Empties those lists of user 1 on the server, pulls down, and checks that the empty view shows and no row is left. */
    protected void refreshToEmpty(final View root, String... lists) throws Exception {
        // The lists are emptied first, so the refresh the pull starts finds nothing.
        for (String list : lists) {
            ((ArrayNode) server.state().path("users").get(0).path(list)).removeAll();
        }
        PullToRefreshListView ptr = root.findViewById(R.id.pull_refresh_list);
        pull(ptr, false);
        until(() -> root.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // Uses the list view's own count rather than the adapter's. This proves the adapter told
        // the list about the change.
        assertEquals(0, shownRows(ptr.getRefreshableView()));
    }

    /** Pull up for more or pull down to refresh, through the listener the screen set. */
    @SuppressWarnings("unchecked")
    protected static void pull(PullToRefreshListView ptr, boolean up) throws Exception {
        // The library keeps the two-way listener in a private field. Reading it by reflection
        // calls the screen's handler without a touch gesture.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(ptr);
        if (up) {
            // Pulling up asks the screen for its next page; pulling down reloads from the first.
            listener.onPullUpToRefresh(ptr);
        } else {
            listener.onPullDownToRefresh(ptr);
        }
    }
}
