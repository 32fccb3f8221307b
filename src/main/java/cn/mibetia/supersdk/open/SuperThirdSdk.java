/*
 * Adapts the UC game SDK to the Super SDK listener interfaces. A lazily created singleton
 * initialises UC from the values LoginManager holds for the activity. Login, pay and the user
 * centre then wait on the init-success flag kept by SuperPlatform. Login passes the UC session id
 * through LoginManager.saveLogin and SuperPlatform.unionLogin before telling the caller, and shows
 * the UC float button once the union login succeeds; logout removes that button. UC status codes
 * are mapped onto the integer codes declared here, whose texts come from SuperCode.getReason,
 * while lifecycle hooks and switchAccount post statistics requests and the share methods only show
 * local dialogs that report a result the user picks.
 */
package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.mibetia.supersdk.handler.ApiCallback;
import cn.mibetia.supersdk.server.LoginManager;
import cn.mibetia.supersdk.server.ApiRequests;
import cn.mibetia.supersdk.bean.ChannelType;
import cn.mibetia.supersdk.bean.BaseResponse;
import cn.mibetia.supersdk.bean.OrderInfo2;
import cn.mibetia.supersdk.util.SdkConfig;
import cn.mibetia.supersdk.util.ActivityHelper;
import cn.mibetia.supersdk.util.Logger;
import cn.mibetia.supersdk.util.StringUtils;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

/**
 * 定制的ThirdSdk 对外提供调用的接口类
 * 
 */
public class SuperThirdSdk {
	private static final String TAG = SuperThirdSdk.class.getSimpleName();

	/**
	 * Single shared instance, created on the first getInstance call; the private constructor
	 * leaves getInstance as the only way to obtain one.
	 */
	private static SuperThirdSdk instance;
	// 初始化异常
	private static final int INIT_EXCEPTION = 114;
	// 下单异常
	private static final int PAY_EXCEPTION = 109;
	// 支付取消
	private static final int PAY_CANCEL = 118;

	// 初始化成功
	private static final int INIT_SUCCESS = 100;

	/**
	 * Reported for a UC login error, a rejected UC listener, or any union-login code other than
	 * LOGIN_SUCCESS.
	 */
	private static final int LOGIN_FAILED = 115;

	// 防止非初始化进入登录
	private static final int SHOWTIP = 104;

	/**
	 * The code the union login must return for login to count as successful and for the float
	 * button to be shown.
	 */
	private static final int LOGIN_SUCCESS = 116;
	// 登出成功
	private static final int LOGOUT_SUCCESS = 107;
	// 切换账号
	private static final int SWITCH_ACCOUNT = 117;
	// 分享成功
	private static final int SHARE_SUCCESS = 119;
	// 分享失败
	private static final int SHARE_FAIL = 120;
	// 取消分享
	private static final int SHARE_CANCEL = 121;
	/**
	 * Refreshed from manifest meta-data on each init and passed to UC initSDK as its debug switch.
	 */
	private boolean debugMode=false;



	/**
	 * Bound to the main looper, so work given to postTask runs on the UI thread whichever thread
	 * calls it.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized so two threads cannot each create an instance. SdkConfig.channelType is written
	 * on every call, not only the first, so any getInstance call marks the channel as UcJiuyou.
	 */
	public static synchronized SuperThirdSdk getInstance() {
		if (instance == null) {
			instance = new SuperThirdSdk();
		}
		SdkConfig.channelType=ChannelType.UcJiuyou;
		return instance;
	}

	private SuperThirdSdk() {

	}

	/**
	 * All the work is in initSdk. The result comes back through the UC callback, so the listener
	 * may be called after this method returns.
	 */
	public void init(Activity act, SuperInitListener listener) {
		initSdk(act, listener);
	}

