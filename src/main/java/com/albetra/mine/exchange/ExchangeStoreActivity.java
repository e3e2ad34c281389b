/*
 * Hosts the exchange store: a header showing the score or points (or a login button when logged
 * out), a MiddleMenu with two tabs, and a frame that holds the score fragment or the point
 * fragment. tabIndex records the open tab, 0 for score and 1 for point, and decides which figure
 * the header and the earn link use. Results from login (request 20) and for request codes 21 and
 * 22 update the header. Back and home return 111 if a login happened here, and some paths finish
 * with 112.
 */
package com.albetra.mine.exchange;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.WebViewActivity;
import com.albetra.mine.account.LoginActivity;
import com.albetra.view.MiddleMenu;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class ExchangeStoreActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	private static final String logTag = ExchangeStoreActivity.class
			.getSimpleName();
	private Button loginButton;
	private TextView numberText;
	private TextView numberUnitText;
	private TextView earnText;
	private MiddleMenu middleMenu;
	private ExchangeScoreFragment scoreFragment = null;
	private ExchangePointFragment pointFragment = null;
	private int tabIndex;
	/**
	 * Set after a successful login in this screen; it makes both exit paths return result code
	 * 111.
	 */
	private boolean scoreChanged = false;
	/**
	 * Cached totals shown when switching tabs; setScore and setPoint also write them to the
	 * header.
	 */
	private int score;
	private int point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_store);
		setMiddleView(FmTmApplication.getInstance().createTitleView(
				getString(R.string.exchange_store)));
		
		initViews();
		
	}

	@Override
	public void changeSkin() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_exchange_store, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Help opens an instruction page in WebViewActivity and consumes the item. Any other item,
		// home included, still goes to super.
		boolean closed = false;

		int id = item.getItemId();
		if (id == R.id.action_help) {
			com.umeng.analytics.MobclickAgent.onEvent(ExchangeStoreActivity.this, "ExchangeHall_question");
			TCAgent.onEvent(this, "ExchangeStoreActivity_question");
			Intent i1 = new Intent(ExchangeStoreActivity.this,
					WebViewActivity.class);
			i1.putExtra("url", "http://page.store.example/rec/exchangeInstruction.htm");
			startActivity(i1);
			closed = true;
		}
		else {
			if (id == android.R.id.home) {
				// Home acts like back: 111 is set only if a login happened, and always before
				// exit.
				if (scoreChanged) {
					setResult(111);
				}
				Log.e(logTag, "menuItem执行");
				com.umeng.analytics.MobclickAgent.onEvent(this, "BackFMExchangeHallViewController");
				exit();
			}
			closed = super.onOptionsItemSelected(item);
		}

		return closed;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before exit, and the key event is still passed to super
			// afterwards.
			if (scoreChanged) {
				setResult(111);
			}
			Log.e(logTag, "onKeyDown");
			com.umeng.analytics.MobclickAgent.onEvent(this, "BackFMExchangeHallViewController");
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}


	private void initViews() {
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		numberText = (TextView) findViewById(R.id.text_number);
		numberUnitText = (TextView) findViewById(R.id.text_number_unit);
		earnText = (TextView) findViewById(R.id.text_earn);
		// The underline flag is ORed in so the earn text keeps its other paint flags.
		earnText.getPaint().setFlags(earnText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		earnText.setOnClickListener(this);
		middleMenu = (MiddleMenu) findViewById(R.id.middle_menu);
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.score_store));
		list.add(getString(R.string.point_store));
		middleMenu.setText(list);
		// The menu listener switches tabs; the score tab is opened first.
		middleMenu.setOnItemClick(new ExchangeStoreMenuListener(this));
		showScoreTab();
	}


	/** 显示积分兑换部分 */
	final void showScoreTab() {
		tabIndex = 0;
		earnText.setText(getString(R.string.earn_score));
		// A login state of 1 counts as logged in; any other value shows the login button instead
		// of the number.
		if (1 == FmTmApplication.getInstance().getLoginState()) {
			loginButton.setVisibility(View.GONE);
			numberText.setVisibility(View.VISIBLE);
			numberUnitText.setVisibility(View.VISIBLE);
			// Shows the cached score, which stays 0 until setScore or a login result supplies one.
			numberText.setText("" + score);
			numberUnitText.setText(getString(R.string.score));
		} else {
			loginButton.setVisibility(View.VISIBLE);
			numberText.setVisibility(View.GONE);
			numberUnitText.setVisibility(View.GONE);
		}

		// Each tab's fragment is created once and reused, so its data list survives tab switches.
		// replace swaps the other tab's fragment out of the frame.
		if (scoreFragment == null) {
			scoreFragment = new ExchangeScoreFragment();
		}
		// isAdded prevents committing a replace for a fragment already in the frame, for example
		// when the open tab is tapped again.
		if (!scoreFragment.isAdded()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(R.id.flayout_frag, scoreFragment);
			transaction.commit();
		}
	}

	/** 显示积分卷兑换部分 */
	final void showPointTab() {
		TCAgent.onEvent(this, "ExchangeStoreActivity_PointStore");
		tabIndex = 1;
		earnText.setText(getString(R.string.earn_point));
		if (1 == FmTmApplication.getInstance().getLoginState()) {
			loginButton.setVisibility(View.GONE);
			numberText.setVisibility(View.VISIBLE);
			numberUnitText.setVisibility(View.VISIBLE);
			numberText.setText("" + point);
			numberUnitText.setText(getString(R.string.point));
		} else {
			loginButton.setVisibility(View.VISIBLE);
			numberText.setVisibility(View.GONE);
			numberUnitText.setVisibility(View.GONE);
		}

		if (pointFragment == null) {
			pointFragment = new ExchangePointFragment();
		}
		if (!pointFragment.isAdded()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(R.id.flayout_frag, pointFragment);
			transaction.commit();
		}
	}

	/**
	 * Changes only the text and not the visibility, so when logged out the hidden number is
	 * updated but stays hidden. The score fragment calls this after each list bind.
	 */
	public void setScore(int sc) {
		score = sc;
		numberText.setText("" + sc);
		numberUnitText.setText(getString(R.string.score));
	}

	public void setPoint(int pt) {
		point = pt;
		numberText.setText("" + pt);
		numberUnitText.setText(getString(R.string.point));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// 登录
			Intent intentLogin = new Intent(ExchangeStoreActivity.this,
					LoginActivity.class);
			// Request code 20 identifies the login result handled in onActivityResult.
			startActivityForResult(intentLogin, 20);
			overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
			break;
		case R.id.text_earn:
			// On the score tab the earn link opens the earn-score page; on the point tab it
			// finishes with 112 instead.
			if (tabIndex == 0) {
				com.umeng.analytics.MobclickAgent.onEvent(this, "ExchangeHall_makeStanding");
				TCAgent.onEvent(this, "ExchangeStoreActivity_earnScore");
				Intent i1 = new Intent(this, WebViewActivity.class);
				i1.putExtra("url",
						"http://page.store.example/rec/scoreInstruction.htm");
				startActivity(i1);
			} else if (1 == tabIndex) {
				TCAgent.onEvent(this, "ExchangeStoreActivity_earnPoint");
				com.umeng.analytics.MobclickAgent.onEvent(this, "ExchangeHall_makeMoney");
				finishWithResult();
			}
			break;
		}

	}

	/**
	 * Result 112 is used both by the point tab's earn link and when a request-22 result returns
	 * 112, so that code is passed on to this activity's caller.
	 */
	public void finishWithResult() {
		setResult(112);
		exit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A login counts only on RESULT_OK while the app reports a logged-in state. The header
		// then loads the open tab's figure from the start info's user info.
		if (requestCode == 20
				&& resultCode == RESULT_OK
				&& 1 == FmTmApplication.getInstance()
						.getLoginState()) {
			loginButton.setVisibility(View.GONE);
			numberText.setVisibility(View.VISIBLE);
			numberUnitText.setVisibility(View.VISIBLE);
			if (tabIndex == 0) {
				setScore(FmTmApplication.getInstance().getStartInfo().getUserInfo()
						.getScore());
			} else {
				setPoint(FmTmApplication.getInstance().getStartInfo().getUserInfo()
						.getPoints());
			}
			scoreChanged = true;
		}

		if (requestCode == 21
				&& resultCode == RESULT_OK) {
			// Request 21 updates only the point total. A missing point extra keeps the old value.
			point = data.getIntExtra("point", point);
			numberText.setText(point + "");
			Toast.makeText(ExchangeStoreActivity.this,
					getString(R.string.exchange_succ), Toast.LENGTH_SHORT)
					.show();
		} else if (requestCode == 22
				&& resultCode == RESULT_OK) {
			// Reads the same point and score extras that ExchangeResultHandler puts on its
			// RESULT_OK intent; the header shows the score.
			score = data.getIntExtra("score", score);
			point = data.getIntExtra("point", point);
			numberText.setText(score + "");
			Toast.makeText(ExchangeStoreActivity.this,
					getString(R.string.exchange_succ), Toast.LENGTH_SHORT)
					.show();
		} else if (requestCode == 22
				&& resultCode == 112) {
			finishWithResult();
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		TCAgent.onEvent(this, "ExchangeStoreActivityTime");
	}
}
