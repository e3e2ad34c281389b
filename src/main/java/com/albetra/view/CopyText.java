/*
 * Makes an emoji-capable text field read-only but selectable. On API 19 and later it uses the
 * platform's own text selection. Below that it hides the cursor, turns touch drags into character
 * offsets, and highlights the dragged range with a background span. It also shows a black popup
 * holding select-all and copy buttons. onTouchEvent fills selectionStart and selectionEnd,
 * highlightRange repaints the span on a copy of the text, and resetSelection, reached from a key
 * press while a range is active, dismisses the popup and zeroes both offsets. The popup and its
 * buttons exist only when initPopupMenu took the pre-19 branch.
 */
package com.albetra.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetra.R;
import com.albetra.emojicon.EmojiconEditText;

/**
 * 可复制文字的控件，SDK 19以下使用自定义的全选/复制菜单，19及以上则使用系统自带的文字选择功能
 *
 */

public class CopyText extends EmojiconEditText {
	/**
	 * Character offsets of the drag; selectionEnd is smaller than selectionStart when the finger
	 * moves backwards, and both are zero after a reset.
	 */
	int selectionStart, selectionEnd;
	private LinearLayout menuLayout; // 选择菜单容器布局
	private PopupWindow popupWindow; // 选择菜单显示
	/**
	 * API level from which the platform selection is used; every SDK check in the class compares
	 * against this value.
	 */
	private int minSelectionSdk = 19;

	public CopyText(Context context) {
		super(context);
		initPopupMenu(context);
	}

