/*
 * Edits one shopping plan item: the dialog fills the name, remark and quantity fields from the
 * entity and adds buttons to step the quantity. Depending on whether the entity has a goods id or
 * promotion content, it also offers search, price comparison or a promotion. Its views and counter
 * are package fields shared with helper classes. The quantity watcher keeps quantity in step with
 * the text. A fling and the back key both play outAnimation, whose end listener saves the item and
 * dismisses the dialog. Leaving through search, compare or sale dismisses the dialog at once
 * without saving.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.R;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.home.SearchResultActivity;
import com.albetra.parity.FMComparePriceActivity;
import com.albetra.promotion.AusleseActivity;
import com.albetra.view.TextToast;

public class PlanItemEditDialog extends Dialog implements View.OnClickListener{
	Activity activity;
	View contentView;
	/**
	 * Exit animation; the end listener set in onCreate performs the save, so every saving path
	 * goes through it.
	 */
	Animation outAnimation;
	private Animation inAnimation;
	FMShoppingPlanDetailEntity entity;
	// 页面展示组件
	EditText numberEdit, goodsNameEdit, remarkEdit;
	private String defaultText = "";
	private GestureDetector gestureDetector;
	/**
	 * Row index of the item in the detail list, sent along with the saved entity.
	 */
	int position;
	/**
	 * Starts from the entity's number; the buttons and the text watcher keep it within 1..9999,
	 * and it is 0 while the field is empty.
	 */
	int quantity;
	/**
	 * Name as loaded, used for search even if the name field has been edited since.
	 */
	private String goodsName;
	public PlanItemEditDialog(Activity activity,int position,String planName, FMShoppingPlanDetailEntity entity) {
		// Window features must be requested before content is set, hence this order.
		super(activity, R.style.CustomDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.shopping_plan_edit);
		this.activity = activity;
		this.entity = entity;
		this.position = position;
		goodsName = entity.getGoodsName();
		LinearLayout search = (LinearLayout)findViewById(R.id.search);
		LinearLayout comparePrice = (LinearLayout)findViewById(R.id.comparePrice);
		LinearLayout sale = (LinearLayout)findViewById(R.id.sale);
		View reduction = findViewById(R.id.reduction);
		View add = findViewById(R.id.add);
		TextView title = (TextView)findViewById(R.id.title);
		search.setOnClickListener(this);
		comparePrice.setOnClickListener(this);
		sale.setOnClickListener(this);
		reduction.setOnClickListener(this);
		add.setOnClickListener(this);
		goodsNameEdit = (EditText) findViewById(R.id.goodsName);
		remarkEdit = (EditText) findViewById(R.id.note);
		numberEdit = (EditText) findViewById(R.id.number);
		goodsNameEdit.setText(entity.getGoodsName());
		goodsNameEdit.setSelection(entity.getGoodsName().length());
		remarkEdit.setText(entity.getRemark());
		// The watcher is attached after the initial text is set, so filling the field skips its
		// checks; parseInt throws if the stored number is not an integer.
		numberEdit.setText(entity.getNumber());
		quantity = Integer.parseInt(entity.getNumber());
		numberEdit.addTextChangedListener(new EditDialogQuantityWatcher(this));
		// A goods id shows compare price, plus sale when promotion content exists. Promotion
		// content alone shows sale, and with neither, search is shown.
		if (!TextUtils.isEmpty(entity.getGoodsId())) {
			comparePrice.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(entity.getPromotionContent())) {
				sale.setVisibility(View.VISIBLE);
			}
		} else if (!TextUtils.isEmpty(entity.getPromotionContent())) {
			sale.setVisibility(View.VISIBLE);
		} else {
			search.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = findViewById(android.R.id.content);
		inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.plan_list_in);
		outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.plan_list_out);
		outAnimation.setAnimationListener(new PlanItemSaveAnimationListener(this));
		gestureDetector = new GestureDetector(getContext(),
				new EditDialogGestureListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The entry animation plays each time the dialog starts.
		contentView.startAnimation(inAnimation);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back plays the exit animation instead of dismissing; its end listener then saves and
		// dismisses, or, if the name is empty, shows a toast and leaves the dialog open.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			contentView.startAnimation(outAnimation);
			return true;
		}
		super.onKeyDown(keyCode, event);
		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector first, to catch flings, and is then dispatched
		// normally, so fields and buttons still respond.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// Dismisses without saving edits, then searches for the name as it was loaded.
			dismiss();
			Intent intent = new Intent(activity,SearchResultActivity.class);
			intent.putExtra("text", goodsName);
			activity.startActivity(intent);
			break;
		case R.id.reduction:
			// Minus stops at 1, so 1 stays 1. Setting the text runs the watcher, which reads the
			// same value back.
			quantity--;
			if (quantity <= 1) {
				quantity = 1;
			}
			numberEdit.setText("" + quantity);
			break;
		case R.id.add:
			quantity++;
			// Plus caps at 9999 with a toast, so 9999 stays 9999.
			if (quantity > 9999) {
				quantity = 9999;
				TextToast.makeTextToast(activity,
						activity.getString(R.string.FMShoppingPlanEditDialog_exceed),
						Toast.LENGTH_SHORT).show();
			}
			numberEdit.setText(quantity + "");
			break;
		case R.id.comparePrice:
			dismiss();
			Intent comparePriceIntent = new Intent(activity,FMComparePriceActivity.class);
			comparePriceIntent.putExtra("goodsId", entity.getGoodsId());
			activity.startActivity(comparePriceIntent);
			break;
		case R.id.sale:
			dismiss();
			Intent saleIntent = new Intent(activity,AusleseActivity.class);
			// The promotion content is parsed into an Integer extra; a non-numeric value throws
			// NumberFormatException.
			saleIntent.putExtra("pmainid", Integer.valueOf(entity.getPromotionContent()));
			activity.startActivity(saleIntent);
			break;
		default:
			break;
		}
	}
}
