/*
 * Supplies device identifiers, SIM, model, version, channel and display values, plus doEncrypt for
 * strings and bytes.
 */
package com.android.Mobi.fmutils.device;

import android.util.DisplayMetrics;

/**
 * The device values that service URLs carry.
 */
public interface DeviceInfo {

	String getImei();

	String getUdid();

	String getUdidAfter4();

	String getPhoneNumber();

	String getSimOperator();

	String getModel();

	String getSystemRelease();

	String getVersionName();

	String getChKey();

	DisplayMetrics getDisplayMetrics();

	String doEncrypt(String data);

	String doEncrypt(byte[] bytes);
}
