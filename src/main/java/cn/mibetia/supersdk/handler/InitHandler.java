/*
 * Turns the init server's reply into an InitConfig and reports it to an ApiCallback. A non-empty
 * body is URL-decoded and parsed as JSON. Status 200 fills the config, registers its url for every
 * protocol and sets the Logger switch, all before onSuccess. Any other status reports the body's
 * error and errorMsg. JSON failures report 2002, and transport errors pass their code through
 * unchanged.
 */
package cn.mibetia.supersdk.handler;

import android.content.Context;

import cn.mibetia.supersdk.bean.InitConfig;
import cn.mibetia.supersdk.http.HttpListener;
import cn.mibetia.supersdk.util.JsonUtils;
import cn.mibetia.supersdk.util.Logger;
import cn.mibetia.supersdk.util.StringUtils;
import cn.mibetia.supersdk.server.ProtocolUrls;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class InitHandler implements HttpListener {
	Context context;

	private ApiCallback callback;

	public InitHandler(final Context context, ApiCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onResponse(String content, Object obj) {
		if (!StringUtils.isEmpty(content)) {
			try {
				// If decoding throws, content keeps the text as it was received and parsing goes
				// on with it.
				content = URLDecoder.decode(content, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// An empty body fails here with a JSONException and is reported as 2002.
			JSONObject jsonObj = new JSONObject(content);
			int status = jsonObj.getInt("status");
			InitConfig init = new InitConfig();
			init.setStatus(status);
			if (200 == status) {
				String returnContent = JsonUtils.getString(jsonObj, "content");
				init.setContent(returnContent);
				// 处理url
				init.setUrl(JsonUtils.getString(jsonObj, "url"));
				// 1为强制更新，2为提示更新
				init.setUpdateUrl(JsonUtils.getString(jsonObj, "updateurl"));
				// A missing updateflag reads as 0, which matches neither 1 nor 2 in
				// UpdateActivity.
				init.setUpdateFlag(JsonUtils.getInt(jsonObj, "updateflag"));
				init.setTipInfo(JsonUtils.getString(jsonObj, "tipinfo"));
				init.setCallbackUrl(JsonUtils.getString(jsonObj, "callbackurl"));
				init.setMerId(JsonUtils.getString(jsonObj, "merid"));
				init.setUnionAppId(JsonUtils.getString(jsonObj, "unionappid"));
				init.setUnionAppKey(JsonUtils.getString(jsonObj, "unionappkey"));
				init.setRate(JsonUtils.getInt(jsonObj, "rate"));
				// Any non-zero logflag turns logging on; a missing one reads as 0 and turns it
				// off.
				init.setLogFlag(JsonUtils.getInt(jsonObj, "logflag") != 0);
				
				// The URLs are registered before onSuccess, so requests started from the callback
				// already find them.
				registerProtocolUrls(init);
				// 设置日志打印开关
				Logger.setDebug(init.getLogFlag());

				callback.onSuccess(init);
			} else {
				// getInt and getString throw when the key is missing, and that lands in the catch
				// below as 2002.
				init.setErrorCode(jsonObj.getInt("error"));
				init.setErrorMsg(jsonObj.getString("errorMsg"));
				callback.onFailure(init.getErrorCode(), init.getErrorMsg());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFailure(2002, e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode, Exception ex) {
		// The code from HttpRequest, 2000 or 2001, reaches the callback unchanged together with
		// the exception's message.
		callback.onFailure(errorCode, ex.getMessage());
	}

	public static void registerProtocolUrls(InitConfig init) {
		if (init == null) {
			return;
		}

		// The one server url is stored under all five protocol keys; a null config changes
		// nothing.
		ProtocolUrls.putUrl(ProtocolUrls.LOGIN_PROTOCOL, init.getUrl());
		ProtocolUrls.putUrl(ProtocolUrls.PAY_PROTOCOL, init.getUrl());
		ProtocolUrls.putUrl(ProtocolUrls.COLLECT_PROTOCOL, init.getUrl());
		ProtocolUrls.putUrl(ProtocolUrls.PAY_ORDER_PROTOCOL, init.getUrl());
		ProtocolUrls.putUrl(ProtocolUrls.API_PROTOCOL, init.getUrl());
	}
}
