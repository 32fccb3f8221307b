/*
 * Keeps SDK settings in static fields that other code sets and reads. Only the app id goes through
 * Preferences and so outlasts the process. DOWNLOAD_DIR is fixed once, when the class loads.
 */
package cn.mibetia.supersdk.util;

import android.content.Context;
import android.os.Environment;

import cn.mibetia.supersdk.bean.ChannelType;

/**
 * SDK的配置
 */
public class SdkConfig {
	private static final String APP_ID_KEY = "appid";

	/** 签名密钥 */
	public static String appKey;
	/** 服务器地址，激活和初始化请求发往这里 */
	public static String serverUrl;
	/** 渠道包id */
	public static String packetId;
	/** 当前渠道，以cooperationid上报 */
	public static ChannelType channelType = ChannelType.none;
	/** 更新包的下载目录 */
	public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/supersdk/download";

	/**
	 * The app id is stored in the shared "supersdk" preferences file under "appid"; getAppId
	 * returns "" until it is set.
	 */
	public static void setAppId(Context context, String appId) {
		Preferences.getInstance(context).putString(APP_ID_KEY, appId);
	}

	public static String getAppId(Context context) {
		return Preferences.getInstance(context).getString(APP_ID_KEY);
	}
}
