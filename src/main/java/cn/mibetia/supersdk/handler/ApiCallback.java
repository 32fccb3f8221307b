package cn.mibetia.supersdk.handler;

import cn.mibetia.supersdk.bean.BaseResponse;

/**
 * 请求结果回调，成功时返回响应实体，失败时返回错误码和错误信息
 */
public interface ApiCallback {

	/**
	 * 操作成功时调用
	 */
	void onSuccess(BaseResponse response);

	/**
	 * 操作异常时调用
	 */
	void onFailure(int errorCode, String errorMsg);
}
