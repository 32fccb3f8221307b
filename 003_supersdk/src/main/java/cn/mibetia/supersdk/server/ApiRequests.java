/*
 * Builds and sends the SDK's HTTP requests to its server. Each public method fills a string map
 * with a protocol number and its own fields. Most methods also add shared app and device fields
 * through addCommonParams. The map is then sent either to the fixed activation URL, unencrypted,
 * or through postProtocol, which looks up the URL from the protocol number and decides on
 * encryption. Each request type has its own response handler, which reports back to the caller's
 * ApiCallback.
 */
package cn.mibetia.supersdk.server;

import android.content.Context;

import cn.mibetia.supersdk.handler.ActivationHandler;
import cn.mibetia.supersdk.handler.ApiCallback;
import cn.mibetia.supersdk.handler.BasicResponseHandler;
import cn.mibetia.supersdk.handler.InitHandler;
import cn.mibetia.supersdk.handler.LoginHandler;
import cn.mibetia.supersdk.handler.OrderHandler;
import cn.mibetia.supersdk.http.HttpListener;
import cn.mibetia.supersdk.http.HttpRequest;
import cn.mibetia.supersdk.util.DeviceInfo;
import cn.mibetia.supersdk.util.Logger;
import cn.mibetia.supersdk.util.SignUtil;
import cn.mibetia.supersdk.util.Preferences;
import cn.mibetia.supersdk.util.SdkConfig;
import cn.mibetia.supersdk.util.StringUtils;
import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperLogin;

import java.util.HashMap;
import java.util.Map;

public class ApiRequests {

	private static final String TAG = ApiRequests.class.getSimpleName();

	/**
	 * postProtocol reads this key back to choose the URL, so every map sent through it needs a
	 * numeric value here.
	 */
	private static final String PARAM_PROTOCOL = "protocol";// 请求渠道的协议
	private static final String KEY_PLAT = "plat";// 平台
	private static final String KEY_LANG = "language";// 语言
	private static final String KEY_SDK_VERSION_ID = "sdkversionid";// sdk版本id
	private static final String KEY_MODEL = "model";// 设备型号
	private static final String KEY_SYS_VERSION = "sysversion";// 设备系统版本
	private static final String DEVICE_CODE_KEY = "devicecode";// 设备唯一码
	private static final String IMEI_KEY = "imei";// Internet移动设备识别码IMEI
	private static final String IMSI_KEY = "imsi";// 国际用户识别码IMSI
	private static final String KEY_MAC = "mac";// 手机的物理网卡地址
	private static final String KEY_RESOLUTION = "resolution";// 屏幕分辨率
	private static final String KEY_PACKET_ID = "packetid";
	private static final String APP_ID_KEY = "appid";
	private static final String COOPERATION_ID_KEY = "cooperationid";
	/**
	 * Sent as iosflag in reportLogin to mark the request as coming from Android.
	 */
	public static final String IOS_FLAG_FALSE = "0"; // 默认为android平台

