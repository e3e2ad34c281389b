package com.ant.liao;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/**
 * Shows the gifview layout and wires button1 to its click listener.
 */
public class GifviewActivity extends Activity  {
	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 指定窗体内容 */
		setContentView(R.layout.gifview);

		/** 获取指定button的id */
		((Button) findViewById(R.id.button1))
				.setOnClickListener(new GifviewClickListener(this));

	}
	
	
	

}
