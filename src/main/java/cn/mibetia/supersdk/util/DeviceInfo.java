/*
 * Collects device and app details as strings. Each getter catches its own failure, so a missing
 * service, permission or value comes back as an empty string instead of an exception. The sources
 * are the package manager, connectivity, secure settings, Build, telephony, Wi-Fi and display
 * metrics.
 */
package cn.mibetia.supersdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 设备信息，取不到的（null或没有权限）返回""
 */
public class DeviceInfo {

	public static String getAppVersion(Context context) {
		try {
			return orEmpty(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getConnectType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// With no active network, getActiveNetworkInfo returns null and the result is "".
			return info == null ? "" : orEmpty(info.getTypeName());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceCode(Context context) {
		try {
			// ANDROID_ID, read from secure settings, is the value used as the device code.
			return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPlatform() {
		return "android";
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getModel() {
		return orEmpty(Build.MODEL);
	}

	public static String getSystemVersion() {
		return orEmpty(Build.VERSION.RELEASE);
	}

	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			// Without phone-state permission getDeviceId throws SecurityException, which is
			// caught, so the result is "".
			return orEmpty(telephony(context).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return orEmpty(telephony(context).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static String getMac(Context context) {
		try {
			// The Wi-Fi service is taken from the application context, not from the context that
			// was passed in.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first and the pixels follow the current orientation, for example
		// "1080*1920". Nothing here is caught.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}
