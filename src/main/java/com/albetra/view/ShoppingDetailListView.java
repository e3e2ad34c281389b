/*
 * Turns a list screen into a pull-down header with a folding animation, plus horizontal swipes on
 * rows. Each touch goes through dispatchTouchEvent into a GestureDetector, whose onScroll drags
 * the header pieces and the list with moveContent and rotates them by the pull distance. On
 * release, handleRelease starts ScrollRunnable, which feeds Scroller steps back into moveContent
 * in scroll mode until the header is back at rest. A release past the full header height arms
 * state 3, and the first scroll frame in that state calls notifyRefresh. Horizontal flings over a
 * row and empty-list gestures post numbered messages to the activity's static handler, and sounds
 * play from a preloaded SoundPool on short threads.
 */
package com.albetra.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.plan.FMShoppingPlanDetailActivity;
import com.albetra.plan.HeadRotateAnimation;

import java.util.HashMap;

/**
 * The layout must contain exactly the header pieces and the list as its first three children,
 * because onFinishInflate and onLayout address them by index.
 */
public class ShoppingDetailListView extends FrameLayout implements GestureDetector.OnGestureListener {
    private Context context;
    private float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
    private GestureDetector gestureDetector;
    private RefreshListener refreshListener;

    private float lastY;
    private RelativeLayout topLayout;
    private LinearLayout headerLayout;
    private LinearLayout contentLayout;

    public ListView listView;
    private ScrollRunnable scroller;

    private boolean skipRelease = false;
    private boolean touchLocked = false;
    private boolean touchDown;

    /**
     * Vertical origin used by onLayout; it starts at -headHeight so that the header sits above the
     * visible area.
     */
    private int topOffset;
    /**
     * Lower bound for contentLayout's top during scroll mode in moveContent; settle and
     * scrollBackToTop set it before each animation.
     */
    private int minOffset;
    private boolean moved = false;
    private boolean loadSent = false;
    /**
     * Values used here are -1 for idle, 3 for armed by a long pull, 2 for loading, and 1 for
     * refreshing (set by notifyRefresh).
     */
    private int state;
    /**
     * Static, so every instance shares the last value computed in init.
     */
    public static int headHeight = 0;
    /**
     * Pull distance in pixels that counts as a full pull; init replaces the default with
     * headHeight.
     */
    float pullHeight = 76;
    int screenWidth = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().widthPixels;
    /**
     * Together with commitSent, makes the commit and abort pull sounds play once per crossing of
     * the full-pull threshold, not on every scroll event.
     */
    private boolean pullReady = true;
    float dragOffset;

    public ShoppingDetailListView(Context context) {
        super(context);
        // The context must be stored and the detector created before init, because loadSounds
        // loads through this.context and init disables long press on the detector.
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
        scroller = new ScrollRunnable();
        init();
    }

    public ShoppingDetailListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureDetector = new GestureDetector(this);
        scroller = new ScrollRunnable();
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Casts depend on the XML child order: header background, header content, then the list.
        // onScroll also reads child 1 directly as the content layout.
        topLayout = (RelativeLayout) getChildAt(0);
        contentLayout = (LinearLayout) getChildAt(1);
        listView = (ListView) getChildAt(2);

