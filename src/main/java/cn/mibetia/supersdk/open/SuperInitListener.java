package cn.mibetia.supersdk.open;

/**
 * 初始化的回调
 * 
 */
public interface SuperInitListener {
	
	/**
	 * 初始化回调
	 * @param code 状态码
	 */
	void callback(int code, String msg);
}