	// 激活设备信息
	public static void activate(Context context, ApiCallback callback) {
		// 如果已经激活过了就不进行激活了
		String activateServer = Preferences.getInstance(context).getString(
				"activation");
		// When the "activation" preference is non-empty the method returns at once, and callback
		// is never called.
		if (!StringUtils.isEmpty(activateServer)) {
			Logger.d(TAG, "设备已经激活，不需要再次激活了");
			return;
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		addCommonParams(context, paramsMap);

		paramsMap.put(PARAM_PROTOCOL, String
				.valueOf(ProtocolUrls.ACTIVATE_PROTOCOL));
		// The signature is built only from the app id and app key, so it is the same for every
		// request from one app.
		paramsMap.put("sign", buildSign(context)); // 签名

		// Goes straight to the activation URL without encryption; postProtocol is not used.
		postToUrl(context, SdkConfig.ACTIVATION_URL, paramsMap, false,
				new ActivationHandler(context, callback));
	}

	// 查询服务器信息
	public static void queryAppInfo(Context context, ApiCallback callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		addCommonParams(context, paramsMap);

		paramsMap.put(PARAM_PROTOCOL, String
				.valueOf(ProtocolUrls.INIT_PROTOCOL));
		paramsMap.put("appversion", DeviceInfo.getAppVersion(context)); // APP版本号
		paramsMap.put("connecttype", DeviceInfo.getConnectType(context)); // 网络连接状态
		paramsMap.put("sign", buildSign(context)); // 签名
		paramsMap.put(KEY_PACKET_ID, SdkConfig.VERSION_CODE);
		// Uses the same URL as activate. Only the protocol field and the extra app fields tell the
		// two requests apart.
		postToUrl(context, SdkConfig.ACTIVATION_URL, paramsMap, false,
				new InitHandler(context, callback));
	}

	public static void reportLogin(Context context, SuperLogin login,
			ApiCallback callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		addCommonParams(context, paramsMap);

		paramsMap.put(PARAM_PROTOCOL, String
				.valueOf(ProtocolUrls.LOGIN_PROTOCOL));
		paramsMap.put("username", login.getUsername());
		paramsMap.put("nickname", login.getNick());
		paramsMap.put("openid", login.getOpenid());
		paramsMap.put("token", login.getToken());
		paramsMap.put("iosflag", IOS_FLAG_FALSE);
		// The login timestamp is sent as its decimal string.
		paramsMap.put("time", String.valueOf(login.getTimestamp()));

		postProtocol(context, paramsMap, new LoginHandler(context, callback));
	}

	public static void submitPay(Context context, PayInfo payInfo,
			ApiCallback callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		addCommonParams(context, paramsMap);

		paramsMap.put(PARAM_PROTOCOL, String
				.valueOf(ProtocolUrls.PAY_PROTOCOL));
		// The openid comes from the login held by LoginManager, so a login should exist before an
		// order is submitted.
		paramsMap.put("openid",
				LoginManager.getInstance().getLogin(context).getOpenid());
		paramsMap.put("appserverid", payInfo.getServerId());// 游戏服务器id
		// Amount in whole fen from a float price, so a price of 9.99 is sent as "999".
		paramsMap.put("paybill", String.valueOf(Math.round(payInfo.getPrice() * 100)));// 用户支付的总金额
																					// 单位：分
		paramsMap.put("custominfo", payInfo.getCutsomInfo());// 用户自定义信息

		postProtocol(context, paramsMap, new OrderHandler(context, callback));
	}

	// 上传游戏数据
	public static void reportCollect(Context context, CollectInfo collectInfo,
			ApiCallback callback) {
		// Skips addCommonParams. Only the app id, cooperation id and device code are added by
		// hand, with no model, IMEI or other device fields.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(PARAM_PROTOCOL, String
				.valueOf(ProtocolUrls.COLLECT_PROTOCOL));
		paramsMap.put("openid",
				LoginManager.getInstance().getLogin(context).getOpenid());
		paramsMap.put(APP_ID_KEY, SdkConfig.getAppId(context));
		paramsMap.put(COOPERATION_ID_KEY,
				String.valueOf(SdkConfig.CHANNEL_TYPE.getId()));
		paramsMap.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
		paramsMap.put("dataflag", String.valueOf(collectInfo.getDataType())); // 用户行为数据标识
		paramsMap.put("serverid", collectInfo.getServerid());
		paramsMap.put("rolename", collectInfo.getRolename());
		paramsMap.put("level", collectInfo.getRoleLevel());
		paramsMap.put("extend", collectInfo.getExtend());
		postProtocol(context, paramsMap, new BasicResponseHandler(context,
				callback));

	}

	public static void reportPayOrder(Context context, PayInfo payInfo,
			String orderNum, ApiCallback callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(PARAM_PROTOCOL, String
				.valueOf(ProtocolUrls.PAY_ORDER_PROTOCOL));
		paramsMap.put("openid",
				LoginManager.getInstance().getLogin(context).getOpenid());
		paramsMap.put(APP_ID_KEY, SdkConfig.getAppId(context));
		paramsMap.put(COOPERATION_ID_KEY,
				String.valueOf(SdkConfig.CHANNEL_TYPE.getId()));
		paramsMap.put("appserverid", payInfo.getServerId());
		// Uses the same fen conversion as submitPay; for example, a price of 12.5 is sent as
		// "1250".
		paramsMap.put("paybill", String.valueOf(Math.round(payInfo.getPrice() * 100)));
		paramsMap.put("ordernum", orderNum);
		paramsMap.put("custominfo", payInfo.getCutsomInfo());

		postProtocol(context, paramsMap, new BasicResponseHandler(context,
				callback));
	}

