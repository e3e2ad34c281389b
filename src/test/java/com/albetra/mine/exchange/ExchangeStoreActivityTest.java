/*
 * Drives the exchange store and two follow-on screens, ExchangeScoreDetailActivity and
 * ExchangeActivity. Each screen is built by hand from the intent its predecessor started for a
 * result. store() waits for three score goods in the grid, pointsTab() waits for five points goods
 * in the list, and balance() reads the figure and unit shown for the current tab. Robolectric does
 * not pass results between these separately built activities. handBack therefore returns each
 * finished screen's result code and intent to its starter, innermost first, before the store's
 * balance is read. Other tests cover a guest sent to login, a balance that is too small, a
 * sold-out item and form validation.
 */
package com.albetra.mine.exchange;

import static com.albetra.mine.MineSession.content;
import static com.albetra.mine.MineSession.texts;
import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.mine.MineSession;
import com.albetra.mine.account.LoginActivity;

import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The exchange store as Home's tile opens it: score and points goods, an item's details, a redeem that lowers the balance. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeStoreActivityTest {
    /**
     * The same ServerStandIn instance is both class rule and method rule, so one server backs
     * every test.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    private static String balance(ExchangeStoreActivity store) {
        // Joins number and unit with a space, e.g. 300 and 金币 give "300 金币".
        return ((TextView) store.findViewById(R.id.text_number)).getText() + " "
                + ((TextView) store.findViewById(R.id.text_number_unit)).getText();
    }

    private static ExchangeStoreActivity store() throws Exception {
        ExchangeStoreActivity store = Robolectric.buildActivity(ExchangeStoreActivity.class, new Intent()).setup().get();
        // The score grid fills asynchronously; three items mark the first tab as loaded.
        waitFor(() -> ((GridView) store.findViewById(R.id.grid)).getAdapter().getCount() == 3);
        return store;
    }

    private static ListView pointsTab(ExchangeStoreActivity store) throws Exception {
        ((ViewGroup) store.findViewById(R.id.middle_menu)).getChildAt(1).performClick();
        // The list view exists only once the points tab is shown, hence the null check before
        // counting five items.
        waitFor(() -> store.findViewById(R.id.list) != null && ((ListView) store.findViewById(R.id.list)).getAdapter().getCount() == 5);
        return (ListView) store.findViewById(R.id.list);
    }

    /** Hands an activity's result back to the one that started it. */
    private static void handBack(Activity from, Activity to) {
        ShadowActivity shadow = shadowOf(from);
        // receiveResult matches the request by the intent that started from, so that intent is
        // taken from to's pending starts and delivered with from's result code and data.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test public void aScoreItemIsViewedAndRedeemedAndTheBalanceFalls() throws Exception {
        MineSession.login("xiaoming", "123456");
        ExchangeStoreActivity store = store();
        // This account starts with 300 on the score tab.
        assertEquals("300 金币", balance(store));
        GridView grid = (GridView) store.findViewById(R.id.grid);
        // Item 0 still has stock; item 1 shows as sold out, and the third test finds its button
        // disabled.
        assertEquals(Arrays.asList("剩余5份", "定制帆布袋【包邮】", "200金币", "39.00"), texts(grid.getAdapter().getView(0, null, grid)));
        assertEquals(Arrays.asList("已兑完", "保温杯", "500金币+100积分", "99.00"), texts(grid.getAdapter().getView(1, null, grid)));
        // The click starts the detail screen for a result; peek leaves that start pending so
        // handBack can consume it later.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        Intent detailIntent = shadowOf(store).peekNextStartedActivityForResult().intent;
        ExchangeScoreDetailActivity detail = Robolectric.buildActivity(ExchangeScoreDetailActivity.class, detailIntent).setup().get();
        // The detail's button starts the form, also for a result.
        detail.findViewById(R.id.btn_exchange).performClick();
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class,
                shadowOf(detail).peekNextStartedActivityForResult().intent).setup().get();
        // A score item's form asks for name, phone and address.
        assertEquals(Arrays.asList("金币兑换", "收货人", "手机号", "地址", "7 天内发货", "立即兑换"),
                texts(exchange.findViewById(android.R.id.content)));
        ((EditText) exchange.findViewById(R.id.et_para1)).setText("小明");
        ((EditText) exchange.findViewById(R.id.et_para2)).setText("13800138000");
        ((EditText) exchange.findViewById(R.id.et_para3)).setText("北京市朝阳区");
        exchange.findViewById(R.id.btn_exchange).performClick();
        // The form finishes only after the server accepts the redeem.
        waitFor(exchange::isFinishing);
        // Results return in reverse order, form to detail and then detail to store, before the
        // balance is read.
        handBack(exchange, detail);
        handBack(detail, store);
        // 300 minus the 200 price leaves 100, and the server's score agrees.
        assertEquals("100 金币", balance(store));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, content("scoreExchangeList", null).getInt("score"));
    }

    @Test public void aPointsItemIsRedeemedAndTheBalanceFalls() throws Exception {
        MineSession.login("xiaoming", "123456");
        ExchangeStoreActivity store = store();
        ListView list = pointsTab(store);
        // Item 0 costs 1000 points against the 2000 held.
        assertEquals("2000 积分", balance(store));
        assertEquals(Arrays.asList("手机话费", "（请确认手机号）", "1000 银币兑 10 元话费", "10 元话费", "1000积分", "立即兑换"),
                texts(list.getAdapter().getView(0, null, list)));
        // A points item's button opens the form straight from the list, with no detail screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_exchange).performClick();
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class,
                shadowOf(store).peekNextStartedActivityForResult().intent).setup().get();
        ((EditText) exchange.findViewById(R.id.et_para1)).setText("13800138000");
        exchange.findViewById(R.id.btn_exchange).performClick();
        waitFor(exchange::isFinishing);
        handBack(exchange, store);
        // 2000 minus 1000 leaves 1000.
        assertEquals("1000 积分", balance(store));
    }

    @Test public void aSmallBalanceIsToldToEarnMoreAndASoldOutItemCannotBeRedeemed() throws Exception {
        // This second account holds too little for the items tried below.
        MineSession.login("daren", "654321");
        ExchangeStoreActivity store = store();
        GridView grid = (GridView) store.findViewById(R.id.grid);
        // Item 1 is the sold-out one, so its detail shows a disabled exchange button.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        // get, unlike peek, removes each pending start, so the next get returns the next click's
        // intent.
        ExchangeScoreDetailActivity soldOut = Robolectric.buildActivity(ExchangeScoreDetailActivity.class,
                shadowOf(store).getNextStartedActivityForResult().intent).setup().get();
        assertFalse(soldOut.findViewById(R.id.btn_exchange).isEnabled());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ExchangeScoreDetailActivity detail = Robolectric.buildActivity(ExchangeScoreDetailActivity.class,
                shadowOf(store).getNextStartedActivityForResult().intent).setup().get();
        detail.findViewById(R.id.btn_exchange).performClick();
        // Instead of a form, the shortfall dialog offers to earn more or to wait.
        assertEquals(Arrays.asList("金币不足", "赚金币", "再等等"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        ListView list = pointsTab(store);
        // 150 points is below item 0's 1000.
        assertEquals("150 积分", balance(store));
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_exchange).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("积分不足", "赚积分", "再等等"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
        // The dialog's left button sets the store's result code to 112 for its caller.
        assertEquals(112, shadowOf(store).getResultCode());
    }

    @Test public void aGuestIsAskedToLogIn() throws Exception {
        ExchangeStoreActivity store = store();
        // Without a login the store shows a login button.
        assertEquals(View.VISIBLE, store.findViewById(R.id.btn_login).getVisibility());
        ListView list = pointsTab(store);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_exchange).performClick();
        // A guest's redeem starts LoginActivity for a result with request code 20 instead of
        // opening the form.
        ShadowActivity.IntentForResult login = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(20, login.requestCode);
    }

    @Test public void theFormRefusesBadInputAndShowsTheServersRefusal() throws Exception {
        MineSession.login("xiaoming", "123456");
        ExchangeStoreActivity store = store();
        ListView list = pointsTab(store);
        // Item 2's form takes a QQ number.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_exchange).performClick();
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class,
                shadowOf(store).getNextStartedActivityForResult().intent).setup().get();
        // Client checks run first: an empty field, then a non-numeric one, each with its own
        // toast.
        exchange.findViewById(R.id.btn_exchange).performClick();
        assertEquals("QQ号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) exchange.findViewById(R.id.et_para1)).setText("qq12345");
        exchange.findViewById(R.id.btn_exchange).performClick();
        assertEquals("QQ号须为数字", ShadowToast.getTextOfLatestToast());

        // meanwhile this device's account changes to a new one holding 20 points
        content("register", "{\"account\":\"newcomer\",\"password\":\"123456\"}");
        ((EditText) exchange.findViewById(R.id.et_para1)).setText("12345");
        // The input now passes the client checks, so the request reaches the server, whose refusal
        // appears as a toast while the form stays open.
        exchange.findViewById(R.id.btn_exchange).performClick();
        waitFor(() -> "银币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(exchange.isFinishing());
    }
}
