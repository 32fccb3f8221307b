/*
 * HttpRequest calls exactly one of these two methods for each request it sends.
 */
package cn.mibetia.supersdk.http;

/**
 * 请求结果回调，在请求线程上调用
 */
public interface HttpListener {

	void onResponse(String content, Object obj);

	/**
	 * @param errorCode 2000 网络或地址错误，2001 HTTP状态不是200
	 */
	void onError(int errorCode, Exception ex);
}
