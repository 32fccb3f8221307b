/*
 * Wraps android.util.Log behind one static switch. Logging is on from class load until setDebug
 * changes it, which InitHandler does with the server's logflag.
 */
package cn.mibetia.supersdk.util;

import android.util.Log;

/**
 * 日志输出，开关由服务端的logflag控制
 */
public class Logger {
	private static boolean debug = true;

	public static void setDebug(boolean on) {
		debug = on;
	}

	public static void d(String tag, String msg) {
		if (debug)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (debug)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (debug)
			Log.e(tag, msg);
	}
}