        RelativeLayout footer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.shopping_plan_detail_footer, null);

        totalView = (TextView) footer.findViewById(R.id.total);
        listView.addFooterView(footer);
    }

    private void init() {
        loadSounds();

        headHeight = getResources().getDimensionPixelSize(R.dimen.shopping_plan_detail_head);
        // Rounds an odd height up, for example 75 to 76, so the integer halves used for resting
        // positions (-headHeight / 2 = -38) are exact.
        if (headHeight % 2 == 1) {
            headHeight++;
        }
        pullHeight = headHeight;
        setDrawingCacheEnabled(false);
        setBackgroundDrawable(null);

        setClipChildren(false);

        gestureDetector.setIsLongpressEnabled(false);

        topOffset = -headHeight;
    }

    /**
     * A positive offset means the finger moved up. scroll is true only for ScrollRunnable frames
     * and false for live drags from onScroll. The method returns false without moving anything
     * when pushing up on a header that is already fully hidden.
     */
    private boolean moveContent(float offset, boolean scroll) {
        if (offset > 0 && contentLayout.getTop() == (-headHeight) ) {
            topOffset = -headHeight;
            return false;
        }

        if (scroll) {
            // Clamps the step so the content stops exactly at minOffset. For example, with top 10,
            // minOffset -38 and offset 60, the offset becomes 48 and the top lands on -38.
            if (contentLayout.getTop() - offset < minOffset) {
                offset = contentLayout.getTop() - minOffset;
            }
            contentLayout.offsetTopAndBottom((int) -offset);
            // While the content is above the top edge, the background is pinned either at
            // -pullHeight/2 or at 0. Below the top edge, it trails the content by pullHeight/2.
            if (contentLayout.getTop() <= 0) {
                if (contentLayout.getTop() <= (float)(-pullHeight / 2.0f)) {
                    topLayout.setTag(null);
                    topLayout.offsetTopAndBottom(-topLayout.getTop());
                    topLayout.offsetTopAndBottom((int) (-pullHeight / 2.0f));
                } else if (!TextUtils.isEmpty((String)topLayout.getTag())) {
                    topLayout.setTag(null);
                    topLayout.offsetTopAndBottom(-topLayout.getTop());
                }
            } else {
                topLayout.offsetTopAndBottom(-topLayout.getTop());
                topLayout.offsetTopAndBottom(contentLayout.getTop() - (int) (pullHeight / 2.0f));
            }
            listView.offsetTopAndBottom((int) -offset);
            // A long pull released with state 3 triggers the refresh callback and sound once.
            // notifyRefresh immediately moves state on to 1, so this does not fire again.
            if (state == 3 && listView.getTop() >= (float)pullHeight/2.0f) {
                state = 2;
                notifyRefresh();

                playSoundAsync("insert_commit");
            }
            invalidate();
        } else {
            if (state == 1 && (state != 1 || !(offset > 0))) {
                if (state == 1 && offset < 0 && headerLayout.getTop() <= 0) {
                    if (headerLayout.getTop() - offset > 0) {
                        offset = headerLayout.getTop();
                    }
                    headerLayout.offsetTopAndBottom((int) -offset);
                    listView.offsetTopAndBottom((int) -offset);
                    topOffset = headerLayout.getTop();
                }
            } else {
                // This drag branch runs whenever state is not 1 or the finger moves up. The tag
                // "true" marks the background as pinned at 0 while the content top stays within
                // pullHeight/2.
                contentLayout.offsetTopAndBottom((int) -offset);
                if (contentLayout.getTop() <= (float)pullHeight / 2.0f) {
                    if (TextUtils.isEmpty((String)topLayout.getTag())) {
                        topLayout.setTag("true");
                        topLayout.offsetTopAndBottom(-topLayout.getTop());
                    }
                } else {
                    topLayout.setTag(null);
                    topLayout.offsetTopAndBottom(-topLayout.getTop());
                    topLayout.offsetTopAndBottom((int) (contentLayout.getTop() - (float)pullHeight / 2.0f));
                }
                listView.offsetTopAndBottom((int) -offset);
            }
            invalidate();
        }
        return true;
    }

    /**
     * Rearms the pull sounds for the next gesture, then animates either back up to rest (content
     * above the top) or through settle (content pulled down).
     */
    private boolean handleRelease() {
        boolean settle = true;
        pullReady = true;
        commitSent = false;
        if (skipRelease) {
            skipRelease = false;
        } else {
            if (contentLayout.getTop() > 0) {
                settle(false);
            } else {
                scrollBackToTop();
            }
            invalidate();
            settle = false;
        }
        return settle;
    }

    private void scrollBackToTop() {
        state = -1;
        // The content travels up by pullHeight/2 and is clamped at -headHeight/2. That is the
        // resting top that dispatchTouchEvent compares against.
        minOffset = -headHeight/2;
        scroller.startScroll((int)pullHeight/2, 800);
    }

    public void settle(boolean playEffect) {
        // Only a list pushed down by at least the full pullHeight arms a refresh.
        if (listView.getTop() >= pullHeight) {
            state = 3;
        } else {
            state = -1;
        }
        minOffset = -(int)pullHeight/2;
        if (playEffect) {
            scroller.startScroll(50, 800);
        } else {
            // Scrolls just far enough to bring the content top to -pullHeight/2. For example, top
            // 50 with pullHeight 76 gives 50 + 38 = 88 pixels up.
            scroller.startScroll(contentLayout.getTop() + (int)pullHeight/2, 800);
        }
    }

    private void notifyRefresh() {
        // The state is set before the callback, so the listener already sees the refreshing state,
        // and dispatchTouchEvent passes release events to the children while it lasts.
        state = 1;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public interface RefreshListener {
        public void onRefresh();
    }

    /**
     * Every event first reaches the gesture detector, which may move the header. Then, depending
     * on the action and on whether the content is at rest, the event is forwarded to the children,
     * released, or cancelled for them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchLocked) {
            return false;
        } else {
            // This is the absolute y of the event; the per-move difference is computed in the move
            // case.
            float deltaY = event.getY();
            boolean consumed = false;
            int action = event.getAction();
            if (!touchDown || action == MotionEvent.ACTION_DOWN) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDown = true;
                }
                consumed = gestureDetector.onTouchEvent(event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        touchDown = false;
                        moved = false;
                        lastY = deltaY;
                        super.dispatchTouchEvent(event);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        loadSent = false;
                        // With no items, every release or cancel posts message 8 to the activity
                        // handler.
                        if (FMShoppingPlanDetailActivity.itemCount == 0 && FMShoppingPlanDetailActivity.uiHandler != null) {
                            Message msg = new Message();
                            msg.what = 8;
                            FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg);
                        }
                        boolean inList = false;
                        if (listView.getTop() <= event.getY() &&
                                event.getY() <= listView.getBottom()) {
                            inList = true;
                        }

                        // Taps inside the list with the header at rest, and any release while
                        // refreshing, go to the children so rows still receive clicks. Anything
                        // else ends the pull.
                        if ((!consumed
                                && contentLayout.getTop() == (-headHeight / 2)
                                && inList)
                                || state == 1) {
                            super.dispatchTouchEvent(event);
                        } else {
                            handleRelease();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        loadSent = false;
                        if (FMShoppingPlanDetailActivity.itemCount == 0 && FMShoppingPlanDetailActivity.uiHandler != null) {
                            Message msg = new Message();
                            msg.what = 8;
                            FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg);
                        }
                        handleRelease();
                        super.dispatchTouchEvent(event);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Positive when the finger moved up since the last event.
                        float offset = lastY - deltaY;
                        lastY = deltaY;
                        if (moved == false) {
                            moved = true;
                        }

                        // With the header at rest and no drag consumed, the list scrolls normally.
                        // An exception thrown there is printed and the event is reported as
                        // consumed.
                        if (!consumed && contentLayout.getTop() == (-headHeight / 2)) {
                            try {
                                return super.dispatchTouchEvent(event);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return true;
                            }
                        } else if (consumed && (listView.getTop() > 0 && offset < 0)) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(event);
                        }
                        break;
                    }
                }
                // Events handled here report consumed, except a passed-through move, which returns
                // the children's result above.
                consumed = true;
            }
            return consumed;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean consumed = false;
        // Stops ancestors from intercepting the rest of this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        View view = listView.getChildAt(0);
        if (view != null) {
            int height = view.getHeight();
            // The first row's height is the threshold for every row. For example, with height 120,
            // a fling from x 600 to 400 that drifts 30 in y counts as a horizontal swipe.
            if (Math.abs(e1.getX() - e2.getX()) > height && Math.abs(e2.getY() - e1.getY()) < height) {
                float yPos = e1.getY();
                int pos = -1;

                int firstPos = listView.getFirstVisiblePosition();
                int lastPos = listView.getLastVisiblePosition();
                for (int i = firstPos; i <= lastPos; i++) {
                    // Finds the row containing the fling's start point, converting adapter
                    // positions to child indexes by subtracting firstPos.
                    final int top = listView.getChildAt(i - firstPos).getTop();
                    if (yPos > top && yPos < top + height) {
                        pos = i;
                        listView.getChildAt(i - firstPos).getScrollY();
                        break;
                    }
                }

                if (pos >= 0 && FMShoppingPlanDetailActivity.uiHandler != null) {
                    // A leftward fling posts message 1 and a rightward one posts 2, each carrying
                    // the row's adapter position in arg1.
                    if (e1.getX() - e2.getX() > 0) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = pos;
                        FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = pos;
                        FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg);
                    }
                }

                consumed = true;
            }
        }
        return consumed;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With headHeight 76 and topOffset -76, both header pieces span -38 to 0 and the list
        // spans 0 to the view height. Any layout pass resets children moved by offsetTopAndBottom
        // to these positions.
        int top = topOffset;
        int width = getMeasuredWidth();
        topLayout.layout(0, top / 2, width, top + headHeight);
        contentLayout.layout(0, top / 2, width, top + headHeight);
        int height = getMeasuredHeight();
        top = topOffset + height + headHeight;
        listView.layout(0, top - height, width, top);
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    public TextView totalView;

    /**
     * Marks the view as loading (state 2); a finished ScrollRunnable animation returns it to -1.
     */
    public void refresh() {
        onLoadStarted(null);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The list counts as scrolled to the top when it is empty or its first row is flush with
        // the top edge.
        boolean top = false;
        if (listView.getCount() == 0) {
            top = true;
        } else {
            View topChild = listView.getChildAt(0);
            if (listView.getFirstVisiblePosition() == 0 && topChild != null) {
                if (topChild.getTop() == 0) {
                    top = true;
                }
            }
        }

        // Pull handling runs when dragging down at the top of the list, or whenever the header
        // content is already below its resting top.
        if ( (distanceY < 0 && top) || getChildAt(1).getTop() > (-headHeight/2) ) {
            // With no items, message 9 is posted once per gesture; loadSent is cleared on release
            // or cancel.
            if (!loadSent && FMShoppingPlanDetailActivity.itemCount == 0) {
                loadSent = true;
                if (FMShoppingPlanDetailActivity.uiHandler != null) {
                    Message msg = new Message();
                    msg.what = 9;
                    FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg);
                }
            }

            boolean moved = moveContent(distanceY, false);

            // 당기는 거리를 산정하여 회전에 대한 정도를 산정함.
            dragOffset = e2.getY() - e1.getY();
            // Past the full pull, both pieces lie flat and the commit sound plays once. Below it,
            // the angle is 90 * (pullHeight - drag) / pullHeight: pullHeight 76 with a drag of 19
            // gives 67.5 degrees, and a drag of 76 gives 0.
            if (dragOffset > 0) {
                if(dragOffset > pullHeight) {
                    dragOffset = (float)pullHeight;
                    contentLayout.clearAnimation();
                    HeadRotateAnimation fra1 = new HeadRotateAnimation(0.0f, 0.0f, screenWidth/2, pullHeight, 0.0f, false);
                    fra1.setDuration(100000);
                    contentLayout.startAnimation(fra1);
                    topLayout.clearAnimation();
                    HeadRotateAnimation rra2 = new HeadRotateAnimation(0, 0, screenWidth/2, pullHeight, 0.0f, false);
                    rra2.setDuration(100000);
                    topLayout.startAnimation(rra2);
                    if(commitSent == false) {
                        commitSent = true;
                        pullReady = false;
                        playSoundAsync("insert_commit_pull");
                    }
                } else {
                    dragOffset = (float)pullHeight-dragOffset;
                    float angleFactor = (dragOffset)/(float)pullHeight;
                    float angle = (float)90.0f*angleFactor;
                    // Each scroll event clears and restarts both animations, so the header tracks
                    // the current drag. Content and background rotate in opposite directions
                    // around the screen's horizontal centre.
                    contentLayout.clearAnimation();
                    HeadRotateAnimation fra1 = new HeadRotateAnimation(angle, 0.0f, screenWidth/2, (float)pullHeight/2.0f, 0.0f, false);
                    fra1.setDuration(100000);
                    contentLayout.startAnimation(fra1);
                    topLayout.clearAnimation();
                    HeadRotateAnimation rar2 = new HeadRotateAnimation(-angle, 0, screenWidth/2, 0, 0.0f, false);
                    rar2.setDuration(100000);
                    topLayout.startAnimation(rar2);
                    // Dropping back under the threshold after a commit sound plays the abort sound
                    // and rearms the commit sound.
                    if(pullReady == false) {
                        pullReady = true;
                        commitSent = false;
                        playSoundAsync("insert_abort_pull");
                    }
                }
            }
            return moved;
        } else {
            return false;
        }
    }

    /**
     * True once the commit pull sound has played for the current pull; reset by the abort branch
     * and by handleRelease.
     */
    boolean commitSent = false;

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void setRefreshListioner(RefreshListener refreshListioner) {
        this.refreshListener = refreshListioner;
    }

    public void onLoadStarted(final String menuId) {
        state = 2;
    }

    private SoundPool soundPool;
    private HashMap<String, Integer> soundIds;

    /**
     * Starts a new thread per call. The key must be one loaded in loadSounds, otherwise unboxing
     * the missing id throws in that thread.
     */
    public void playSoundAsync(String key) {
        PlaySoundThread playSoundThread = new PlaySoundThread(key);
        playSoundThread.start();
    }

    class PlaySoundThread extends Thread {
        private String key;
        public PlaySoundThread(String key) {
            this.key = key;
        }

        public void run() {
            super.run();
            playSound(key);
        }

        private void playSound(String key) {
            AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // Plays at the ring stream's volume fraction on both channels. For example, level 5 of
            // 7 gives about 0.71.
            float rate = am.getStreamVolume(AudioManager.STREAM_RING) / (float)am.getStreamMaxVolume(AudioManager.STREAM_RING);

            soundPool.play(soundIds.get(key),
                    rate, rate, 0, 0, 1f);
        }
    }

    private void loadSounds() {
        // The pool allows one stream, so at most one of these sounds plays at a time. The loads
        // run asynchronously, so a sound played before its load finishes does not play.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<String, Integer>();
        soundIds.put("incompletion_seq1", soundPool.load(context, R.raw.incompletion_seq1, 1));
        soundIds.put("insert_abort", soundPool.load(context, R.raw.insert_abort, 1));
        soundIds.put("insert_abort_pull", soundPool.load(context, R.raw.insert_abort_pull, 1));
        soundIds.put("insert_commit", soundPool.load(context, R.raw.insert_commit, 1));
        soundIds.put("insert_commit_pull", soundPool.load(context, R.raw.insert_commit_pull, 1));
        soundIds.put("slide_left", soundPool.load(context, R.raw.slide_left, 1));
        soundIds.put("string_scale1", soundPool.load(context, R.raw.string_scale1, 1));
    }

    /**
     * Frees the SoundPool once the view is no longer needed.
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

    /**
     * Drives a Scroller one frame per post. Each frame passes the change since the previous frame
     * to moveContent in scroll mode, and a finished animation ends the loading state.
     */
    class ScrollRunnable implements Runnable {
        private Scroller scroller;
        private int lastScrollY;

        public ScrollRunnable() {
            scroller = new Scroller(getContext());
        }

        private void cancel() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int scrollY = scroller.getCurrY();
            int diff = scrollY - lastScrollY;

            if (more) {
                moveContent(diff, true);
                lastScrollY = scrollY;
                post(this);
            } else {
                removeCallbacks(this);
                if (state == 2) {
                    state = -1;
                }
            }
        }

        public void startScroll(int y, int duration) {
            // A zero distance becomes -1, so the scroller never gets a zero distance.
            y = y == 0 ? y - 1 : y;
            // Removes any pending frame, so two animations never feed moveContent at the same
            // time.
            cancel();
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, y, duration);
            post(this);
        }

    }
}
