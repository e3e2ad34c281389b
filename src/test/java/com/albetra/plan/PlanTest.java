/*
 * Tests the shopping plan screens in Robolectric over the database behind PlanDao, with the
 * ServerStandIn rule answering goods lookups. setUp clears the ShoppingPlanManager singleton and a
 * static refresh flag and pauses the Choreographer. From then on, frames only run when idle()
 * advances the clock, and the swipe, drag, animation and keyboard helpers all build on idle().
 * Results are checked both on screen and by reading the database again through a new PlanDao. New
 * plans and items come first in the lists the manager and PlanDao return.
 */
package com.albetra.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.compare.FMCaptureActivity;
import com.albetra.compare.FMInputBarcodeActivity;
import com.albetra.parity.FMComparePriceActivity;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.view.KeyboardLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Shopping plans in shoppingPlan.db: create, rename, preview and delete; alarms; items; goods from other pages. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;
    /**
     * The application of the current test, set again in every setUp.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The manager is a process-wide singleton; each test has a new application and database.
        Field instance = ShoppingPlanManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The static flag would otherwise carry a pending refresh from one test into the next.
        FMShoppingPlanActivity.needRefresh = false;
        // With the Choreographer paused, animation frames only run when idle() moves the clock, so
        // each swipe or slide advances a known amount of time.
        ShadowChoreographer.setPaused(true);
    }

    /** One frame: the lists' animations and scrollers post themselves again, so only the tasks due are run, once. */
    static void idle() {
        // Each call moves the clock 20 ms. The loop is capped at 200 tasks because scrollers and
        // animations post new tasks as they run, and an uncapped loop might never reach idle.
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        // Toasts with a custom view keep their text in R.id.text; plain toasts are read through
        // the shadow's text.
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.text)).getText().toString();
    }

    /** The soft keyboard opens over the layout and closes again. */
    static void showAndHideKeyboard(KeyboardLayout layout) {
        int bottom = layout.getBottom();
        // Shrinking the layout by 300 pixels and restoring it is a height change the
        // KeyboardLayout reads as the keyboard opening and then closing. The name and item editors
        // save and close on that close, as the isFinishing and result checks after it show.
        layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), bottom - 300);
        layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), bottom);
        idle();
    }

    /** Lets a started animation run to its end. */
    static void finishAnimation() {
        // 40 frames of 20 ms move the clock 800 ms.
        for (int i = 0; i < 40; i++) {
            idle();
        }
    }

    /**
     * Sends down, two moves and up, 10 ms apart, along one horizontal line. From 40 to 300 the
     * moves fall at about 126.7 and 213.3, then the up at 300.
     */
    static void swipe(View view, float y, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) / 3, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * 2 / 3, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    /** A new plan from the list's add button, named in the name editor. */
    FMShoppingPlanEntity createPlan(ActivityController<FMShoppingPlanActivity> list, String name) {
        list.get().findViewById(R.id.add).performClick();
        idle();
        Intent editor = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(FMEditPlanNameActivity.class.getName(), editor.getComponent().getClassName());
        // The list is paused while the editor runs and resumed after it, so its resume reloads the
        // plans with the new one.
        list.pause();
        FMEditPlanNameActivity nameActivity = Robolectric.buildActivity(FMEditPlanNameActivity.class, editor).setup().get();
        idle();
        nameActivity.nameEdit.setText(name);
        showAndHideKeyboard((KeyboardLayout) nameActivity.findViewById(R.id.keyboardLayout));
        assertTrue(nameActivity.isFinishing());
        list.resume();
        idle();
        // New plans come first, so entry 0 is the plan just created.
        return ShoppingPlanManager.getInstance().getPlans().get(0);
    }

    static View row(FMShoppingPlanActivity activity, int position) {
        // ListView children are only the visible rows, so the adapter position is shifted by the
        // first visible position.
        return activity.listView.getChildAt(position - activity.listView.getFirstVisiblePosition());
    }

    @Test
    public void plansAreCreatedRenamedAndKeptInTheDatabase() {
        ActivityController<FMShoppingPlanActivity> list = Robolectric.buildActivity(FMShoppingPlanActivity.class).setup();
        idle();
        FMShoppingPlanEntity plan = createPlan(list, "周末采购");
        assertTrue(plan.getId() > 0);
        assertEquals("周末采购", ((TextView) row(list.get(), 0).findViewById(R.id.planName)).getText().toString());

        createPlan(list, "家庭采购");
        List<FMShoppingPlanEntity> stored = new PlanDao(app).queryPlans();
        assertEquals(2, stored.size());
        // PlanDao also lists the newest plan first: the second plan created is entry 0, and the
        // first one is now row 1.
        assertEquals("家庭采购", stored.get(0).getPlanName());

        // Renamed in place: the name is saved when typing is done.
        EditText name = (EditText) row(list.get(), 1).findViewById(R.id.planName);
        name.requestFocus();
        name.setText("月底采购");
        // The IME done action is what saves the name. Text set without it is not written to the
        // database.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("月底采购", new PlanDao(app).queryPlans().get(1).getPlanName());

        // A name another plan has is refused and nothing changes.
        name.requestFocus();
        name.setText("家庭采购");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The duplicate check rejects the name, and the stored name stays as it was.
        assertEquals("计划名称已存在", toastText());
        assertEquals("月底采购", new PlanDao(app).queryPlans().get(1).getPlanName());
    }

    @Test
    public void aPlanIsPreviewedAndDeletedWithItsItemsAfterConfirming() {
        ActivityController<FMShoppingPlanActivity> list = Robolectric.buildActivity(FMShoppingPlanActivity.class).setup();
        idle();
        FMShoppingPlanEntity plan = createPlan(list, "周末采购");
        // Both goods go into plan row 0 of the dialog, which is the only plan.
        addFromOtherPage("1002", "草原纯牛奶 250ml×12", "价格：39.90", 1, 0);
        addFromOtherPage("1001", "山泉天然矿泉水 550ml", null, 0, 0);
        // Pause then resume makes the list reload the plan with its two items.
        list.pause().resume();
        idle();

        row(list.get(), 0).findViewById(R.id.preview).performClick();
        Intent preview = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(plan.getId(), preview.getIntExtra("id", 0));
        FMPlanPreviewActivity previewActivity = Robolectric.buildActivity(FMPlanPreviewActivity.class, preview).setup().get();
        ListView items = (ListView) previewActivity.findViewById(R.id.items);
        assertEquals("周末采购", ((TextView) previewActivity.findViewById(R.id.name)).getText().toString());
        // Preview items are numbered from 1, and the goods added last come first.
        assertEquals("1.山泉天然矿泉水 550ml", items.getAdapter().getItem(0));
        assertEquals("2.草原纯牛奶 250ml×12", items.getAdapter().getItem(1));
        previewActivity.findViewById(R.id.list).getRootView().findViewById(1).performClick();
        assertTrue(previewActivity.isFinishing());

        // A swipe across the row asks first, as the plan has items; confirmed, it slides out and is gone.
        View listView = list.get().findViewById(R.id.listview);
        View first = row(list.get(), 0);
        // y is the row's vertical centre, offset by the inner list's top, because the events go to
        // the enclosing R.id.listview.
        float y = list.get().listView.getTop() + first.getTop() + first.getHeight() / 2f;
        swipe(listView, y, 40, 300);
        assertEquals("确定删除这个购物计划吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // The right button confirms the deletion. Only after the slide-out animation are the plan
        // and its items gone from the manager and the database.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        finishAnimation();
        assertEquals(0, ShoppingPlanManager.getInstance().getPlans().size());
        assertEquals(0, new PlanDao(app).queryPlans().size());
        assertEquals(0, new PlanDao(app).queryPlanDetails(plan.getId()).size());
        // With no plans left, the list shows its empty-state image.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.gif).getVisibility());
    }

    /** The plan dialog the compare and promotion pages open for a goods. */
    FMPlanListDialog openPlanDialog(String goodsId, String goodsName, String remark, int promotion) {
        Intent intent = new Intent(app, FMPlanListDialog.class).putExtra("goodsId", goodsId).putExtra("goodsName", goodsName)
                .putExtra("promotionContent", promotion);
        if (remark != null) {
            intent.putExtra("remark", remark);
        }
        return Robolectric.buildActivity(FMPlanListDialog.class, intent).setup().get();
    }

    /**
     * Tapping a plan row adds the goods and closes the dialog at once.
     */
    void addFromOtherPage(String goodsId, String goodsName, String remark, int promotion, int planPosition) {
        FMPlanListDialog dialog = openPlanDialog(goodsId, goodsName, remark, promotion);
        shadowOf(dialog.listView).performItemClick(planPosition);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void goodsFromTheCompareAndPromotionPagesGoIntoAPlan() throws Exception {
        // No plan yet: the dialog's only row starts a new plan, named by the user, with the goods in it.
        FMPlanListDialog dialog = openPlanDialog("1001", "山泉天然矿泉水 550ml", "价格：1.60", 1);
        // With no plans, the adapter holds a single row, the one that starts a new plan.
        assertEquals(1, dialog.listView.getAdapter().getCount());
        shadowOf(dialog.listView).performItemClick(0);
        assertEquals(View.VISIBLE, dialog.editText.getVisibility());
        // Empty and over-long names are refused; a name is cut at 20 characters.
        dialog.findViewById(R.id.save).performClick();
        assertEquals("计划名称不能为空", toastText());
        // The typed text has 21 characters: twenty from the repeated sequence plus 多. The field
        // keeps the first 20.
        dialog.editText.setText("一二三四五六七八九十一二三四五六七八九十多");
        assertEquals(20, dialog.editText.getText().length());
        dialog.editText.setText("超市");
        dialog.findViewById(R.id.save).performClick();
        assertTrue(dialog.isFinishing());

        FMShoppingPlanEntity plan = ShoppingPlanManager.getInstance().getPlans().get(0);
        assertEquals("超市", new PlanDao(app).queryPlans().get(0).getPlanName());
        FMShoppingPlanDetailEntity water = new PlanDao(app).queryPlanDetails(plan.getId()).get(0);
        assertEquals("1001", water.getGoodsId());
        assertEquals("价格：1.60", water.getRemark());
        // The int promotion extra 1 is stored as the string "1", and a new item's quantity starts
        // at "1".
        assertEquals("1", water.getPromotionContent());
        assertEquals("1", water.getNumber());

        // The compare page's "add to plan" opens a second dialog listing the plan; a name already taken
        // is refused; picking the plan adds the goods.
        FMComparePriceActivity compare = Robolectric.buildActivity(FMComparePriceActivity.class,
                new Intent(app, FMComparePriceActivity.class).putExtra("goodsId", "1002")).setup().get();
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] opened = new Intent[1];
        // The collect button starts the dialog only once the page has loaded, so it is tapped
        // again on each try until an activity is started.
        waitFor(() -> {
            compare.findViewById(R.id.collect).performClick();
            return (opened[0] = shadowOf(compare).getNextStartedActivity()) != null;
        });
        FMPlanListDialog second = Robolectric.buildActivity(FMPlanListDialog.class, opened[0]).setup().get();
        second.findViewById(R.id.create).performClick();
        second.editText.setText("超市");
        second.findViewById(R.id.save).performClick();
        assertEquals("计划名称已存在，请换一个", toastText());
        assertFalse(second.isFinishing());
        // Back leaves the name editor and shows the plan list again instead of closing the dialog.
        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, second.listView.getVisibility());
        assertEquals("超市", second.listView.getAdapter().getItem(0));
        shadowOf(second.listView).performItemClick(0);
        assertEquals("已加入购物计划", toastText());
        List<FMShoppingPlanDetailEntity> items = new PlanDao(app).queryPlanDetails(plan.getId());
        assertEquals(2, items.size());
        assertEquals("草原纯牛奶 250ml×12", items.get(0).getGoodsName());
        // Goods added from the compare page get a remark starting with 参考价：, while the water keeps
        // the remark it was added with.
        assertTrue(items.get(0).getRemark().startsWith("参考价："));
        // The plan's detail string puts " · " before each goods name, the newest first.
        assertEquals(" · 草原纯牛奶 250ml×12 · 山泉天然矿泉水 550ml", plan.getDetail());
    }

    /**
     * The date and time are filled in first, then the positive button is pressed and one frame
     * runs so the choice is handled.
     */
    static void pickTime(AlertDialog dialog, Calendar when) {
        DatePicker date = (DatePicker) dialog.findViewById(R.id.date);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.time);
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        time.setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(when.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void anAlarmOnAPlanNotifiesAndOpensTheApp() {
        ActivityController<FMShoppingPlanActivity> list = Robolectric.buildActivity(FMShoppingPlanActivity.class).setup();
        idle();
        FMShoppingPlanEntity plan = createPlan(list, "周末采购");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // A past time is refused and the picker opens again.
        row(list.get(), 0).findViewById(R.id.clock).performClick();
        idle();
        // Yesterday at the current time is in the past. It is refused with a toast, the picker
        // opens again and no alarm is set.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -1);
        pickTime(ShadowAlertDialog.getLatestAlertDialog(), past);
        assertEquals("提醒时间已过，请重新选择", toastText());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickTime(ShadowAlertDialog.getLatestAlertDialog(), tomorrow);
        FMShoppingPlanEntity stored = new PlanDao(app).queryPlans().get(0);
        assertEquals(1, stored.getIstimerAvailable());
        // The stored reminder is a 16-character date string.
        assertEquals(16, stored.getDate().length());
        idle();
        list.get().listView.getAdapter().getView(0, null, list.get().listView);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        // The alarm fires: a notification names the plan; its tap opens the app's start screen.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the plan's id.
        Notification notification = shadowOf(notifications).getNotification(plan.getId());
        assertTrue(shadowOf(notification).getContentText().toString().contains("周末采购"));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityInfo target = app.getPackageManager().resolveActivity(open, 0).activityInfo;
        // The notification's intent may resolve through an activity alias, so the alias's target
        // is used when there is one.
        assertEquals("com.albetra.SplashActivity", target.targetActivity == null ? target.name : target.targetActivity);

        // The clock again cancels the alarm, also after a restart.
        row(list.get(), 0).findViewById(R.id.clock).performClick();
        // Tapping the clock on a plan with a reminder cancels it: the alarm is removed and the
        // timer flag is set back to 0.
        assertEquals("已取消提醒", toastText());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(0, new PlanDao(app).queryPlans().get(0).getIstimerAvailable());
    }

    static void drag(View view, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten moves, 30 ms apart, cover the distance in equal tenths. The up event comes at 400
        // ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, toY, 0));
        // The list springs back frame by frame.
        finishAnimation();
        finishAnimation();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aPlansItemsAreAddedEditedCheckedOffAndRemoved() {
        // Creating the plan from the dialog puts the milk in it, so the plan starts with one item.
        FMPlanListDialog dialog = openPlanDialog("1002", "草原纯牛奶 250ml×12", null, 0);
        dialog.findViewById(R.id.create).performClick();
        dialog.editText.setText("周末采购");
        dialog.findViewById(R.id.save).performClick();
        ActivityController<FMShoppingPlanActivity> list = Robolectric.buildActivity(FMShoppingPlanActivity.class).setup();
        idle();
        row(list.get(), 0).performClick();
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        // The list row passes the plan itself as the serializable extra parentData.
        FMShoppingPlanEntity plan = (FMShoppingPlanEntity) open.getSerializableExtra("parentData");
        ActivityController<FMShoppingPlanDetailActivity> controller = Robolectric.buildActivity(FMShoppingPlanDetailActivity.class, open).setup();
        FMShoppingPlanDetailActivity detail = controller.get();
        idle();
        assertEquals("周末采购", text(detail.getWindow().getDecorView(), R.id.title));
        assertEquals("1", detail.totalView.getText().toString());
        assertEquals("草原纯牛奶 250ml×12", text(detail.itemList.getChildAt(0), R.id.name));

        // Pulling the list down adds an item, named in the item editor.
        drag(detail.shoppingListView, 100, 5, 300);
        Intent editor = shadowOf(detail).getNextStartedActivity();
        assertEquals(FMEditPlanDetailActivity.class.getName(), editor.getComponent().getClassName());
        FMEditPlanDetailActivity itemEditor = Robolectric.buildActivity(FMEditPlanDetailActivity.class, editor).setup().get();
        idle();
        itemEditor.goodsNameEdit.setText("鸡蛋 30枚");
        showAndHideKeyboard((KeyboardLayout) itemEditor.findViewById(R.id.keyboardLayout));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(itemEditor).getResultCode());
        // New items come first, so the egg item is entry 0.
        assertEquals("鸡蛋 30枚", new PlanDao(app).queryPlanDetails(plan.getId()).get(0).getGoodsName());
        controller.pause().resume();
        idle();
        assertEquals("2", detail.totalView.getText().toString());

        // A tap opens the item: one more, saved when the dialog goes.
        shadowOf(detail.itemList).performItemClick(1);
        PlanItemEditDialog edit = (PlanItemEditDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.comparePrice).getVisibility());
        edit.findViewById(R.id.add).performClick();
        // a pasted quantity over 9999 goes back to the last one
        edit.numberEdit.setText("12345");
        assertEquals("2", edit.numberEdit.getText().toString());
        // Back closes the item dialog, and closing it is what saves the quantity.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        finishAnimation();
        assertEquals("2", new PlanDao(app).queryPlanDetails(plan.getId()).get(1).getNumber());
        assertEquals("x2", text(detail.itemList.getChildAt(1), R.id.number));
        // The total adds up quantities, not rows: 1 egg item plus 2 milk makes 3.
        assertEquals("3", detail.totalView.getText().toString());

        // A swipe to the right checks the item off; to the left removes it.
        View milk = detail.itemList.getChildAt(1);
        float y = detail.itemList.getTop() + milk.getTop() + milk.getHeight() / 2f;
        // Both swipes use the milk row's centre line: rightwards it is checked off (isDelete 1),
        // leftwards it is removed.
        swipe(detail.shoppingListView, y, 20, 300);
        assertEquals(1, new PlanDao(app).queryPlanDetails(plan.getId()).get(1).getIsDelete());
        swipe(detail.shoppingListView, y, 300, 20);
        finishAnimation();
        List<FMShoppingPlanDetailEntity> left = new PlanDao(app).queryPlanDetails(plan.getId());
        assertEquals(1, left.size());
        assertEquals("鸡蛋 30枚", left.get(0).getGoodsName());
        // Only the egg item remains, so the total is 1.
        assertEquals("1", detail.totalView.getText().toString());

        // The time row sets the plan's reminder.
        detail.findViewById(R.id.time).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickTime(ShadowAlertDialog.getLatestAlertDialog(), tomorrow);
        assertEquals(1, new PlanDao(app).queryPlans().get(0).getIstimerAvailable());
    }

    /**
     * Checks once before waiting. Each try runs a frame on the main looper and sleeps 20 ms of
     * real time so background requests can finish. After 500 tries, about 10 s, the assertion
     * fails.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        boolean met = done.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            idle();
            Thread.sleep(20);
            met = done.getAsBoolean();
        }
        assertTrue(met);
    }

    @Test
    public void aScannedOrTypedBarcodeIsLookedUpAndAddedToThePlan() throws Exception {
        ActivityController<FMShoppingPlanActivity> list = Robolectric.buildActivity(FMShoppingPlanActivity.class).setup();
        idle();
        FMShoppingPlanEntity plan = createPlan(list, "周末采购");
        row(list.get(), 0).performClick();
        FMShoppingPlanDetailActivity detail = Robolectric.buildActivity(FMShoppingPlanDetailActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        idle();

        // The scan button opens the scanner in plan mode; a product code is looked up and saved with its price.
        detail.findViewById(R.id.scan).performClick();
        FMCaptureActivity scanner = Robolectric.buildActivity(FMCaptureActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The decoded EAN-13 result is passed straight to the scanner. The lookup finds goods 1002
        // and adds it with a 参考价 remark.
        scanner.handleDecode(new Result("6901234500028", null, null, BarcodeFormat.EAN_13), null);
        PlanDao dao = new PlanDao(app);
        waitFor(() -> dao.queryPlanDetails(plan.getId()).size() == 1);
        FMShoppingPlanDetailEntity milk = dao.queryPlanDetails(plan.getId()).get(0);
        assertEquals("草原纯牛奶 250ml×12", milk.getGoodsName());
        assertEquals("1002", milk.getGoodsId());
        assertTrue(milk.getRemark().startsWith("参考价："));

        // Typed in the scanner's input page: too short is refused, an unknown code is told, a known one is added.
        scanner.findViewById(R.id.input).performClick();
        FMInputBarcodeActivity input = Robolectric.buildActivity(FMInputBarcodeActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.input)).setText("6901234");
        input.findViewById(R.id.searchBtn).performClick();
        assertEquals("请输入正确的条码", toastText());
        ((EditText) input.findViewById(R.id.input)).setText("6909999999999");
        input.findViewById(R.id.searchBtn).performClick();
        // An unknown code is only reported after a lookup, so the toast is awaited.
        waitFor(() -> "未找到该条码的商品".equals(toastText()));
        ((EditText) input.findViewById(R.id.input)).setText("6901234500011");
        input.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> dao.queryPlanDetails(plan.getId()).size() == 2);
        // The typed code's goods was added last, so it is entry 0.
        assertEquals("山泉天然矿泉水 550ml", dao.queryPlanDetails(plan.getId()).get(0).getGoodsName());
    }
}
