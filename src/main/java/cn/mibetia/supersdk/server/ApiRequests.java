/*
 * Builds the parameter map for each SDK server call and posts it through HttpRequest, with a
 * response handler that wraps the caller's ApiCallback. Activation and init post to a fixed URL.
 * Every other call goes through postProtocol, which reads the "protocol" entry back out of the map
 * and looks up its URL in the ProtocolUrls table. Those calls therefore depend on the table having
 * been filled first. Only activation and init add a sign. Login and pay also add the shared device
 * fields from addCommonParams, while collect, order and the generic API call send a smaller set of
 * keys.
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
	private static final String PARAM_PROTOCOL = "protocol";
	private static final String KEY_PLAT = "plat";
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_SDK_VERSION_ID = "sdkversionid";
	private static final String KEY_MODEL = "model";
	private static final String KEY_SYS_VERSION = "sysversion";
	private static final String DEVICE_CODE_KEY = "devicecode";

	private static final String IMEI_KEY = "imei";
	private static final String IMSI_KEY = "imsi";
	private static final String KEY_MAC = "mac";
	private static final String KEY_RESOLUTION = "resolution";
	private static final String KEY_PACKET_ID = "packetid";
	private static final String APP_ID_KEY = "appid";
	private static final String COOPERATION_ID_KEY = "cooperationid";

	public static final String IOS_FLAG_FALSE = "0";

	/** 激活 */
	public static void activate(Context context, ApiCallback callback) {
		// A non-empty stored "activation" value marks the device as already activated. In that
		// case the method returns before any request is made, and the callback is not called on
		// that path.
		String activation = Preferences.getInstance(context)
				.getString("activation");
		if (!StringUtils.isEmpty(activation)) {
			Logger.d(TAG, "设备已经激活，不需要再次激活了");

			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		// addCommonParams writes into the map it is given and returns that same map, so the
		// reassignment keeps the same object.
		params = addCommonParams(context, params);
		params.put(PARAM_PROTOCOL,
				String.valueOf(ProtocolUrls.ACTIVATE_PROTOCOL));
		// The sign is the SignUtil MD5 of "appId|appKey". It is the same for every request and
		// does not depend on the other params.
		params.put("sign", buildSign(context));
		// Activation and init go to the fixed SdkConfig.serverUrl, unencrypted. They do not use
		// the ProtocolUrls table, so they work before it is filled.
		postToUrl(context, SdkConfig.serverUrl, params, false,
				new ActivationHandler(context, callback));
	}

	/** app初始化接口 */
	public static void queryAppInfo(Context context, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		params.put(PARAM_PROTOCOL,
				String.valueOf(ProtocolUrls.INIT_PROTOCOL));
		params.put("appversion", DeviceInfo.getAppVersion(context));
		params.put("connecttype", DeviceInfo.getConnectType(context));
		params.put("sign", buildSign(context));
		// Init is the only request here that sends the packet id.
		params.put(KEY_PACKET_ID, SdkConfig.packetId);
		postToUrl(context, SdkConfig.serverUrl, params, false,
				new InitHandler(context, callback));
	}

	/** 上报登录 */
	public static void reportLogin(Context context, SuperLogin login,
			ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		params.put(PARAM_PROTOCOL,
				String.valueOf(ProtocolUrls.LOGIN_PROTOCOL));
		params.put("username", login.getUsername());
		params.put("nickname", login.getNick());
		params.put("openid", login.getOpenid());
		params.put("token", login.getToken());
		// ios 默认0
		params.put("iosflag", IOS_FLAG_FALSE);
		params.put("time", String.valueOf(login.getTimestamp()));
		// The login protocol is neither activate nor init, so postProtocol sends this request with
		// encryption on.
		postProtocol(context, params, new LoginHandler(context, callback));
	}

	/** 提交支付 */
	public static void submitPay(Context context, PayInfo info,
			ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		params.put(PARAM_PROTOCOL,
				String.valueOf(ProtocolUrls.PAY_PROTOCOL));
		// getLogin does not return null. When no login is cached or stored, it builds an empty
		// SuperLogin, so the openid comes from that object.
		params.put("openid", LoginManager.getInstance().getLogin(context)
				.getOpenid());
		params.put("appserverid", info.getServerId());
		// Sent as price times 100, rounded to whole cents as in submitOrder.
		params.put("paybill", String.valueOf(Math.round(info.getPrice() * 100)));
		params.put("custominfo", info.getCutsomInfo());

		postProtocol(context, params, new OrderHandler(context, callback));
	}

	/** 角色上报 */
	public static void reportCollect(Context context, CollectInfo info,
			ApiCallback callback) {
		// Common params are not added here. The only device field sent is devicecode, alongside
		// appid and cooperationid.
		Map<String, String> params = new HashMap<String, String>();

		params.put(PARAM_PROTOCOL,
				String.valueOf(ProtocolUrls.COLLECT_PROTOCOL));
		params.put("openid", LoginManager.getInstance().getLogin(context)
				.getOpenid());
		params.put(APP_ID_KEY, SdkConfig.getAppId(context));
		params.put(COOPERATION_ID_KEY,
				String.valueOf(SdkConfig.channelType.getId()));
		params.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
		params.put("dataflag", String.valueOf(info.getDataType()));
		params.put("serverid", info.getServerid());
		params.put("rolename", info.getRolename());
		params.put("level", info.getRoleLevel());
		params.put("extend", info.getExtend());
		postProtocol(context, params, new BasicResponseHandler(context,
				callback));
	}

	/** 提交订单判断 */
	public static void submitOrder(Context context, PayInfo info,
			ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();

		params.put(PARAM_PROTOCOL,
				String.valueOf(ProtocolUrls.PAY_ORDER_PROTOCOL));
		params.put("openid", LoginManager.getInstance().getLogin(context)
				.getOpenid());
		params.put(APP_ID_KEY, SdkConfig.getAppId(context));
		params.put(COOPERATION_ID_KEY,
				String.valueOf(SdkConfig.channelType.getId()));
		params.put("appserverid", info.getServerId());
		// The price is sent in hundredths, rounded to the nearest whole value: a price of 6.5 is
		// sent as "650". Rounding also absorbs floating error in the multiplication.
		params.put("paybill", String.valueOf(Math.round(info.getPrice() * 100)));
		// ordernum and custominfo both take getCutsomInfo, so the server receives the same value
		// under both keys.
		params.put("ordernum", info.getCutsomInfo());
		params.put("custominfo", info.getCutsomInfo());

		postProtocol(context, params, new BasicResponseHandler(context,
				callback));
	}

	/**
	 * 服务端数据
	 * 
	 * @param context
	 * @param apiflag
	 * @param callback
	 */
	public static void requestApi(Context context, String apiflag,
			ApiCallback callback) {
		// Only three keys are sent: protocol, apiflag and appid.
		Map<String, String> params = new HashMap<String, String>();

		params.put(PARAM_PROTOCOL,
				String.valueOf(ProtocolUrls.API_PROTOCOL));

		params.put("apiflag", apiflag);
		params.put(APP_ID_KEY, SdkConfig.getAppId(context));
		postProtocol(context, params, new BasicResponseHandler(context,
				callback));
	}

	/**
	 * Keys already in the map with these names are overwritten. sdkversionid is always sent as
	 * "100", whatever else is configured.
	 */
	private static Map<String, String> addCommonParams(Context context,
			Map<String, String> params) {
		params.put(APP_ID_KEY, SdkConfig.getAppId(context));
		params.put(COOPERATION_ID_KEY,
				String.valueOf(SdkConfig.channelType.getId()));
		params.put(KEY_PLAT, DeviceInfo.getPlatform());
		params.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
		params.put(KEY_LANGUAGE, DeviceInfo.getLanguage());
		params.put(KEY_SDK_VERSION_ID,
				String.valueOf(100));
		params.put(KEY_MODEL, DeviceInfo.getModel());
		params.put(KEY_SYS_VERSION, DeviceInfo.getSystemVersion());
		params.put(IMEI_KEY, DeviceInfo.getImei(context));
		params.put(IMSI_KEY, DeviceInfo.getImsi(context));
		params.put(KEY_MAC, DeviceInfo.getMac(context));
		params.put(KEY_RESOLUTION, DeviceInfo.getResolution(context));
		return params;
	}

	private static String buildSign(Context context) {
		StringBuilder builder = new StringBuilder();
		builder.append(SdkConfig.getAppId(context)).append("|")
				.append(SdkConfig.appKey);

		return SignUtil.sign(builder.toString());
	}

	/** 使用统一接口 */
	private static void postProtocol(Context context,
			Map<String, String> params, HttpListener listener) {
		// This value is replaced by the parse result. If parsing fails the method returns, so the
		// request is never sent with it.
		int protocol = ProtocolUrls.DEFAULT_PROTOCOL;
		try {
			// A map without a protocol entry makes params.get return null, and parseInt then
			// throws NumberFormatException. The request is dropped silently and the listener is
			// never called.
			protocol = Integer.parseInt(params.get(PARAM_PROTOCOL));
			Logger.d(TAG, "请求协议=" + protocol + " ProtocolUrl"
					+ ProtocolUrls.getProtocolUrl(protocol));
		} catch (NumberFormatException e) {
			return;
		}
		// 激活和初始化协议不加密
		boolean encryption = true;
		// For the login, pay, collect, order and API protocols posted from this class, encryption
		// stays on.
		if (ProtocolUrls.ACTIVATE_PROTOCOL == protocol
				|| ProtocolUrls.INIT_PROTOCOL == protocol) {
			encryption = false;
		}

		// An id that was never registered in ProtocolUrls resolves to an empty URL string here.
		new HttpRequest().request(context,
				ProtocolUrls.getProtocolUrl(protocol), params, null, null,
				listener, "UTF-8", encryption);
	}

	/**
	 * Makes the same HttpRequest call as postProtocol, but the caller supplies the URL and the
	 * encryption flag directly.
	 */
	private static void postToUrl(Context context, String url,
			Map<String, String> params, boolean encryption,
			HttpListener listener) {
		new HttpRequest().request(context, url, params, null, null, listener,
				"UTF-8", encryption);
	}
}
