/*
 * Lets the user add a goods item, passed in through the launching Intent, to a new shopping plan.
 * The list shows a create-plan entry followed by every plan name from PlanManager. The editing
 * flag switches the screen between list mode and name-entry mode, and listener and runnable helper
 * classes reach into the package-private fields and markExitedEdit. Confirming in edit mode checks
 * the name, then saves a PlanItem and a PlanDetail for the goods, removing whichever one failed to
 * save, and closes the screen either way.
 */
package com.albetra.feimaor.plan;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.PlanDetail;
import com.albetra.feimaor.model.PlanItem;
import com.albetra.feimaor.view.KeyboardLayout;
import com.albetra.feimaor.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

public class FMPlanListDialog extends Activity implements View.OnClickListener {
	String goodsId;
	String goodsName;
	String remark;
	String promotionContent;

	private KeyboardLayout keyboardLayout;
	private PlanNameListAdapter adapter;

	ListView planListView;
	Button confirmButton;
	Button cancelButton;
	EditText inputEdit;
	RelativeLayout searchLayout;
	LinearLayout editLayout;

	private List items;

	private ImageView toggleImage;

	float density = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().density;

	/**
	 * True while the name-entry views are shown; every back path and a successful confirm reset
	 * it, and the back paths also set exitedEdit.
	 */
	boolean editing = false;
	boolean exitedEdit = false;
	String filter = "";

	/**
	 * Sets the same exitedEdit flag that the back paths set when they leave edit mode, for callers
	 * that only hold the dialog reference.
	 */
	static void markExitedEdit(FMPlanListDialog dialog) {
		dialog.exitedEdit = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plan_list_dialog);

		Intent i = getIntent();
		goodsId = i.getStringExtra("goodsId");
		goodsName = i.getStringExtra("goodsName");
		remark = i.getStringExtra("remark");
		promotionContent = i.getStringExtra("promotionContent");

		keyboardLayout = (KeyboardLayout) findViewById(R.id.searchLayout);
		keyboardLayout.setOnClickListener(this);
		keyboardLayout.setOnkbdStateListener(new KeyboardStateListener(this));

		// The list must exist before loadPlanNames fills it, and this same list object is later
		// handed to PlanNameListAdapter.
		items = new ArrayList();
		loadPlanNames();

		inputEdit = (EditText) findViewById(R.id.plan_name);

		searchLayout = (RelativeLayout) findViewById(R.id.input_plan);
		// The field starts with the suggested new plan name and the cursor at its end; a null name
		// would throw at length().
		String initialName = PlanManager.getInstance().getNewPlanName();
		inputEdit.setText(initialName);
		inputEdit.setSelection(initialName.length());

		inputEdit.addTextChangedListener(new PlanNameTextWatcher(this));

		Button back = (Button) findViewById(R.id.header_back);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(this);
		// The confirm button and edit layout start hidden and are hidden again whenever edit mode
		// ends.
		confirmButton.setVisibility(View.GONE);
		back.setOnClickListener(this);

		toggleImage = (ImageView) findViewById(R.id.iv_toggle);
		toggleImage.setOnClickListener(this);
		TextView appNote = (TextView) findViewById(R.id.tv_app_notes);

		// Wrapping the string in u tags makes Html.fromHtml render it underlined, like a link.
		String str = getString(R.string.app_notes);
		String url = "<u>" + str + "</u>";
		appNote.setText(Html.fromHtml(url));
		appNote.setOnClickListener(this);

		// The toggle icon mirrors the app-wide shopping plan state, which onClick flips.
		if (FeimaorApplication.getInstance().isShoppingPlanState()) {
			toggleImage.setBackgroundResource(R.drawable.ico_toggle_on);
		} else {
			toggleImage.setBackgroundResource(R.drawable.ico_toggle_off);
		}

		editLayout = (LinearLayout) findViewById(R.id.edit_layout);

		cancelButton = (Button) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(this);
		editLayout.setVisibility(View.GONE);

		planListView = (ListView) findViewById(R.id.listview);

