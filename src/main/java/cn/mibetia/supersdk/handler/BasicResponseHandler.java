/*
 * Reports the outcome of a request whose reply carries only a status. The URL-decoded body is
 * parsed as JSON. A status of 200 yields onSuccess with a bare BaseResponse, and anything else
 * yields onFailure with the reply's error and errorMsg.
 */
package cn.mibetia.supersdk.handler;

import android.content.Context;

import cn.mibetia.supersdk.bean.BaseResponse;
import cn.mibetia.supersdk.http.HttpListener;
import cn.mibetia.supersdk.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicResponseHandler implements HttpListener{
	Context context;

	private ApiCallback callback;
	
	public BasicResponseHandler(final Context context,ApiCallback callback){
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public void onResponse(String content, Object obj) {
		if(!StringUtils.isEmpty(content)){
			try{
				// If decoding throws, the raw body is parsed instead.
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
				callback.onSuccess(response);
			}else{
				// A non-200 reply that lacks either field throws JSONException and is reported as
				// code 2002.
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
