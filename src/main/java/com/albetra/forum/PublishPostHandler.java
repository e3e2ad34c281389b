/*
 * Runs the publish flow's UI steps on the handler's thread. Picture picking and camera results
 * update the preview. Submission goes through codes 200 and 201. When the submitted post has a
 * picture, the upload follows through codes 202 and 203. The screen finishes with result 10 or 11
 * on success, or 12 after a failed upload.
 */
package com.albetra.forum;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PostSubmitEntity;
import com.albetra.util.BitmapUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PublishPostHandler extends Handler {
	
	final PublishPostActivity activity;
	
	PublishPostHandler(PublishPostActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 8: // picture selected
			// The picked file path is read from the emoji panel and decoded into activity.bitmap,
			// which is kept for the later upload.
			activity.bitmap = BitmapUtil.loadBitmap(activity.emojiPanel.getPicPath());
			if (activity.bitmap != null) {
				// The height keeps the picture's aspect ratio at maxImageWidth. For example, width
				// 600 with an 800x1200 bitmap gives 600*1200/800 = 900. Multiplying first keeps
				// integer precision.
				int height = activity.maxImageWidth * activity.bitmap.getHeight() / activity.bitmap.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height);
				activity.picturePreview.setLayoutParams(params);
				activity.picturePreview.setImageBitmap(activity.bitmap);
				activity.picturePreview.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(activity, activity.getString(R.string.select_photo_fail), Toast.LENGTH_SHORT).show();
			}
			break;
		case 7: // selecting a picture failed
			Toast.makeText(activity, activity.getString(R.string.select_photo_fail), Toast.LENGTH_SHORT).show();
			break;
		case 10: // photo taken
			// This repeats the picture-selected steps for a camera photo, with its own failure
			// text.
			activity.bitmap = BitmapUtil.loadBitmap(activity.emojiPanel.getPicPath());
			if (activity.bitmap != null) {
				int height = activity.maxImageWidth * activity.bitmap.getHeight() / activity.bitmap.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height);
				activity.picturePreview.setLayoutParams(params);
				activity.picturePreview.setImageBitmap(activity.bitmap);
				activity.picturePreview.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(activity, activity.getString(R.string.take_photo_fail), Toast.LENGTH_SHORT).show();
			}
			break;
		case 9: // taking a photo failed
			Toast.makeText(activity, activity.getString(R.string.take_photo_fail), Toast.LENGTH_SHORT).show();
			break;
		case 100: // picture removed
			// Clearing bitmap and hiding the preview drops the attachment from the screen.
			activity.bitmap = null;
			activity.picturePreview.setVisibility(View.GONE);
			break;
		case 200: // submitting the post failed
			// Builds with version code 211 show the post-failure text; others show the
			// offline-mode text.
			if(FmTmApplication.getInstance().getVersionCode() == 211) {
				Toast.makeText(activity,
						activity.getString(R.string.post_fail),
						Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(activity,
						activity.getString(R.string.home_offline_mode),
						Toast.LENGTH_SHORT).show();
			if (activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			break;
		case 201: // post submitted
			String result = (String) msg.obj;
			String errmsg = null;
			if(!TextUtils.isEmpty(result)) {
				// The reply is parsed into BaseEntity<PostSubmitEntity> through
				// PublishPostTypeReference, so the nested content type survives.
				BaseEntity<PostSubmitEntity> entity = (BaseEntity<PostSubmitEntity>) JSON.parseObject(result, new PublishPostTypeReference(this));
				// Success needs resCode 0 and a content object; anything else falls to the error
				// path below.
				if(entity!=null && entity.getResCode() == 0 && entity.getResContent() != null) {
					PostSubmitEntity resContent = entity.getResContent();
					// The review flag and the new post id are kept on the activity, and isPicMode
					// later picks result 11 or 10.
					activity.picMode = resContent.getInReview();
					activity.sessionId = resContent.getPostId();
					// When a picture path is set, the dialog stays up while uploadPic runs, and
					// case 202 or 203 dismisses it.
					if (!TextUtils.isEmpty(activity.emojiPanel.getPicPath())) {
						activity.uploadPic();
					} else {
						if (activity.loadingDialog.isShowing())
							activity.loadingDialog.dismiss();
						activity.finishWithCode(activity.isPicMode()?11:10);
					}
				}
				else{
					if (activity.loadingDialog.isShowing())
						activity.loadingDialog.dismiss();
					// The raw JSON is read again for errmsg. If the key is missing, errmsg stays
					// null and the generic post-failure text is shown.
					try {
						JSONObject response = new JSONObject(result);
						errmsg = response.getString("errmsg");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if(TextUtils.isEmpty(errmsg)) {
						Toast.makeText(activity,
								activity.getString(R.string.post_fail),
								Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
			else{
				if (activity.loadingDialog.isShowing())
					activity.loadingDialog.dismiss();
			}
			break;
		case 203: // picture upload failed
			if (activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			if(FmTmApplication.getInstance().getVersionCode() == 211) {
				Toast.makeText(activity,
						activity.getString(R.string.image_upload_fail),
						Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(activity,
						activity.getString(R.string.home_offline_mode),
						Toast.LENGTH_SHORT).show();
			break;
		case 202: // picture uploaded
			if (activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			// Unlike case 201, the upload callback sends the JSONObject itself.
			JSONObject response = (JSONObject) msg.obj;
			// -1 stays when resCode is missing, so that case counts as a failed upload.
			int resCode = -1;
			try {
				resCode = response.getInt("resCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resCode == 0) {
				activity.finishWithCode(activity.isPicMode()?11:10);
			}
			else {
				errmsg = null;
				try {
					errmsg = response.getString("errmsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A non-empty server message gets a label prefix. An absent one becomes "", so
				// finishWithResult always gets a string.
				if(TextUtils.isEmpty(errmsg))
					errmsg = "";
				else
					errmsg = "错误原因：" + errmsg;
				// Code 12 is returned even though the post itself was already submitted in case
				// 201.
				activity.finishWithResult(12, errmsg);
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
