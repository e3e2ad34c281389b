// Stand-in for ZXing's BeepManager: beeps and vibrates after a scan as the app's scan sound and shake settings say.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

public final class BeepManager {

	private final Activity activity;
	private boolean playBeep;
	private boolean vibrate;

	BeepManager(Activity activity) {
		this.activity = activity;
		updatePrefs();
	}

	/** Reads the settings again ("scanSoundState", "scanShakeState" in "settings"). */
	public void updatePrefs() {
		SharedPreferences prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
		playBeep = prefs.getBoolean("scanSoundState", true);
		vibrate = prefs.getBoolean("scanShakeState", true);
	}

	void playBeepSoundAndVibrate() {
		if (playBeep) {
			new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
		}
		if (vibrate) {
			((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
		}
	}
}
