/*
 * Names a new plan received as a PlanItem in the intent and adds it through PlanManager. onCreate
 * fills the field with the item's current name, places the cursor at the end, and draws a
 * bottom-aligned underline as wide as that name. At densities below 1.0 the back key rejects an
 * empty name or any name that already exists, showing a toast and refocusing after 400 ms.
 * Otherwise it calls addPlan. On success it sends message 3 to FMShoppingPlanActivity, sets the
 * typed name on the first plan in the list and closes. On failure it stays open.
 */
package com.albetra.feimaor.plan;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.PlanItem;
import com.albetra.feimaor.view.KeyboardLayout;
import com.albetra.feimaor.view.MessageToast;

public class FMEditPlanNameActivity extends Activity {

	PlanItem planItem;
	EditText nameEditText;
	ImageView underlineView;
	CharSequence text;
	
	float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	private float screenHeight = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_edit_plan_name_activity);
		
		FeimaorApplication.getInstance().addActivity(this);
		
		Intent intent = getIntent();
		// The PlanItem is deserialized from the intent extras, so it is a separate object from any
		// plan held by PlanManager.
		planItem = (PlanItem) intent.getSerializableExtra("data");
		
		ScrollView scrollView = (ScrollView) findViewById(R.id.root_scrollview);
		scrollView.setOnTouchListener(new PlanNameTouchListener(this));
		
		KeyboardLayout kbdLayout = (KeyboardLayout) findViewById(R.id.keyboard);
		kbdLayout.setOnkbdStateListener(new PlanNameKeyboardStateListener(this));
		
		underlineView = (ImageView) findViewById(R.id.underline);
		nameEditText = (EditText) findViewById(R.id.plan_name_edittext);
		TextPaint paint = nameEditText.getPaint();
		
		nameEditText.setText(planItem.getName());
		nameEditText.setSelection(planItem.getName().length());
		int x = (int) paint.measureText(planItem.getName());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				x,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The underline is placed 9 dp from the left and 2 dp above the bottom; at density 2.0
		// that is 18 px and 4 px.
		params.setMargins((int) (9 * density), 0, 0, (int) (2 * density));
		underlineView.setLayoutParams(params);
		underlineView.setFocusableInTouchMode(true);
		
		nameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		nameEditText.post(new PlanNameFocusRunnable(this));
		nameEditText.addTextChangedListener(new PlanNameTextWatcher(this));
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (density < 1.0f) {
				String title = nameEditText.getText().toString();
				if (TextUtils.isEmpty(title)) {
					MessageToast.makeText(this, getString(R.string.shopping_plan_check_name1), 0)
							.show();
					nameEditText.postDelayed(new PlanNameEmptyRefocusRunnable(this), 400);
				} else {
					boolean isRepated = PlanManager.getInstance().containsName(title);
					// Unlike the rename screen, any match rejects the name, however many plans
					// exist.
					if(isRepated){	//是否重复
						MessageToast.makeText(this, getString(R.string.shopping_plan_name_repeated), 0)
							.show();
						nameEditText.postDelayed(new PlanNameDuplicateRefocusRunnable(this), 400);
						return true;
					} 
					// addPlan receives planItem with the name it arrived with; the typed title is
					// not set on planItem here.
					boolean flag1 = PlanManager.getInstance().addPlan(planItem);
					if(flag1){	//添加成功
						MessageToast.makeText(this, getString(R.string.action_done), Toast.LENGTH_LONG).show();
						Message msg = new Message();
						msg.what = 3;
						if(FMShoppingPlanActivity.handler != null){
							FMShoppingPlanActivity.handler.sendMessage(msg);
						}
						((PlanItem)PlanManager.getInstance().getPlans().get(0)).setName(title);
						FeimaorApplication.getInstance().finishActivity(this);
					} else {
						MessageToast.makeText(this, getString(R.string.shopping_plan_add_failed), Toast.LENGTH_SHORT).show();
						// After a failed add the field is refocused after 400 ms and the screen
						// stays open.
						nameEditText.postDelayed(new PlanNameSaveFailedRefocusRunnable(this), 400);
					}
				}
			} else {
				FeimaorApplication.getInstance().finishActivity(this);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
