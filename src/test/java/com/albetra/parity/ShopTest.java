/*
 * Checks the shop detail screen and the branch screen with its map against the ServerStandIn rule,
 * reusing the helpers from ComparePriceTest. Before each test the application is given a fixed
 * location, which becomes the route origin and the map's user marker. A shop is opened either from
 * a compare page store row or directly by id through shop(). Branch rows, dial prompts, promotion
 * links and the route dialog are then checked through their texts and the intents they start.
 */
package com.albetra.parity;

import static com.albetra.mine.MineSession.waitFor;
import static com.albetra.parity.ComparePriceTest.dialogMessage;
import static com.albetra.parity.ComparePriceTest.follow;
import static com.albetra.parity.ComparePriceTest.open;
import static com.albetra.parity.ComparePriceTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.entity.Location;
import com.albetra.entity.StartEntity;
import com.albetra.promotion.AusleseActivity;
import com.albetra.promotion.DMActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A shop's details from the compare page and a branch on the map with a route, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * As in ComparePriceTest, one ServerStandIn instance serves as both the class rule and the
     * per-test rule.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /** Where the location service has put the user (the stand-in's Beijing fix). */
    @Before
    public void locate() {
        // Location takes longitude first. The route text later prints the same point latitude
        // first, as (39.91512, 116.40396).
        FmTmApplication.getInstance().setLocation(new Location(116.40396, 39.91512, "北京市", "北京市", "东城区"));
    }

    /**
     * The wait ends either on the filled detail layout or on any dialog other than the loading
     * ProgressDialog. The ProgressDialog is excluded because it is already showing while the
     * request runs and would end the wait too early. This lets the unknown-shop test use the same
     * helper to reach its error dialog.
     */
    static FMShopDetailActivity shop(String shopId) throws Exception {
        Intent intent = new Intent(FmTmApplication.getInstance(), FMShopDetailActivity.class).putExtra("shopID", shopId);
        FMShopDetailActivity shop = Robolectric.buildActivity(FMShopDetailActivity.class, intent).setup().get();
        waitFor(() -> shop.findViewById(R.id.shop_detail).getVisibility() == View.VISIBLE
                || ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof com.albetra.view.ProgressDialog));
        return shop;
    }

    /**
     * Joins every text in the latest dialog's window, titles and buttons included, in view order.
     */
    static String dialogTexts() {
        return shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void shopDetailsShowTheShopItsPromotionsAndBranches() throws Exception {
        FMComparePriceActivity compare = open("goodsId", "1002");
        ((ViewGroup) compare.findViewById(R.id.marketList)).getChildAt(1).performClick();
        FMShopDetailActivity shop = follow(compare, FMShopDetailActivity.class);
        waitFor(() -> shop.findViewById(R.id.shop_detail).getVisibility() == View.VISIBLE);
        assertEquals("惠民超市(中关村店)|电话：010-62000001|交通：地铁 4 号线中关村站|营业时间：08:00-22:00|品牌促销\n06.01-12.31|促销海报\n06.01-12.31"
                + "|惠民超市(中关村店)|海淀区中关村大街 1 号|惠民超市(望京店)|朝阳区望京街 9 号", shown(shop.findViewById(R.id.shop_detail)));

        shop.findViewById(R.id.shop_tel).performClick();
        // The prompt lists every number, joined by "/". After the left button confirms, only the
        // first number is dialled, with its hyphen dropped: "010-62000001" becomes
        // "tel:01062000001".
        assertEquals("是否拨打010-62000001/010-62000002?", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01062000001", dial.getDataString());
        shop.findViewById(R.id.pmain).performClick();
        Intent promotions = shadowOf(shop).getNextStartedActivity();
        assertEquals(AusleseActivity.class.getName(), promotions.getComponent().getClassName());
        // The promotion link carries the shop's promotion id as an int extra, which defaults to 0
        // when missing.
        assertEquals(1, promotions.getIntExtra("pmainid", 0));
        shop.findViewById(R.id.pdm).performClick();
        assertEquals(DMActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        // Outside the remembered city the branch has its map but no route search.
        ((ViewGroup) shop.findViewById(R.id.shop_list)).getChildAt(2).performClick();
        FMShopBranchDetailActivity branch = follow(shop, FMShopBranchDetailActivity.class);
        assertEquals("地址：朝阳区望京街 9 号|电话：010-64000001|营业时间：08:00-22:00|公交线路|惠民超市(望京店)",
                shown(branch.getWindow().getDecorView()));
        // This test sets no start info. Here the branch screen builds its map but not its search
        // button, unlike the next test, which sets the city to 北京.
        assertTrue(branch.findViewById(R.id.bmapView) != null);
        assertNull(branch.findViewById(R.id.search));
    }

    @Test
    public void aBranchShowsOnTheMapWithARouteBusLinesAndDialling() throws Exception {
        // The user's city in the start info is set to 北京. With it, the branch screen shows the
        // route search button.
        FmTmApplication.getInstance().setStartInfo(JSON.parseObject("{\"userInfo\":{\"city\":\"北京\"}}", StartEntity.class));
        FMShopDetailActivity shop = shop("11");
        ((ViewGroup) shop.findViewById(R.id.shop_list)).getChildAt(0).performClick();
        FMShopBranchDetailActivity branch = follow(shop, FMShopBranchDetailActivity.class);
        // A tap on the map's centre is a tap on the user's marker: its tip names it.
        View map = branch.findViewById(R.id.bmapView);
        // A down event and an up event at the same centre point 50 ms apart make a tap, not a
        // drag.
        long now = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        assertEquals(branch.getString(R.string.you_location), branch.titleView.getText().toString());

        // The car mode is chosen first, so the route dialog titles the result as a driving route.
        branch.findViewById(R.id.car).performClick();
        branch.findViewById(R.id.search).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The route runs from the fixed user location to the branch, both printed latitude first,
        // followed by the distance the route search returned.
        assertEquals("驾车路线|从(39.91512, 116.40396)驾车至(39.98400, 116.31600)，约 10718 米", dialogTexts());
        // The route dialog is dismissed so the dialogs opened next become the latest one.
        ShadowDialog.getLatestDialog().dismiss();

        // The bus-lines row shows the shop's traffic; the phone row dials the first number.
        row(branch.getWindow().getDecorView(), "公交线路").performClick();
        assertTrue(dialogTexts(), dialogTexts().endsWith("|地铁 4 号线中关村站"));
        row(branch.getWindow().getDecorView(), "电话：010-62000001/010-62000002").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
        assertEquals("tel:01062000001", shadowOf(branch).getNextStartedActivity().getDataString());
    }

    /** The row holding a text. */
    static View row(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anUnknownShopIsRefused() throws Exception {
        // The server knows no shop 999. The screen reports a data error, and confirming that
        // dialog finishes the screen.
        FMShopDetailActivity shop = shop("999");
        assertEquals(shop.getString(R.string.data_error), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
        assertTrue(shop.isFinishing());
    }
}
