/*
 * Keeps a process-wide static table from protocol ids to request URLs. putUrl fills it, and
 * ApiRequests.postProtocol reads it. Looking up an unregistered id returns an empty string rather
 * than null. After clear, every lookup returns "" until URLs are put again.
 */
package cn.mibetia.supersdk.server;

import android.util.SparseArray;

public class ProtocolUrls {
	public static final int DEFAULT_PROTOCOL = 120000;
	// 激活协议
	public static final int ACTIVATE_PROTOCOL = 120030;
	// 初始化
	public static final int INIT_PROTOCOL = 120031;
	// 登录上报
	public static final int LOGIN_PROTOCOL = 120032;
	// 提交支付
	public static final int PAY_PROTOCOL = 120033;
	// 上报收集
	public static final int COLLECT_PROTOCOL = 120034;

	public static final int PAY_ORDER_PROTOCOL = 120035;

	public static final int API_PROTOCOL = 120036;

	private static SparseArray<String> protocolUrls = new SparseArray<String>();

	/**
	 * 根据接口获取请求地址
	 * 
	 * @param protocolId
	 *            接口编号
	 * @return 接口地址
	 */
	public static String getProtocolUrl(int protocolId) {
		return protocolUrls.get(protocolId, "");
	}

	/**
	 * 添加接口信息
	 * 
	 * @param id
	 *            接口编号
	 * @param url
	 *            地址
	 */
	public static void putUrl(int id, String url) {
		protocolUrls.put(id, url);
	}

	public static void clear() {
		protocolUrls.clear();
	}
}
