/*
 * Builds a horizontal segmented bar in which each segment is a title over a count line, and tracks
 * which segment is highlighted. setMenusText rebuilds all segments from two parallel lists and
 * selects one. setItemCounts rewrites count lines later. setSelected recolours every segment and
 * picks left, middle or right backgrounds by position. A tap goes through ItemClickHandler, which
 * reports the index to the MenuItemClickListener and then selects that segment. menuItems mirrors
 * the child views in order, so an index means the same segment in both.
 */
package com.albetra.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;

import java.util.LinkedList;
import java.util.List;

public class CustomCommentMenusView extends LinearLayout {

	private LinkedList<LinearLayout> menuItems;
	private MenuItemClickListener clickListener;
	private Context context;
	/**
	 * Pixel density is read from the application singleton when the view is constructed; every dp
	 * size below is multiplied by it.
	 */
	private float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
	/**
	 * Stays 0 if the SDK string cannot be parsed, which makes setSelected choose the pre-14
	 * drawables.
	 */
	private int sdkLevel = 0;
	/**
	 * Default sizes in sp; setMenusText lowers them for some screen widths, and the change
	 * persists for later calls.
	 */
	private int menuTextSize = 16;
	private int subTextSize = 13;

	public CustomCommentMenusView(Context context) {
		super(context);
		this.context = context;
		menuItems = new LinkedList<LinearLayout>();
	}

