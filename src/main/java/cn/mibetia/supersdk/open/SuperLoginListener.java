package cn.mibetia.supersdk.open;

/**
 * 登录的回调
 * 
 */
public interface SuperLoginListener {
	
	/**
	 * 登录的回调
	 * @param code 状态码
	 * @param superLogin SuperLogin实体
	 */
	void callback(int code,SuperLogin superLogin);
}
