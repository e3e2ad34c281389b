package com.albetra.mine.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.view.CustomDialog;
import com.albetra.view.ProgressDialog;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.JsonPostRequest;

import org.json.JSONObject;

/**
 * 注册后完善昵称和头像（extra fmuid）；返回 RESULT_OK 带 nickname、profilePic，跳过为 RESULT_CANCELED
 */
public class CompleteNameAndHeadActivity extends BaseActionBarActivity implements View.OnClickListener {
    ProgressDialog progressDialog;
    Handler handler;
    RequestQueue requestQueue;
    HeadPhotoHelper photoHelper;
    String nickname;
    String profilePic;
    int pendingCount;
    private int fmuid;
    private Bitmap head;
    private ImageView headImage;
    private EditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_name_and_head);
        setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.complete_info)));
        fmuid = getIntent().getIntExtra("fmuid", 0);
        requestQueue = RequestFactory.newRequestQueue(this);
        handler = new CompleteNameAndHeadHandler(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setOnDismissListener(new CompleteNameDismissListener(this));
        photoHelper = new HeadPhotoHelper(this, handler);
        headImage = (ImageView) findViewById(R.id.image_head);
        headImage.setOnClickListener(this);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        findViewById(R.id.btn_complete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_head) {
            photoHelper.show();
            return;
        }
        nickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname) && head == null) {
            Toast.makeText(this, getString(R.string.complete_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        pendingCount = (head == null ? 0 : 1) + (TextUtils.isEmpty(nickname) ? 0 : 1);
        if (head != null) {
            send("uploadHead", HeadPhotoHelper.uploadBody(fmuid, head), new CompleteNameUploadCallback(this));
        }
        if (!TextUtils.isEmpty(nickname)) {
            send("modifyNickname", "{\"fmuid\":" + fmuid + ",\"nickname\":" + JSONObject.quote(nickname) + "}",
                    new CompleteNameChangeCallback(this));
        }
    }

    private void send(String fid, String body, JsonRequestCallback<JSONObject> callback) {
        JsonPostRequest request = new JsonPostRequest(this, fid, body, FmTmApplication.getInstance().getFmUtil(), callback);
        request.setTag("CompleteNameAndHeadActivity");
        requestQueue.add(request);
    }

    /**
     * 相册、拍照交给 photoHelper；裁剪（111 相册、112 拍照）返回的头像先显示，完成时上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!photoHelper.onActivityResult(requestCode, resultCode, data)
                && (requestCode == 111 || requestCode == 112) && resultCode == RESULT_OK && data != null) {
            head = data.getParcelableExtra("data");
            headImage.setImageBitmap(head);
        }
    }

    /**
     * 返回或点左上角时询问是否跳过完善资料
     */
    @Override
    public void onBackPressed() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage(getString(R.string.skip_complete));
        dialog.setLeftButton(getString(R.string.ok), new CompleteNameCancelListener(this));
        dialog.setRightButton(getString(R.string.cancel), null);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void changeSkin() {
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
