/*
 * Handles the reply to an order request. After URL-decoding and JSON parsing, status 200 delivers
 * an OrderInfo2 holding the ordernum field to onSuccess. Other statuses deliver the reply's error
 * and errorMsg to onFailure.
 */
package cn.mibetia.supersdk.handler;

import android.content.Context;

import cn.mibetia.supersdk.bean.OrderInfo2;
import cn.mibetia.supersdk.http.HttpListener;
import cn.mibetia.supersdk.util.JsonUtils;
import cn.mibetia.supersdk.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHandler implements HttpListener{
	Context context;

	private ApiCallback callback;
	
	public OrderHandler(final Context context,ApiCallback callback){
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
			// An empty or unparsable body throws here and is reported as failure code 2002, never
			// reaching either status branch.
			JSONObject jsonObj = new JSONObject(content);
			int status = jsonObj.getInt("status");
			OrderInfo2 order = new OrderInfo2();
			order.setStatus(status);
			// Only exactly 200 counts as success; any other status, including other 2xx values,
			// goes to onFailure.
			if(200==status){
				order.setOrderNum(JsonUtils.getString(jsonObj, "ordernum"));
				callback.onSuccess(order);
			}else{
				order.setErrorCode(jsonObj.getInt("error"));
				order.setErrorMsg(jsonObj.getString("errorMsg"));
				callback.onFailure(order.getErrorCode(), order.getErrorMsg());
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
