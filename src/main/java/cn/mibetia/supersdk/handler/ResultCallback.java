/*
 * Narrows ApiCallback by redeclaring its success and failure callbacks, adding nothing new.
 */
package cn.mibetia.supersdk.handler;

import cn.mibetia.supersdk.bean.BaseResponse;

public interface ResultCallback extends ApiCallback{
	@Override
	void onSuccess(BaseResponse response);
	@Override
	void onFailure(int errorCode, String errorMsg);
}
