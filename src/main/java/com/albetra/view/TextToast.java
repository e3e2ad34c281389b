/*
 * Builds a centered toast whose text view width is sized to the first line of the text. Width is
 * measured with a white anti-aliased paint at 16 * density pixels by summing each character's
 * width rounded up, then 50 dp is added. Example: 10 characters of 20.3 px each round to 21,
 * giving 210 px, plus 100 px at density 2, for 310 px.
 */
package com.albetra.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;

public class TextToast extends Toast {
	
	public TextToast(Context context) {
		super(context);
	}
	
    public static Toast makeTextToast(Context context, String text, int duration) {
    	
    	float density = FmTmApplication.getInstance().getFmUtil()
				.getDisplayMetrics().density;
		TextToast t = new TextToast(context);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setTextSize(16 * density);
		Paint.FontMetrics fm = p.getFontMetrics();
		int height = (int) Math.ceil(fm.descent - fm.top);
		int index = text.length();

		if (text.contains("\n")) {
			// index becomes the position of the first newline: "ab\ncdef" gives 2, so only "ab" is
			// measured.
			index = text.substring(0, text.indexOf("\n")).length();
		}

		// 只按第一行文字计算宽度
		float textWidth = 0f;
		for (int i = 0; i < index; i++) {
			char c = text.charAt(i);
			float[] chars = new float[1];
			p.getTextWidths(String.valueOf(c), chars);
			// Rounding each character up separately can make the sum slightly larger than the real
			// line width.
			textWidth += Math.ceil(chars[0]);
		}
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.toast_layout, null);
		TextView tv = (TextView) layout.findViewById(R.id.text);
		tv.setText(text);

		tv.setGravity(Gravity.CENTER);
		// The fixed width overrides any width the layout file gives the text view.
		tv.setLayoutParams(new LinearLayout.LayoutParams((int) (textWidth + 50 * density),
				LinearLayout.LayoutParams.WRAP_CONTENT));

		t.setGravity(Gravity.CENTER, 0, 0);// 屏幕居中显示
		t.setDuration(duration);
		t.setView(layout);
		return t;
    }
}
