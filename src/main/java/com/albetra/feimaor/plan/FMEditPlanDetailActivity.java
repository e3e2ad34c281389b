/*
 * Edits the text content of one plan detail. onCreate reads the plan name, date and PlanDetail
 * from the intent and sizes the underline to the width of the title. It shows the date either as a
 * formatted time or as an overdue label, and connects the touch, keyboard, focus and text-change
 * helpers, each given this activity. The back key is where saving happens: at densities below 1.0
 * an empty text sends message 5 to FMShoppingPlanDetailActivity and closes. Non-empty text sends 7
 * and adds planData through PlanManager, and the screen closes only if that succeeds.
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
import com.albetra.feimaor.model.PlanDetail;
import com.albetra.feimaor.view.KeyboardLayout;
import com.albetra.feimaor.view.MessageToast;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FMEditPlanDetailActivity extends Activity {
	
	private String planName;
	private String date;
	EditText detailEditText;
	PlanDetail planData;
	
	/**
	 * Both metrics are read when the object is constructed; density decides in onKeyDown whether
	 * back saves the detail or only closes.
	 */
	private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	private float screenHeight = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_edit_plan_detail_activity);
		
		FeimaorApplication.getInstance().addActivity(this);
		
		Intent intent = getIntent();
		planName = intent.getStringExtra("planName");
		date = intent.getStringExtra("date");
		planData = (PlanDetail) intent.getSerializableExtra("data");
		
		ScrollView scrollView = (ScrollView) findViewById(R.id.root_scrollview);
		scrollView.setOnTouchListener(new DMActivityHandler(this));
		
		KeyboardLayout kbdLayout = (KeyboardLayout) findViewById(R.id.keyboard);
		kbdLayout.setOnkbdStateListener(new DetailKeyboardStateListener(this));
		
		TextView planTitleTv = (TextView) findViewById(R.id.title);
		ImageView image = (ImageView) findViewById(R.id.underline);
		planTitleTv.setText(planName);
		TextPaint paint = planTitleTv.getPaint();
		// The underline is made exactly as wide, in pixels, as the title drawn in the title's own
		// paint.
		int x = (int) paint.measureText(planName);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(x,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The underline sits 37 dp below the top; at density 1.5 that is 55 px after the cast
		// truncates 55.5.
		params.setMargins(0, (int) (37*density), 0, 0);
		image.setLayoutParams(params);
		
		TextView dateTv = (TextView) findViewById(R.id.date_del);
		String time = "";
		if(TextUtils.isEmpty(date)){
			dateTv.setText(Html.fromHtml("<u>" + getString(R.string.shopping_plan_input_date) + "</u>"));
			
		} else {
			String dateText = date;
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// The date is expected in yyyy-MM-dd HH:mm format and is compared with the current
			// time.
			Date time1 = fmt.parse(dateText, new ParsePosition(0));
			Date time2 = new Date(System.currentTimeMillis());
			if(time2.after(time1)){
				dateTv.setText(Html.fromHtml("<u>" + getString(R.string.shopping_plan_input_date_overdue) + "</u>"));
			} else {
				// For a 16-character date, characters 5–7 and 8–10 give month.day on the first
				// line and characters 11–13 and 14–16 give hour:minute on the second. Any other
				// length leaves an empty underlined text.
				if(dateText.length() == 16){
					time = dateText.substring(5,7) + "." + dateText.substring(8,10) + "\n"
					 + dateText.substring(11,13) + ":" + dateText.substring(14,16);
				}
				dateTv.setText(Html.fromHtml("<u>" + time + "</u>"));
			}
		}
		
		detailEditText = (EditText) findViewById(R.id.detail_edittext);
		detailEditText.setText(planData.getContent());
		detailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Posting the focus runnable lets it run after the view has been laid out.
		detailEditText.post(new DetailEditFocusRunnable(this));
		detailEditText.addTextChangedListener(new DetailTextWatcher(this));
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only at densities below 1.0 does the back key check and save the text; at other
			// densities it just closes the screen.
			if (density < 1.0f) {
				String text = detailEditText.getText().toString();
				if (TextUtils.isEmpty(text)) {
					Message msg = new Message();
					msg.what = 5;
					if(FMShoppingPlanDetailActivity.uiHandler != null){
						FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg);
					}
					FeimaorApplication.getInstance().finishActivity(this);
				} else {
					Message msg = new Message();
					msg.what = 7;
					if(FMShoppingPlanDetailActivity.uiHandler != null){
						FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg);
					}
					// If adding fails, a failure toast is shown and the activity stays open so the
					// user can try again.
					boolean flag1 = PlanManager.getInstance().addDetail(planData);
					if(flag1){	//添加成功
						MessageToast.makeText(this, getString(R.string.action_done), Toast.LENGTH_LONG).show();
						FeimaorApplication.getInstance().finishActivity(this);
					} else {
						MessageToast.makeText(this, getString(R.string.shopping_del_fail), Toast.LENGTH_SHORT).show();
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
