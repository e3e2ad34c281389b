/*
 * Names a shopping plan received in the "data" extra. onCreate replaces the plan's name with one
 * generated by ShoppingPlanManager and wires focus, text, editor-action, touch and keyboard
 * helpers to the name field. saveName checks the typed name for emptiness and duplicates, saves
 * the plan, sends code 3 to FMShoppingPlanActivity's static handler and closes; on any rejection
 * it shows a toast and posts a keyboard runnable 400 ms later.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.albetra.BasicActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.view.KeyboardLayout;
import com.albetra.view.TextToast;

public class FMEditPlanNameActivity extends BasicActivity {

	float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
	private float screenHeight = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().heightPixels;

	EditText nameEdit;
	CharSequence planNameText;

	FMShoppingPlanEntity planEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_plan_name);
		FmTmApplication.getInstance().addActivity(this);

		planEntity = (FMShoppingPlanEntity) getIntent().getSerializableExtra("data");
		// The generated name stays in the entity and later refills an emptied field.
		planEntity.setPlanName(ShoppingPlanManager.getInstance().generatePlanName());

		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
		scrollView.setOnTouchListener(new PlanNameTouchListener(this));

		KeyboardLayout keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);
		keyboardLayout.setOnkbdStateListener(new PlanNameKeyboardListener(this));

		nameEdit = (EditText) findViewById(R.id.planName);
		// Width is the pixel width of the generated name as drawn by the field's paint; margins
		// are 9 and 2 units scaled by density, e.g. 18 and 4 pixels at density 2.
		int paddingRight = (int) nameEdit.getPaint().measureText(planEntity.getPlanName());
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(paddingRight, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.setMargins((int) (9 * density), 0, 0, (int) (2 * density));

		nameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		nameEdit.post(new PlanNameFocusRunnable(this));
		nameEdit.addTextChangedListener(new PlanNameTextWatcher(this));
		nameEdit.setOnEditorActionListener(new PlanNameEditorActionListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the field has focus, the first touch anywhere only hides the keyboard and clears
		// focus and is consumed; later touches dispatch normally.
		if (nameEdit.hasFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			nameEdit.clearFocus();
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	private void saveName() {
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			// An emptied field falls back to the generated name, so the empty check below fires
			// only if that name is itself empty.
			nameEdit.setText(planEntity.getPlanName());
		}

		final String planName = nameEdit.getText().toString();

		if (TextUtils.isEmpty(planName)) {
			TextToast.makeTextToast(this, getString(R.string.FMEditPlanDetailNameActivity_name_empty), 0).show();
			nameEdit.postDelayed(new PlanNameKeyboardToggleRunnable(this), 400);
		} else if (ShoppingPlanManager.getInstance().hasPlanName(planName)) {
			TextToast.makeTextToast(this, getString(R.string.FMEditPlanNameActivity_edit), 0).show();
			nameEdit.postDelayed(new PlanNameKeyboardToggleOnShowRunnable(this), 400);
		} else {
			if (ShoppingPlanManager.getInstance().savePlan(planEntity)) {
				TextToast.makeTextToast(this, getString(R.string.ime_tip), 1).show();

				Message msg1 = new Message();
				msg1.what = 3;
				if (FMShoppingPlanActivity.handler != null) {
					FMShoppingPlanActivity.handler.sendMessage(msg1);
				}
				// After a successful save the typed name is written onto the plan at index 0 of
				// the manager's list.
				ShoppingPlanManager.getInstance().getPlans().get(0).setPlanName(planName);
				closeActivity();
			} else {
				TextToast.makeTextToast(this, getString(R.string.FMEditPlanNameActivity_fail), 0).show();
				nameEdit.postDelayed(new PlanNameKeyboardToggleOnHideRunnable(this), 400);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back saves only when density is below 1; otherwise it closes without saving. The key
			// is consumed either way.
			if (density < 1) {
				saveName();
			} else {
				closeActivity();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	final void closeActivity() {
		FmTmApplication.getInstance().removeActivity(this);
		overridePendingTransition(0, 0);
	}
}
