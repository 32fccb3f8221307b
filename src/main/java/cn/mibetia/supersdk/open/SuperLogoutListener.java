package cn.mibetia.supersdk.open;

/**
 * 注销的回调
 * 
 * 
 */
public interface SuperLogoutListener {
	
	/**
	 * 注销回调
	 * @param code 状态码
	 */
	void callback(int code, String msg);
}
