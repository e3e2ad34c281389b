/*
 * Shows a prompt asking the user to rate the app, headed by one of three randomly chosen pictures
 * and names. Each of the three text options dismisses the dialog first. It then opens the app
 * market, opens FeedbackActivity, or records action 2 through StatisticsManager.
 */
package com.albetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.mine.setting.FeedbackActivity;
import com.albetra.util.BitmapUtil;
import com.albetra.util.StatisticsManager;

import java.util.Random;

/**
 * 评价/点评软件Dialog
 */
public class SoftCommentDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private TextView toCommentText;
    private TextView notToCommentText;
    private TextView complainText;
    private ImageView headImage;
    private TextView contentText;

    public SoftCommentDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_soft_comment);
        initViews();
    }

    private void initViews() {
        toCommentText = (TextView) findViewById(R.id.text_to_comment);
        notToCommentText = (TextView) findViewById(R.id.text_not_to_comment);
        complainText = (TextView) findViewById(R.id.text_complain_software);
        headImage = (ImageView) findViewById(R.id.image_head);
        contentText = (TextView) findViewById(R.id.text);

        // names and imageIds are paired by index, so their entries must stay in the same order,
        // and both arrays must keep three elements to match nextInt(3).
        String[] names = new String[]{"产品经理小林", "UI设计师小雨", "程序猿Tom"};
        Random random = new Random();
        //0或1或2
        int index = random.nextInt(3);
        int[] imageIds = {R.mipmap.head_manager, R.mipmap.head_ui, R.mipmap.head_ape};

        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), imageIds[index]);
        String name = names[index];
        // software_comment is used as a format string, and the chosen name fills its placeholder.
        String content = String.format(activity.getString(R.string.software_comment), name);

        headImage.setImageBitmap(BitmapUtil.toHeadBitmap(bitmap));
        contentText.setText(content);

        // All three options share this dialog as their click listener; onClick tells them apart by
        // view id.
        toCommentText.setOnClickListener(this);
        notToCommentText.setOnClickListener(this);
        complainText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes before the switch, so every click closes the dialog, including one from
        // an id the switch does not list.
        dismiss();
        switch (v.getId()) {
            // 去评价
            case R.id.text_to_comment:
                FmTmApplication.getInstance().openMarket(activity);
                break;
            // 吐槽一下
            case R.id.text_complain_software:
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            // 不评
            case R.id.text_not_to_comment:
                StatisticsManager.getInstance().saveAction(2);
                break;

        }
    }
}
