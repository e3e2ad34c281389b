/*
 * Edits the goods name of one shopping-plan detail received in the "data" extra. onCreate swaps
 * the plain name label for an editable field and attaches focus, text, editor-action, touch and
 * keyboard-state helpers that receive this activity. saveDetail reports to
 * FMShoppingPlanDetailActivity's static uiHandler (5 for an empty name, 7 otherwise) and stores
 * the detail through ShoppingPlanManager; closeActivity unregisters the screen from the
 * application.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;

import com.albetra.BasicActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.view.KeyboardLayout;
import com.albetra.view.TextToast;

public class FMEditPlanDetailActivity extends BasicActivity {

	FMShoppingPlanDetailEntity planDetail;

	private float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
	private float screenHeight = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().heightPixels;
	private String planName;
	private String date;

	EditText goodsNameEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_plan_detail);
		FmTmApplication.getInstance().addActivity(this);

		Intent intent = getIntent();
		planName = intent.getStringExtra("planName");
		date = intent.getStringExtra("date");
		// The "data" extra is required: its goods name fills the edit field a few lines below.
		planDetail = (FMShoppingPlanDetailEntity) intent.getSerializableExtra("data");

		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
		scrollView.setOnTouchListener(new BlockTouchListener(this));

		KeyboardLayout keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);
		keyboardLayout.setOnkbdStateListener(new PlanEditKeyboardListener(this));

		findViewById(R.id.name).setVisibility(View.GONE);
		goodsNameEdit = (EditText) findViewById(R.id.goodsName);
		goodsNameEdit.setVisibility(View.VISIBLE);
		goodsNameEdit.setText(planDetail.getGoodsName());
		goodsNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		goodsNameEdit.post(new EditDetailFocusRunnable(this));
		goodsNameEdit.addTextChangedListener(new PlanDetailNameWatcher(this));

		goodsNameEdit.setOnEditorActionListener(new PlanDetailEditorActionListener(this));
	}

	private void saveDetail() {
		// An empty name is not saved: code 5 is sent and the screen closes at once.
		if (TextUtils.isEmpty(goodsNameEdit.getText().toString())) {
			Message msg = new Message();
			msg.what = 5;
			if (FMShoppingPlanDetailActivity.uiHandler != null) {
				FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg);
			}
			closeActivity();
			return;
		}

		Message msg = new Message();
		msg.what = 7;
		if (FMShoppingPlanDetailActivity.uiHandler != null) {
			FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg);
		}

		// On a failed save the screen stays open after the error toast.
		if (ShoppingPlanManager.getInstance().savePlanDetail(planDetail)) {

			TextToast.makeTextToast(this, getString(R.string.ime_tip), 1).show();
			closeActivity();
		} else {
			TextToast.makeTextToast(this, getString(R.string.FMEditPlanDetailActivity_fail), 0).show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back saves only on screens with density below 1; elsewhere it closes without saving.
			// Either way the key is consumed.
			if (density < 1) {
				saveDetail();
			} else {
				closeActivity();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	final void closeActivity() {
		// Removes this activity from the application's registry and turns off the transition
		// animation.
		FmTmApplication.getInstance().removeActivity(this);
		overridePendingTransition(0, 0);
	}

}
