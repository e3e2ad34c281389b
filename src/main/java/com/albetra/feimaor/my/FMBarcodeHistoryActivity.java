/*
 * Shows the stored scan history as a list and lets the user open a record, add it to a plan, or
 * select records and delete them. onCreate restores the "from" and "id" values, first from saved
 * state and otherwise from the launching intent, adds a header view to the list and calls
 * refreshList. refreshList reloads records from RecordStore, rebinds the buttons and adapter, and
 * switches between the list and the empty layout. onClick and onKeyDown toggle editMode.
 * onItemClick either toggles a record's session in selectedBarcodes or, outside edit mode, routes
 * by fromType and record type. The edit_opt button deletes the selected sessions and reloads the
 * list.
 */
package com.albetra.feimaor.my;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.bitmap.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.HistoryRecord;
import com.albetra.feimaor.model.PlanDetail;
import com.albetra.feimaor.model.PlanItem;
import com.albetra.feimaor.compare.FMTwoDimensionCodeActivity;
import com.albetra.feimaor.parity.FMComparePriceActivity;
import com.albetra.feimaor.plan.PlanManager;
import com.albetra.feimaor.view.DialogClickListener;
import com.albetra.feimaor.view.MessageDialog;
import com.albetra.feimaor.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 条码扫描历史
 *
 */