	public CopyText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPopupMenu(context);
	}

	public CopyText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPopupMenu(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CopyText(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPopupMenu(context);
	}

	/**
	 * 初始化菜单
	 */
	private void initPopupMenu(Context context) {
		// 判断sdk版本是否大于等于19，否则使用自定义文字剪切功能

		if (Build.VERSION.SDK_INT >= minSelectionSdk) {
            setTextIsSelectable(true);
        } else {
            // Below 19 the cursor stays hidden until a drag moves, so the field reads as plain
            // text.
            setCursorVisible(false);
            setOnFocusChangeListener(new CopyTextFocusListener(this));

            // 创建布局，用于放置菜单项
            menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);

            /**
             * 添加第一个菜单——全选
             */
            TextView menu = new TextView(context);
            menu.setBackgroundColor(Color.BLACK);
            menu.setText(context.getString(R.string.select_all));
            menu.setTextColor(Color.WHITE);
            menu.setTextSize(14);
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.smaller_margin);
            menu.setPadding(margin, margin, margin, margin);
            // The listener receives this button itself; onTouchEvent later fetches it again as
            // child 0 of the popup row.
            menu.setOnClickListener(new SelectAllClickListener(this, menu, context));

            /**
             * 添加分隔线
             */
            View view = new View(context);
            // The divider is divide_height wide and small_margin tall, centred vertically between
            // the two buttons.
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    (int) context.getResources().getDimensionPixelSize(
                            R.dimen.divide_height),
                    (int) context.getResources().getDimensionPixelSize(
                            R.dimen.small_margin));
            lineParams.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(lineParams);
            view.setBackgroundColor(Color.WHITE);


            /**
             * 添加第二个菜单——复制
             */
            TextView editMenu = new TextView(context);
            editMenu.setBackgroundColor(Color.BLACK);
            editMenu.setText(context.getString(R.string.copy));
            editMenu.setTextColor(Color.WHITE);
            editMenu.setTextSize(14);
            editMenu.setPadding(margin, margin, margin, margin);
            editMenu.setOnClickListener(new CopyClickListener(this, context));


            // 添加至父容器
            menuLayout.addView(menu);
            menuLayout.addView(view);
            menuLayout.addView(editMenu);

            // 设置自适应大小的PopupWindow，并将父容器对象传入
            popupWindow = new PopupWindow(menuLayout,
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.color.black));
        }
	}

	/**
	 * The empty body adds no entries, so a long press yields no TextView context menu items.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
	}

	// 返回不可编辑
	@Override
	public boolean getDefaultEditable() {
		// Not editable by default, which keeps the field read-only.
		return false;
	}

	/**
	 * 屏幕事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 判断手机版本，如果SDK版本大于等于19则进行默认处理
		if (Build.VERSION.SDK_INT < minSelectionSdk) {
			// 获取要响应的行为
			int action = event.getAction();
			Layout layout = getLayout();
			// Before the first layout pass there is no Layout to map coordinates, so the touch is
			// consumed and ignored.
			if (layout == null) {
				return true;
			}
			// 进行对应的操作
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					setCursorVisible(false);
					// The row comes from y plus the scroll offset, then x is mapped within that
					// row; a touch 40 px down in an unscrolled field picks the line spanning y=40.
					selectionStart = layout.getOffsetForHorizontal(
							layout.getLineForVertical(getScrollY()
									+ (int) event.getY()), (int) event.getX());
					// A new press clears any earlier highlight over the whole text.
					highlightRange(Color.TRANSPARENT, 0, getText().length()); // 去除背景颜色
					break;

				case MotionEvent.ACTION_MOVE:
					setCursorVisible(true);
					selectionEnd = layout.getOffsetForHorizontal(
							layout.getLineForVertical(getScrollY()
									+ (int) event.getY()), (int) event.getX());
					// 如果选中起始点与结束点之间不同的间隔,显示菜单
					if ((selectionEnd - selectionStart) != 0) {
						// Only a drag covering at least one character selects, shows the popup and
						// highlights.
						Selection.setSelection(getEditableText(),
								selectionStart, selectionEnd);
						// The popup is placed x to the right and y up from the view's lower-left
						// corner, near the finger.
						popupWindow.showAsDropDown(this, (int) event.getX(), -(int) event.getY());
						// 获取第一个菜单,设置为可点击
						LinearLayout layout2 = (LinearLayout) popupWindow.getContentView();
						final TextView mn = (TextView) layout2.getChildAt(0);
						// Select-all is made clickable and white again on every new selection.
						mn.setClickable(true);
						mn.setTextColor(Color.WHITE);
						// A span's start must not exceed its end, so the offsets are ordered;
						// dragging from 12 back to 5 highlights 5 to 12.
						int startPosition = (selectionStart < selectionEnd) ? selectionStart : selectionEnd;
						int endPosition = (selectionStart > selectionEnd) ? selectionStart : selectionEnd;
						highlightRange(getResources().getColor(R.color.copy_text_bg), startPosition, endPosition);
					}
					selectionEnd = layout.getOffsetForHorizontal(
							layout.getLineForVertical(getScrollY()
									+ (int) event.getY()), (int) event.getX());
					// The selection is set again on the current editable, because highlightRange
					// replaced the text through setText.
					Selection.setSelection(getEditableText(), selectionStart,
							selectionEnd);
					break;
				case MotionEvent.ACTION_UP:
					selectionEnd = layout.getOffsetForHorizontal(
							layout.getLineForVertical(getScrollY()
									+ (int) event.getY()), (int) event.getX());
					Selection.setSelection(getEditableText(), selectionStart,
							selectionEnd);
					break;
			}
		} else {
			return super.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Build.VERSION.SDK_INT < minSelectionSdk
				&& (selectionEnd - selectionStart) != 0) {
			// While a range is active, any key only clears it and is consumed.
			resetSelection();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 清除之前选中内容的一些操作 归为原值
	 */
	final void resetSelection() {
		popupWindow.dismiss();
		Selection.removeSelection(getText()); // 取消选择状态
		highlightRange(Color.TRANSPARENT, 0, getText().length()); // 去除背景颜色
		setCursorVisible(false);
		// Zeroing both offsets lets later key presses fall through to the default handler.
		selectionEnd = selectionStart = 0;
	}

	/**
	 * 将选中的内容进行高亮显示
	 * 
	 * @param color
	 *            高亮颜色
	 * @param start
	 *            起始位置
	 * @param end
	 *            终点位置
	 */
	final void highlightRange(int color, int start, int end) {
		// Works on a copy so spans can be changed before setText swaps it in; earlier background
		// spans are dropped first, so at most one highlight exists.
		SpannableStringBuilder htmlSpannable = new SpannableStringBuilder(
				getText());
		for (BackgroundColorSpan old : htmlSpannable.getSpans(0,
				htmlSpannable.length(), BackgroundColorSpan.class)) {
			htmlSpannable.removeSpan(old);
		}
		// EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge.
		htmlSpannable.setSpan(new BackgroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(htmlSpannable);
	}
}
