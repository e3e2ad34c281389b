/*
 * Lays adapter rows side by side and scrolls them by drag and fling. A scroll only sets nextX or
 * starts the Scroller and asks for a layout; onLayout clamps nextX to 0..maxX, takes the shift dx
 * from currentX, drops rows pushed past either edge into removedViews, adds rows from the adapter
 * reusing those, then places the children from displayOffset. While the Scroller runs, each layout
 * posts a PostScrollRunnable; once it stops, the scroll listener gets the edge indices.
 */
package com.albetra.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list laid out left to right. Children are the adapter rows leftViewIndex + 1 to
 * rightViewIndex - 1; rows scrolled out are kept for reuse. nextX is the scroll offset the next
 * layout applies.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	/**
	 * -1 means no adapter row lies left of the first child.
	 */
	int leftViewIndex = -1;
	int rightViewIndex = 0;
	int currentX;
	int nextX;
	/**
	 * Unknown until the last row is measured, so the largest int lets scrolling go on until then.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * X of the first child's left edge; 0 or below once rows have scrolled out to the left.
	 */
	private int displayOffset = 0;
	private Scroller scroller;
	private GestureDetector gesture;
	/**
	 * Rows removed from the edges, handed to adapter.getView as views to reuse.
	 */
	private Queue<View> removedViews = new LinkedList<View>();
	OnItemSelectedListener onItemSelectedListener;
	OnItemClickListener onItemClickListener;
	OnItemLongClickListener onItemLongClickListener;
	OnScrollChangedListener positionChangeListener;
	/**
	 * Read and cleared by onLayout, which then rebuilds the rows.
	 */
	boolean dataChanged = false;
	private DataSetObserver dataObserver = new HorizontalListDataObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private synchronized void initView() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gesture = new GestureDetector(getContext(), new HorizontalListGestureListener(this));
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	public void setOnScrollListener(OnScrollChangedListener listener) {
		positionChangeListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataObserver);
		reset();
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Drops all children and scroll state; the rows come back on the requested layout.
	 */
	synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// A wrap_content row may take up to the view's own width and height.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST), 0, params.height));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// Keeps the scroll position over a rebuild: e.g. currentX 300 becomes currentX 0 and
			// nextX 300, so this layout refills from row 0 with dx -300.
			int oldCurrentX = currentX;
			initView();
			removeAllViewsInLayout();
			nextX = oldCurrentX;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		// Negative when scrolling toward later rows: currentX 0 and nextX 120 give dx -120, moving
		// every child 120 left.
		int dx = currentX - nextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = nextX;
		if (!scroller.isFinished()) {
			post(new PostScrollRunnable(this));
		} else if (positionChangeListener != null) {
			positionChangeListener.onScrollChanged(leftViewIndex, rightViewIndex);
		}
	}

	private void fillList(int dx) {
		// With every row scrolled out, the next ones start where the removed rows ended.
		View child = getChildAt(getChildCount() - 1);
		fillListRight(child != null ? child.getRight() : displayOffset, dx);
		child = getChildAt(0);
		fillListLeft(child != null ? child.getLeft() : displayOffset, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		// Adds rows while the new right edge, after the shift, is still inside the view.
		while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, removedViews.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				// When the last row is added, this is how far the content can scroll before its
				// end meets the right edge; e.g. currentX 0, rows ending at 900 and width 600 give
				// 300, and 0 when all rows fit.
				maxX = Math.max(currentX + rightEdge - getWidth(), 0);
			}
			rightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		// Each row added at index 0 moves displayOffset left by its width, so positionItems starts
		// from the new first child.
		while (leftEdge + dx > 0 && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, removedViews.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A child whose right edge after the shift is at or left of 0 is gone; adding its width to
		// displayOffset keeps the rest in place.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			removedViews.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removedViews.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// The shift is applied once here and every child is laid out from the new offset.
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event even when a child takes it, so a drag that starts
		// on a row still scrolls the list.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gesture.onTouchEvent(ev);
		return handled;
	}

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			// Velocity is negated because a leftward swipe, with negative velocityX, scrolls
			// toward larger x; the fling stays within 0..maxX.
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	boolean onDown(MotionEvent e) {
		// A new touch stops a running fling where it is.
		scroller.forceFinished(true);
		return true;
	}

	/**
	 * Told the adapter positions of the rows just outside the left and right edges after each
	 * scroll.
	 */
	public interface OnScrollChangedListener {
		void onScrollChanged(int leftViewIndex, int rightViewIndex);
	}
}
