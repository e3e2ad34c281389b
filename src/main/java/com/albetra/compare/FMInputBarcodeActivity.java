/*
 * Lets the user type a barcode, checks it, records it in two histories, and then either posts it
 * to the barcode service or opens price comparison. A recent-numbers set is stored as one
 * serialized object in a private file and feeds an adapter shown newest first under the input box.
 * The set is loaded in onCreate and written back in onPause. search is the central path: it reads
 * the field, rejects empty or short input, saves a history entry, branches on the launch mode held
 * in from, then moves the code to the top of the recent list.
 */
package com.albetra.compare;

import a_vcard.android.text.TextUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapHelper;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.BasicActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMHistoryBarcodeEntity;
import com.albetra.entity.Location;
import com.albetra.mine.history.HistoryManager;
import com.albetra.parity.FMComparePriceActivity;
import com.albetra.util.StatisticsManager;
import com.albetra.view.TextToast;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/** 条码输入页 */
public class FMInputBarcodeActivity extends BasicActivity implements
		OnClickListener {
	EditText				inputEdit;
	ListView				listView;			// history
	ArrayAdapter<String>	historyAdapter;
	private RequestQueue	requestQueue;
	/**
	 * Launch mode from the intent extra, -1 when absent. Value 35 makes search post the code to
	 * the barcode service instead of opening price comparison.
	 */
	int						from;
	int						id;					// 修改计划传递的编号
	String					barcode;			// 条码
	private double			longitude;			// 经度
	private double			latitude;			// 纬度
	private BitmapHelper	imageCache;			// 图片加载
	/**
	 * In-memory recent codes, kept in the same order as the list rows but reversed: the most
	 * recent is last here and first on screen.
	 */
	private final RecentNumbers	recentNumbers	= new RecentNumbers();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.input_barcode);
		requestQueue = RequestFactory.newRequestQueue(this);
		imageCache = FmTmApplication.getInstance().getBitmapCache();
		FmTmApplication.getInstance().addActivity(this);
		
		RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
		main.setLayoutParams(new LayoutParams(
				FmTmApplication.getInstance().getScreenWidth(),
				FmTmApplication.getInstance().getScreenHeight()));
		
		Intent x = getIntent();
		from = x.getIntExtra("from", -1);
		if (from == 35) {
			// id is read only in mode 35; in every other mode it stays 0.
			id = x.getIntExtra("id", 0);
		}
		Button button = (Button) findViewById(R.id.searchBtn);
		button.setOnClickListener(this);
		
		inputEdit = (EditText) findViewById(R.id.input);
		inputEdit.setOnKeyListener(new InputKeyListener(this));
		
		listView = (ListView) findViewById(R.id.list);
		// Inflated against the list without attaching it, so the footer gets list-style layout
		// params. Its clear handler is wired before the footer is added.
		View clearView = getLayoutInflater().inflate(R.layout.footer_clear_recent_barcodes, listView, false);
		clearView.findViewById(R.id.clear).setOnClickListener(new InputClickListener(this));
		listView.addFooterView(clearView);
		historyAdapter = new RecentBarcodeAdapter(this);
		historyAdapter.registerDataSetObserver(new InputAdapterObserver(this));
		
		listView.setAdapter(historyAdapter);
		listView.setOnItemClickListener(new InputItemClickListener(this));
		loadHistory();
		
		// 经纬度
		final Location location = FmTmApplication.getInstance().getLocation();
		// Without a location, both coordinates stay 0.0, and queryBarcode sends them that way.
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, so the list on disk matches the last state the user saw, including
		// a cleared list.
		recentNumbers.save();
	}
	
	/** 跳到比价 */
	final void startComparePrice() {
		Intent intent = new Intent(this, FMComparePriceActivity.class);
		intent.putExtra("barcode", barcode);
		intent.putExtra("from", 23);
		startActivity(intent);
		// Takes this activity out of the application's activity registry once the next screen is
		// started.
		unregister();
	}
	
	protected void onResume() {
		super.onResume();
		// Posting to the input view delays the task until after the current layout pass, instead
		// of running it inside onResume.
		inputEdit.post(new InputDelayedKeyboardTask(this));
	}
	
	/** 添加购物清单 */
	final void queryBarcode() {
		// 统计
		StatisticsManager.getInstance().incrementBarcodeTimes();
		// The session token is the FmUtil encryption of the barcode itself, so each code carries
		// its own token.
		String session = FmTmApplication.getInstance().getFmUtil()
				.doEncrypt(barcode);
		// For barcode 12345678 with no location, the body reads
		// {"shoppinglist":1,"barcode":"12345678","session":"<token>","longitude":0.0,"latitude":0.0},
		// because doubles concatenate as 0.0.
		String jsonStr = "{\"shoppinglist\":1,\"barcode\":\"" + barcode
				+ "\",\"session\":\"" + session + "\",\"longitude\":"
				+ longitude + ",\"latitude\":" + latitude + "}";
		JsonPostRequest jsonRequest = new JsonPostRequest(this, "barcode",
				jsonStr, FmTmApplication.getInstance().getFmUtil(),
				new InputAddCallback(this));
		jsonRequest.setShouldCache(true);
		requestQueue.add(jsonRequest);
	}
	
	final void search() {
		barcode = inputEdit.getText().toString();
		// The MD5 of the text becomes the history entry's name. It is computed before the
		// emptiness check and is simply unused when the check fails.
		String name = FmTmApplication.getInstance().getFmUtil()
				.getMD5Str(barcode);
		if (TextUtils.isEmpty(barcode)) {
			TextToast.makeTextToast(this,
					getString(R.string.FMInputBarcodeActivity_please_input_barcode),
					Toast.LENGTH_SHORT).show();
		} else {
			// Anything under 8 characters, for example a 7-digit entry, shows the second toast and
			// returns before any history is written.
			if (barcode.length() == 0 || barcode.length() < 8) {
				TextToast.makeTextToast(
						this,
						getString(R.string.FMInputBarcodeActivity_please_input_ok_barcode),
						Toast.LENGTH_SHORT).show();
				return;
			}
			HistoryManager history = new HistoryManager();
			history.saveHistory(new FMHistoryBarcodeEntity(0, barcode, "", "",
					name, history.currentTimeText(), -1, "", "", "", ""));
			if (from == 35) {
				queryBarcode();
			} else {
				startComparePrice();
			}
			// Runs after navigation has been started, so the recent list is updated even though
			// the next screen is already on its way.
			addHistory(barcode);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both the button and the search id lead to the same search path.
			case R.id.searchBtn :
			case R.id.search :
				search();
				break;
		}
	}
	
	final void unregister() {
		FmTmApplication.getInstance().removeActivity(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
	
	private void loadHistory() {
		recentNumbers.load();
		// The set iterates from oldest to newest, so inserting each at index 0 leaves the newest
		// on top. Stored A, B, C shows as C, B, A.
		for (String x:recentNumbers.getNumbers()) {
			historyAdapter.insert(x, 0);
		}
		historyAdapter.notifyDataSetChanged();
	}
	
	private void addHistory(String barcode) {
		recentNumbers.add(barcode);
		// Removing first keeps a repeated code from appearing twice. Re-inserting at index 0 moves
		// it to the top, mirroring what RecentNumbers.add does to the set.
		historyAdapter.remove(barcode);
		historyAdapter.insert(barcode, 0);
		historyAdapter.notifyDataSetChanged();
	}
	
	class RecentBarcodeAdapter extends ArrayAdapter<String> {
		private Context	context;
		
		public RecentBarcodeAdapter(Context context) {
			super(context, 0);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: only a null convertView causes inflation, and every call rebinds
			// the text for the position.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.barcode_list_info, null);
			((TextView) convertView.findViewById(R.id.text)).setText(getItem(position));
			return convertView;
		}
	}
	
	final void clearHistory() {
		// Clears both the set and the adapter. The file still holds the old list until the next
		// onPause writes the empty set.
		recentNumbers.clear();
		historyAdapter.clear();
		historyAdapter.notifyDataSetChanged();
	}
	
	private class RecentNumbers {
		private Set<String>	numbers	= new LinkedHashSet<String>();
		
		Set<String> getNumbers() {
			return numbers;
		}
		
		void add(String number) {
			// Re-adding an element already in a LinkedHashSet keeps its old position, so it is
			// removed first to move it to the end as the newest.
			if (numbers.contains(number)) {
				numbers.remove(number);
			}
			numbers.add(number);
		}
		
		void clear() {
			numbers.clear();
		}
		
		@SuppressWarnings("unchecked")
		void load() {
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(openFileInput("recent-numbers"));
				// Replaces the set with the stored one. When the file is missing or unreadable,
				// the exception is swallowed and the current set stays as it was.
				numbers = (Set<String>) in.readObject();
			} catch (IOException e) {
				// ignore
			} catch (ClassNotFoundException e) {
				// ignore
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		void save() {
			ObjectOutputStream out = null;
			try {
				// MODE_PRIVATE replaces the file each time, so it always holds exactly the current
				// set.
				out = new ObjectOutputStream(openFileOutput("recent-numbers", Context.MODE_PRIVATE));
				out.writeObject(numbers);
			} catch (IOException e) {
				// ignore
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}