public class FMBarcodeHistoryActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Launch mode read from the "from" extra, or -1 when the extra is absent. The value 35 makes
	 * item taps add records to the plan identified by barcodeId instead of opening a detail
	 * screen.
	 */
	private int fromType;
	private BarcodeHistoryAdapter adapter;
	/**
	 * Records returned by RecordStore. Row position p in the list maps to index p - 1 here,
	 * because position 0 is the header view.
	 */
	private List barcodes;
	LinearLayout editBar;
	boolean editMode = false;
	Button editButton;
	private ListView historyList;
	private BitmapLoader bitmapLoader;


	/**
	 * 规划ID
	 */
	private int barcodeId = 0;

	/**
	 * Read once when the activity object is constructed. Used as the width when scaling both
	 * background bitmaps.
	 */
	private int screenWidth = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().widthPixels;
	/**
	 * Converts the 45-unit bar height to pixels; for example, a density of 2.0 gives a 90-pixel
	 * bar background.
	 */
	private float screenDensity = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().density;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fm_history_main);
		bitmapLoader = FeimaorApplication.getInstance().getImageLoader();

		FeimaorApplication.getInstance().addActivity(this);

		RelativeLayout content = (RelativeLayout) findViewById(R.id.historyContent);
		content.setLayoutParams(new RelativeLayout.LayoutParams(
				FeimaorApplication.getInstance().getScreenWidth(),
				FeimaorApplication.getInstance().getScreenHeight()));

		RelativeLayout leftNavigation = (RelativeLayout) findViewById(R.id.leftNavigation);

		// getScaledBitmap may return null, so each background is applied only when a bitmap came
		// back.
		Bitmap backBg = bitmapLoader.getScaledBitmap(
				R.drawable.bg_x, screenWidth, FeimaorApplication
						.getInstance().getScreenHeight());
		if (backBg != null) {
			content.setBackgroundDrawable(new BitmapDrawable(backBg));
		}
		Bitmap barBg = bitmapLoader.getScaledBitmap(
				R.drawable.bar_background, screenWidth,
				(int) (45 * screenDensity));
		if (barBg != null) {
			leftNavigation.setBackgroundDrawable(new BitmapDrawable(barBg));
		}

		// 设置背景
		if (backBg != null) {
			content.setBackgroundDrawable(new BitmapDrawable(backBg));
		}
		if (barBg != null) {
			leftNavigation.setBackgroundDrawable(new BitmapDrawable(barBg));
		}
		Intent bundle = getIntent();
		// Saved state takes priority so a recreated activity keeps its mode and plan id, which
		// onSaveInstanceState stored.
		if (savedInstanceState != null) {
			fromType = savedInstanceState.getInt("from");
		} else {
			fromType = bundle.getIntExtra("from", -1);
		}
		// 如果是从规划添加而来
		if (fromType == 35) {
			// barcodeId is only read in plan-adding mode and stays 0 otherwise.
			if (savedInstanceState != null) {
				barcodeId = savedInstanceState
						.getInt("id");
			} else {
				barcodeId = bundle.getIntExtra("id", 0);
			}
		}

		// Must exist before refreshList and any tap, since the click and key handlers use it
		// unguarded.
		selectedBarcodes = new ArrayList();
		editButton = (Button) findViewById(R.id.edit_button);
		historyList = (ListView) findViewById(R.id.history_list);
		RelativeLayout empty = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.fm_list_empty_two, null);
		// The header occupies position 0, which is why onItemClick ignores position 0 and
		// subtracts one from the others.
		historyList.addHeaderView(empty);
		refreshList();

	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("from", fromType);
		outState.putInt("id", barcodeId);
	}

	/**
	 * Called from onCreate and again after a deletion. Each call re-reads the records, re-binds
	 * listeners and builds a new adapter. It also resets the confirm button to its disabled look
	 * with no count.
	 */
	final void refreshList() {
		barcodes = RecordStore.getInstance().getRecords();
		editBar = (LinearLayout) findViewById(R.id.edit_bar);
		Button back = (Button) findViewById(R.id.back);
		confirmButton = (Button) findViewById(R.id.edit_opt);
		Button editCancel = (Button) findViewById(R.id.edit_cancel);
		confirmButton.setOnClickListener(this);
		editCancel.setOnClickListener(this);
		editButton.setOnClickListener(this);
		back.setOnClickListener(this);
		confirmButton.setText(getString(R.string.fm_compare_action_string));
		confirmButton
				.setBackgroundResource(R.drawable.btnshap_middle_disable);
		adapter = new BarcodeHistoryAdapter(this, barcodes);
		historyList.setAdapter(adapter);
		historyList.setOnItemClickListener(this);
		RelativeLayout noDataLayout = (RelativeLayout) findViewById(R.id.historyEmptyLayout);
		// With no records, the edit button and list are hidden and the empty layout with its image
		// is shown instead.
		if (barcodes.size() == 0) {
			Bitmap bgBitmap = bitmapLoader
					.getBitmap(R.drawable.btn_pic);
			ImageView img = (ImageView) findViewById(R.id.historyImage);
			img.setImageBitmap(bgBitmap);
			editButton.setVisibility(View.GONE);
			historyList.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.VISIBLE);
			historyList.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
	}

	public final boolean isEditMode() {
		return editMode;
	}

	/**
	 * Returns the live list rather than a copy, so callers see and affect the current selection.
	 */
	public final List getSelectedBarcodes() {
		return selectedBarcodes;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in edit mode only leaves edit mode. It clears the selection, hides the edit bar
			// and redraws rows. A second back press finishes the activity through the application.
			if (editMode) {
				editMode = false;
				editButton.setText("");
				editButton.setBackgroundResource(R.drawable.ic_manage);
				selectedBarcodes.clear();
				editBar.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			} else {
				FeimaorApplication.getInstance().finishActivity(this);
			}
			// Returning true consumes the back key so the default finish does not also run.
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}

		return retValue;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			FeimaorApplication.getInstance().finishActivity(this);
			break;
		case R.id.edit_button:
			// Toggles edit mode. Entering shows the cancel label and the edit bar; leaving
			// restores the manage icon with empty text. The adapter is notified so rows can redraw
			// according to isEditMode.
			if (!editMode) {
				editMode = true;
				editButton.setText(getString(R.string.cancel));
				editButton.setBackgroundResource(R.drawable.btnshap_gray);
				editBar.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				editMode = false;
				editButton.setText("");
				editButton.setBackgroundResource(R.drawable.ic_manage);
				editBar.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.edit_cancel: {
			// Builds a confirmation dialog. The OK button is handled by ConfirmClickListener, and
			// the cancel button has no listener.
			MessageDialog messageDialog = new MessageDialog(this);
			messageDialog.setMessageText(getString(R.string.fm_delete_red_record_string));
			messageDialog.addButton(
					getString(com.albetra.feimaor.R.string.ok),
					new ConfirmClickListener(this));
			messageDialog.addButton(getString(R.string.cancel), (DialogClickListener) null);
			messageDialog.show();
		}
			break;
		case R.id.edit_opt: {

			// Edit mode is always exited, even when nothing was selected.
			editMode = false;
			editButton.setText("");
			editButton.setBackgroundResource(R.drawable.ic_manage);
			editBar.setVisibility(View.GONE);
			// Deletes the records whose sessions were selected, then rebuilds the list through
			// refreshList. With an empty selection it only redraws.
			if (selectedBarcodes.size() > 0) {
				RecordStore.getInstance().deleteRecords(selectedBarcodes);
				selectedBarcodes.clear();
				refreshList();
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		}

		}

	}

	private Button confirmButton;
	List selectedBarcodes;

	public void onItemClick(AdapterView parent, View view,
			int position, long rowId) {
		// 首先排除空布局
		if (position != 0) {
			// 如果是编辑模式
			if (editMode) {
				// In edit mode the record's session string is the selection key. The row's
				// ImageView tag remembers whether that row is selected: a matching tag means the
				// row is deselected and its tag is blanked; otherwise the session is added and
				// stored as the tag.
				String id = ((HistoryRecord) barcodes.get(position - 1)).getSession();
				ImageView selected = (ImageView) view
						.findViewById(R.id.selected);
				String tag = (String) selected.getTag();
				if (selectedBarcodes.contains(tag)) {
					selected.setTag("");
					selectedBarcodes.remove(tag);
					selected.setBackgroundResource(R.drawable.icon_item_select);
				} else {
					selectedBarcodes.add(id);
					selected.setTag(id);
					selected.setBackgroundResource(R.drawable.icon_item_selected);
				}

				// The confirm label shows the selection count; for example, with three sessions
				// selected it reads the action text followed by "(3)".
				if (selectedBarcodes.size() == 0) {
					confirmButton.setText(getString(R.string.fm_compare_action_string));
					confirmButton
							.setBackgroundResource(R.drawable.btnshap_middle_disable);
				} else {
					confirmButton.setText(getString(R.string.fm_compare_action_string)
							+ "(" + selectedBarcodes.size() + ")");
					confirmButton
							.setBackgroundResource(R.drawable.btnshap_middle);
				}

			} else {
				int type = ((HistoryRecord) barcodes.get(position - 1)).getType();

				// 规划添加的界面条码规划中查看
				if (fromType == 35) {

					// Type 0 records are one-dimensional barcodes; every other type is handled as
					// a two-dimensional code.
					if (type == 0) {
						// 一维码
						String barcode = ((HistoryRecord) barcodes
								.get(position - 1)).getBarcode();
						String barcodeMarketPrice = ((HistoryRecord) barcodes
								.get(position - 1)).getMarketPrice();
						String entityId = ((HistoryRecord) barcodes
								.get(position - 1)).getEntityId();
						// A record without a barcode cannot become a plan detail, so only a toast
						// is shown.
						if (TextUtils.isEmpty(barcode)) {
							MessageToast.create(this,
									getString(R.string.fm_plan_add_empty),
									0).show();

						} else {

							PlanDetail planDetail = new PlanDetail(
									0,
									barcodeId,
									barcode,
									"",
									"1",
									getString(R.string.fm_plan_detail_one_barcode)
											+ barcodeMarketPrice, entityId, "",
									0);
							// The detail is added in memory before saving. If the save fails,
							// rollback is called to undo that pending change.
							PlanManager.getInstance().addDetail(planDetail);
							boolean success = PlanManager.getInstance().saveDetail(planDetail);
							if (!success) {
								PlanManager.getInstance().rollback();
							} else {
								MessageToast.create(this,
										getString(R.string.fm_plan_add_success),
										0).show();
							}
						}
					} else {
						// 二维码
						String content = ((HistoryRecord) barcodes
								.get(position - 1)).getContent();
						PlanDetail planDetail = new PlanDetail(0, barcodeId,
								content, "", "1", "", "", "", 0);
						PlanManager.getInstance().addDetail(planDetail);
						boolean success = PlanManager.getInstance().saveDetail(planDetail);
						if (success) {
							List details = PlanManager.getInstance().getDetails(barcodeId);
							String summary = "";
							// Only the first three details are included, since (3 - i) >= 0 holds
							// just for i of 1 to 3. With five details, the summary joins the
							// contents of details 0, 1 and 2, each preceded by a space, the label
							// and another space.
							for (int i = 1; i <= details.size(); i++) {
								if ((3 - i) >= 0) {
									summary += " "
											+ getString(R.string.fm_plan_detail_two_barcode)
											+ " "
											+ ((PlanDetail) details.get(i - 1))
													.getContent();
								}

							}
							((PlanItem) PlanManager.getInstance().getPlans().get(0))
									.setSummary(summary);
							MessageToast.create(this,
									getString(R.string.fm_plan_add_success),
									0).show();
						} else {
							PlanManager.getInstance().rollback();
						}
					}
				} else {
					if (type == 0) {
						// Outside plan mode a one-dimensional record opens the price comparison
						// screen, passing the record's content as the "barcode" extra.
						Intent intent = new Intent(this,
								FMComparePriceActivity.class);
						intent.putExtra("barcode",
								((HistoryRecord) barcodes.get(position - 1))
										.getContent());
						startActivity(intent);
					} else {
						// Other record types open the two-dimensional code screen with the
						// content, session and date of the tapped record.
						Intent intent = new Intent(this,
								FMTwoDimensionCodeActivity.class);
						intent.putExtra("text",
								((HistoryRecord) barcodes.get(position - 1))
										.getContent());
						intent.putExtra("session",
								((HistoryRecord) barcodes.get(position - 1))
										.getSession());
						intent.putExtra("curDate",
								((HistoryRecord) barcodes.get(position - 1))
										.getCurDate());
						startActivity(intent);
					}
				}

			}
		}
	}

	protected void onResume() {
		super.onResume();
		// adapter is created in refreshList. The check guards against it being missing; otherwise
		// rows are redrawn whenever the activity returns to the foreground.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
