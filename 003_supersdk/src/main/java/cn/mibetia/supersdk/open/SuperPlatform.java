/*
 * Singleton front end over a third-party channel SDK held in thirdSdk. Almost every public call
 * runs the SuperSdk base behaviour first and then forwards to the third-party SDK with the same
 * arguments. init is a chain: it asks the server for app info, saves the returned config through
 * LoginManager, runs an update check, and only then initializes the third-party SDK. pay registers
 * an order with the server first. A Handler then passes the returned order to the third-party
 * payment on the thread that called pay.
 */
package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import cn.mibetia.supersdk.handler.ApiCallback;
import cn.mibetia.supersdk.bean.BaseResponse;
import cn.mibetia.supersdk.bean.InitConfig;
import cn.mibetia.supersdk.model.OrderInfo;
import cn.mibetia.supersdk.util.ErrorMessages;
import cn.mibetia.supersdk.util.Logger;
import cn.mibetia.supersdk.server.ApiRequests;
import cn.mibetia.supersdk.server.LoginManager;

public class SuperPlatform extends SuperSdk {
   
	private static final String TAG = SuperPlatform.class.getSimpleName();
	private static final int DEFAULT_CODE = 100;
	public int state;
	public Button button;
    
	/**
	 * Per-instance reference to the shared third-party SDK singleton; every forwarding method
	 * below goes through it.
	 */
	SuperThirdSdk thirdSdk = SuperThirdSdk.getInstance();
	/**
	 * Created eagerly when the class loads, so the synchronized getInstance normally just returns
	 * this object.
	 */
	private static SuperPlatform instance = new SuperPlatform();
    /**
     * Stored by login, including when login stops early because init has not succeeded, and read
     * back through getLoginListener.
     */
    private SuperLoginListener loginListener;
    
	private SuperPlatform() {
	
	} 

    public static synchronized SuperPlatform getInstance() {
        if (instance == null) { 
        	instance = new SuperPlatform();
        }
        return instance;
    } 
	