		adapter = new PlanNameListAdapter(this, getApplicationContext(), items);
		planListView.setAdapter(adapter);
		planListView.setOnItemClickListener(new PlanItemClickListener(this));
	}

	/**
	 * fill data for plan list view
	 */
	private void loadPlanNames() {
		// Index 0 is always the create-plan entry, so list position n above 0 maps to plan n-1.
		items.clear();
		items.add(getString(R.string.plan_create_plan));
		for (int i = 0; i < PlanManager.getInstance().getPlans().size(); i++) {
			String item = ((PlanItem) PlanManager.getInstance().getPlans().get(i)).getName();
			items.add(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back in edit mode returns to the plain list instead of closing, and the runnable
			// runs 400 ms later; back in list mode closes the screen, and either way the key
			// counts as handled.
			if (editing) {
				cancelButton.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.GONE);
				editing = false;
				exitedEdit = true;
				inputEdit.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				confirmButton.setVisibility(View.GONE);

				planListView.setVisibility(View.VISIBLE);
				inputEdit.postDelayed(new BackPressExitRunnable(this), 400);
			} else {
				finish();
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			if (editing) {
				cancelButton.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.GONE);
				editing = false;
				exitedEdit = true;
				inputEdit.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				confirmButton.setVisibility(View.GONE);

				planListView.setVisibility(View.VISIBLE);

				inputEdit.postDelayed(new BackButtonExitRunnable(this), 400);
			} else {
				finish();
			}
			break;
		// Tapping the outer layout dismisses the screen just like cancel.
		case R.id.searchLayout:
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.confirm_btn:
			if (editing) {
				String name = inputEdit.getText().toString();
				// After an empty or duplicate name the break keeps edit mode open so the user can
				// retype.
				if (TextUtils.isEmpty(name)) {
					MessageToast.makeText(this, getString(R.string.plan_empty_name),
							Toast.LENGTH_SHORT).show();
					inputEdit.postDelayed(new EmptyNameRunnable(this), 400);
					break;
				}

				if (PlanManager.getInstance().containsName(name)) {
					MessageToast.makeText(this,
							getString(R.string.plan_duplicate_name),
							Toast.LENGTH_SHORT).show();
					inputEdit.postDelayed(new DuplicateNameRunnable(this), 400);
					break;
				}
				cancelButton.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.GONE);
				editing = false;
				inputEdit.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				confirmButton.setVisibility(View.GONE);

				planListView.setVisibility(View.VISIBLE);

				loadPlanNames();
				MessageToast.makeText(this, getString(R.string.plan_edit_completed),
						Toast.LENGTH_SHORT).show();
				PlanManager.getInstance();
				String addTime = PlanManager.getCurrentTime();
				final PlanItem item = new PlanItem(0, name, 0, addTime, "",
						goodsName);
				PlanManager.getInstance().addPlan(item);

				final boolean saved = PlanManager.getInstance().savePlan(item);
				if (saved) {
					// The id is read from the first plan in the list, so this depends on addPlan
					// and savePlan leaving the new plan at index 0.
					int planId = ((PlanItem) PlanManager.getInstance().getPlans().get(0)).getId();
					PlanDetail t = new PlanDetail(0, planId,
							goodsName, "", "1", remark, goodsId,
							promotionContent, 0);

					PlanManager.getInstance().addDetail(t);
					final boolean saved2 = PlanManager.getInstance().saveDetail(t);

					// A failed detail save removes only the detail, and the saved plan stays.
					if (!saved2) {
						PlanManager.getInstance().removeUnsavedDetail();
						
					} else {
						String notes = "";

						final List details = PlanManager.getInstance().getDetails(planId);
						// The notes hold at most the first three goods names, because the loop
						// breaks at i = 4. For 5 details the result is " T a T b T c", where T is
						// the plan_detail_title string.
						for (int i = 1; i <= details.size(); i++) {
							if (3 - i < 0) {
								break;
							} else {
								notes = new StringBuilder(notes)
										.append(" ")
										.append(getString(
												R.string.plan_detail_title))
										.append(" ")
										.append(((PlanDetail) details.get(i - 1)).getGoodsName())
										.toString();
							}

						}

						((PlanItem) PlanManager.getInstance().getPlans().get(0)).setNotes(notes);
					}
				} else {
					// If the plan itself fails to save it is removed again, and no detail is
					// created.
					PlanManager.getInstance().removeUnsavedPlan();
				}

				finish();
			} else {
				finish();
			}

			break;
		// Both the toggle icon and the notes label flip the same state.
		case R.id.iv_toggle:
		case R.id.tv_app_notes:
			if (FeimaorApplication.getInstance().isShoppingPlanState()) {
				FeimaorApplication.getInstance().setShoppingPlanState(false);
				toggleImage.setBackgroundResource(R.drawable.ico_toggle_off);

			} else {
				FeimaorApplication.getInstance().setShoppingPlanState(true);
				toggleImage.setBackgroundResource(R.drawable.ico_toggle_on);
			}

			break;
		}

	}
}
