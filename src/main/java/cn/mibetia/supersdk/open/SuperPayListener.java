package cn.mibetia.supersdk.open;

/**
 * 支付的回调
 * 
 */
public interface SuperPayListener {
	
	/**
	 * 支付的回调
	 * @param code 状态码
	 */
	void callback(int code, String msg);
}
