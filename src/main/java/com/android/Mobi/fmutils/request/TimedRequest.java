package com.android.Mobi.fmutils.request;

import android.content.Context;

import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.device.DeviceInfo;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * A JSON POST that, given a no-repeat period, is not sent while the same fid and body is in the queue.
 */
public class TimedRequest extends JsonPostRequest {

	private long noRepeatPeriod = 0;

	/**
	 * size is the caller's estimate of the body's length; the connection measures the body itself.
	 */
	public TimedRequest(Context context, String fid, String body, DeviceInfo deviceInfo, int size,
			JsonRequestCallback<JSONObject> callback) {
		super(context, fid, body, deviceInfo, callback);
	}

	public void setNoRepeatPeriod(TimeUnit unit, int period) {
		noRepeatPeriod = unit.toMillis(period);
	}

	public long getNoRepeatPeriod() {
		return noRepeatPeriod;
	}
}
