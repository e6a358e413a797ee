package com.ralradex.paysdk.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's fingerprint as Android gives it: ANDROID_ID as uid, the SIM operator code and
 * name, a device id where permitted, and a model summary. Never throws; what Android does not
 * give is "unknown" (the device id falls back to the uid).
 */
public class FingerInfo {

	static final String UNKNOWN = "unknown";

	private String uid = UNKNOWN;
	private String imei = UNKNOWN;
	private String simoperator = UNKNOWN;
	private String simoperatorname = UNKNOWN;
	private String mobileSummary = UNKNOWN;

	public static FingerInfo getFinger(Context context) {
		FingerInfo finger = new FingerInfo();
		try {
			finger.uid = orUnknown(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			// keeps "unknown"
		}
		finger.imei = finger.uid;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				finger.simoperator = orUnknown(tm.getSimOperator());
				finger.simoperatorname = orUnknown(tm.getSimOperatorName());
				try {
					String deviceId = tm.getDeviceId();
					if (deviceId != null && deviceId.length() > 0) {
						finger.imei = deviceId;
					}
				} catch (Exception e) {
					// not permitted: keeps the uid
				}
			}
		} catch (Exception e) {
			// keeps "unknown"
		}
		finger.mobileSummary = orUnknown(Build.MANUFACTURER) + " " + orUnknown(Build.MODEL)
				+ " Android " + orUnknown(Build.VERSION.RELEASE);
		return finger;
	}

	private static String orUnknown(String value) {
		return value == null || value.trim().length() == 0 ? UNKNOWN : value;
	}

	public String getUid() {
		return uid;
	}

	public String getImei() {
		return imei;
	}

	public String getSimoperator() {
		return simoperator;
	}

	public String getSimoperatorname() {
		return simoperatorname;
	}

	public String getMobileSummary() {
		return mobileSummary;
	}
}
