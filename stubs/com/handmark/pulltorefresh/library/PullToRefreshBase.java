// Stand-in for PullToRefresh's PullToRefreshBase as the app calls it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A refreshable view (getRefreshableView) with a progress bar above and below it. Dragging down
 * from its top or up from its bottom, as the mode allows (XML attribute ptrMode), calls pull,
 * which shows the bar and tells the listener; onRefreshComplete ends the refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

	public enum State { RESET, REFRESHING }

	/** Told of a refresh pulled from either end. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told of a refresh pulled from the start or from the end. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T refreshableView;
	private final ProgressBar header;
	private final ProgressBar footer;
	private Mode mode;
	private State state = State.RESET;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, 1) - 1];
		a.recycle();
		header = new ProgressBar(context);
		footer = new ProgressBar(context);
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
		refreshableView = createRefreshableView(context, attrs);
		// the inner view takes the attributes for its looks, not the id or the visibility
		refreshableView.setId(NO_ID);
		refreshableView.setVisibility(VISIBLE);
		addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Children written inside it in a layout go into the inner view (a scroll view's content). */
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		if (getChildCount() < 3) {
			super.addView(child, index, params);
		} else {
			((android.view.ViewGroup) refreshableView).addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final State getState() {
		return state;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
		listener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		listener2 = listener;
		this.listener = null;
	}

	/** Starts a refresh from the start (from the end when that is the only end the mode allows). */
	public final void setRefreshing() {
		pull(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
	}

	/** What a drag past the start or the end does: shows that end's bar and tells the listener. */
	public void pull(Mode from) {
		if (isRefreshing() || (mode != from && mode != Mode.BOTH)) {
			return;
		}
		state = State.REFRESHING;
		(from == Mode.PULL_FROM_START ? header : footer).setVisibility(VISIBLE);
		if (listener2 != null && from == Mode.PULL_FROM_START) {
			listener2.onPullDownToRefresh(this);
		} else if (listener2 != null) {
			listener2.onPullUpToRefresh(this);
		} else if (listener != null) {
			listener.onRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		state = State.RESET;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && pulledFrom(event, 1) != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && pulledFrom(event, 4) != null) {
			pull(pulledFrom(event, 4));
		}
		return true;
	}

	/** The end that a drag of more than slops touch slops pulls: down at the inner view's top, up at its bottom. */
	private Mode pulledFrom(MotionEvent event, int slops) {
		float dy = event.getY() - downY;
		int distance = slops * ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (dy > distance && !refreshableView.canScrollVertically(-1) && mode != Mode.PULL_FROM_END) {
			return Mode.PULL_FROM_START;
		}
		if (dy < -distance && !refreshableView.canScrollVertically(1) && mode != Mode.PULL_FROM_START) {
			return Mode.PULL_FROM_END;
		}
		return null;
	}
}
