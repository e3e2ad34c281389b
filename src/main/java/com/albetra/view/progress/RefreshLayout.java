/*
 * Pull-to-refresh container: it watches touches over a scrollable content child and takes over a
 * downward drag once the content is at its top. It then moves a dot spinner and the content
 * together as the finger moves. On release it either settles into the refreshing pose or animates
 * both views back. Thresholds are fractions of the layout height computed in onLayout, and the
 * animation classes read them, along with the spinner and content fields, directly from this
 * object. The refreshing flag blocks new drags until finishRefreshing clears it.
 */
package com.albetra.view.progress;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class RefreshLayout extends FrameLayout {

    private final Interpolator interpolator = new DecelerateInterpolator(2f);
    final ProgressDotsView spinner;
    private final int touchSlop;
    private int activePointerId;
    private float currentY;
    private float dragMaxDistance;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner is added before inflation, so it becomes child 0 and is drawn beneath later
        // children. It stays invisible until a drag is intercepted.
        spinner = new ProgressDotsView(context);
        spinner.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        spinner.setVisibility(INVISIBLE);
        addView(spinner);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    View content;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Index 1 is the first child from XML, since the spinner already holds index 0; at least
        // one inflated child is required.
        content = getChildAt(1);
    }

    float restY;
    float spinnerHiddenY;
    float spinnerStartY;
    /** Drag down distance past which releasing starts a refresh and the spinner starts shrinking */
    float dragStartThreshold;
    /** Drag down distance at which the spinner stops shrinking */
    float dragMidThreshold;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Half the spinner's height above the top edge; spinnerStartY and restY are reset on every
        // layout pass.
        spinnerHiddenY = -(spinner.getHeight() / 2f);
        spinnerStartY = spinnerHiddenY;
        restY = 0;
        final int height = getHeight();
        // With a height of 1000 px, these are 50, 100 and 150 px of halved drag offset.
        dragStartThreshold = .05f * height;
        dragMidThreshold = .1f * height;
        dragMaxDistance = .15f * height;
    }

    private float initialDownY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // A drag is taken over only when the content cannot scroll further up and no refresh is
        // running; otherwise the children handle the event as usual.
        if (ViewCompat.canScrollVertically(content, -1) || refreshing) return super.onInterceptTouchEvent(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                final int index = ev.getActionIndex();
                activePointerId = ev.getPointerId(index);
                // Records which finger went down and where, so later moves measure distance from
                // this point.
                initialDownY = ev.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // Recorded on every move before intercepting, this becomes the zero point for drag
                // offsets in onTouchEvent.
                currentY = ev.getY(ev.findPointerIndex(activePointerId));
                // Only a downward move larger than the system touch slop starts a pull; upward
                // moves never intercept.
                if (currentY - initialDownY > touchSlop) {
                    spinner.setVisibility(VISIBLE);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float yOffset;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerId(ev.getActionIndex()) != activePointerId) return false;
                // Halving the finger distance gives the drag offset; for example, a 200 px move
                // yields 100.
                yOffset = 0.5f * (ev.getY(ev.findPointerIndex(activePointerId)) - currentY);
                // Outside the range (0, dragMaxDistance) the last frame is kept, but the event is
                // still consumed.
                if (yOffset <= 0 || yOffset >= dragMaxDistance) break;
                ViewCompat.setTranslationY(spinner, spinnerStartY + yOffset);
                // One full turn spans the whole allowed drag.
                ViewCompat.setRotation(spinner, 360f * yOffset / dragMaxDistance);

                if (yOffset > dragStartThreshold && yOffset < dragMidThreshold) {
                    // The scale shrinks linearly from 1 at dragStartThreshold to 0.3 at
                    // dragMidThreshold; at height 1000, an offset of 75 gives 1 - .7*25/50 = 0.65.
                    // Past the mid threshold the last scale set is kept.
                    spinner.setScale(1f - .7f * (yOffset - dragStartThreshold) / (dragMidThreshold - dragStartThreshold));
                }

                // Twice the halved offset, so the content follows the finger one to one.
                ViewCompat.setTranslationY(content, 2f * yOffset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerId(ev.getActionIndex()) != activePointerId) return false;

                // The release position decides the outcome, not the furthest point reached.
                yOffset = 0.5f * (ev.getY(ev.findPointerIndex(activePointerId)) - currentY);
                if (yOffset > dragStartThreshold) {
                    animateToRefresh();
                    animateContentDown();
                } else {
                    resetSpinnerPosition();
                    animateContentUp();
                }
                break;
            default:
                return super.onTouchEvent(ev);
        }
        return true;
    }

    private void animateToRefresh() {
        final Animation spinnerSettle = new SettleAnimation(this);
        spinnerSettle.setDuration(1000);
        spinnerSettle.setInterpolator(interpolator);
        spinnerSettle.setAnimationListener(new SettleAnimationListener(this));
        // These animations write the view's translation and rotation directly each frame, so the
        // values stay after they finish.
        spinner.startAnimation(spinnerSettle);
    }

    private void startSpinnerRotation() {
        final SpinAnimation spinnerRotate = new SpinAnimation(this);
        spinnerRotate.setDuration(1332);
        // Starting this on the spinner replaces any animation already attached to it, such as the
        // settle animation.
        spinnerRotate.setRepeatCount(Animation.INFINITE);
        spinner.startAnimation(spinnerRotate);
    }

    private void resetSpinnerPosition() {
        final Animation spinnerReset = new PullBackAnimation(this);
        spinnerReset.setDuration(300);
        spinner.startAnimation(spinnerReset);
    }

    private void animateContentDown() {
        final Animation moveDown = new MoveDownAnimation(this);
        moveDown.setDuration(1000);
        moveDown.setInterpolator(interpolator);
        content.startAnimation(moveDown);
    }

    private void animateContentUp() {
        final Animation moveUp = new MoveUpAnimation(this);
        moveUp.setDuration(300);
        moveUp.setAnimationListener(new MoveUpAnimationListener(this));
        content.startAnimation(moveUp);
    }

    /** true if currently refreshing */
    private boolean refreshing;
    /** Listener to call when we enter refreshing state */
    private OnRefreshListener refreshListener;

    /**
     * The flag is set before the listener runs, so touches are no longer intercepted during the
     * refresh.
     */
    final void startRefreshing() {
        refreshing = true;
        startSpinnerRotation();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void stopRefreshing() {
        // Does nothing unless refreshing. The flag stays set here and is cleared only by
        // finishRefreshing, which also hides the spinner.
        if (refreshing) {
            resetSpinnerPosition();
            animateContentUp();
        }
    }

    final void finishRefreshing() {
        refreshing = false;
        spinner.setVisibility(INVISIBLE);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }
}
