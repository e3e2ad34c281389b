/*
 * Renames an existing plan, looked up by its index in PlanManager's plan list. onCreate shows the
 * plan date the same way as the detail editor, fills the name field with the current name with the
 * cursor at the end, and sizes the underline to the name's width. At densities below 1.0 the back
 * key checks the new name. An empty name or a duplicate shows a toast and refocuses the field
 * after 400 ms. An unchanged name just closes. Otherwise the list item is renamed and saved with
 * updatePlan; on success the screen closes and message 7 goes to FMShoppingPlanActivity.
 */
package com.albetra.feimaor.plan;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.PlanItem;
import com.albetra.feimaor.view.KeyboardLayout;
import com.albetra.feimaor.view.MessageToast;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FMEditPlanDetailNameActivity extends Activity {

	String planName;
	private String planDate;
	EditText nameEditText;
	ImageView underlineView;
	CharSequence text;
	int planIndex;
	
	float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	private float screenHeight = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_edit_plan_detail_name_activity);
		
		FeimaorApplication.getInstance().addActivity(this);
		
		Intent intent = getIntent();
		planName = intent.getStringExtra("planName");
		planDate = intent.getStringExtra("date");
		// If the extra is missing the index defaults to 0, so the first plan in the list would be
		// renamed.
		planIndex = intent.getIntExtra("index", 0);
		
		ScrollView scrollView = (ScrollView) findViewById(R.id.root_scrollview);
		scrollView.setOnTouchListener(new DetailNameTouchListener(this));
		
		KeyboardLayout kbdLayout = (KeyboardLayout) findViewById(R.id.keyboard);
		kbdLayout.setOnkbdStateListener(new DetailNameKeyboardStateListener(this));
		
		TextView datetitle = (TextView) findViewById(R.id.date_del);
		String time = "";
		if(TextUtils.isEmpty(planDate)){
			datetitle.setText(Html.fromHtml("<u>" + getString(R.string.shopping_plan_input_date) + "</u>"));
		} else {
			String dateText = planDate;
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date time1 = fmt.parse(dateText, new ParsePosition(0));
			Date time2 = new Date(System.currentTimeMillis());
			if(time2.after(time1)){
				datetitle.setText(Html.fromHtml("<u>" + getString(R.string.shopping_plan_input_date_overdue) + "</u>"));
			} else {
				if(dateText.length() == 16){
					time = dateText.substring(5,7) + "." + dateText.substring(8,10) + "\n"
					 + dateText.substring(11,13) + ":" + dateText.substring(14,16);
				}
				datetitle.setText(Html.fromHtml("<u>" + time + "</u>"));
			}
		}
		
		underlineView = (ImageView) findViewById(R.id.underline);
		nameEditText = (EditText) findViewById(R.id.title);
		TextPaint paint = nameEditText.getPaint();
		nameEditText.setText(planName);
		// Places the cursor after the last character of the current name.
		nameEditText.setSelection(planName.length());
		int x = (int) paint.measureText(planName);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				x,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Same 37 dp top offset as the detail editor, so the underline lines up under the title.
		params.setMargins(0, (int) (37 * density), 0, 0);
		underlineView.setLayoutParams(params);
		underlineView.setFocusableInTouchMode(true);
		
		nameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		nameEditText.post(new DetailNameFocusRunnable(this));
		nameEditText.addTextChangedListener(new DetailNameTextWatcher(this));
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At densities of 1.0 and above the back key closes without checking or saving the
			// name.
			if (density < 1.0f) {
				String title = nameEditText.getText().toString();
				if (TextUtils.isEmpty(title)) {
					MessageToast.makeText(this, getString(R.string.shopping_plan_check_name1), 1)
							.show();
					// The 400 ms delay lets the toast appear before focus goes back to the field.
					nameEditText.postDelayed(new DetailNameEmptyRefocusRunnable(this), 400);
				} else if(title.equals(planName)){		//修改后的值与修改前的值相同则回退到前页面
					FeimaorApplication.getInstance().finishActivity(this);
				} else {
					boolean isRepated = PlanManager.getInstance().containsName(title);
					// A matching name only counts as a duplicate when there is more than one plan;
					// with a single plan the new name is accepted.
					if(isRepated && PlanManager.getInstance().getPlans().size() > 1){
						MessageToast.makeText(this, getString(R.string.shopping_plan_check_name2), 1)
							.show();
						nameEditText.postDelayed(new DetailNameDuplicateRefocusRunnable(this), 400);
						// Returning true consumes the back key, so the activity stays open.
						return true;
					}
					// The list item is renamed in place before updatePlan, so a failed save must
					// put the old name back.
					PlanItem item = (PlanItem) PlanManager.getInstance().getPlans().get(planIndex);
					item.setName(title);
					boolean flag1 = PlanManager.getInstance().updatePlan(item);
					if(flag1){	//修改成功
						MessageToast.makeText(this, getString(R.string.action_done), Toast.LENGTH_LONG).show();
						((PlanItem)PlanManager.getInstance().getPlans().get(planIndex)).setName(title);
						// The screen closes before message 7 is sent, so the plan list is
						// refreshed after this activity has been removed.
						FeimaorApplication.getInstance().finishActivity(this);
						Message msg = new Message();
						msg.what = 7;
						if(FMShoppingPlanActivity.handler != null){
							FMShoppingPlanActivity.handler.sendMessage(msg);
						}
					} else {
						MessageToast.makeText(this, getString(R.string.shopping_plan_update_name_failed), Toast.LENGTH_LONG).show();
						// Restores the original name on the shared list item so memory matches the
						// stored plan after the failed update.
						item.setName(planName);
						nameEditText.postDelayed(new DetailNameSaveFailedRefocusRunnable(this), 400);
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
