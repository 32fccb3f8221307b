/*
 * parseInt maps text that is not a number, such as "abc", "" or null, to 0.
 */
package cn.mibetia.supersdk.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 不是数字时返回0 */
	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
