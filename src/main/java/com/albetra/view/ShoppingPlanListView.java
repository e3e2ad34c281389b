/*
 * A pull-to-refresh container that stacks an inflated header above the ListView declared in XML
 * and moves both by offsetting them rather than by scrolling. Touches go through
 * dispatchTouchEvent into a GestureDetector whose onScroll drags header and list via moveContent,
 * tilting the header with HeadRotateAnimation and playing sounds as the pull crosses one header
 * height. On release, finishTouch either animates to the commit position, which fires
 * RefreshListener.onRefresh, or scrolls the header back out of sight. ScrollRunnable drives those
 * animations frame by frame through moveContent, and onLayout places both children from topOffset,
 * so every move must keep that field current. Sideways flings over an item, and some touches while
 * no plans exist, are sent as messages to FMShoppingPlanActivity.handler.
 */
package com.albetra.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.plan.FMShoppingPlanActivity;
import com.albetra.plan.HeadRotateAnimation;
import com.albetra.plan.ShoppingPlanManager;

import java.util.HashMap;

/**
 * 另一个本地采购列表的ListView
 */

public class ShoppingPlanListView extends FrameLayout implements GestureDetector.OnGestureListener {

    /**
     * Shared by every instance and set from the shopping_plan_head dimension in initView, so it
     * stays 0 until the first instance is built; onLayout makes the header exactly this tall.
     */
    public static int headHeight = 0;
    /**
     * The second child of this layout, taken in onFinishInflate; the header added in initHeader is
     * child 0.
     */
    public ListView listView;
    /**
     * Visible height of the header during a drag (header top plus headHeight), recomputed in
     * onScroll and read by finishTouch to choose the return animation.
     */
    float dragDistance;
    public TextView planName;
    private boolean skipNext = false;
    private boolean disabled = false;
    private boolean moved = false;
    private int screenWidth = FmTmApplication.getInstance().getFmUtil()
            .getDisplayMetrics().widthPixels;
    private float density = FmTmApplication.getInstance().getFmUtil()
            .getDisplayMetrics().density;
    /**
     * Header top that onLayout uses, written back after each move so a later layout pass keeps the
     * pulled position instead of snapping back; it starts at -headHeight, which puts the header
     * just above the view.
     */
    private int topOffset;
    /**
     * True from release until ScrollRunnable finishes, so onScroll ignores drags while an
     * animation runs.
     */
    private boolean scrolling = false;
    private RefreshListener refreshListener;
    private View headLayout;
    /**
     * Lowest header top that animated moves in moveContent may reach; both scroll starters set it
     * to -headHeight.
     */
    private int minTop;
    /**
     * Pull phase: 3 while scrolling toward commit, 1 once refresh has been notified, -1 while
     * scrolling back, 2 after setPendingState (turned into -2 when a scroll ends), and 0 at start.
     */
    private int state;
    private float lastY;
    private boolean touchHandled;
    View headerView;
    private GestureDetector gestureDetector;
    private ShoppingPlanListView.ScrollRunnable scroller;

    // 刷新声音
    private SoundPool soundPool;
    private HashMap<String, Integer> soundIds;
    private Context context;

    // 拉动刷新声音
    /** 当拉动 表头超过并进入提交区域时为TRUE，等级回到提交区域外触发ABORT提示音 **/
    private boolean pullCommitted = false;
    /** 当拉动 当下拉距离回到提交区域外时为TRUE，下次进入提交区域才会触发COMMITTED提示音 **/
    private boolean pullAborted = true;
    private KeyPreImeListener keyListener;

    public ShoppingPlanListView(Context context) {
        super(context);
        // context must be stored before initView, because initSounds loads from it, and the
        // detector must exist first because initView turns off its long press.
        this.context=context;
        gestureDetector = new GestureDetector(context, this);
        scroller = new ScrollRunnable();
        initView();
        initHeader();
    }

