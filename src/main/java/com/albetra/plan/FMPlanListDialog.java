/*
 * Shows the stored shopping-plan names for a goods item given by extras and lets the user create a
 * new plan holding it. The screen has a list mode with plan names and a create mode with a name
 * field and save button; the create view switches into create mode, while Back or a name that
 * passes the checks switches back. Saving stores a new plan and a detail for the goods through
 * ShoppingPlanManager, writes a short summary of the plan's goods onto it and finishes the
 * activity. Picking a listed plan goes to PlanItemClickListener.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetra.BasicActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.view.KeyboardLayout;
import com.albetra.view.TextToast;

import java.util.ArrayList;
import java.util.List;

public class FMPlanListDialog extends BasicActivity implements View.OnClickListener {

	String goodsId;
	String goodsName;
	String remark;
	String promotionContent;
	ListView listView;
	EditText editText;
	View saveButton;
	LinearLayout editLayout;
	KeyboardLayout keyboardLayout;
	Button exitButton;
	/**
	 * True while the screen is in create mode; decides what Back and the save button do.
	 */
	boolean creating = false;
	boolean returnedFromCreate = false;
	String placeholder = "";
	private List<String> planNames;
	private PlanListAdapter adapter;
	// 手机的辨率密度
	private float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plan_list_dialog);

		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		goodsName = intent.getStringExtra("goodsName");
		remark = intent.getStringExtra("remark");
		// The int extra is kept as text; when absent it becomes "0".
		promotionContent = String.valueOf(intent.getIntExtra("promotionContent", 0));

		keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);
		keyboardLayout.setOnClickListener(this);
		keyboardLayout.setOnkbdStateListener(new PlanListKeyboardListener(this));

		planNames = new ArrayList<String>();
		this.loadPlanNames();

		editText = (EditText) findViewById(R.id.edit);
		editLayout = (LinearLayout) findViewById(R.id.editLayout);
		editText.addTextChangedListener(new PlanNameWatcher(this));
		saveButton = (View) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		saveButton.setVisibility(View.GONE);
		exitButton = (Button) findViewById(R.id.exit);
		exitButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		adapter = new PlanListAdapter(getApplicationContext(), planNames);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PlanItemClickListener(this));

		Resources res = getResources();
		TextView createView = (TextView) findViewById(R.id.create);
		createView.setOnClickListener(this);
		SpannableString text = new SpannableString(res.getString(R.string.create));
		// Only the first character of the create label is orange, so that string must not be
		// empty.
		text.setSpan(new ForegroundColorSpan(res.getColor(R.color.orange)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		createView.setText(text);

	}

	public void loadPlanNames() {
		// With no stored plans the list shows a single placeholder label instead of names.
		planNames.clear();

		if (ShoppingPlanManager.getInstance().getPlans().isEmpty()) {
			planNames.add(getString(R.string.FMPlanListDialog_new_create));
		}

		for (int i = 0; i < ShoppingPlanManager.getInstance().getPlans().size(); i++) {
			final String planNameString = ShoppingPlanManager.getInstance().getPlans().get(i).getPlanName();
			planNames.add(planNameString);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in create mode returns to list mode and posts ToggleInput1Runnable 400 ms later
			// instead of closing.
			if (creating) {
				exitButton.setVisibility(View.VISIBLE);

				creating = false;
				returnedFromCreate = true;
				editText.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);
				saveButton.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				editText.postDelayed(new ToggleInput1Runnable(this), 400);
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// A click on the root layout closes the dialog, as the exit button does.
		case R.id.keyboardLayout:
		case R.id.exit:
			FMPlanListDialog.this.finish();
			break;
		case R.id.create:
			creating = true;
			saveButton.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			exitButton.setVisibility(View.GONE);
			// The root layout's first child stays hidden until a name passes the checks under
			// save.
			keyboardLayout.getChildAt(0).setVisibility(View.GONE);
			break;
		case R.id.save:
			if (creating) {
				String planName = editText.getText().toString();
				// Empty and duplicate names keep create mode: a toast shows and a runnable is
				// posted 400 ms later.
				if (TextUtils.isEmpty(planName)) {
					TextToast.makeTextToast(this, getString(R.string.FMEditPlanDetailNameActivity_name_empty), 0).show();
					editText.postDelayed(new ToggleInput2Runnable(this), 400);
					break;
				}

				if (ShoppingPlanManager.getInstance().hasPlanName(planName)) {
					TextToast.makeTextToast(this, getString(R.string.FMEditPlanNameActivity_edit), 0).show();
					editText.postDelayed(new ToggleInput3Runnable(this), 400);
					break;
				}

				exitButton.setVisibility(View.VISIBLE);

				creating = false;
				editText.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);
				saveButton.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				loadPlanNames();

				TextToast.makeTextToast(this, getString(R.string.FMPlanListDialog_add_success), 0).show();

				// 默认创建第一个
				FMShoppingPlanEntity planEntity = new FMShoppingPlanEntity(0, planName, 0, ShoppingPlanManager.getInstance().getCurrentDateTime(),
						"", goodsName);

				ShoppingPlanManager.getInstance().addPlan(planEntity);

				// The rollback and the id lookup both use index 0 of the manager's plan list.
				if (!ShoppingPlanManager.getInstance().savePlan(planEntity)) {

					// 保存失败，删除变动数据
					ShoppingPlanManager.getInstance().removePlan(0);
				} else {
					int planid = ShoppingPlanManager.getInstance().getPlans().get(0).getId();
					FMShoppingPlanDetailEntity planDetailEntity = new FMShoppingPlanDetailEntity(0, planid, goodsName, "", "1", remark, goodsId,
							promotionContent, 0);
					// 创建计划时，添加商品详情
					ShoppingPlanManager.getInstance().addPlanDetail(planDetailEntity);

					if (!ShoppingPlanManager.getInstance().savePlanDetail(planDetailEntity)) {
						// 保存失败，删除变动数据
						ShoppingPlanManager.getInstance().removePlanDetail(0);
					} else {
						List<FMShoppingPlanDetailEntity> datas = ShoppingPlanManager.getInstance().loadPlanDetails(planid);
						StringBuilder stringBuilder = new StringBuilder();
						// The summary holds at most the first three goods names, each after a
						// spaced separator: 5 details give 3 names, 2 give 2, none gives an empty
						// string.
						for (int i = 1; (i <= datas.size() && (3 - i) >= 0); i++) {
							stringBuilder.append(" ").append(getString(R.string.FMBarcodeHistoryActivity_potin)).append(" ")
									.append(datas.get(i - 1).getGoodsName());
						}
						ShoppingPlanManager.getInstance().getPlans().get(0).setDetail(stringBuilder.toString());

					}
				}

				FMPlanListDialog.this.finish();
				keyboardLayout.getChildAt(0).setVisibility(View.VISIBLE);
				break;
			}
			// Outside create mode the save button only closes the dialog.
			FMPlanListDialog.this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows each plan name in a fresh TextView, never reusing convertView.
	 */
	class PlanListAdapter extends ArrayAdapter<String> {
		private Context context;
		private int count;

		public PlanListAdapter(Context context, List<String> objects) {
			super(context, 0, objects);
			this.context = context;
			count = objects.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String planName = getItem(position);
			TextView textView = new TextView(context);
			textView.setText(planName);
			// Text is 13 sp on one line with 4-unit padding scaled by density, e.g. 8 pixels at
			// density 2; every row gets the same gray whichever branch runs.
			textView.setTextSize(13);
			textView.setSingleLine();
			textView.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));

			if (position == 0) {
				textView.setTextColor(Color.rgb(102, 102, 102));
			} else {
				textView.setTextColor(Color.rgb(102, 102, 102));
			}

			return textView;
		}

	}
}
