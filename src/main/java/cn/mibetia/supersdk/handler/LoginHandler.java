/*
 * Converts a login reply into a LoginInfo for the ApiCallback. The body is URL-decoded and parsed
 * as JSON. Status 200 fills openid, timestamp, sign and token before onSuccess, while other
 * statuses pass error and errorMsg to onFailure.
 */
package cn.mibetia.supersdk.handler;

import android.content.Context;

import cn.mibetia.supersdk.bean.LoginInfo;
import cn.mibetia.supersdk.http.HttpListener;
import cn.mibetia.supersdk.util.JsonUtils;
import cn.mibetia.supersdk.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler implements HttpListener{


	Context context;
	
	private ApiCallback callback;
	
	public LoginHandler(final Context context,ApiCallback callback){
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
			LoginInfo login = new LoginInfo();
			login.setStatus(status);
			if(200==status){
				login.setOpenid(JsonUtils.getString(jsonObj,"openid"));
				login.setTimestamp(JsonUtils.getLong(jsonObj, "timestamp"));
				login.setSign(JsonUtils.getString(jsonObj, "sign"));
				login.setToken(JsonUtils.getString(jsonObj, "token"));
				callback.onSuccess(login);
			}else{
				login.setErrorCode(jsonObj.getInt("error"));
				login.setErrorMsg(jsonObj.getString("errorMsg"));
				callback.onFailure(login.getErrorCode(), login.getErrorMsg());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Code 2002 covers malformed bodies, replies without status, and failure replies
			// missing error or errorMsg; the exception text becomes the message.
			callback.onFailure(2002, e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode, Exception ex) {
		// Transport failures keep the HTTP layer's code, and only the exception message is passed
		// on.
		callback.onFailure(errorCode, ex.getMessage());
	}

}