    public ShoppingPlanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        gestureDetector = new GestureDetector(this);
        scroller = new ScrollRunnable();
        initView();
        initHeader();
    }

    /**
     * 禁用惯性效果
     * 
     * @param flag
     */

    synchronized void setScroingFlag(boolean flag) {
        scrolling = flag;
    }

    /**
     * Added from the constructor, before inflation attaches the XML children, so the header
     * becomes child 0; onFinishInflate and onScroll rely on that order.
     */
    private void initHeader() {
        headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.shopping_plan_list_item, null);
        planName = (TextView) headerView.findViewById(R.id.planName);
        planName.setFocusable(false);
        addView(headerView);
        headLayout = headerView;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 1 depends on the header being child 0; the XML must give this layout a ListView as
        // its only child.
        listView = (ListView) getChildAt(1);
        LinearLayout foot = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.shopping_plan_footer, null);
        listView.addFooterView(foot);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The listener gets the key before the input method does; returning true consumes it.
        if (keyListener != null && keyListener.onKeyPreIme(event)) {
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    private void initView() {
        initSounds();
        headHeight = getResources().getDimensionPixelSize(
                R.dimen.shopping_plan_head);
        setDrawingCacheEnabled(false);
        setBackgroundDrawable(null);
        setClipChildren(false);
        gestureDetector.setIsLongpressEnabled(false);
        topOffset = -headHeight;
    }

    /**
     * Moves the header, and the list depending on state, by -delta pixels, so a positive delta
     * moves content up. swipe is true for ScrollRunnable frames and false for finger drags.
     * Returns whether content moved.
     */
    private boolean moveContent(float delta, boolean swipe) {
        boolean moved = false;
        // Upward moves stop once the header is fully hidden.
        if (delta > 0 && headLayout.getTop() == -headHeight) {
            topOffset = -headHeight;
            return false;
        }
        if (swipe) {
            // Clamp example: top -80, minTop -100, delta 30 would reach -110, so delta becomes 20
            // and the header lands at -100.
            if (headLayout.getTop() - delta < minTop) {
                delta = headLayout.getTop() - minTop;
            }
            headLayout.offsetTopAndBottom((int) -delta);
            // In the commit phase the header is hidden and the refresh fires as soon as the list
            // sits at least one header height down; notifyRefresh switches to state 1, so this
            // runs once per commit.
            if (this.state == 3 && listView.getTop() >= headHeight) {
                headLayout.clearAnimation();
                headLayout.setVisibility(View.GONE);
                notifyRefresh();
                playSound("insert_commit");
            }
            topOffset = headLayout.getTop();
            // In states 3 and 1 only the header moves here; -1 carries the list along, and 2 pins
            // the list to the header's bottom edge.
            if (this.state == -1)
                listView.offsetTopAndBottom((int) (-delta));
            else if (this.state == 2) {
                listView.offsetTopAndBottom((int) (-listView.getTop())); // 贴靠上端
                if (topOffset > 0) {
                    listView.offsetTopAndBottom((int) topOffset); // 如果有偏移，则偏移ListVeiw
                }
            }

            invalidate();
            moved = true;
        } else {
            // While refreshing (state 1), upward drags move freely, but downward drags only move
            // while the header top is at most 0, clamped to 0: top -10 with delta -30 becomes
            // delta -10, leaving the top at 0.
            if ((this.state != 1) || (this.state == 1 && (delta > 0))) {
                headLayout.offsetTopAndBottom((int) (-delta));
                listView.offsetTopAndBottom((int) (-delta));
                topOffset = headLayout.getTop();
            } else if (this.state == 1 && delta < 0 && headLayout.getTop() <= 0) {

                if ((headLayout.getTop() - delta) > 0) {
                    delta = headLayout.getTop();
                }
                headLayout.offsetTopAndBottom((int) (-delta));
                listView.offsetTopAndBottom((int) (-delta));
                topOffset = headLayout.getTop();
            }

            // An upward drag that overshoots is snapped back to exactly -headHeight and reported
            // as no move: top -110 with headHeight 100 is offset by 10.
            if (delta > 0 && headLayout.getTop() <= -headHeight) {
                topOffset = -headHeight;
                float offset = -headHeight - headLayout.getTop();
                headLayout.offsetTopAndBottom((int) offset);
                listView.offsetTopAndBottom((int) offset);
                topOffset = headLayout.getTop();
                invalidate();
            } else {

                invalidate();
                moved = true;
            }
        }
        return moved;
    }

    /**
     * Runs on release or cancel. It resets the sound flags so the next pull can play the commit
     * sound again, and sets the scrolling flag so drags are ignored until ScrollRunnable ends. It
     * returns true only on the skipNext path.
     */
    private boolean finishTouch() {

        boolean handle = false;
        pullAborted = true;
        pullCommitted = false;

        setScroingFlag(true);
        if (skipNext) {
            handle = true;
            skipNext = false;
            return handle;
        }

        // A top above 0 means the pull went past a full header, which commits; anything less
        // scrolls back.
        if (headLayout.getTop() > 0) {
            scrollToCommit(false);

        } else {
            if (dragDistance > 0) { // 手指拉动操作引起的

                if (dragDistance >= headHeight) {
                    dragDistance = headHeight;

                } else {
                    // 拉动小距离不释放后，逐渐还原至0

                    dragDistance = headHeight - dragDistance;
                    float rx = screenWidth / 2;
                    float ry = headHeight;
                    // Trace: headHeight 100 with 40 visible gives dragDistance 60, so the
                    // animation starts at 36 degrees, ends at 90 and lasts 180 ms.
                    float degrees = 90 - (dragDistance / headHeight * 90.0f);
                    HeadRotateAnimation mHeadRotateAnimation = new HeadRotateAnimation(
                            degrees, 90, rx, ry, 0.0f, false);
                    mHeadRotateAnimation
                            .setDuration((long) (dragDistance * 3));
                    mHeadRotateAnimation.setFillAfter(true);
                    headLayout.clearAnimation();
                    headLayout.startAnimation(mHeadRotateAnimation);
                }

            }
            scrollBack();

        }
        invalidate();
        return handle;
    }

    /**
     * Scrolls headHeight pixels upward over 800 ms; the minTop clamp and the early return in
     * moveContent stop the header at the hidden position.
     */
    private void scrollBack() {
        state = -1;
        minTop = -headHeight;
        scroller.startScroll((int) headHeight, 800);
    }

    /**
     * When not immediate, the distance is exactly what brings the top back to -headHeight: top 30
     * with headHeight 100 gives 130 px. When immediate, the distance is a fixed 50 px.
     */
    public void scrollToCommit(boolean immediate) {
        state = 3;
        minTop = -headHeight;
        if (immediate)
            scroller.startScroll(50, 800);
        else
            scroller.startScroll((int) (headLayout.getTop() + headHeight), 800);
    }

    /**
     * Sets state 1, which limits later downward drags in moveContent, then calls the listener if
     * one is set.
     */
    private void notifyRefresh() {
        state = 1;
        if (this.refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void resetHead() {
        setPendingState(null);
    }

    /**
     * Sets state 2, which makes animated moves pin the list to the header's visible bottom;
     * resetHead goes through here too.
     */
    public void setPendingState(String text) {
        this.state = 2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (disabled)
            return false;
        float y = event.getY();
        final int action = event.getAction();
        if (touchHandled && action != MotionEvent.ACTION_DOWN)
            return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            touchHandled = true;
        // The detector sees every event first; its result, true when onScroll moved the content,
        // decides below whether children get the event.
        boolean gestureConsumed = gestureDetector.onTouchEvent(event);
        switch (action) {
        case MotionEvent.ACTION_DOWN:

            // The header may have been set GONE when a refresh fired; each new touch shows it
            // again.
            headLayout.setVisibility(View.VISIBLE);
            touchHandled = false;
            moved = false;
            super.dispatchTouchEvent(event);
            break;
        case MotionEvent.ACTION_CANCEL: {
            // When no plans exist, the activity is sent a message with what = 8 before the pull is
            // finished.
            if (ShoppingPlanManager.getInstance().getPlans().size() == 0
                    && FMShoppingPlanActivity.handler != null) {
                Message msg = new Message();
                msg.what = 8;
                FMShoppingPlanActivity.handler.sendMessage(msg);
            }
            finishTouch();
            super.dispatchTouchEvent(event);

            break;
        }
        case MotionEvent.ACTION_UP: {
            if (ShoppingPlanManager.getInstance().getPlans().size() == 0
                    && FMShoppingPlanActivity.handler != null) {
                Message msg = new Message();
                msg.what = 8;
                FMShoppingPlanActivity.handler.sendMessage(msg);
            }
            // True when the finger lifted within the list's vertical span.
            boolean inner = listView.getTop() <= event.getY()
                    && event.getY() <= listView.getBottom();
            // A plain tap on the list with the header hidden, or any release while refreshing,
            // goes to the children and skips finishTouch; otherwise UP is not forwarded.
            if (!gestureConsumed && headLayout.getTop() == -headHeight && inner
                    || this.state == 1) {
                super.dispatchTouchEvent(event);
                break;
            }
            finishTouch();
            break;
        }
        case MotionEvent.ACTION_MOVE: {

            // Positive when the finger moves up, matching the sign moveContent expects.
            final float ys = lastY - y;

            lastY = y;
            if (!moved) {
                moved = true;
            }
            // While content is being pulled, moves are kept from the children; when a downward
            // pull has pushed the list down, a CANCEL is sent instead so the list drops any press
            // or scroll it began.
            if ((gestureConsumed || (headLayout.getTop() != -headHeight))) {
                if (gestureConsumed && listView.getTop() > 0 && ys < 0) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(event);
                }
                break;
            }
            // An exception from the children is logged and the event counts as handled.
            try {
                return super.dispatchTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Runs before any early return, so the parent stops intercepting for the rest of this
        // gesture.
        this.getParent().requestDisallowInterceptTouchEvent(true);

        // Once needRefresh is set below, further flings are ignored until it is cleared outside
        // this class.
        if (listView.getAdapter().getCount() == 0
                || FMShoppingPlanActivity.needRefresh)
            return false;

        // Every row is taken to be as tall as the first visible child.
        int itemHeight = listView.getChildAt(0).getHeight();

        // Counts as a sideways swipe when horizontal travel exceeds half a row and vertical travel
        // stays under it: with 120 px rows, more than 60 px across and less than 60 px down.
        if (Math.abs(e1.getX() - e2.getX()) > itemHeight / 2
                && Math.abs(e2.getY() - e1.getY()) < itemHeight / 2) {

            float y = e1.getY();

            int firstItem = listView.getFirstVisiblePosition();
            int lastItem = listView.getLastVisiblePosition();

            int currentItem = -1;
            for (int i = firstItem; i <= lastItem; i++) {

                // 先获取列表里已被显示的项
                View child = listView.getChildAt(i - firstItem);
                int top = child.getTop();
                if (y > top && y < (top + itemHeight)) {
                    currentItem = i;
                    break;
                }
            }

            // The last adapter position is excluded; with the footer added in onFinishInflate,
            // that position is the footer.
            if (currentItem >= 0 && 1 + currentItem < listView.getAdapter().getCount()) {

                float slideOffset;
                if (e1.getX() - e2.getX() > 0) {
                    // Slides the row fully off screen plus 40 dp: width 1080 at density 3 gives
                    // -1200 px for a left swipe.
                    slideOffset = -screenWidth - density * 40;
                } else {
                    slideOffset = screenWidth + density * 40;
                }

                FMShoppingPlanActivity.needRefresh = true;
                if (FMShoppingPlanActivity.handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = currentItem;
                    msg.arg2 = (int) slideOffset;
                    FMShoppingPlanActivity.handler.sendMessage(msg);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The passed top is ignored. The header spans topOffset to topOffset + headHeight and the
        // list, full height, starts right below it; with topOffset -100 and headHeight 100 the
        // header sits at -100..0 and the list starts at 0.
        t = topOffset;
        int width = getMeasuredWidth();
        headLayout.layout(0, t, width, t + headHeight);
        t = topOffset + headHeight + getMeasuredHeight();
        listView.layout(0, t - getMeasuredHeight(), width, t);

    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        if (this.scrolling) {
            return false;
        }
        boolean isTouchTop = false;
        // The list counts as at its top when it is empty or its first item is at position 0 with
        // top 0.
        if (listView.getCount() == 0) {
            isTouchTop = true;
        } else {
            View firstVisibleChild = listView.getChildAt(0);
            if (listView.getFirstVisiblePosition() == 0
                    && firstVisibleChild != null
                    && firstVisibleChild.getTop() == 0) {
                isTouchTop = true;
            }
        }
        // distanceY is negative when the finger moves down; once the header is partly out, drags
        // in either direction keep moving it.
        if (((distanceY < 0) && isTouchTop)
                || (getChildAt(0).getTop() > -headHeight)) {
            // When no plans exist, the activity is sent a message with what = 10.
            if (ShoppingPlanManager.getInstance().getPlans().size() == 0
                    && FMShoppingPlanActivity.handler != null) {
                Message msg = new Message();
                msg.what = 10;
                FMShoppingPlanActivity.handler.sendMessage(msg);
            }
            boolean moved = moveContent(distanceY, false);

            // How much of the header is showing after the move.
            dragDistance = headLayout.getTop()
                    + ShoppingPlanListView.headHeight;

            if (dragDistance > 0) {
                // 手指拉动操作引起的

                if (dragDistance > headHeight) {
                    dragDistance = headHeight;

                    headLayout.clearAnimation();
                    float rx = screenWidth / 2;
                    float ry = ShoppingPlanListView.headHeight;
                    HeadRotateAnimation mHeadRotateAnimation = new HeadRotateAnimation(
                            0, 0, rx, ry, 0.0f, false);
                    mHeadRotateAnimation.setDuration(100000);
                    headLayout.startAnimation(mHeadRotateAnimation);

                    if (this.pullCommitted == false) {
                        this.pullCommitted = true;
                        this.pullAborted = false;
                        playSound("insert_commit_pull");
                    }

                } else {
                    dragDistance = headHeight - dragDistance;
                    float rx = screenWidth / 2;
                    // Example: 40 of 100 px visible gives a deficit of 60 and 54 degrees; 0
                    // visible gives 90.
                    float degrees = 0 + (dragDistance / headHeight * 90.0f);
                    headLayout.clearAnimation();
                    HeadRotateAnimation mHeadRotateAnimation = new HeadRotateAnimation(
                            degrees, 0, rx, ShoppingPlanListView.headHeight,
                            0.0f, false);
                    mHeadRotateAnimation.setDuration(100000);
                    headLayout.startAnimation(mHeadRotateAnimation);
                    // Falling back under a full header plays the abort sound once, only if the
                    // commit sound played first.
                    if (this.pullAborted == false) {
                        this.pullAborted = true;
                        this.pullCommitted = false;
                        playSound("insert_abort_pull");
                    }

                }

            }

            return moved;
        }

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void setRefreshListioner(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface RefreshListener {
        public void onRefresh();
    }

    public interface KeyPreImeListener {
        boolean onKeyPreIme(KeyEvent event);
    }

    class ScrollRunnable implements Runnable {

        /**
         * Scroller position at the previous frame; the difference from it is the delta for each
         * frame.
         */
        private int lastFlingY;

        private Scroller scroller = new Scroller(getContext());

        private void cancelScroll() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // Each frame moves content by how far the scroller advanced since the last one and
            // reposts itself until it finishes: positions 0, 35 and 80 give deltas 35 and 45.
            boolean more = this.scroller.computeScrollOffset();
            int y = this.scroller.getCurrY();
            int delta = y - this.lastFlingY;
            if (more) {
                moveContent(delta, true);
                this.lastFlingY = y;
                post(this);
            } else {
                setScroingFlag(false);
                removeCallbacks(this);
                // A pending state 2 becomes -2 once its scroll ends.
                if (state == 2) {
                    state = -2;
                }
            }
        }

        /**
         * Animates y from 0 to distance, where positive values move content up in moveContent; any
         * scroll still running is cancelled first.
         */
        public void startScroll(int distance, int duration) {
            int start = 0;
            if (distance == 0) {
                distance = distance - 1;
            }
            cancelScroll();
            this.lastFlingY = start;
            this.scroller.startScroll(start, start, 0, distance, duration);
            post(this);
        }
    }

    public void setOnDispatchKeyEventPreImeListener(KeyPreImeListener listener) {
        keyListener = listener;
    }

    class SoundThread extends Thread {
        private String text;
        public SoundThread(String text) {
            this.text = text;
        }
        @Override
        public void run() {
            super.run();
            playSound(text);
        }

        /**
         * Stream 2 is AudioManager.STREAM_RING, and its current-to-maximum ratio sets both channel
         * volumes: 5 of 7 gives about 0.71.
         */
        private void playSound(String type) {
            AudioManager am = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            float audioMaxCurrent = am.getStreamVolume(2);
            float audioMaxVolumns = am.getStreamMaxVolume(2);
            float volumnRatio = audioMaxCurrent / audioMaxVolumns;
            soundPool.play(soundIds.get(type), volumnRatio, volumnRatio, 0, 0,
                    1f);
        }
    }


    /**
     * Each call starts a new thread, so playback does not run on the calling thread.
     */
    public void playSound(String type) {
        SoundThread st = new SoundThread(type);
        st.start();
    }

    private void initSounds() {
        // Maps each sound name used by playSound to the ID returned by the pool.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<String, Integer>();
        soundIds.put("incompletion_seq1", soundPool.load(context,
                R.raw.incompletion_seq1, 1));
        soundIds.put("insert_abort",
                soundPool.load(context, R.raw.insert_abort, 1));
        soundIds.put("insert_abort_pull",
                soundPool.load(context, R.raw.insert_abort_pull, 1));
        soundIds.put("insert_commit",
                soundPool.load(context, R.raw.insert_commit, 1));
        soundIds.put("insert_commit_pull",
                soundPool.load(context, R.raw.insert_commit_pull, 1));
        soundIds.put("slide_left", soundPool.load(context, R.raw.slide_left, 1));
        soundIds.put("string_scale1",
                soundPool.load(context, R.raw.string_scale1, 1));
    }

    /**
     * Frees the loaded samples and sets the pool to null, so sounds cannot be played after this.
     */
    public void release() {
        if (soundIds.size() > 0) {
            soundIds.clear();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