	public static void requestApi(Context context, String apiflag,
			ApiCallback callback) {
		// The smallest request: it carries just the protocol, apiflag and app id, with no device
		// fields.
		Map<String, String> params = new HashMap<String, String>();
		params.put(PARAM_PROTOCOL, String.valueOf(ProtocolUrls.API_PROTOCOL));
		params.put("apiflag", apiflag);
		params.put(APP_ID_KEY, SdkConfig.getAppId(context));

		postProtocol(context, params, new BasicResponseHandler(context,
				callback));
	}

	// 添加基本参数
	private static Map<String, String> addCommonParams(Context context,
			Map<String, String> paramsMap) {
		paramsMap.put(APP_ID_KEY, SdkConfig.getAppId(context));
		paramsMap.put(COOPERATION_ID_KEY,
				String.valueOf(SdkConfig.CHANNEL_TYPE.getId()));
		paramsMap.put(KEY_PLAT, DeviceInfo.getPlat());
		paramsMap.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
		paramsMap.put(KEY_LANG, DeviceInfo.getLanguage());
		paramsMap.put(KEY_SDK_VERSION_ID, String
				.valueOf(100));
		paramsMap.put(KEY_MODEL, DeviceInfo.getModel());
		paramsMap.put(KEY_SYS_VERSION, DeviceInfo.getSysVersion());
		paramsMap.put(IMEI_KEY, DeviceInfo.getImei(context));
		paramsMap.put(IMSI_KEY, DeviceInfo.getImsi(context));
		paramsMap.put(KEY_MAC, DeviceInfo.getMac(context));
		paramsMap.put(KEY_RESOLUTION, DeviceInfo.getResolution(context));
		return paramsMap;
	}

	private static String buildSign(Context context) {
		StringBuilder sb = new StringBuilder();
		// The app id and app key are joined as "id|key" before SignUtil produces the signature.
		sb.append(SdkConfig.getAppId(context)).append("|")
				.append(SdkConfig.APP_KEY);
		// 日志中不输出应用密钥
		Logger.d(TAG, "签名=" + SdkConfig.getAppId(context) + "|***");
		return SignUtil.sign(sb.toString());
	}

	// 按协议号取得地址后发送请求，激活和初始化协议不加密
	private static void postProtocol(Context context,
			Map<String, String> paramsMap, HttpListener httpHandler) {
		int protocol = ProtocolUrls.DEFAULT_PROTOCOL;
		try {
			// A missing or non-numeric protocol value makes parseInt throw NumberFormatException.
			// The method then returns without sending anything, and the handler is never called.
			protocol = Integer.parseInt(paramsMap.get(PARAM_PROTOCOL));
			Logger.d(TAG, "请求协议=" + protocol + " ProtocolUrl" + ProtocolUrls.getProtocolUrl(protocol));
		} catch (NumberFormatException e) {
			return;
		}

		// Encryption is on for every protocol except activation and init; for example,
		// PAY_PROTOCOL requests are sent encrypted.
		boolean isNeed = ProtocolUrls.ACTIVATE_PROTOCOL == protocol
				|| ProtocolUrls.INIT_PROTOCOL == protocol;
		boolean isEncryption = !isNeed;
		new HttpRequest().request(context, ProtocolUrls.getProtocolUrl(protocol),
				paramsMap, null, null, httpHandler, "UTF-8", isEncryption);
	}

	// 向指定地址发送请求
	private static void postToUrl(Context context, String url,
			Map<String, String> paramsMap, boolean isEncryption,
			HttpListener httpHandler) {
		// Sends to the given URL exactly as asked; the caller decides encryption, and no protocol
		// lookup happens.
		new HttpRequest().request(context, url, paramsMap, null, null,
				httpHandler, "UTF-8", isEncryption);
	}

}
