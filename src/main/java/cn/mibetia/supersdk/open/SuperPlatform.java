/*
 * Singleton entry point that runs each SDK operation first through the SuperSdk base and then
 * through the shared SuperThirdSdk instance. init asks the server for app info, stores it and
 * checks for updates before starting thirdSdk. pay first creates an order through
 * ApiRequests.submitPay, then hands the result to thirdSdk through a Handler on the thread that
 * called pay. login returns early when isInitSuc is false. The lifecycle, share and remaining
 * methods forward in the same base-then-thirdSdk order.
 */
package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import cn.mibetia.supersdk.bean.BaseResponse;
import cn.mibetia.supersdk.bean.InitConfig;
import cn.mibetia.supersdk.bean.OrderInfo2;
import cn.mibetia.supersdk.handler.ApiCallback;
import cn.mibetia.supersdk.server.ApiRequests;
import cn.mibetia.supersdk.server.LoginManager;
import cn.mibetia.supersdk.util.ErrorMessages;
import cn.mibetia.supersdk.util.Logger;

/**
 * 平台的单例
 * 
 */
public class SuperPlatform extends SuperSdk{
	
	SuperThirdSdk thirdSdk = SuperThirdSdk.getInstance();
	
	private static final int DEFAULT_CODE = 100 ;
	private static final String TAG = SuperPlatform.class.getSimpleName() ;

	private static SuperPlatform instance = new SuperPlatform();	
	private SuperLoginListener loginListener ;
	public int state ;
	public Button button;
	
	private SuperPlatform() {	
	}

	/**
	 * Synchronized, so concurrent callers get the same object; the field is already set when the
	 * class loads.
	 */
	public static synchronized SuperPlatform getInstance() {
		if (instance == null) {
			instance = new SuperPlatform();
		}
		return instance;
	}
	

	@Override
	public void init(final Activity act, InitInfo info,final SuperInitListener listener) {
		super.init(act, info, listener);
		// The base init runs before the app-info query; on success the listener is not called here
		// but is handed to thirdSdk.init.
		ApiRequests.queryAppInfo(act, new ApiCallback() {
			
			@Override
			public void onSuccess(BaseResponse response) {
				// A successful response that is not an InitConfig is ignored, so neither
				// thirdSdk.init nor the listener runs.
				if(response instanceof InitConfig){
					InitConfig init = (InitConfig)response;
					LoginManager.getInstance().saveInitInfo(act,init);
					//开启更新检测
					checkUpdate(act, new SuperInitListener() {
						
						@Override
						public void callback(int code, String msg) {
							// Any other code, UPDATE_MANDATORY included, stops here: thirdSdk is
							// not started and the listener is not called from this branch.
							switch(code){
							//无更新或可选更新时继续初始化
							case SuperCode.UPDATE_NONE:
							case SuperCode.UPDATE_CHOOSE:
								thirdSdk.init(act,listener);
								break;
							default:
								break;
							}
						}
					});
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				// Unmapped error codes leave code at INIT_FAIL.
				int code = SuperCode.INIT_FAIL;
				// Example: errorCode 2000 gives listener.callback(103, 网络异常); an unlisted code
				// such as 500 gives callback(114, 平台初始化失败).
				switch (errorCode) {
				case 1000:
				case 2001:
				case 2002:
					code = SuperCode.SERVER_ERR;
				break;
				case 1012:
					code = SuperCode.OAUTH_ERR;
				break;
				case 2000:
					code = SuperCode.NETWORK_ERR;
				break;
				default:
				break;
				}
				listener.callback(code, SuperCode.getReason(code));
			}
		});
		
		
	}
	
	@Override
	public void login(Activity act, SuperLoginListener listener) {
		super.login(act, listener);
		// The listener is stored before the init check, so getLoginListener returns it even when
		// login returns early without calling it.
		loginListener = listener;
		if(!isInitSuc()){
			Logger.d("", "login init fail");
			return ;
		}
		thirdSdk.login(act,listener);
	}
	
	@Override
	public void pay(final Activity act,final Boolean fixedFlag,final PayInfo payInfo,final SuperPayListener listener) {
		super.pay(act,fixedFlag,payInfo,listener);
		
		prepareActivity(act);
		
		// When init has not succeeded, pay still continues after asking LoginManager for the saved
		// login.
		if(!isInitSuc()){
			LoginManager.getInstance().getLogin(act);
		}
		
		// Created with no Looper argument, so it binds to the calling thread's Looper; pay must be
		// called on a thread that has one, and handleMessage runs on that thread.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final OrderInfo2 order = (OrderInfo2) msg.obj;
				// The caller's customInfo is replaced by the server order number before thirdSdk
				// sees payInfo.
				payInfo.setCutsomInfo(order.getOrderNum());
				dismissLoading();
				// fixedFlag is unboxed here, so it must not be null; true routes to payFixed,
				// false to pay.
				if(fixedFlag){
					thirdSdk.payFixed(act,payInfo,listener,order);
				}else{
					thirdSdk.pay(act,payInfo,listener,order);
				}
			}
		};
		
