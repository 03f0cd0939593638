/*
 * Tests the customer search opened from the customer list. The list asks for SearchActivity by
 * result; the test starts that activity itself from the recorded intent, and hands back the
 * search's result code and intent with receiveResult. Either a picked row or a submitted keyword
 * finishes the search. Picked customers go into a JSON array in shared preferences under
 * history_user_search_json. The history list shows five of them, with a footer that expands to all
 * entries and clears them. search and pick open a fresh search each time, so history carries over
 * only through preferences.
 */
package com.ixvatix.shareprofit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.activity.CustomerActivity;
import com.ixvatix.shareprofit.activity.SearchActivity;
import com.ixvatix.shareprofit.domain.Customer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer search and its history. */
public class CustomerSearchTest extends AppTest {

    @Test
    public void resultsAsYouTypeAPickShowsOneCustomerAndAKeywordFilters() {
        login("13800000000", "123456");
        CustomerActivity customers = start(CustomerActivity.class);
        ListView list = customers.<PullToRefreshListView>findViewById(R.id.pull_refresh_list).getRefreshableView();
        // The first page holds 18 rows, and the search icon is tapped only after they have loaded.
        untilRows(list, 18);

        tap(customers, R.id.ivSearch);
        ShadowActivity.IntentForResult asked = shadowOf(customers).getNextStartedActivityForResult();
        // Request code 11 is how the customer list recognises the search's result.
        assertEquals(11, asked.requestCode);
        SearchActivity search = start(SearchActivity.class, asked.intent);
        type(search, R.id.editsearch, "nobody");
        // Results follow the typed text without a submit, and a word that matches nobody shows the
        // no-data view.
        until(() -> search.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        type(search, R.id.editsearch, "li0");
        ListView results = search.findViewById(R.id.listview);
        // "li0" matches two customers, and li07 comes before li01, so results are not in ascending
        // name order.
        until(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 2);
        assertEquals("li01", text(results.getAdapter().getView(1, null, results), R.id.txtcontent));
        View li07 = results.getAdapter().getView(0, null, results);
        assertEquals("li07", text(li07, R.id.txtcontent));
        li07.findViewById(R.id.relall).performClick();
        assertTrue(search.isFinishing());
        // Robolectric does not pass results between activities on its own, so the search's result
        // is delivered by hand.
        shadowOf(customers).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // A picked customer replaces the list with that single row, and the total drops to 1.
        assertEquals(1, rows(list).getCount());
        assertEquals("li07", text(row(list, 0), R.id.tvUserName));
        assertEquals("我的用户：1", text(customers.getWindow().getDecorView(), R.id.tvUserTotal));

        SearchActivity keyword = start(SearchActivity.class, asked.intent);
        type(keyword, R.id.editsearch, "zhang");
        ((EditText) keyword.findViewById(R.id.editsearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(keyword.isFinishing());
        shadowOf(customers).receiveResult(asked.intent, shadowOf(keyword).getResultCode(), shadowOf(keyword).getResultIntent());
        // "zhang" filters the list to five customers, each checked to start with it.
        untilRows(list, 5);
        assertEquals("我的用户：5", text(customers.getWindow().getDecorView(), R.id.tvUserTotal));
        for (int i = 0; i < 5; i++) {
            assertTrue(text(row(list, i), R.id.tvUserName).startsWith("zhang"));
        }
    }

    @Test
    public void pickedCustomersEnterTheHistoryWhichCanBeCleared() throws Exception {
        login("13800000000", "123456");
        // li01 is picked twice, so six picks leave five distinct entries.
        for (String name : new String[] {"li01", "zhang02", "liu03", "chen04", "yang05", "li01"}) {
            pick(name);
        }
        // A customer picked again is kept once; a history row returns its customer.
        SearchActivity search = search();
        ListView history = search.findViewById(R.id.listview_history);
        // With exactly five entries no footer is added.
        assertEquals(0, history.getFooterViewsCount());
        assertEquals(5, history.getAdapter().getCount());
        // A history row finishes with RESULT_OK and a Customer under RESULT_CUSTOMER, the same as
        // a search result.
        history.getAdapter().getView(0, null, history).findViewById(R.id.relall).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertTrue(shadowOf(search).getResultIntent().getSerializableExtra(CustomerActivity.RESULT_CUSTOMER) instanceof Customer);

        // wang06 makes a sixth distinct entry, one more than the list shows.
        pick("wang06");
        // Deleting a shown row keeps the entry beyond the five shown.
        search = search();
        history = search.findViewById(R.id.listview_history);
        // Deleting a shown row takes the stored count from six to five, so the entry beyond the
        // shown five is kept.
        history.getAdapter().getView(0, null, history).findViewById(R.id.imgdel).performClick();
        assertEquals(5, new ObjectMapper().readTree(prefs().getString("history_user_search_json", null)).size());
        pick("li07");
        search = search();
        history = search.findViewById(R.id.listview_history);
        ListAdapter shown = history.getAdapter();
        assertEquals(5, shown.getCount() - history.getFooterViewsCount());
        // After five shown rows, adapter position 5 is the footer.
        View footer = shown.getView(5, null, history);
        assertEquals("清空全部搜索记录", text(footer, R.id.txtOperate));
        // The first footer click expands the list to all six entries; the second opens the confirm
        // dialog that clears them.
        footer.performClick();
        assertEquals(6, shown.getCount() - history.getFooterViewsCount());
        footer.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ListView cleared = history;
        // Clearing happens after the dialog's click, so the test waits for the list to empty.
        until(() -> shown.getCount() - cleared.getFooterViewsCount() == 0);
        // The cleared history is stored as an empty JSON array rather than removed.
        assertEquals("[]", prefs().getString("history_user_search_json", null));
        assertEquals(0, search().<ListView>findViewById(R.id.listview_history).getCount());
    }

    private static SearchActivity search() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // currentPage is set the same way the customer list sets it when it opens the search.
        intent.putExtra("currentPage", CustomerActivity.CURRENT_PAGE);
        return start(SearchActivity.class, intent);
    }

    /**
     * The name must match exactly one result, because row 0 is clicked once that single row shows.
     */
    private static void pick(final String name) {
        SearchActivity search = search();
        type(search, R.id.editsearch, name);
        final ListView results = search.findViewById(R.id.listview);
        until(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
        results.getAdapter().getView(0, null, results).findViewById(R.id.relall).performClick();
        assertTrue(search.isFinishing());
    }
}
