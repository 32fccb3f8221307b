/*
 * Turns an HTTP reply about a vivo order into a VivoPayResult and reports it to an ApiCallback.
 * The reply is URL-decoded as UTF-8 and parsed as JSON. A respCode of 200 carries vivoOrder and
 * vivoSignature to onSuccess. Any other code sends the reply's error field to onFailure.
 */
package cn.mibetia.supersdk.handler;

import android.content.Context;

import cn.mibetia.supersdk.bean.VivoPayResult;
import cn.mibetia.supersdk.http.HttpListener;
import cn.mibetia.supersdk.util.JsonUtils;
import cn.mibetia.supersdk.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoOrderHandler implements HttpListener {
	
	Context context;

	private ApiCallback callback;
	
	private String vivoUrl;
	
	public VivoOrderHandler(Context context, String vivoUrl, ApiCallback callback) {
		this.context = context;
		this.vivoUrl = vivoUrl;
		this.callback = callback;
	}

	@Override
	public void onResponse(String ret, Object obj) {
		if (!StringUtils.isEmpty(ret)) {
			try {
				// If decoding fails, the raw text is still parsed below.
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("respCode");
			VivoPayResult vivoOrderNumResponse = new VivoPayResult();
			vivoOrderNumResponse.setStatus(status);
			if (200 == status) {
				vivoOrderNumResponse.setVivoOrder(JsonUtils.getString(jsonObj, "vivoOrder"));
				vivoOrderNumResponse.setVivoSignature(JsonUtils.getString(jsonObj, "vivoSignature"));
				callback.onSuccess(vivoOrderNumResponse);
			}else{
				vivoOrderNumResponse.setErrorCode(jsonObj.getInt("error"));
				callback.onFailure(vivoOrderNumResponse.getErrorCode(), "");
			}
		} catch(JSONException e) {
			e.printStackTrace();
			// A reply that is not JSON, or that lacks respCode or error, is reported as 2002 with
			// the parser message.
			callback.onFailure(2002, e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode, Exception ex) {
		// Transport errors pass through with their own code.
		callback.onFailure(errorCode, ex.getMessage());
	}

}