		ApiRequests.submitPay(act, payInfo, new ApiCallback() {
			
			@Override
			public void onSuccess(BaseResponse response) {
				// The caller hears PAY_ORDER_OK before the thirdSdk payment starts, and hears it
				// even when the response is not an OrderInfo2 and no payment follows.
				if(listener!=null){
					listener.callback(SuperCode.PAY_ORDER_OK, SuperCode.getReason(SuperCode.PAY_ORDER_OK));
				}
				if(response instanceof OrderInfo2){
					OrderInfo2 order = (OrderInfo2)response;
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = order;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				if(listener!=null){
					// The failure text comes from ErrorMessages.getMessage, not from
					// SuperCode.getReason.
					listener.callback(SuperCode.PAY_ORDER_ERR, ErrorMessages.getMessage(errorCode));
				}
			}
		});
	}
	
	@Override
	public void enterPlatform(Activity act,SuperPlatformListener listener) {
		super.enterPlatform(act,listener);
		thirdSdk.enterPlatform(act,listener);
	}
	
	@Override
	public void logout(Activity act,SuperLogoutListener listener) {
		super.logout(act,listener);
		thirdSdk.logout(act,listener);
	}
	
	@Override
	public void collectData(Activity act, CollectInfo info) {
		super.collectData(act, info);
		thirdSdk.collectData(act, info);
	}
	
	@Override
	public boolean isHasPlatform() {
		// Answered by thirdSdk alone; the base class is not consulted.
		return thirdSdk.isHasPlatform();
	}
	
	@Override
	public boolean isHasSwitchAccount() {
		return thirdSdk.isHasSwitchAccount();
	}
	
	@Override
	public void switchAccount(Activity act) {
		super.switchAccount(act);
		thirdSdk.switchAccount(act);
	}
	
	public SuperLoginListener getLoginListener() {
		return loginListener;
	}
	
	@Override
	public void onCreate(Context ctx) {
		super.onCreate(ctx);
		thirdSdk.onCreate(ctx);
	}
	
	@Override
	public void onResume(Context ctx) {
		super.onResume(ctx);
		thirdSdk.onResume(ctx);
	}
	@Override
	public void onPause(Context ctx) {
		super.onPause(ctx);
		thirdSdk.onPause(ctx);
	}
	@Override
	public void onStart(Context ctx) {
		super.onStart(ctx);
		thirdSdk.onStart(ctx);
	}
	
	@Override
	public void onRestart(Context ctx) {
		super.onRestart(ctx);
		thirdSdk.onRestart(ctx);
	}
	
	@Override
	public void onStop(Context ctx) {
		super.onStop(ctx);
		thirdSdk.onStop(ctx);
	}
	
	@Override
	public void onDestroy(Context ctx) {
		super.onDestroy(ctx);
		thirdSdk.onDestroy(ctx);
	}
	
	@Override
	public void enterShareBoardView(Context ctx, int serverId,
			String customInfo, SuperShareListener listener) {
		super.enterShareBoardView(ctx, serverId, customInfo, listener);
		thirdSdk.enterShareBoardView(ctx, serverId, customInfo, listener);
	}
	
	@Override
	public void registerShareShake(Context ctx, int serverId,
			String customInfo, SuperShareListener listener) {
		super.registerShareShake(ctx, serverId, customInfo, listener);
		thirdSdk.registerShareShake(ctx, serverId, customInfo, listener);
	}
	
	@Override
	public void unregisterShareShake(Context ctx) {
		super.unregisterShareShake(ctx);
		thirdSdk.unregisterShareShake(ctx);
	}
	
}
