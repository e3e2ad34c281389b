/*
 * Supplies the rows for one shopping plan's item list. It keeps its own copy of the items and its
 * own count, which removeItem and addItem change together, and getCount reports that count.
 * getView binds each row's icon, name, quantity and note and colours the row by its delete flag.
 * The list given at construction is also passed to ArrayAdapter, but rows are read only from the
 * copy.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albetra.R;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.view.ClearTextView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingPlanDetailAdapter extends ArrayAdapter<FMShoppingPlanDetailEntity> {
	/**
	 * Private copy; later changes to the caller's list do not reach the rows shown.
	 */
	private List<FMShoppingPlanDetailEntity> items;
	/**
	 * Row count reported to the list, kept equal to items.size() by removeItem and addItem.
	 */
	private int itemCount;
	private Activity activity;

	public ShoppingPlanDetailAdapter(Activity activity,
			List<FMShoppingPlanDetailEntity> items) {
		super(activity, 0, items);
		this.activity = activity;
		this.items = new ArrayList<FMShoppingPlanDetailEntity>();
		this.items.addAll(items);
		itemCount = items.size();
	}

	/**
	 * Changes only the flag on the copy without notifying, so the new colour appears when the row
	 * is next drawn.
	 */
	public void updateDeleteFlag(int index, int isDelete) {
		items.get(index).setIsDelete(isDelete);
	}

	/**
	 * index refers to the copy; an out-of-range index throws before the count changes.
	 */
	public void removeItem(int index) {
		items.remove(index);
		itemCount--;
		notifyDataSetChanged();
	}

	/**
	 * New items go to the top, so every existing position shifts up by one.
	 */
	public void addItem(FMShoppingPlanDetailEntity entity) {
		items.add(0, entity);
		itemCount++;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused through convertView; each branch below sets visibility, text, delete
		// state and background, so no value is carried over from an earlier row.
		final FMShoppingPlanDetailEntity item = items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.shopping_plan_detail_item, null);
		}
		View v = convertView.findViewById(R.id.main);
		ClearTextView name = (ClearTextView) convertView.findViewById(R.id.name);
		ClearTextView number = (ClearTextView) convertView
				.findViewById(R.id.number);
		ClearTextView note = (ClearTextView) convertView.findViewById(R.id.note);
		ImageView iconImage = (ImageView) convertView.findViewById(R.id.icon);
		RelativeLayout topLayout = (RelativeLayout) convertView
				.findViewById(R.id.topLayout);
		// Promotion content always shows pro_icon. Otherwise a goods id shows parity_icon, and
		// with neither the icon is hidden but keeps its space.
		if (TextUtils.isEmpty(item.getGoodsId())) {
			if (TextUtils.isEmpty(item.getPromotionContent())) {
				iconImage.setVisibility(View.INVISIBLE);
			} else {
				iconImage.setVisibility(View.VISIBLE);
				iconImage
						.setImageResource(R.drawable.pro_icon);
			}
		} else {
			iconImage.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(item.getPromotionContent())) {
				iconImage
						.setImageResource(R.drawable.parity_icon);
			} else {
				iconImage.setImageResource(R.drawable.pro_icon);
			}
		}
		name.setText(item.getGoodsName());
		// The quantity is shown with an "x" prefix, such as "x3".
		number.setText("x" + item.getNumber());
		// The note line shows the remark if present, otherwise the labelled price, otherwise a
		// default note text.
		if (TextUtils.isEmpty(item.getRemark())) {
			if (TextUtils.isEmpty(item.getPrice())) {
				note.setText(activity
						.getString(R.string.FMShoppingPlanDetailActivity_note));
			} else {
				note.setText(activity
						.getString(R.string.FMShoppingPlanDetailActivity_price)
						+ item.getPrice());
			}
		} else {
			note.setText(activity
					.getString(R.string.FMShoppingPlanDetailActivity_point)
					+ item.getRemark());
		}
		if (position == itemCount - 1) {
		}
		// Flag 0 gives an ordinary row; any other value turns on setDeleteEnable for the three
		// text views and switches the background colour.
		if (item.getIsDelete() == 0) {
			name.setDeleteEnable(false);
			number.setDeleteEnable(false);
			note.setDeleteEnable(false);
			v.setBackgroundColor(0xFFFBF9E4);
		} else {
			name.setDeleteEnable(true);
			number.setDeleteEnable(true);
			note.setDeleteEnable(true);
			v.setBackgroundColor(0xFF7FD149);
		}
		return (convertView);
	}
}
