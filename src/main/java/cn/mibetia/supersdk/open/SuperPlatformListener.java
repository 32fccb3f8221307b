package cn.mibetia.supersdk.open;

/**
 * 平台SDK的回调类
 * 
 */
public interface SuperPlatformListener {
	
	/**
	 * 平台回调
	 * @param code 状态码
	 */
	void callback(int code, String msg);
	
	/**
	 * Receives a SuperLogin instead of a code and message.
	 */
	void onSuccess(SuperLogin user);
	
}