	/**
	 * 初始化
	 */
	private void initSdk(Activity act, final SuperInitListener listener) {
		// The three ids are read from LoginManager's init info as strings and parsed with
		// Integer.parseInt, so each must be a plain decimal integer. The server id is taken from
		// getUnionAppKey.
		GameParamInfo gameparaminfo = new GameParamInfo();
		gameparaminfo.setCpId(Integer.parseInt(LoginManager.getInstance().getInitInfo(act).getMerId()));
		gameparaminfo.setGameId(Integer.parseInt(LoginManager.getInstance().getInitInfo(act).getUnionAppId()));
		gameparaminfo.setServerId(Integer.parseInt(LoginManager.getInstance().getInitInfo(act).getUnionAppKey()));
		// Landscape display and the widget-style login face are set on the UC singleton before
		// initSDK is called.
		UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);// 设置显示方向
		UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
		// isDebugMode returns false on any missing, empty or unparsable manifest value.
		debugMode=isDebugMode(act);
		try {
			UCGameSDK.defaultSDK().initSDK(act,
					UCLogLevel.ERROR, debugMode,
					gameparaminfo,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							Logger.d("TAG", "uc init return: code ="+code+ " ; msg = " + msg);
							// UC code 0 is the only success. Any other code is reported as
							// INIT_EXCEPTION (114) and does not set the init flag, so login and
							// pay keep answering SHOWTIP until an init succeeds.
							if (code == 0) {	//初始化成功
								// The init-success flag is set whether or not a listener was
								// supplied, so login, pay and enterPlatform go on.
								SuperPlatform.getInstance().setInitSuc(true);
								if (listener != null) {
									listener.callback(INIT_SUCCESS, SuperCode.getReason(INIT_SUCCESS));
								}
							} else {
								if (listener != null) {
									listener.callback(INIT_EXCEPTION, SuperCode.getReason(INIT_EXCEPTION));
								}
							}

						}
					});
		} catch (UCCallbackListenerNullException e) {
			// Raised when UC rejects the listener as null; it is reported the same way as a failed
			// init.
			e.printStackTrace();
			if (listener != null) {
				listener.callback(INIT_EXCEPTION, SuperCode.getReason(INIT_EXCEPTION));
			}
		}
	}




	//==========登录======================================================


	/**
	 * 登录
	 */
	public void login(final Activity act, final SuperLoginListener listener) {
		// getNetworkType returns -1 when no network is usable. In that case the user sees a toast
		// and the listener gets no callback at all.
		int networkType = getNetworkType(act);
		if (networkType == -1) {
			Toast.makeText(act, "网络未连接，请检查网络设置！", Toast.LENGTH_LONG).show();
			return;
		}
		// 防止未初始化调用登陆
		if (!SuperPlatform.getInstance().isInitSuc()) {
			// SHOWTIP (104) comes with a null login, so callers must not read the login object for
			// this code.
			if (listener != null) {
				listener.callback(SHOWTIP, null);
			}
			return;
		}
		try {
			UCGameSDK.defaultSDK().login(act, new UCCallbackListener<String>(){
											@Override
											public void callback(int code, String msg) {
												// 0 means success. -10 (not initialised) goes on as
												// SHOWTIP, -600 (login exited) as LOGIN_CANCEL and any
												// other code as LOGIN_FAILED.
												if (code == 0) {//登录成功
													Logger.d("TAG", "UC登入成功") ;
																          // The SuperLogin is built from empty strings, the
																          // current time, a true flag and the UC session id.
																          // It is saved first and then passed to
																          // SuperPlatform.unionLogin, whose result decides
																          // what the caller hears.
																          SuperLogin login=new SuperLogin("", "",
																          System.currentTimeMillis(), "", true,
																          "", UCGameSDK.defaultSDK().getSid());
																          LoginManager.getInstance().saveLogin(act,
																          login);
																          SuperPlatform.getInstance().unionLogin(act,
																          login,
																          new SuperLoginListener() {
																          @Override
																          public void callback(int code, SuperLogin
																          superLogin) {
																          // With a null listener nothing follows the union
																          // login, not even the float button.
																          if (listener != null) {
																          // 登录成功
																          if (code == LOGIN_SUCCESS) {
																		  // The float button is created and shown through a
																		  // handler on the application's main looper.
																		  // sendEmptyMessage only queues that work, so when
																		  // this runs on the main thread the listener below is
																		  // told before the button exists.
																		  android.os.Handler handler = new android.os.Handler(act.getApplicationContext().getMainLooper(), new android.os.Handler.Callback() {
																			  @Override
																			  public boolean handleMessage(Message msg) {
																				  try {
																					  UCGameSDK.defaultSDK().createFloatButton(act, new UCCallbackListener<String>() {
																						  @Override
																						  public void callback(int statuscode, String data) {
																						  }
																					  });
																					  // Errors from creating or showing the button are
																					  // only printed and never reach the listener.
																					  UCGameSDK.defaultSDK().showFloatButton(act, 100.0, 50.0, true);
																				  } catch (UCCallbackListenerNullException e1) {
																					  e1.printStackTrace();
																				  } catch (UCFloatButtonCreateException e1) {
																					  e1.printStackTrace();
																				  }
																				  return false;
																			  }
																		  });
																		  handler.sendEmptyMessage(0);
																          listener.callback(code,
																          superLogin);

																          } else {
																          // Any union-login code other than LOGIN_SUCCESS
																          // (116) becomes LOGIN_FAILED (115) with a null
																          // login.
																          listener.callback(LOGIN_FAILED, null);
																          }
																          }
																          }
																      });

				} else if (code == -10) {//没有初始化
					Logger.d("TAG","UC没有初始化") ;
					if (listener != null) {
						listener.callback(SHOWTIP, null);
					}
				} else if (code == -600) {//登录退出
					Logger.d("TAG","UC登入退出") ;
					if (listener != null) {
						listener.callback(SuperCode.LOGIN_CANCEL, null);
					}
				} else if (listener != null) {
					listener.callback(LOGIN_FAILED, null);
				}
			}
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.callback(LOGIN_FAILED, null);
			}
		}




	}

	//==========收费===========================================================================


	public void pay(final Activity act, final PayInfo payInfo, final SuperPayListener listener, BaseResponse response) {
		// Uses the same network and init checks as login, but here the init failure carries
		// SuperCode's reason text instead of null.
		int networkType = getNetworkType(act);
		if (networkType == -1) {
			Toast.makeText(act, "网络未连接，请检查网络设置！", Toast.LENGTH_LONG).show();
			return;
		}
		// 防止未初始化调用支付
		if (!SuperPlatform.getInstance().isInitSuc()) {
			if (listener != null) {
				listener.callback(SHOWTIP, SuperCode.getReason(SHOWTIP));
			}
			return;
		}

		// Only an OrderInfo2 response carries the order number the payment needs. Any other
		// response, including null, ends with PAY_ORDER_ERR.
		if(response instanceof OrderInfo2){
					OrderInfo2 orderInfo=(OrderInfo2)response;
			payWithOrder(act,payInfo,listener,orderInfo);
		}else if (listener != null) {
				listener.callback(SuperCode.PAY_ORDER_ERR,SuperCode.getReason(SuperCode.PAY_ORDER_ERR));
				}
	}

	private void payWithOrder(final Activity act, final PayInfo payInfo, final SuperPayListener listener, OrderInfo2  order){
		// Builds the UC payment from the server order: the order number travels as custom info,
		// the amount is PayInfo's price, and the notify URL is the init info's callback URL. The
		// server id is parsed before the try, so only failures raised inside the UC pay call turn
		// into PAY_EXCEPTION (109).
		PaymentInfo pinfo = new PaymentInfo();
		pinfo.setAllowContinuousPay(false);
		pinfo.setCustomInfo(order.getOrderNum());
		pinfo.setServerId(Integer.parseInt(LoginManager.getInstance().getInitInfo(act).getUnionAppKey()));
		pinfo.setAmount(payInfo.getPrice());
		pinfo.setNotifyUrl(LoginManager.getInstance().getInitInfo(act).getCallbackUrl());
		try {
			UCGameSDK.defaultSDK().pay(act.getApplicationContext(), pinfo,new UCCallbackListener<OrderInfo>(){
				@Override
				public void callback(int statusCode, OrderInfo orderInfo) {
					// -10 (SDK not initialised) maps to SHOWTIP and -500 (pay screen closed) maps
					// to PAY_CANCEL. Code 0 is only logged, and other codes produce no callback.
					if (statusCode == -10) {
						Logger.d(TAG,"UC hava not init~");
						if (listener != null) {
							listener.callback(SHOWTIP, SuperCode.getReason(SHOWTIP));
						}
					} else if (statusCode == 0) {
						Logger.d(TAG," Uc pay success");
						// The null check keeps a code-0 call that has no OrderInfo from throwing;
						// the fields are only logged.
						if (orderInfo!=null){
							String ordered=orderInfo.getOrderId();
							float  amount=orderInfo.getOrderAmount();
							int payWay=orderInfo.getPayWay();
							String payWayName=orderInfo.getPayWayName();
							Log.i(TAG,"UcParams{"+"ordernum="+ordered+";amount="+amount+";payWay="+payWay+";payWayName="+payWayName+"}");
						}
					} else if (statusCode == -500) {
						Logger.d(TAG," Uc close pay activity");
						if (listener != null) {
							listener.callback(PAY_CANCEL, SuperCode.getReason(PAY_CANCEL));
						}
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			if (listener != null) {
				listener.callback(PAY_EXCEPTION, SuperCode.getReason(PAY_EXCEPTION));
			}
		}

	}

	/**
	 * Follows the same payment flow as payWithOrder but skips the init check and the OrderInfo2
	 * type check. The order must therefore be non-null, and a missing init shows up only as UC
	 * code -10 mapped to SHOWTIP.
	 */
	public void payFixed(final Activity act, final PayInfo payInfo, final SuperPayListener listener,OrderInfo2 order ) {

		int networkType = getNetworkType(act);
		if (networkType == -1) {
			Toast.makeText(act, "网络未连接，请检查网络设置！", Toast.LENGTH_LONG).show();
			return;
		}

		PaymentInfo pinfo = new PaymentInfo();
		pinfo.setAllowContinuousPay(false);
		pinfo.setCustomInfo(order.getOrderNum());
		pinfo.setServerId(Integer.parseInt(LoginManager.getInstance().getInitInfo(act).getUnionAppKey()));
		pinfo.setAmount(payInfo.getPrice());
		pinfo.setNotifyUrl(LoginManager.getInstance().getInitInfo(act).getCallbackUrl());
		try {
			UCGameSDK.defaultSDK().pay(act.getApplicationContext(), pinfo,new UCCallbackListener<OrderInfo>(){
				@Override
				public void callback(int statusCode, OrderInfo orderInfo) {
					// Status handling matches payWithOrder's callback: only -10 and -500 reach the
					// listener.
					if (statusCode == -10) {
						Logger.d(TAG,"UC hava not init~");
						if (listener != null) {
							listener.callback(SHOWTIP, SuperCode.getReason(SHOWTIP));
						}
					} else if (statusCode == 0) {
						Logger.d(TAG," Uc pay success");
						if (orderInfo!=null){
							String ordered=orderInfo.getOrderId();
							float  amount=orderInfo.getOrderAmount();
							int payWay=orderInfo.getPayWay();
							String payWayName=orderInfo.getPayWayName();
							Log.i(TAG,"UcParams{"+"ordernum="+ordered+";amount="+amount+";payWay="+payWay+";payWayName="+payWayName+"}");
						}
					} else if (statusCode == -500) {
						Logger.d(TAG," Uc close pay activity");
						if (listener != null) {
							listener.callback(PAY_CANCEL, SuperCode.getReason(PAY_CANCEL));
						}
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			if (listener != null) {
				listener.callback(PAY_EXCEPTION, SuperCode.getReason(PAY_EXCEPTION));
			}
		}


	}






	//	==============平台=====================================================================================

	public void enterPlatform(final Activity act, final SuperPlatformListener listener) {
		// 防止未初始化调用登陆
		if (!SuperPlatform.getInstance().isInitSuc()) {
			if (listener != null) {
				listener.callback(SHOWTIP, SuperCode.getReason(SHOWTIP));
			}
			return;
		}
		// The UC user-centre callback is empty, so the listener hears nothing on a normal entry.
		// It is called only for SHOWTIP or for a rejected UC listener (SuperCode.EXCEPTION).
		try {
			// 进入用户中心
			UCGameSDK.defaultSDK().enterUserCenter(act, new UCCallbackListener<String>(){
				@Override
				public void callback(int statusCode, String data) {
			}});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.callback(SuperCode.EXCEPTION, SuperCode.getReason(SuperCode.EXCEPTION));
			}
		}
	}





	//	=================退出===================================================================

	public void logout(final Activity act, final SuperLogoutListener listener) {
		// There is no init check here. Only UC code -702 is acted on; for any other code the float
		// button stays and the listener is not called.
		UCGameSDK.defaultSDK().exitSDK(act, new UCCallbackListener<String>(){
			@Override
			public void callback(int code, String data) {
				if (-702 == code) {
					// Removing the float button and reporting LOGOUT_SUCCESS (107) are queued
					// together on the main looper, so the listener runs on the UI thread after the
					// button is gone.
					android.os.Handler handler = new android.os.Handler(act.getApplicationContext().getMainLooper(), new android.os.Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							UCGameSDK.defaultSDK().destoryFloatButton(act);
							if (listener != null) {
								listener.callback(LOGOUT_SUCCESS, SuperCode.getReason(LOGOUT_SUCCESS));
							}
							return false;
						}
					});
					handler.sendEmptyMessage(0);
				}
			}
		});
	}




	//=============收集数据===================================================================
	public void collectData(final Activity act, final CollectInfo info) {
		//update the zone info
		UCGameSDK.defaultSDK().notifyZone(info.getServerName(), info.getRoleId(), info.getRolename());


		// 上报角色登录信息
		try {
			// The role payload uses the keys roleId, roleName, roleLevel, zoneId and zoneName
			// under the event name loginGameRole. JSON or UC errors here are printed and
			// swallowed, while the notifyZone call above sits outside the try.
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", info.getRoleId());
			jsonExData.put("roleName", info.getRolename());
			jsonExData.put("roleLevel", info.getRoleLevel());
			jsonExData.put("zoneId", info.getServerid());
			jsonExData.put("zoneName", info.getServerName());
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
		}catch (Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * Returns a constant. isHasSwitchAccount below always returns true, and switchAccount handles
	 * that case with a confirmation dialog.
	 */
	public boolean isHasPlatform() {
		return false;
	}

	public boolean isHasSwitchAccount() {
		return true;
	}

	/**
	 * Each lifecycle hook casts ctx to Activity, so passing any other Context throws
	 * ClassCastException. Each posts one statistics request, with flags 7 for onCreate, 8
	 * onResume, 9 onPause, 10 onStart, 11 onRestart, 12 onStop and 13 onDestroy.
	 */
	public void onCreate(Context ctx) {
		Logger.d("superthirdsdk", "onCreate------------------");
		sendStatistics((Activity) ctx, "7", null);
	}

	public void onResume(Context ctx) {
		Logger.d("superthirdsdk", "onResume------------------");
		// onResume is the only hook that also forwards to ActivityHelper.
		ActivityHelper.onResume(ctx);
		sendStatistics((Activity) ctx, "8", null);
	}

	public void onPause(Context ctx) {
		Logger.d("superthirdsdk", "onPause------------------");
		sendStatistics((Activity) ctx, "9", null);
	}

	public void onStart(Context ctx) {
		Logger.d("superthirdsdk", "onStart------------------");
		sendStatistics((Activity) ctx, "10", null);
	}

	public void onRestart(Context ctx) {
		Logger.d("superthirdsdk", "onRestart------------------");
		sendStatistics((Activity) ctx, "11", null);
	}

	public void onStop(Context ctx) {
		Logger.d("superthirdsdk", "onStop------------------");
		sendStatistics((Activity) ctx, "12", null);
	}

	public void onDestroy(Context ctx) {
		Logger.d("superthirdsdk", "onDestroy------------------");
		sendStatistics((Activity) ctx, "13", null);
	}


//=============================切换账号========================================================================
	public void switchAccount(final Activity act) {
		 // The positive button carries the label 取消 and only dismisses. The negative button,
		 // labelled 确定, sends SWITCH_ACCOUNT (117) with a null login to the login listener stored
		 // in SuperPlatform. setCancelable(false) keeps the back key from closing the dialog
		 // without a choice.
		 AlertDialog.Builder builder = new AlertDialog.Builder(act).setTitle("切换账号").setMessage("是否切换账号？").setCancelable(false).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (SuperPlatform.getInstance().getLoginListener() != null) {
					SuperPlatform.getInstance().getLoginListener().callback(SWITCH_ACCOUNT, null);
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		// Flag 14 is sent as soon as the dialog is shown, before the user chooses and whatever
		// they choose.
		sendStatistics(act, "14", null);
	}

	public void enterShareBoardView(final Context ctx, int serverId, String customInfo, final SuperShareListener listener) {
		Logger.d("superthirdsdk", "enterShareBoardView------------------");
		 // ctx must be an Activity, because the share button casts it for showShareDialog.
		 // Cancelling reports SHARE_CANCEL (121); choosing share opens a second dialog where the
		 // user picks the result.
		 AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle("分享面板").setMessage("是否分享？").setCancelable(false).setPositiveButton("分享", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showShareDialog((Activity) ctx, listener);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.callback(SHARE_CANCEL, "取消分享");
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void registerShareShake(final Context ctx, int serverId, String customInfo, final SuperShareListener listener) {
		Logger.d("superthirdsdk", "registerShareShake------------------");
		 // Uses the same two-step dialog flow as enterShareBoardView under a different title.
		 AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle("摇一摇分享面板").setMessage("是否分享？").setCancelable(false).setPositiveButton("分享", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showShareDialog((Activity) ctx, listener);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.callback(SHARE_CANCEL, "取消分享");
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void unregisterShareShake(final Context ctx) {
		Logger.d("superthirdsdk", "unregisterCwShareShake------------------");
		 // Only shows a notice: nothing is registered or removed, and no listener is involved.
		 AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle("注销摇一摇分享").setMessage("已注销").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}



	/**
	 * Checks each char with Character.isDigit, so Unicode digits count while a sign or decimal
	 * point fails. For example, "123" is true and "-1" and "1.5" are false. An empty string
	 * returns true because the loop never runs, and null throws.
	 */
	public boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}





	/**
	 * Used by sendStatistics, so each API request starts from the main thread.
	 */
	private void postTask(Runnable runnable) {
		mainHandler.post(runnable);
	}

	private AlertDialog alertDialog;

	/**
	 * The request is posted to the main thread and its outcome is only logged, so a failed
	 * statistics call never reaches the caller.
	 */
	private void sendStatistics(final Activity act, final String apiFlag, final SuperPayListener listener) {
		postTask(new Runnable() {
			@Override
			public void run() {
				ApiRequests.requestApi(act, apiFlag, new ApiCallback() {

					@Override
					public void onSuccess(BaseResponse response) {
						Logger.d("superSdk", "SendStatistics success!!!");
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						Logger.d("superSdk", "SendStatistics fail!!!");
					}
				});
			}
		});
	}

	private void showShareDialog(Activity act, final SuperShareListener listener) {
		 // The user picks the outcome. The positive button reports SHARE_SUCCESS (119) and the
		 // negative reports SHARE_FAIL (120), each with a fixed message.
		 AlertDialog.Builder builder = new AlertDialog.Builder(act).setTitle("分享").setMessage("请选择分享结果").setCancelable(false).setPositiveButton("share sucees", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.callback(SHARE_SUCCESS, "分享成功");
				}
			}
		}).setNegativeButton("share fail", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.callback(SHARE_FAIL, "分享失败");
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns the ConnectivityManager type constant of an active, available network, or -1
	 * otherwise. Any exception, such as a missing network-state permission, also gives -1. Callers
	 * only test for -1, so mobile (type 0) and Wi-Fi (type 1) both count as connected.
	 */
	private static int getNetworkType(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isAvailable()) {
				return -1;
			}

			return networkInfo.getType();
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * 通过manifest 中EWAN_UC_JIUYOU_DEBUTMODE的值确定是否开启调试
	 */
	private boolean isDebugMode(Context act) {
		int mode = 0;
		String value;
		//读取manifest 中UC SDK的参数
		try {
			ApplicationInfo appInfo = act.getPackageManager()
					.getApplicationInfo(act.getPackageName(),
							PackageManager.GET_META_DATA);

			// A missing meta-data key (NullPointerException), a non-numeric value
			// (NumberFormatException), an empty value or an unknown package all return false.
			value = appInfo.metaData.get("EWAN_UC_JIUYOU_DEBUTMODE")
					.toString();
			if(StringUtils.isEmpty(value)){
				return false;
			}
			mode = Integer.parseInt(value);

		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}
		// Any nonzero integer turns debug on: "1" or "-1" gives true, and "0" gives false.
		return mode != 0;
	}

}
