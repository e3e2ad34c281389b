/*
 * Handles the reply to one comment-list request for FMFrindCommentActivity, reading and writing
 * the activity's fields directly. onStart shows the loading dialog only for showLoading loads and
 * hooks PostDismissListener so that dismissing the dialog cancels tagged requests. onSuccess stops
 * the refresh spinners. On resCode 0 it then either replaces the selected tab's data (pageIndex 0)
 * or appends a further page, picking the tab by commentType 0 to 3. resCode 99 opens a dialog that
 * exits the app, and onFailure either drops the tab's footer or shows an offline toast.
 */
package com.albetra.parity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;
import com.albetra.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

class CommentListCallback extends JsonRequestCallback<JSONObject>
{
	/**
	 * Owning screen; its tab lists, comment entities, requested flags, commentType and pageIndex
	 * are read and changed in place.
	 */
	final FMFrindCommentActivity activity;
	/**
	 * onFailure uses this to tell a load that showed the dialog (toast) from one that did not
	 * (footer removed).
	 */
	final boolean showLoading;

	CommentListCallback(FMFrindCommentActivity fmfrindcommentactivity,
			boolean showLoading)
	{
		super();
		activity = fmfrindcommentactivity;
		this.showLoading = showLoading;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Both a dialog and showLoading are needed; the dismiss listener is set again on every
		// such start, so it always refers to this callback.
		if (activity.loadingDialog != null && showLoading)
		{
			activity.loadingDialog.show();
			activity.loadingDialog
					.setOnDismissListener(new PostDismissListener(this));
		}
	}

