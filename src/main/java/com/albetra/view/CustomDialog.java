/*
 * Shows a dialog with a title, an optional message and up to two buttons. Each button is made
 * visible as it is given text and a listener, through the dedicated setters or through addButton,
 * and the divider appears with the right button. A click on either button dismisses the dialog and
 * then passes that button's stored listener to notifyClick, which calls onClick2 or onClick3
 * depending on the listener's type.
 */
package com.albetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albetra.R;

/**
 * 自定义的dialog，可根据是否传递左右button的参数显示或隐藏相应的view
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private TextView titleText;
    private TextView messageText;
    private TextView vLine;// “|”竖线,用来分隔leftButton和rightButton
    private Button leftButton;
    private Button rightButton;
    private OnButtonClickListener leftListener;
    private OnButtonClickListener rightListener;

    public CustomDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_custom);
        // initViews must run after setContentView, since findViewById searches the content it
        // sets.
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        messageText = (TextView) findViewById(R.id.message);
        vLine = (TextView) findViewById(R.id.vLine);
        leftButton = (Button) findViewById(R.id.leftButton);
        rightButton = (Button) findViewById(R.id.rightButton);
    }

    public void setMessage(String message) {
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(message);
    }

    public void setLeftButton(String leftButtonText, LeftClickListener leftListener) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(leftButtonText);
        this.leftListener = leftListener;
        leftButton.setOnClickListener(this);
    }

    public void setRightButton(String rightButtonText, RightClickListener rightListener) {
        rightButton.setVisibility(View.VISIBLE);
        vLine.setVisibility(View.VISIBLE);
        rightButton.setText(rightButtonText);
        this.rightListener = rightListener;
        rightButton.setOnClickListener(this);
    }

    /**
     * Sets the left button first and the right one on the next call, as setLeftButton and
     * setRightButton do.
     */
    public void addButton(String text, OnButtonClickListener listener) {
        // The slot is chosen by the left button's visibility: while that button is not VISIBLE the
        // call fills it, and after that every call overwrites the right button's text and
        // listener.
        if (leftButton.getVisibility() != View.VISIBLE) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(text);
            leftListener = listener;
            leftButton.setOnClickListener(this);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            rightButton.setText(text);
            rightListener = listener;
            rightButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                // The dialog is dismissed before the callback runs, so the callback finds it
                // already closed.
                dismiss();
                notifyClick(leftListener);
                break;
            case R.id.rightButton:
                dismiss();
                notifyClick(rightListener);
                break;
        }
    }

    private void notifyClick(OnButtonClickListener listener) {
        // Dispatch depends on the listener's type, not on which button was clicked: a
        // LeftClickListener in the right slot still gets onClick2, and a null listener or one
        // implementing only OnButtonClickListener gets no call.
        if (listener instanceof LeftClickListener) {
            ((LeftClickListener) listener).onClick2();
        } else if (listener instanceof RightClickListener) {
            ((RightClickListener) listener).onClick3();
        }
    }

    /**
     * Separate interfaces per button: onClick2 is the left callback and onClick3 the right. Either
     * kind can be given to addButton.
     */
    public interface OnButtonClickListener {
    }

    public interface LeftClickListener extends OnButtonClickListener {
        public void onClick2();
    }

    public interface RightClickListener extends OnButtonClickListener {
        public void onClick3();
    }
}
