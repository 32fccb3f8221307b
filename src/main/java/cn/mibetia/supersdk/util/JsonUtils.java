/*
 * getInt and getLong also return 0 for a value that can't be read as a number, so a caller can't
 * tell that case from a real zero.
 */
package cn.mibetia.supersdk.util;

import org.json.JSONObject;

/**
 * 读取可能不存在的字段：字符串缺省为null，数字缺省为0
 */
public class JsonUtils {

	public static String getString(JSONObject json, String key) {
		return json.has(key) ? json.optString(key) : null;
	}

	public static int getInt(JSONObject json, String key) {
		return json.optInt(key, 0);
	}

	public static long getLong(JSONObject json, String key) {
		return json.optLong(key, 0);
	}
}