	@Override
	public void onSuccess(JSONObject jsonobject)
	{
		// Each spinner is stopped whenever its list exists, whichever tab was actually loaded.
		if (activity.goodList != null)
			activity.goodRefreshLayout.stopRefreshing();
		if (activity.middleList != null)
			activity.averageRefreshLayout.stopRefreshing();
		if (activity.badList != null)
			activity.badRefreshLayout.stopRefreshing();
		if (activity.totalList != null)
			activity.allRefreshLayout.stopRefreshing();
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		int i;
		String s;
		// If resCode cannot be read, i stays -1 and s empty, so after the data-error dialog the
		// reply still falls to the final else branch.
		i = -1;
		s = "";
		try
		{
			i = jsonobject.getInt("resCode");
			if (i != 0)
				s = jsonobject.getString("errmsg");
		} catch (JSONException jsonexception)
		{
			activity.showErrorDialog(activity.getString(R.string.data_error));
		}
		if (i == 0)
		{
			// Page 0 replaces the tab's entity wholesale and clears its requested flag;
			// showSelectedTab runs only when the parsed entity's error is not 1.
			if (activity.pageIndex == 0)
			{
				if (activity.commentType == 0)
				{
					activity.goodRequested = false;
					activity.goodComments = JSON.parseObject(
							jsonobject.toString(), new ListTab0PageType(this))
							.getResContent();
					if (activity.goodComments.getError() == 1)
						activity.showErrorDialog(activity
								.getString(R.string.data_error));
					else
						activity.showSelectedTab();
				} else if (1 == activity.commentType)
				{
					activity.averageRequested = false;
					activity.averageComments = JSON.parseObject(
							jsonobject.toString(), new ListTab1PageType(this))
							.getResContent();
					if (activity.averageComments.getError() == 1)
						activity.showErrorDialog(activity
								.getString(R.string.data_error));
					else
						activity.showSelectedTab();
				} else if (2 == activity.commentType)
				{
					activity.badRequested = false;
					activity.badComments = JSON.parseObject(
							jsonobject.toString(), new ListTab2PageType(this))
							.getResContent();
					if (activity.badComments.getError() == 1)
						activity.showErrorDialog(activity
								.getString(R.string.data_error));
					else
						activity.showSelectedTab();
				} else if (3 == activity.commentType)
				{
					activity.allRequested = false;
					activity.allComments = JSON.parseObject(
							jsonobject.toString(), new ListTab3PageType(this))
							.getResContent();
					if (activity.allComments.getError() == 1)
						activity.showErrorDialog(activity
								.getString(R.string.data_error));
					else
						activity.showSelectedTab();
				}
			} else if (activity.commentType == 0)
			{
				// Later pages are merged with addData into the entity already held, so the tab
				// must already have a first page loaded.
				activity.goodComments
						.addData(JSON.parseObject(
								jsonobject.toString(),
								new ListTab0MorePageType(this)).getResContent());
				activity.refreshGoodList();
				activity.goodRequested = false;
				// Error 1 or 2 after an append ends paging for the tab: the footer is removed and
				// the requested flag is set back to true, so the tab's scroll listener, which
				// needs it false, starts no further loads.
				if (1 == activity.goodComments.getError()
						|| 2 == activity.goodComments.getError())
				{
					activity.goodList
							.removeFooterView(activity.goodFooter);
					activity.goodRequested = true;
				}
			} else if (1 == activity.commentType)
			{
				activity.averageComments
						.addData(JSON.parseObject(
								jsonobject.toString(),
								new ListTab1MorePageType(this)).getResContent());
				activity.refreshMiddleList();
				activity.averageRequested = false;
				if (1 == activity.averageComments.getError()
						|| 2 == activity.averageComments.getError())
				{
					activity.middleList
							.removeFooterView(activity.middleFooter);
					activity.averageRequested = true;
				}
			} else if (2 == activity.commentType)
			{
				activity.badComments
						.addData(JSON.parseObject(
								jsonobject.toString(),
								new ListTab2MorePageType(this)).getResContent());
				activity.refreshBadList();
				activity.badRequested = false;
				if (1 == activity.badComments.getError()
						|| 2 == activity.badComments.getError())
				{
					activity.badList.removeFooterView(activity.badFooter);
					activity.badRequested = true;
				}
			} else if (3 == activity.commentType)
			{
				activity.allComments
						.addData(JSON.parseObject(
								jsonobject.toString(),
								new ListTab3MorePageType(this)).getResContent());
				activity.refreshAllList();
				activity.allRequested = false;
				if (1 == activity.allComments.getError()
						|| 2 == activity.allComments.getError())
				{
					activity.totalList.removeFooterView(activity.allFooter);
					activity.allRequested = true;
				}
			}
		} else if (i == 99)
		{
			// Not cancelable, so the button is the only way out, and its
			// ClientErrorConfirmListener exits the whole app.
			CustomDialog customdialog = new CustomDialog(activity);
			customdialog.setCancelable(false);
			customdialog.setMessage(activity
					.getString(R.string.client_data_error));
			customdialog.setLeftButton(
					activity.getString(R.string.i_know),
					new ClientErrorConfirmListener(this));
			customdialog.show();
		} else
		{
			// Any other nonzero code shows the server's errmsg text.
			activity.showErrorDialog(s);
		}
		return;
	}

	@Override
	public void onFailure(
			FMutilsError fmutilserror)
	{
		// The loading dialog is dismissed either way; showLoading then decides what else is
		// undone.
		super.onFailure(fmutilserror);
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		if (!showLoading)
		{
			// Loads without the dialog drop the selected tab's footer once, guarded by its
			// HasFooter flag so removeFooterView is not repeated.
			if (activity.commentType == 0)
			{
				if (activity.goodHasFooter)
				{
					activity.goodHasFooter = false;
					activity.goodList
							.removeFooterView(activity.goodFooter);
				}
			} else if (1 == activity.commentType)
			{
				if (activity.middleHasFooter)
				{
					activity.middleHasFooter = false;
					activity.middleList
							.removeFooterView(activity.middleFooter);
				}
			} else if (2 == activity.commentType)
			{
				if (activity.badHasFooter)
				{
					activity.badHasFooter = false;
					activity.badList
							.removeFooterView(activity.badFooter);
				}
			} else if (3 == activity.commentType)
			{
				if (activity.allHasFooter)
				{
					activity.allHasFooter = false;
					activity.totalList
							.removeFooterView(activity.allFooter);
				}
			}
		} else
		{
			// Loads that showed the dialog report the failure with a short offline-mode toast
			// instead.
			Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
		}
	}
}
