/*
 * Drives the promotion screens under Robolectric against SERVER and checks what they show and
 * which activities they start. Loading can finish after setup returns, so most checks first wait
 * with AppDriver.waitUntil for a view or list to fill. A check made without waiting relies on the
 * screen filling from stored data during setup. toastText and promotionList are shared readers
 * used across the tests. Started intents are taken one at a time from the shadow activity's queue,
 * so clicks and reads must stay paired in order.
 */
package com.albetra.promotion;

import static com.albetra.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.Mobi.fmutils.cache.CacheManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.albetra.AppDriver;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.plan.FMPlanListDialog;
import com.albetra.view.posterview.ToolBarRetrievalView;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Promotions home, a chain's promotions by type, the DM flyer list and reading a flyer, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * Both fields hold the same instance, so it is applied as a class rule and as a per-test rule;
     * tests reach its url() through the instance field.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * Reads the newest toast. When the toast carries a custom view, the text comes from that
     * view's R.id.text; otherwise it comes from the toast's plain text. A toast must have been
     * shown first, since the latest toast is dereferenced directly.
     */
    static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.text)).getText().toString();
    }

    /**
     * Returns the list of the page at the activity's shopIndex, by asking the pager adapter for
     * that position's fragment.
     */
    static ExpandableListView promotionList(AusleseActivity activity) {
        AusleseFragment fragment = (AusleseFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, activity.shopIndex);
        return fragment.listView;
    }

    @Test
    public void promotionsHomeShowsFlyersAndChainsAndOpensThem() throws Exception {
        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.llayout_promotion);
        waitUntil(() -> rows.getChildCount() > 0);

        assertEquals("惠民超市 夏日特惠", ((TextView) activity.findViewById(R.id.text_dm_name1)).getText().toString());
        assertEquals("06.07-06.09", ((TextView) activity.findViewById(R.id.text_dm_date2)).getText().toString());
        assertEquals(3, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertEquals("惠民超市", ((TextView) first.findViewById(R.id.text_shop_name)).getText().toString());
        assertEquals("惠民推荐促销", ((TextView) first.findViewById(R.id.text_type_title)).getText().toString());
        assertEquals("39.90", ((TextView) first.findViewById(R.id.text_shop_good_price1)).getText().toString());

        // A top item opens its chain's promotions of its type; "more" opens all chains.
        first.findViewById(R.id.image_shop_good_pic2).performClick();
        // getNextStartedActivity removes the intent it returns, so each later read sees the intent
        // from the next click.
        Intent chain = shadowOf(activity).getNextStartedActivity();
        assertEquals(AusleseActivity.class.getName(), chain.getComponent().getClassName());
        // The first row carries chain 1 and type 3 into the chain screen as extras.
        assertEquals(1, chain.getIntExtra("pmainid", -1));
        assertEquals(3, chain.getIntExtra("ptypeid", -1));
        activity.findViewById(R.id.text_more_promotion).performClick();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("pmainid", -1));
        activity.findViewById(R.id.image_dm1).performClick();
        assertEquals(DMActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the screen rebuilt (a turn, or a restored process) keeps its flyers
        ActivityController<PromotionActivity> turned = Robolectric.buildActivity(PromotionActivity.class).setup();
        waitUntil(() -> ((ViewGroup) turned.get().findViewById(R.id.llayout_promotion)).getChildCount() > 0);
        // recreate replaces the activity with a new instance; the check below reads from
        // turned.get(), which is that new instance.
        turned.recreate();
        waitUntil(() -> "惠民超市 夏日特惠".equals(((TextView) turned.get().findViewById(R.id.text_dm_name1)).getText().toString()));
    }

    @Test
    public void promotionsHomeWithoutServerShowsTheFailureThenOfflineTheCachedReply() throws Exception {
        // The server cannot be reached and nothing is cached: the failure toast and the empty state.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).clear();
        // Kept so the app can be pointed back at SERVER later.
        String url = server.url();
        // serverUrl in the settings preferences decides where requests go; pointing it away from
        // SERVER makes the request fail.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("serverUrl", "http://127.0.0.1:9/service40.action?").commit();
        PromotionActivity failing = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        View empty = failing.findViewById(R.id.rlayout_empty);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // The failure is reported by a toast carrying the get_data_fail string.
        assertEquals(FmTmApplication.getInstance().getString(R.string.get_data_fail), toastText());
        assertEquals(View.VISIBLE, failing.findViewById(R.id.llayout_offline_empty).getVisibility());

        // Reached once, the reply is kept; offline it is shown without a request.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("serverUrl", url).commit();
        PromotionActivity online = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        waitUntil(() -> ((ViewGroup) online.findViewById(R.id.llayout_promotion)).getChildCount() > 0);
        FmTmApplication.getInstance().setVersionCode(213);
        PromotionActivity offline = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        // This is read straight after setup with no wait, so the three rows must already be built
        // from the kept reply when setup returns.
        assertEquals(3, ((ViewGroup) offline.findViewById(R.id.llayout_promotion)).getChildCount());
        assertEquals(View.GONE, offline.findViewById(R.id.rlayout_empty).getVisibility());
    }

    @Test
    public void chainPromotionsLoadByTypeAndTheLastPageListsAllChains() throws Exception {
        AppDriver.openGroup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AusleseActivity.class).putExtra("pmainid", 1);
        AusleseActivity activity = Robolectric.buildActivity(AusleseActivity.class, intent).setup().get();
        ExpandableListView list = promotionList(activity);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);

        // pmainid 1 lands on page 0 of the pager.
        assertEquals(0, activity.shopIndex);
        assertEquals("惠民推荐", activity.typeTitle);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("草原纯牛奶 250ml×12", ((TextView) row.findViewById(R.id.text_auslese_name)).getText().toString());
        assertEquals("促销日期：06.01-12.31", ((TextView) row.findViewById(R.id.text_date)).getText().toString());

        // The type picker offers the chain's types; picking 3 reloads the page with that type.
        shadowOf(activity).clickMenuItem(android.view.Menu.FIRST);
        // The picker's intent is reused to build PromotionTypeActivity, so the picker sees the
        // extras the chain screen put in it.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        PromotionTypeActivity types = Robolectric.buildActivity(PromotionTypeActivity.class, pick).setup().get();
        ListView typeList = (ListView) types.findViewById(R.id.list);
        // "All", then the chain's types 1, 3 and 5.
        assertEquals(4, typeList.getAdapter().getCount());
        // Position 2 is type 3: position 0 is All, position 1 is type 1 and position 2 is type 3.
        shadowOf(typeList).performItemClick(2);
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
        // receiveResult is given the original pick intent so that the result matches the request
        // the chain screen made. The picker's result intent carries the choice.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        // Type 3 of chain 1 has one promotion, so the list drops from three groups to one.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("山泉天然矿泉水 550ml", ((TextView) row.findViewById(R.id.text_auslese_name)).getText().toString());

        // "More" opens the last page, "主力推荐": every chain's promotions with their shops, 25 a page;
        // an ended one is marked; pulling up at the end loads the next page.
        AusleseActivity more = Robolectric.buildActivity(AusleseActivity.class).setup().get();
        assertEquals(more.shopNames.size() - 1, more.viewPager.getCurrentItem());
        assertEquals("主力推荐", more.typeTitle);
        AusleseFragment all = (AusleseFragment) more.pagerAdapter.instantiateItem(more.viewPager, more.shopIndex);
        waitUntil(() -> all.promotions.size() == 25);
        // Group 5 is the promotion that has ended; its row shows the expired label and the shop
        // name.
        View ended = all.listView.getExpandableListAdapter().getGroupView(5, false, null, all.listView);
        assertEquals(View.VISIBLE, ended.findViewById(R.id.text_auslese_expired).getVisibility());
        assertEquals("佳家超市(国贸店)", ((TextView) ended.findViewById(R.id.text_auslese_shopname)).getText().toString());
        // Pulling from the end requests the next page. Since 25 + 7 = 32, the second page holds 7
        // promotions and index 31 is its last item.
        all.refreshList.pull(PullToRefreshBase.Mode.PULL_FROM_END);
        waitUntil(() -> all.promotions.size() == 32);
        assertEquals("充电宝 10000mAh", all.promotions.get(31).getPromotionName());

        // A type without promotions shows the empty page; back on a full type the list shows again,
        // cached under that type's own key.
        more.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("ptypeid", 99));
        // The empty page is refreshScrollView becoming visible.
        waitUntil(() -> all.refreshScrollView.getVisibility() == View.VISIBLE);
        more.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("ptypeid", 0));
        waitUntil(() -> all.promotions.size() == 25);
        assertEquals(View.VISIBLE, all.refreshList.getVisibility());
        // baseKey joins the fragment name with pmainid and ptypeid, so the replies for type 0 and
        // type 99 are cached apart.
        assertEquals("AusleseFragmentpmainid[0]-ptypeid[0]", all.baseKey);
    }

    @Test
    public void aPromotionGoesToAPlanWithItsGoodsPriceAndChain() throws Exception {
        // The extra goes in as goodsid here but is passed on to the plan dialog as goodsId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AusleseFromCompareActivity.class)
                .putExtra("goodsid", "1002");
        AusleseFromCompareActivity activity = Robolectric.buildActivity(AusleseFromCompareActivity.class, intent).setup().get();
        // Goods 1002 has two promotions in the reply.
        waitUntil(() -> activity.promotions.size() == 2);
        ExpandableListView list = activity.listView;
        // Child 0 of group 0 holds the add-to-plan control.
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        child.findViewById(R.id.llayout_auslese_add_plan).performClick();
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(FMPlanListDialog.class.getName(), plan.getComponent().getClassName());
        assertEquals("1002", plan.getStringExtra("goodsId"));
        assertEquals("草原纯牛奶 250ml×12", plan.getStringExtra("goodsName"));
        // remark is only checked to end with the promotion price; its leading text is not pinned.
        assertTrue(plan.getStringExtra("remark").endsWith("39.90"));
        assertEquals(0, plan.getIntExtra("promotionContent", -1));
    }

    @Test
    public void flyerListOpensAFlyerThatIsReadPageByPage() throws Exception {
        DMActivity list = Robolectric.buildActivity(DMActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("惠民超市 夏日特惠", ((TextView) first.findViewById(R.id.text_dm_name)).getText().toString());
        shadowOf(rows).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        // Clicking the first row starts the detail screen with that flyer's id, 301.
        assertEquals(301, open.getIntExtra("pdmid", 0));

        // Built from the very intent the list started, so it gets all of the list's extras.
        DMDetailActivity flyer = Robolectric.buildActivity(DMDetailActivity.class, open).setup().get();
        ToolBarRetrievalView pages = flyer.toolBar;
        // A maximum of 2 means three pages, numbered 0 to 2, which matches the three files stored
        // under dm/301.
        waitUntil(() -> pages.getMax() == 2);
        File dir = new File(FmTmApplication.getInstance().getStorageDir(), "dm/301");
        assertEquals(3, dir.list().length);
        // Releasing the seek bar on page 3 turns the flyer to it.
        pages.setProgress(2);
        new DMDetailSeekBarListener(flyer).onStopTrackingTouch(pages);
        // The ViewPager is the first child of pagerView, and item 2 is the third page.
        assertEquals(2, ((android.support.v4.view.ViewPager) flyer.pagerView.getChildAt(0)).getCurrentItem());

        // A second visit reads the kept pages without downloading.
        DMDetailActivity again = Robolectric.buildActivity(DMDetailActivity.class, open).setup().get();
        // Checked with no wait, so the page count must come from the stored files during setup.
        assertEquals(2, again.toolBar.getMax());
    }

    @Test
    public void aFlyerThatCannotBeDownloadedShowsTheFailure() throws Exception {
        // The download URL is SERVER's url with the service path swapped for dm/999.zip, a flyer
        // whose download fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMDetailActivity.class)
                .putExtra("pdmid", 999).putExtra("shopname", "x")
                .putExtra("downloadUrl", server.url().replace("service40.action?", "dm/999.zip"));
        DMDetailActivity flyer = Robolectric.buildActivity(DMDetailActivity.class, intent).setup().get();
        View empty = flyer.findViewById(R.id.text_empty);
        // Waits for the empty text, which shows once the download has failed.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("海报下载失败", toastText());
        // The pager stays hidden when no pages exist.
        assertEquals(View.GONE, flyer.pagerView.getVisibility());
    }
}
