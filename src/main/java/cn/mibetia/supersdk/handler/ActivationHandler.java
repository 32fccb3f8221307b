/*
 * Turns the HTTP reply to an activation request into ApiCallback calls. The body is URL-decoded
 * and parsed as JSON. A status of 200 stores the content field under the activation preference and
 * then calls onSuccess. Any other status reports the reply's error and errorMsg fields through
 * onFailure. Parse failures are reported with code 2002, and transport errors are forwarded with
 * their own code.
 */
package cn.mibetia.supersdk.handler;

import android.content.Context;

import cn.mibetia.supersdk.bean.BaseResponse;
import cn.mibetia.supersdk.http.HttpListener;
import cn.mibetia.supersdk.util.JsonUtils;
import cn.mibetia.supersdk.util.Preferences;
import cn.mibetia.supersdk.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationHandler implements HttpListener{
	private Context context;
	private ApiCallback callback;

	public ActivationHandler(final Context context,ApiCallback callback){
		this.context = context;
		this.callback = callback;
	}
	@Override
	public void onResponse(String content, Object obj) {
		if(!StringUtils.isEmpty(content)){
			try{
				content = URLDecoder.decode(content,"UTF-8");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		try {
			JSONObject jsonObj = new JSONObject(content);
			int status = jsonObj.getInt("status");
			BaseResponse response = new BaseResponse();
			response.setStatus(status);
			if(200==status){
				String activation = JsonUtils.getString(jsonObj, "content");
				if(StringUtils.isEmpty(activation)){
					activation = "";
				}
				// Written before onSuccess, so the callback can already read it. A missing or
				// empty value becomes an empty string, which overwrites any value stored earlier.
				Preferences.getInstance(context).putString("activation", activation);
				callback.onSuccess(response);
			}else{
				response.setErrorCode(jsonObj.getInt("error"));
				response.setErrorMsg(jsonObj.getString("errorMsg"));
				callback.onFailure(response.getErrorCode(), response.getErrorMsg());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFailure(2002, e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode, Exception ex) {
		callback.onFailure(errorCode, ex.getMessage());
	}

}