	public CustomCommentMenusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		menuItems = new LinkedList<LinearLayout>();
	}

	@TargetApi(11)
	public CustomCommentMenusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		menuItems = new LinkedList<LinearLayout>();
	}

	/**
	 * 初始化当前容器及布局样式
	 * 
	 * @param menus
	 *            各项显示的主标题
	 * @param counts
	 *            各项显示的数量，与menus长度相等
	 * @param selectedIndex
	 *            当前选择的项目
	 */
	public void setMenusText(List<String> menus, List<String> counts, int selectedIndex) {
		setOrientation(LinearLayout.HORIZONTAL);
		String sdk = android.os.Build.VERSION.SDK;
		try {
			sdkLevel = Integer.parseInt(sdk);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Negative margins pull the title and count lines toward each other; at density 2, -4f
		// gives -8 px.
		int textPadding = (int) (-4f * density);
		int spaceHeight = (int) (-3f * density);
		int screenWidth = FmTmApplication.getInstance().getScreenWidth();
		// Screens 1080 px wide or more, or exactly 540 px, get smaller text and tighter spacing.
		if (screenWidth >= 1080 || screenWidth == 540) {
			menuTextSize = 12;
			subTextSize = 10;
			textPadding = (int) (-2f * density);
			spaceHeight = (int) (-1f * density);
		}

		// A null menus list leaves the existing segments and selection untouched.
		if (menus != null) {
			menuItems.clear();
			removeAllViews();

			for (int i = 0; i < menus.size(); i++) {
				LinearLayout item = new LinearLayout(context);
				item.setOrientation(LinearLayout.VERTICAL);
				item.setGravity(Gravity.CENTER);

				String menu = menus.get(i);

				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				textParams.setMargins(0, 0, 0, textPadding);
				textParams.weight = 1;

				TextView textMenu = new TextView(context);
				// The tags let setItemCounts and setSelected find the two lines again without
				// keeping references.
				textMenu.setTag("text1");
				textMenu.setText(menu);
				textMenu.setTextSize(menuTextSize);
				textMenu.setSingleLine(true);
				textMenu.setGravity(Gravity.CENTER | Gravity.BOTTOM);

				// counts must hold at least as many entries as menus, or this get throws.
				String subText = counts.get(i);

				LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				subParams.weight = 1;
				subParams.setMargins(0, spaceHeight, 0, 0);

				TextView subMenu = new TextView(context);
				subMenu.setTag("text2");
				subMenu.setText(subText + context.getString(R.string.CustomCommentMenusView_text));
				subMenu.setTextSize(subTextSize);
				subMenu.setSingleLine(true);
				subMenu.setGravity(Gravity.CENTER | Gravity.TOP);

				item.addView(textMenu, textParams);
				item.addView(subMenu, subParams);

				menuItems.add(item);

				// Each segment is 40 dp tall and shares the width equally by weight.
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density));
				params.weight = 1;
				// Segments after the first overlap their left neighbour by 2 dp.
				if (i != 0)
					params.setMargins((int) (-2 * density), 0, 0, 0);

				item.setOnClickListener(new ItemClickHandler(i));

				addView(item, params);
			}
			// An index outside the list leaves every segment in the unselected style.
			setSelected(selectedIndex);
		}
	}

	/**
	 * 改变某项及最后一项的显示数量
	 * 
	 * @param itemPosition
	 *            要改变的项目位置
	 * @param count
	 *            该项显示的数量（最后一项时不使用）
	 * @param count1
	 *            最后一项显示的数量
	 */
	public void setItemCounts(int itemPosition, int count, int count1) {
		// Positions outside the list are ignored, and no text is changed.
		if (menuItems == null || itemPosition < 0 || itemPosition >= menuItems.size())
			return;
		// The last segment always shows count1, while count is written only when another segment
		// is targeted; position 0 of three sets segment 0 to count and segment 2 to count1.
		if (itemPosition != menuItems.size() - 1) {
			LinearLayout item = menuItems.get(itemPosition);
			if (item != null) {
				TextView textView = (TextView) item.findViewWithTag("text2");
				textView.setText(count + context.getString(R.string.CustomCommentMenusView_text));
			}
		}
		LinearLayout item = menuItems.get(menuItems.size() - 1);
		if (item != null) {
			TextView textView = (TextView) item.findViewWithTag("text2");
			textView.setText(count1 + context.getString(R.string.CustomCommentMenusView_text));
		}

	}

	/**
	 * 设置选择项的显示
	 * 
	 * @param index
	 *            选中项的位置
	 */
	public void setSelected(int index) {

		if (menuItems == null)
			return;
		for (int i = 0; i < menuItems.size(); i++) {
			LinearLayout item = menuItems.get(i);
			if (item == null)
				continue;
			TextView textView1 = (TextView) item.findViewWithTag("text1");
			TextView textView2 = (TextView) item.findViewWithTag("text2");
			if (textView1 == null || textView2 == null)
				continue;
			// A bar with a single segment takes the left-edge styling.
			if (i == 0) /* 第一个 */
			{
				if (i == index) {
					textView1.setTextColor(Color.WHITE);
					textView2.setTextColor(Color.WHITE);
					if (sdkLevel >= 14)
						item.setBackgroundResource(R.drawable.middle_menu_left_sel_after14);
					else
						item.setBackgroundResource(R.drawable.middle_menu_left_sel);
				} else {
					textView1.setTextColor(getResources().getColor(R.color.blue));
					textView2.setTextColor(getResources().getColor(R.color.blue));
					if (sdkLevel >= 14)
						item.setBackgroundResource(R.drawable.middle_menu_left_after14);
					else
						item.setBackgroundResource(R.drawable.middle_menu_left);
				}
			} else if (i == menuItems.size() - 1) /* 最后一个 */
			{
				if (i == index) {
					textView1.setTextColor(Color.WHITE);
					textView2.setTextColor(Color.WHITE);
					if (sdkLevel >= 14)
						item.setBackgroundResource(R.drawable.middle_menu_right_sel_after14);
					else
						item.setBackgroundResource(R.drawable.middle_menu_right);
				} else {
					textView1.setTextColor(getResources().getColor(R.color.blue));
					textView2.setTextColor(getResources().getColor(R.color.blue));
					if (sdkLevel >= 14)
						item.setBackgroundResource(R.drawable.middle_menu_right_after14);
					else
						item.setBackgroundResource(R.drawable.middle_menu_right);
				}
			} else { // 中间
				if (i == index) {
					textView1.setTextColor(Color.WHITE);
					textView2.setTextColor(Color.WHITE);
					item.setBackgroundResource(R.drawable.middle_menu_middle_sel);
				} else {
					textView1.setTextColor(getResources().getColor(R.color.blue));
					textView2.setTextColor(getResources().getColor(R.color.blue));
					item.setBackgroundResource(R.drawable.middle_menu_middle);
				}

			}
		}
	}

	public interface MenuItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * 设置点击事件
	 * 
	 * @param listener
	 *            菜单项点击监听
	 */
	public void setOnClickListener(MenuItemClickListener listener) {
		// This overload takes a MenuItemClickListener and is separate from View's own
		// setOnClickListener; with null, taps still move the selection but notify nobody.
		clickListener = listener;
	}

	class ItemClickHandler implements View.OnClickListener {

		/**
		 * Index of this segment, fixed when setMenusText creates it.
		 */
		private int position;

		public ItemClickHandler(int positon) {
			this.position = positon;
		}

		@Override
		public void onClick(View v) {
			// The listener hears the tap before the highlight moves to this segment.
			if (clickListener != null) {
				clickListener.onItemClick(position);
			}
			setSelected(position);
		}

	}

}