	@Override
	public void init(final Activity act, InitInfo initInfo, final SuperInitListener listener) {
		super.init(act, initInfo, listener);
		// Only an InitConfig success response continues the chain; any other response type ends
		// here without calling listener.
		ApiRequests.queryAppInfo(act, new ApiCallback() {
					
					@Override
					public void onSuccess(BaseResponse baseResponse) {
						if (baseResponse instanceof InitConfig) {
							InitConfig initConfig = (InitConfig) baseResponse;
							LoginManager.getInstance().saveInitInfo(act, initConfig);
							// 更新
								checkUpdate(act, new SuperInitListener() {

									@Override
									public void callback(int code , String msg) {
										// The third-party SDK is initialized only when no update
										// is needed or the update is optional, and it then reports
										// to the caller's listener. For any other update code
										// nothing here calls listener.
										switch (code) {
										case SuperCode.UPDATE_NONE:
										case SuperCode.UPDATE_CHOOSE:
											// 第三方初始化
											thirdSdk.init(act, listener);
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
						 
						int ret = SuperCode.INIT_FAIL;
						// Maps server error codes to SDK codes: 1000, 2001 and 2002 become 102,
						// 1012 becomes 101, and 2000 becomes 103. Any other code is passed on as
						// 114 (init failed).
						switch (errorCode) {
						case 1000:  
						case 2001:
						case 2002:
							ret = SuperCode.SERVER_ERR;
							break;
						case 1012: 
							ret = SuperCode.OAUTH_ERR;
							break;
						case 2000:
							ret = SuperCode.NETWORK_ERR;
							break;
						default:
							break;
						}
						// getReason supplies the message for whichever SDK code the switch chose.
						listener.callback(ret,SuperCode.getReason(ret));
					} 
					
				});
	}
	
	@Override
	public void login(Activity act, SuperLoginListener loginListener) {
		super.login(act, loginListener);
		this.loginListener = loginListener;
		if(!this.isInitSuc()){
			Logger.d("","login init fail");
			return ;
		}
		thirdSdk.login(act, loginListener);
	}

	@Override
	public void pay(final Activity act, final Boolean fixedFlag, final PayInfo payInfo,
			final SuperPayListener listener) {
		super.pay(act, fixedFlag, payInfo, listener);
		prepareActivity(act);
		if (!this.isInitSuc()){
			LoginManager.getInstance().getLogin(act);
		}
        // The no-argument Handler binds to the Looper of the thread running pay, so pay must be
        // called on a thread that has one. The third-party payment then runs on that thread even
        // if the server callback arrives elsewhere.
        final Handler handler = new Handler(){
        	@Override
        	public void handleMessage(Message msg){
        		super.handleMessage(msg);
        		OrderInfo orderInfo = (OrderInfo) msg.obj;
				// The server's order number replaces the custom info in payInfo before the
				// third-party payment starts. submitPay below has already sent the caller's
				// original value.
				payInfo.setCutsomInfo(orderInfo.getOrderNum());
				dismissLoading();
				// fixedFlag is a Boolean and is unboxed here, so a null value throws
				// NullPointerException inside handleMessage.
				if(fixedFlag){
					thirdSdk.payFixed(act, payInfo, listener, orderInfo);
				}
				else{
					thirdSdk.pay(act, payInfo, listener, orderInfo);
				}
        	}
        };
        ApiRequests.submitPay(act, payInfo, new ApiCallback() {
			
			@Override
			public void onSuccess(BaseResponse baseResponse) {
				// The caller hears PAY_ORDER_OK as soon as the server accepts the order, before
				// any third-party payment screen appears.
				if(listener!=null){
					listener.callback(SuperCode.PAY_ORDER_OK,
							SuperCode.getReason(SuperCode.PAY_ORDER_OK));
				}
				// Only an OrderInfo response is handed to the Handler. Any other response type
				// stops after the callback above, and no payment starts.
				if (baseResponse instanceof OrderInfo) {
					OrderInfo orderInfo = (OrderInfo) baseResponse;
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = orderInfo;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				// The failure path never posts to the handler, so no third-party payment starts.
				// The message text comes from ErrorMessages for the server's error code.
				if(listener!=null){
					listener.callback(SuperCode.PAY_ORDER_OK,
							ErrorMessages.getMessage(errorCode));
				}
			}
		});
	}

	@Override
	public void enterPlatform(Activity act, SuperPlatformListener platformListener) {
		super.enterPlatform(act, platformListener);
		thirdSdk.enterPlatform(act, platformListener);
	}

	@Override
	public void logout(Activity act, SuperLogoutListener logoutListener) {
		super.logout(act, logoutListener);
		thirdSdk.logout(act, logoutListener);
	}

	@Override
	public void collectData(Activity act, CollectInfo collectInfo) {
		super.collectData(act, collectInfo);
		thirdSdk.collectData(act, collectInfo);
	}

	@Override
	public boolean isHasPlatform() {
		// Whether a platform page exists is decided entirely by the third-party SDK.
		return thirdSdk.isHasPlatform();
	}

	@Override
	public boolean isHasSwitchAccount() {
		return thirdSdk.isHasSwitchAccount();
	}

	/**
	 * enterShareBoardView below hands on to the third-party SDK, which shows the share board.
	 */
	@Override
	public boolean isHasShareBoard() {
		return true;
	}

	@Override
	public void switchAccount(Activity act) {
		super.switchAccount(act);
		thirdSdk.switchAccount(act);
	}

	/**
	 * Returns whatever listener the most recent login call passed in, or null before any login.
	 */
	public SuperLoginListener getLoginListener() {
		return loginListener;
	}

	@Override
	public void onCreate(Context context) {
		// Each lifecycle hook from here down runs the base class hook first, then the third-party
		// hook of the same name with the same context.
		super.onCreate(context);
		thirdSdk.onCreate(context);
	}

	@Override
	public void onResume(Context context) {
		super.onResume(context);
		thirdSdk.onResume(context);
	}

	@Override
	public void onPause(Context context) {
		super.onPause(context);
		thirdSdk.onPause(context);
	}

	@Override
	public void onStart(Context context) {
		super.onStart(context);
		thirdSdk.onStart(context);
	}

	@Override
	public void onRestart(Context context) {
		super.onRestart(context);
		thirdSdk.onRestart(context);
	}

	@Override
	public void onStop(Context context) {
		super.onStop(context);
		thirdSdk.onStop(context);
	}

	@Override
	public void onDestroy(Context context) {
		super.onDestroy(context);
		thirdSdk.onDestroy(context);
	}

	@Override
	public void enterShareBoardView(Context context, int serverId, String customInfo,
			SuperShareListener shareListener) {
		super.enterShareBoardView(context, serverId, customInfo, shareListener);
		// Forwards the server id, custom info and listener unchanged to the third-party SDK.
		thirdSdk.enterShareBoardView(context, serverId, customInfo, shareListener);
	}

	@Override
	public void registerShareShake(Context context, int serverId, String customInfo,
			SuperShareListener shareListener) {
		super.registerShareShake(context, serverId, customInfo, shareListener);
		thirdSdk.registerShareShake(context, serverId, customInfo, shareListener);
	}

	@Override
	public void unregisterShareShake(Context context) {
		super.unregisterShareShake(context);
		thirdSdk.unregisterShareShake(context);
	}

}
