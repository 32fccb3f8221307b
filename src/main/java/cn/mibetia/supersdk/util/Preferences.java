/*
 * Wraps one private SharedPreferences file. getInstance builds a new wrapper on every call, always
 * over the same file, so no state lives in the wrapper. putString uses commit, which writes to
 * disk before it returns.
 */
package cn.mibetia.supersdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地存储，所有数据保存在同一个SharedPreferences文件中
 */
public class Preferences {
	private static final String FILE_NAME = "supersdk";

	private final SharedPreferences prefs;

	private Preferences(Context context) {
		prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static Preferences getInstance(Context context) {
		return new Preferences(context);
	}

	/** 不存在时返回"" */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
