/*
 * Drives the search screen opened from Home's search icon. search() reaches it through
 * HomeTest.home, so the start info has loaded first. submit() types a query, checks the text the
 * started intent carries and opens the result screen. Submitted queries land in the search
 * history, which later steps read back through the same search screen. The request cache is
 * cleared before and after each test so earlier requests are sent again.
 */
package com.albetra.home;

import static com.albetra.AppDriver.idle;
import static com.albetra.AppDriver.next;
import static com.albetra.AppDriver.open;
import static com.albetra.AppDriver.openGroup;
import static com.albetra.AppDriver.texts;
import static com.albetra.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.mine.history.HistoryManager;
import com.albetra.parity.FMComparePriceActivity;
import com.android.Mobi.fmutils.cache.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Searching goods from Home: keywords, typed text, the history, a typed barcode. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    @Before @After public void forgetSentRequests() {
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    /**
     * Searches depth-first in child order and returns the first SearchView under the view, or
     * null; for a view that is not a ViewGroup the loop never runs.
     */
    static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The search screen as Home's search icon opens it. */
    static SearchActivity search() throws Exception {
        HomeActivity home = HomeTest.home(openGroup());
        home.findViewById(R.id.image_home_search).performClick();
        return open(next());
    }

    /** Types the text into the search box and submits it; returns the screen it opens. */
    static SearchResultActivity submit(SearchActivity search, String text) throws Exception {
        // setQuery with submit true fires the query; idle() lets the result screen's intent be
        // recorded before next() reads it.
        searchView(search.getWindow().getDecorView()).setQuery(text, true);
        idle();
        Intent intent = next();
        assertEquals(text, intent.getStringExtra("text"));
        return open(intent);
    }

    @Test public void aSearchedWordIsKeptInTheHistoryAndItsGoodsOpenTheirComparison() throws Exception {
        SearchActivity search = search();
        // the start info's keyword stamp is newer than the bundled file: the server's keywords
        waitUntil(() -> FmTmApplication.getInstance().getKeyword() != null
                && FmTmApplication.getInstance().getKeyword().getKeyword().size() == 10);
        // More than one child in the keyword area shows the keywords were laid out.
        assertTrue(((ViewGroup) search.findViewById(R.id.llayout_keywords)).getChildCount() > 1);

        SearchResultActivity result = submit(search, "牛奶");
        waitUntil(() -> result.goodsList.size() == 1);
        assertEquals("草原纯牛奶 250ml×12", result.goodsList.get(0).getGoodsName());
        // Position 1 opens the only good in goodsList, whose goodsId 1002 the comparison screen
        // receives.
        result.contentListView.performItemClick(null, 1, 0);
        Intent compare = next();
        assertEquals(FMComparePriceActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals("1002", compare.getStringExtra("goodsId"));

        // setQuery without submitting only filters. The history list shows the one saved entry
        // matching 牛, and tapping it starts a search for 牛奶 again.
        searchView(search.getWindow().getDecorView()).setQuery("牛", false);
        assertEquals(View.VISIBLE, search.historyList.getVisibility());
        assertEquals(1, search.cursor.getCount());
        search.historyList.performItemClick(null, 0, 0);
        assertEquals("牛奶", next().getStringExtra("text"));
    }

    /**
     * Thirteen digits are taken as a barcode. The result screen finishes itself and opens the
     * comparison with the barcode and a from value of 23, and the scan history's first entry holds
     * the code.
     */
    @Test public void aThirteenDigitQueryIsABarcodeKeptInTheScanHistory() throws Exception {
        SearchResultActivity result = submit(search(), "6901234500028");
        waitUntil(result::isFinishing);
        Intent compare = next();
        assertEquals(FMComparePriceActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals("6901234500028", compare.getStringExtra("barcode"));
        assertEquals(23, compare.getIntExtra("from", 0));
        assertEquals("6901234500028", new HistoryManager().getHistory().get(0).getTypeDetail());
    }

    @Test public void clearingTheHistoryShowsTheKeywordsAgainAndAKeywordIsSearched() throws Exception {
        SearchActivity search = search();
        submit(search, "薯片");
        SearchView box = searchView(search.getWindow().getDecorView());
        box.setQuery("薯", false);
        ListView history = search.historyList;
        // the footer row under the suggestions
        history.getAdapter().getView(history.getCount() - 1, null, history).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertFalse(search.searchLoader.existsHistory("薯片"));

        ViewGroup keywords = (ViewGroup) search.findViewById(R.id.llayout_keywords);
        waitUntil(() -> keywords.getChildCount() > 2); // the server's keywords, as the bundled file is outdated
        // The third child of the keyword area is a row; its first view is the keyword tapped
        // below, which is searched and then kept in the history.
        ViewGroup row = (ViewGroup) keywords.getChildAt(2);
        String keyword = ((TextView) row.getChildAt(0)).getText().toString();
        row.getChildAt(0).performClick();
        assertEquals(keyword, next().getStringExtra("text"));
        assertTrue(search.searchLoader.existsHistory(keyword));
    }

    /**
     * The unknown word finds nothing and the screen says 找到0件商品. Then, with serverUrl at a failing
     * address, the result screen still opens for 绿茶, but its request fails with the get_data_fail
     * toast.
     */
    @Test public void noGoodsAreCountedAndAFailedSearchSaysSo() throws Exception {
        SearchActivity search = search();
        SearchResultActivity none = submit(search, "不存在的东西");
        waitUntil(() -> texts(none.getWindow().getDecorView()).contains("找到0件商品"));

        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", "http://127.0.0.1:9/service40.action?").commit();
        submit(search, "绿茶");
        waitUntil(() -> search.getString(R.string.get_data_fail).equals(ShadowToast.getTextOfLatestToast()));
    }
}
