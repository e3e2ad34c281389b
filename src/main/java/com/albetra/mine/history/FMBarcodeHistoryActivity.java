/*
 * Shows the scan history list and lets the user open an entry, add it to a shopping plan, or
 * select entries by file path and delete them. editMode and selectedPaths are the shared state:
 * the adapter reads them through the getters to draw check boxes, and ClearHistoryListener writes
 * them directly. loadHistory rebinds the buttons and builds a new adapter on every call, so it
 * runs after listView is found and again after any deletion. fromType and planId are kept across
 * recreation through onSaveInstanceState. A tap toggles selection in edit mode. Otherwise it adds
 * the entry to plan planId when from is 35, or opens a detail screen.
 */
package com.albetra.mine.history;

import a_vcard.android.text.TextUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.compare.FMTwoDimensionCodeActivity;
import com.albetra.entity.FMHistoryBarcodeEntity;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.parity.FMComparePriceActivity;
import com.albetra.plan.ShoppingPlanManager;
import com.albetra.view.CustomDialog;
import com.albetra.view.TextToast;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class FMBarcodeHistoryActivity extends BaseActionBarActivity implements OnClickListener,
		OnItemClickListener {

	private ListView listView;
	private List<FMHistoryBarcodeEntity> historyEntities;
	private BarcodeHistoryAdapter historyAdapter;
	/**
	 * File paths of the selected rows, package-private so ClearHistoryListener can clear it; a
	 * path is added only when the tapped row's tag is not already in the list.
	 */
	List<String> selectedPaths;

	/**
	 * Found in loadHistory, so it is null until loadHistory first runs; shown only while editing.
	 */
	LinearLayout bottomLayout;

	private Button deleteButton;
	private BitmapHelper imageLoader;

	private int screenWidth = FmTmApplication.getInstance().getFmUtil()
			.getDisplayMetrics().widthPixels;

	private float screenDensity = FmTmApplication.getInstance().getFmUtil()
			.getDisplayMetrics().density;

	/**
	 * Toggled by the menu item, the back key, the delete button and ClearHistoryListener; each of
	 * them then redraws rows or reloads the list so check boxes follow it.
	 */
	boolean editMode = false;
	/**
	 * -1 when neither saved state nor the intent carries a from value.
	 */
	private int fromType;
	/**
	 * Read from the intent or saved state only when fromType is 35; otherwise it stays 0.
	 */
	private int planId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.barcode_history);

		imageLoader = FmTmApplication.getInstance().getBitmapCache();
		FmTmApplication.getInstance().addActivity(this);

		RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
		RelativeLayout top = (RelativeLayout) findViewById(R.id.topLayout);

		Intent intent = getIntent();
		// Saved state wins over the intent, so a recreated activity keeps the values it had.
		if (savedInstanceState != null) {
			fromType = savedInstanceState.getInt("from");
		} else {
			fromType = intent.getIntExtra("from", -1);
		}

		if (fromType == 35) {
			if (savedInstanceState != null) {
				planId = savedInstanceState.getInt("id");
			} else {
				planId = intent.getIntExtra("id", 0);
			}
		}

		// Created before loadHistory so the adapter's getView never reads a null selection.
		selectedPaths = new ArrayList<String>();

		listView = (ListView) findViewById(R.id.list);

		// Needs listView found first, because loadHistory attaches the new adapter to it.
		loadHistory();

		setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.scan_history)));
	}

    /**
     * 保存activity状态的方法，可以保存fromType，id等。
     */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("from", fromType);
		// planId is saved every time, but onCreate reads it back only when fromType is 35.
		outState.putInt("id", planId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.history, menu);

		return super.onCreateOptionsMenu(menu);
	}

    /**
     * 根据编辑状态设置菜单标题，没有历史记录时隐藏菜单项。
     */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Reads historyEntities, so loadHistory must have run before the menu is prepared.
		MenuItem item = menu.findItem(R.id.menu_history_clear_text);
		if (editMode == true) {
			item.setTitle("取消");
		} else {
			item.setTitle("编辑");
		}

		// The edit item is shown only when at least one history entry exists.
		item.setVisible(historyEntities.size() == 0 ? false : true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			break;
		case R.id.menu_history_clear_text:
			if (!editMode) {
				editMode = true;
				bottomLayout.setVisibility(View.VISIBLE);
				// Redrawing rows makes getView show or hide each check box for the new mode.
				historyAdapter.notifyDataSetChanged();
			} else {
				editMode = false;
				bottomLayout.setVisibility(View.GONE);
				historyAdapter.notifyDataSetChanged();
			}
			// Makes onPrepareOptionsMenu run again so the item title follows editMode.
			invalidateOptionsMenu();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * 加载历史记录
	 */
	final void loadHistory() {
		// Each call fetches the list anew, reattaches both button listeners and resets the delete
		// label to the plain text without a count.
		historyEntities = HistoryManager.getInstance().getHistory();
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		deleteButton = (Button) findViewById(R.id.del);
		Button clearButton = (Button) findViewById(R.id.clear);
		deleteButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		deleteButton.setText(getString(R.string.delete));

		historyAdapter = new BarcodeHistoryAdapter(this, historyEntities);
		listView.setAdapter(historyAdapter);
		listView.setOnItemClickListener(this);
		RelativeLayout noHistoryLayout = (RelativeLayout) findViewById(R.id.noHistory);
		// An empty history hides the list and shows the empty-state image instead.
		if (historyEntities.size() == 0) {
			Bitmap open=imageLoader.readBitmap( R.mipmap.online_empty);
			((ImageView)findViewById(R.id.noContent)).setImageBitmap(open);
			listView.setVisibility(View.GONE);
			noHistoryLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noHistoryLayout.setVisibility(View.GONE);
		}
	}

	public boolean isEditMode() {
		return this.editMode;
	}

	public List<String> getSelectedPaths() {
		return this.selectedPaths;
	}

    /**
     * 返回键：编辑状态下退出编辑状态，否则直接退出。
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		// The back key is always consumed: in edit mode it only leaves editing and clears the
		// selection, otherwise it exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editMode) {
				editMode = false;
				selectedPaths.clear();
				deleteButton.setText(getString(R.string.delete));
				bottomLayout.setVisibility(View.GONE);
				historyAdapter.notifyDataSetChanged();
				invalidateOptionsMenu();
			} else {
				exit();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			exit();
			break;
		// Deleting always leaves edit mode; a non-empty selection is removed and the list
		// reloaded, an empty one just redraws rows to hide the check boxes.
		case R.id.del:
			editMode = false;
			bottomLayout.setVisibility(View.GONE);
			if (selectedPaths.size() > 0) {
				HistoryManager.getInstance().removeHistory(selectedPaths);
				selectedPaths.clear();
				loadHistory();
			} else {
				historyAdapter.notifyDataSetChanged();
			}
			invalidateOptionsMenu();
			break;

		case R.id.clear:
			// The cancel button gets no listener; only the confirm button runs
			// ClearHistoryListener.
			CustomDialog dialog = new CustomDialog(this);
			dialog.setMessage(getString(R.string.FMBarcodeHistoryActivity_clear_history));
			dialog.setLeftButton(getString(R.string.cancel), null);
			dialog.setRightButton(getString(R.string.ok),
					new ClearHistoryListener(this));
			dialog.show();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		String entity = null;
		int type = -1;
		// position is index plus one and every lookup subtracts it again, so entries are read at
		// index, and the check below passes for any index of 0 or more.
		int position = index + 1;
		if (position != 0) {
			if (editMode == true) {
				String filePath = historyEntities.get(position - 1)
						.getFilePath();
				ImageView check = (ImageView) view.findViewById(R.id.check);
				// In edit mode a row's tag holds its file path; a tag found in the selection
				// unselects the row, anything else selects it using the entity's own path.
				String tag = (String) check.getTag();
				if (selectedPaths.contains(tag)) {
					check.setTag("");
					selectedPaths.remove(tag);
					check.setBackgroundResource(R.drawable.be_selected);
				} else {
					selectedPaths.add(filePath);
					check.setTag(filePath);
					check.setBackgroundResource(R.drawable.selected);
				}
				// Example: two selected rows turn the label into the delete text followed by
				// "(2)".
				if (selectedPaths.size() == 0) {
					deleteButton.setText(getString(R.string.delete));
				} else {
					deleteButton.setText(getString(R.string.delete) + "("
							+ selectedPaths.size() + ")");
				}
			} else {

				type = historyEntities.get(position - 1).getType();
				if (this.fromType == 35) {

					// A barcode entry without a goods name only shows a toast and adds nothing;
					// otherwise the price is prefixed with the price label and getReserved2 is
					// passed as the image.
					if (type == 0) {
						String displayName = historyEntities
								.get(position - 1).getDisplayContent();
						String price = historyEntities.get(position - 1)
								.getOtherDetail();
						String image = historyEntities.get(position - 1)
								.getReserved2();
						if (TextUtils.isEmpty(displayName)) {
							TextToast.makeTextToast(this,
									getString(R.string.FMBarcodeHistoryActivity_nofind_goods),
									Toast.LENGTH_SHORT).show();
						} else {
							FMShoppingPlanDetailEntity detailEntity = new FMShoppingPlanDetailEntity(
									0, planId, displayName, "", "1", getString(R.string.FMCaptureActivity_price)
											+ price, image, "", 0);
							ShoppingPlanManager.getInstance().addPlanDetail(
									detailEntity);
							if (!ShoppingPlanManager.getInstance()
									.savePlanDetail(detailEntity)) {
								ShoppingPlanManager.getInstance()
										.removePlanDetail(0);
							} else {
								TextToast.makeTextToast(this,
										getString(R.string.FMBarcodeHistoryActivity_add_success),
										Toast.LENGTH_SHORT).show();
							}

						}

					} else {
						// Non-barcode entries go in with their typeDetail as the goods name and
						// empty price and image.
						entity = this.historyEntities.get(position - 1)
								.getTypeDetail();
						FMShoppingPlanDetailEntity detailEntity = new FMShoppingPlanDetailEntity(
								0, planId, entity, "", "1", "", "", "", 0);
						ShoppingPlanManager.getInstance().addPlanDetail(
								detailEntity);
						if (!ShoppingPlanManager.getInstance().savePlanDetail(
								detailEntity)) {
							ShoppingPlanManager.getInstance()
									.removePlanDetail(0);
						} else {
							List<FMShoppingPlanDetailEntity> planDetails = ShoppingPlanManager
									.getInstance().loadPlanDetails(planId);
							// Example: with five details only the first three names are joined,
							// each after a space, the point text and another space; with two
							// details both are used. The result is stored as the detail of the
							// first plan in getPlans().
							String displayDetail = "";
							// 最多取前三个商品名作为计划摘要
							for (int i = 1; i <= planDetails.size()
									&& 3 - i >= 0; i++) {
								displayDetail += " "+getString(R.string.FMBarcodeHistoryActivity_potin)+" "
										+ planDetails.get(i - 1)
												.getGoodsName();
							}

							((FMShoppingPlanEntity) ShoppingPlanManager.getInstance().getPlans().get(0))
									.setDetail(displayDetail);

							TextToast.makeTextToast(this,
									getString(R.string.FMBarcodeHistoryActivity_add_success),
									Toast.LENGTH_SHORT).show();
						}

					}

				} else {
					// Barcode entries open FMComparePriceActivity with the barcode; other types
					// open FMTwoDimensionCodeActivity with the content, the file path as session
					// and the stored date.
					if (type == 0) {
						Intent intent = new Intent(this,
								FMComparePriceActivity.class);
						intent.putExtra("barcode",
								historyEntities.get(position - 1)
										.getTypeDetail());
						startActivity(intent);
					} else {
						Intent intent = new Intent(this,
								FMTwoDimensionCodeActivity.class);
						intent.putExtra("text", this.historyEntities.get(
								position - 1).getTypeDetail());
						intent.putExtra("session", this.historyEntities.get(
								position - 1).getFilePath());
						intent.putExtra("curDate",
								historyEntities.get(position - 1).getDate());
						startActivity(intent);
					}

				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (historyAdapter != null) {
			// Redrawing on return makes getView recompute each row's relative time and check
			// state.
			historyAdapter.notifyDataSetChanged();
		}

		// Records a TalkingData TCAgent event named after this screen on each resume.
		TCAgent.onEvent(this, "FMBarcodeHistoryActivity");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void changeSkin() {

	}

}
