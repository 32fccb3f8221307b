/*
 * Defines the integer status codes passed to the SDK's callbacks and maps some of them to Chinese
 * messages through a static SparseArray, filled once when the class loads. SuperPlatform uses
 * getReason to build the msg argument for its init and pay-order callbacks.
 */
package cn.mibetia.supersdk.open;

import android.util.SparseArray;

/**
 * 状态码
 * 
 */
public class SuperCode {
	
	//平台初始化成功
	public static final int INIT_OK = 100;
	
	//授权失败
	public static final int OAUTH_ERR = 101;
	
	//服务器繁忙
	public static final int SERVER_ERR = 102;
	
	//网络异常
	public static final int NETWORK_ERR = 103;
	
	//平台还未初始化
	public static final int NOT_INIT_ERR = 104;
	
	//用户取消登录
	public static final int LOGIN_CANCEL = 105;
	
	//退出平台界面
	public static final int PLATFORM_BACK = 106;
	
	//退出账号成功
	public static final int LOGOUT_OK = 107;
	
	//支付成功
	public static final int PAY_OK = 108;
	
	//支付失败
	public static final int PAY_ERR = 109;
	
	//未登录
	public static final int UNLOGIN = 110;
	
	//没有平台中心
	public static final int PLATFORM_NON_EXIST = 111;
	
	//创建订单成功
	public static final int PAY_ORDER_OK = 112;
	
	//创建订单失败
	public static final int PAY_ORDER_ERR = 113;
	
	//平台初始化失败
	public static final int INIT_FAIL = 114;
	
	//登陆失败
	public static final int LOGIN_FAIL = 115;
	
	//登陆成功
	public static final int LOGIN_SUCCESS = 116;
	
	//切换账号
	public static final int SWITCH_ACCOUNT = 117;
	
	//支付取消
	public static final int PAY_CANCEL = 118;
	
	//分享成功
	public static final int SHARE_SUCCESS = 119;
	
	//分享失败
	public static final int SHARE_FAIL = 120;
	
	//分享取消
	public static final int SHARE_CANCEL = 121;
	
	//程序异常
	public static final int EXCEPTION = -1;
	
	//无更新
	public static final int UPDATE_NONE = 500;
	
	//强制更新
	public static final int UPDATE_MANDATORY = 501;
	
	//选择更新
	public static final int UPDATE_CHOOSE = 502;
	
	/**
	 * Keyed by status code; the static block fills it once, for codes 100 through 115, and nothing
	 * else in this class writes to it.
	 */
	private static SparseArray<String> reasons = new SparseArray<String>();
	static{
		reasons.put(INIT_OK, "平台初始化成功");
		reasons.put(OAUTH_ERR, "授权失败");
		reasons.put(SERVER_ERR, "服务器繁忙");
		reasons.put(NETWORK_ERR, "网络异常");
		reasons.put(NOT_INIT_ERR, "平台还未初始化");
		reasons.put(LOGIN_CANCEL, "用户取消登录");
		reasons.put(PLATFORM_BACK, "退出平台界面");
		reasons.put(LOGOUT_OK, "退出登录成功");
		reasons.put(PAY_OK, "支付成功");
		reasons.put(PAY_ERR, "支付失败");
		reasons.put(UNLOGIN, "账号未登录");
		reasons.put(PLATFORM_NON_EXIST, "该平台暂时没有平台中心");
		reasons.put(PAY_ORDER_OK, "生成订单成功");
		reasons.put(PAY_ORDER_ERR, "生成订单失败");
		reasons.put(INIT_FAIL, "平台初始化失败");
		reasons.put(LOGIN_FAIL, "登陆失败");
	}
	
	/**
	 * Returns the text put above, or the fixed fallback for any other code.
	 */
	public static String getReason(int code){
		// Example: getReason(103) returns 网络异常, while getReason(116) and getReason(-1) find no
		// entry and return 未定义错误.
		return reasons.get(code, "未定义错误");
	}
	
}
