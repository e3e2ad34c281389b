/*
 * Shows a translucent full-screen overlay listing one shopping plan's goods as numbered lines,
 * placed relative to a vertical position passed in the launching intent. onCreate loads the plan's
 * details by the "id" extra, inflates plan_list into the root and fills its ListView, then builds
 * a separate scrolling list whose top margin and padding depend on "y", the item count and the
 * usable screen height. Every touch is passed to gestureDetector before normal dispatch. Clicking
 * the root or the scroll content removes the activity from the application's activity registry,
 * and onResume plays the entrance animation on the inflated list.
 */
package com.albetra.plan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMShoppingPlanDetailEntity;

import java.lang.reflect.Field;
import java.util.List;

public class FMPlanPreviewActivity extends Activity implements View.OnClickListener{
	
	private List<FMShoppingPlanDetailEntity> items;
	
	private int planId;
	
	private int items_count;
	
	private float start_y;
	
	private RelativeLayout root;
	
	/**
	 * Screen metrics are read once, when the instance is created; screen_height is later reduced
	 * by the status bar.
	 */
	private int screen_width = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().widthPixels;
	
	private int screen_height = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().heightPixels;
	
	private float dens = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
	
	View list;
	
	/**
	 * View ids assigned in onCreate so that onClick can tell the two clickable views apart.
	 */
	private final int ROOT = 1;
	private final int SCROLL = 2;
	
	private GestureDetector gestureDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Subtracts the status bar so the placement checks below compare against the usable
		// height; when the lookup fails it subtracts 0.
		screen_height -= getStatusBarHeight();
		FmTmApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		start_y = intent.getIntExtra("y", 0);
		planId = intent.getIntExtra("id", 0);
		items = ShoppingPlanManager.getInstance().loadPlanDetails(planId);
		items_count = items.size();
		// Fixed box height for long lists; with density 2 this is 460 px. Lists with fewer than 5
		// items wrap their content instead.
		int height = (int) (230*dens);
		
		if(items_count<5)
			height = LayoutParams.WRAP_CONTENT;

		root = new RelativeLayout(this);
		RelativeLayout.LayoutParams root_lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		root.setBackgroundColor(Color.argb(127, 0, 0, 0));
		root.setLayoutParams(root_lp);
		gestureDetector = new GestureDetector(this,new PlanPreviewFlingListener(this));
		String[] names = new String[items_count];
		// Labels are 1-based, so the first goods item shows as "1." followed by its name.
		for(int i=1;i<=items_count;i++){
			names[i-1] = i +"." + items.get(i-1).getGoodsName();
		}
		
		getLayoutInflater().inflate(R.layout.plan_list, root);
		list = root.findViewById(R.id.list);
		((TextView)root.findViewById(R.id.name)).setText(getIntent().getStringExtra("y"));
		((ListView)root.findViewById(R.id.items)).setAdapter(new ArrayAdapter<String>(this, R.layout.item_name, names));
		
		RelativeLayout center = new RelativeLayout(this);
		LayoutParams center_lp = new RelativeLayout.LayoutParams((int)(screen_width-40*dens), height);
		center_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		ScrollView sll = new ScrollView(this);

		sll.setVerticalScrollBarEnabled(false);
		sll.setHorizontalScrollBarEnabled(false);
		sll.setScrollbarFadingEnabled(true);
		sll.setFadingEdgeLength(0);
		sll.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
		sll.setFocusable(false);
		LayoutParams sv_lp = new RelativeLayout.LayoutParams((int)(screen_width - 80*dens), LayoutParams.WRAP_CONTENT);
		sv_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int top = 0;
		// Exactly 5 items takes the else branch while still using the fixed height. For long
		// lists, the box opens downward from start_y when it fits above screen_height; otherwise
		// it is moved up by its height plus 20dp.
		if(items_count>5){
			if(start_y+height<screen_height){
				top =(int)start_y;
				center.setPadding(0, (int) (30*dens), 0, (int) (20*dens));
			}else{
				top =(int)(start_y-height-20*dens);
				center.setPadding(0, (int) (20*dens), 0, (int) (30*dens));
			}
		}else{
			// Short lists open upward when start_y is in the lower half of the screen. Each row is
			// counted as 36dp (35dp row plus a 1dp divider) plus 70dp. With 3 items at density 2,
			// top = start_y - 216 - 140 = start_y - 356.
			if(start_y>screen_height/2){
				top =(int)(start_y-items_count*36*dens-70*dens);
				center.setPadding(0, (int) (20*dens), 0, (int) (30*dens));
			}else{
				top =(int)start_y;
				center.setPadding(0, (int) (30*dens), 0, (int) (20*dens));
			}
		}
		center_lp.setMargins(0, top, 0, 0);
		center.addView(sll, sv_lp);

		LinearLayout ll = new LinearLayout(this);
		ll.setId(SCROLL);
		ll.setOnClickListener(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		sll.addView(ll, new ScrollView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		for(int i=1;i<=items_count;i++){
			TextView tv = new TextView(this);
			tv.setText(i +"." + items.get(i-1).getGoodsName());
			tv.setTextColor(Color.rgb(60, 0, 0));
			tv.setTextSize(16);
			tv.setSingleLine(true);
			tv.setMaxLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			// Each row is 35dp tall. A 1dp grey divider follows every row except the last, because
			// of the i != items_count check.
			ll.addView(tv, new LinearLayout.LayoutParams((int)(screen_width - 80*dens), (int)(35*dens)));
			if(i!=items_count){
				TextView temp = new TextView(this);
				LinearLayout.LayoutParams temp_lp = new LinearLayout.LayoutParams(
						(int)(screen_width-70*dens), (int)(1*dens));
				temp.setBackgroundColor(Color.rgb(192, 192, 192));
				ll.addView(temp, temp_lp);
			}
		}

		root.setId(ROOT);
		root.setOnClickListener(this);
		setContentView(root);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		View v = findViewById(R.id.list);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.plan_list_in);
		v.startAnimation(anim);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case ROOT:
		case SCROLL:
			// Both ids are handled the same way, so a tap on the backdrop or on the list ends the
			// preview.
			unregisterSelf();;
			break;
		}
	}
	
	/**
	 * Reads the internal status_bar_height resource id through reflection and converts it to
	 * pixels. Any exception along the way is printed and the method returns 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void unregisterSelf(){
		FmTmApplication.getInstance().removeActivity(this);
	}
	
}
