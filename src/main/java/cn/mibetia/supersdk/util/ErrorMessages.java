/*
 * 2000 and 2001 are HttpRequest's codes and 2002 is InitHandler's parse code; any other code shows
 * with its number.
 */
package cn.mibetia.supersdk.util;

/**
 * 下单失败时的提示文字
 */
public class ErrorMessages {

	public static String getMessage(int errorCode) {
		switch (errorCode) {
		case 2000:
			return "网络连接失败";
		case 2001:
			return "服务器响应错误";
		case 2002:
			return "服务器数据解析失败";
		default:
			return "服务器返回错误，错误码：" + errorCode;
		}
	}
}
