/*
 * Abstract base that each platform SDK extends, holding the shared flow and default behaviour.
 * init validates its input, fills the global SdkConfig (sign key, app id, packet id, server URL)
 * and fires an activation request without waiting for it. unionLogin shows a loading dialog,
 * reports the login through ApiRequests, stores the returned openid and token through LoginManager
 * and calls the listener back. checkUpdate keeps the init listener and context in static fields
 * and posts to mHandler, which either reports no update or opens UpdateActivity. The loading
 * dialog state is shared by showLoading and dismissLoading, and both do their work on the main
 * thread.
 */
package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.mibetia.supersdk.handler.ApiCallback;
import cn.mibetia.supersdk.activity.UpdateActivity;
import cn.mibetia.supersdk.bean.BaseResponse;
import cn.mibetia.supersdk.bean.LoginInfo;
import cn.mibetia.supersdk.util.ActivityHelper;
import cn.mibetia.supersdk.util.Logger;
import cn.mibetia.supersdk.util.SdkConfig;
import cn.mibetia.supersdk.util.StringUtils;
import cn.mibetia.supersdk.server.ApiRequests;
import cn.mibetia.supersdk.server.LoginManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * <h1>SuperSDK超级SDK</h1>
 * 说明:所有运营商平台SDK都必须继承该类。<br>
 * 子类可按需重写以下生命周期方法：<br>
 * onCreate(context)<br>
 * onRestart(context)<br>
 * onStart(context)<br>
 * onResume(context)<br>
 * onPause(context)<br>
 * onStop(context)<br>
 * onDestroy(context)<br>
 */
public abstract class SuperSdk {

	/**
	 * Only setInitSuc writes this field, and init does not call it, so isInitSuc stays false until
	 * a caller sets it.
	 */
	private boolean initSuc = false; // 是否初始化了
	/**
	 * Static, so every instance shares it; checkUpdate writes it and mHandler reads it.
	 */
	private static SuperInitListener initListener;
	private static Context appContext;
	/**
	 * Bound to the main looper, so postToMain runs dialog work on the UI thread from whatever
	 * thread calls it.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper()); // 主线程Handler
	/**
	 * Read and replaced inside posted runnables; showLoading and prepareActivity set it, and
	 * dismissLoading checks it.
	 */
	private Activity activity; // 当前的activity
	private ProgressDialog progressDialog; // 当前loading对话框

	/**
	 * 初始化SDK.
	 * 
	 * 应在 {@link android.app.Activity#onCreate(android.os.Bundle)} 中调用该接口。
	 * 
	 * @param act
	 *            当前正在前台运行的Activity对象。
	 * @param initInfo
	 *            初始化所需的信息。
	 * @param cb
	 *            初始化回调接口。
	 * 
	 * @throws NullPointerException
	 *             如果act、initInfo或者cb参数为null，或者signkey、packetid为空。
	 */
	public void init(Activity act, InitInfo initInfo, SuperInitListener cb) {
		// The checks run before any global config is touched, so a bad argument leaves SdkConfig
		// unchanged.
		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");

		if (initInfo == null)
			throw new NullPointerException("InitInfo object can't be null.");

		if (cb == null) {
			throw new NullPointerException(
					"UnionInitListener parameter can't be null.");
		}

		if (StringUtils.isEmpty(initInfo.getSignKey())) {
			throw new NullPointerException(
					"signkey parameter can't be null.");
		}

		if (StringUtils.isEmpty(initInfo.getPacketid())) {
			throw new NullPointerException(
					"packetid parameter can't be null.");
		}

		ActivityHelper.init(act);
		// 初始化
		SdkConfig.appKey = initInfo.getSignKey();
		SdkConfig.setAppId(act,initInfo.getAppId());

		// 如果能从assets中读取到packetid，则以该packetid为准，否则以InitInfo传进来的packetid为准
		String id = readPacketId(act);
		Logger.d("initSdk", "id = " + id);
		// An empty result (missing, unreadable or empty asset) falls back to InitInfo; an asset
		// holding "1001" wins over any value passed in.
		if (StringUtils.isEmpty(id)) {
			SdkConfig.packetId = initInfo.getPacketid();
		} else {
			SdkConfig.packetId = id;
		}

		// 根据不同模式设定服务器地址
		switch (initInfo.getDebugMode()) {
		// Mode 0 picks the test server and 2 the development server; any other value, including 1,
		// takes the default.
		case 0:
			SdkConfig.serverUrl = "https://test.sdk.game.example/Sdk-Interface/sdk";
			break;

		case 2:
			SdkConfig.serverUrl = "https://dev.sdk.game.example/Sdk-Interface/sdk";
			break;

		default:
			SdkConfig.serverUrl = "https://sdk.game.example/sdk";
			break;
		}
		// 设置了supersdk.server时以它为准（例如指向本机的服务器）
		SdkConfig.serverUrl = System.getProperty("supersdk.server", SdkConfig.serverUrl);

		// 激活
		ApiRequests.activate(act, new ApiCallback() {

			// The activation result is ignored both ways and init returns before it arrives;
			// neither outcome changes initSuc.
			@Override
			public void onSuccess(BaseResponse data) {
			}

			@Override
			public void onFailure(int resultCode, String msg) {
			}
		});
	}

	public void login(Activity act, SuperLoginListener listener) {
		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");

		if (listener == null) {
			throw new NullPointerException(
					"UnionLoginListener parameter can't be null.");
		}
		// Without the init flag the listener gets NOT_INIT_ERR and a null login; otherwise this
		// base method does nothing more.
		if (!isInitSuc()) {
			listener.callback(SuperCode.NOT_INIT_ERR, null);
		}
	}

	/**
	 * 支付的接口
	 * 
	 * @param act
	 *            当前正在前台运行的 Activity 对象
	 * @param payInfo
	 *            支付所需的计费信息
	 * @param listener
	 *            支付回调接口
	 * @throws NullPointerException
	 *             如果act或payInfo参数为null。
	 */
	public void pay(Activity act, Boolean fixedFlag, PayInfo payInfo,
			SuperPayListener listener) {

		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");

		if (payInfo == null)
			throw new NullPointerException("Activity parameter can't be null.");

		// The base method only checks its arguments and logs the init flag.
		Logger.d("UNionSDK", "isInitSuc()=" + isInitSuc());
	}

	/**
	 * 进入平台的接口
	 * 
	 * @param act
	 *            当前正在前台运行的Activity对象。
	 * @param cb
	 *            进入平台回调接口。
	 * 
	 * @throws NullPointerException
	 *             如果act参数为null。
	 */
	public void enterPlatform(Activity act, SuperPlatformListener cb) {
		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");

		// A null cb is allowed, so an uninitialised call with no callback just returns.
		if (!isInitSuc() && cb != null) {
			cb.callback(SuperCode.NOT_INIT_ERR,
					SuperCode.getReason(SuperCode.NOT_INIT_ERR));

		}
	}

	public abstract boolean isHasPlatform();

	/**
	 * 平台是否提供切换账号接口
	 */
	public abstract boolean isHasSwitchAccount();

	/**
	 * 注销当前帐号接口
	 */
	public void logout(Activity act, SuperLogoutListener cb) {
		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");
	}

	/**
	 * 切换账号
	 * 
	 * @param act
	 */
	public void switchAccount(Activity act) {
		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");
	}

	/**
	 * 游戏各种行为上报接口
	 * 
	 */
	public void collectData(Activity act, CollectInfo collectInfo) {
		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");
		if (collectInfo == null)
			throw new NullPointerException(
					"CollectInfo parameter can't be null.");

		Logger.d("UNionSDK", "collectData");
		// 异步上报，调用后立即返回
		ApiRequests.reportCollect(act, collectInfo, new ApiCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				Logger.d("UNionSDK", "collectData success!!!");

			}

			@Override
			public void onFailure(int resultCode, String msg) {
				Logger.d("UNionSDK", "collectData fail!!!");

			}
		});
	}

	/**
	 * 初始化是否成功
	 */
	public boolean isInitSuc() {
		return initSuc;
	}

	public void setInitSuc(boolean initSuc) {
		this.initSuc = initSuc;
	}

	/**
	 * 获取初始化回调监听器.
	 */
	public static SuperInitListener getInitListener() {
		return initListener;
	}

	// 保存初始化回调并检查是否需要更新
	protected void checkUpdate(Context ctx, SuperInitListener initListener) {
		// Both statics are set before the message is posted, so handleMessage reads this listener
		// and context.
		SuperSdk.initListener = initListener;
		appContext = ctx;
		Message msg = new Message();
		msg.what = 0;
		// handleMessage ignores msg.what and runs on the looper of the thread that built this
		// instance.
		mHandler.sendMessage(msg);
	}

	public void unionLogin(final Context ctx, SuperLogin login,
			final SuperLoginListener listener) {
		// 显示登陆等待提示
		showLoading(ctx);
		ApiRequests.reportLogin(ctx, login, new ApiCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				// Both outcomes dismiss the dialog first; a success whose data is not a LoginInfo
				// calls no listener.
				dismissLoading(); //取消登陆等待提示
				if (data instanceof LoginInfo) {
					LoginInfo responseLogin = (LoginInfo) data;
					// Server fields are copied into the stored login from LoginManager, not the
					// one passed in, and the sign is cleared before saving.
					SuperLogin login = LoginManager.getInstance().getLogin(ctx);
					login.setOpenid(responseLogin.getOpenid());
					login.setTimestamp(responseLogin.getTimestamp());
					login.setSign("");
					login.setToken(responseLogin.getToken());
					LoginManager.getInstance().saveLogin(ctx, login);
					listener.callback(SuperCode.LOGIN_SUCCESS,login);
				}
			}

			@Override
			public void onFailure(int resultCode, String msg) {
				dismissLoading(); //取消登陆等待提示
				Logger.d("superSdk", "errorCode"+resultCode);
				// The server's result code passes straight through with a null login.
				listener.callback(resultCode, null);
			}
		});
		
	}

	/**
	 * 各个运营商SDK的生命周期回调，由子类按需重写
	 */
	public void onCreate(Context ctx) {
	}

	public void onResume(Context ctx) {
	}

	public void onPause(Context ctx) {
	}

	public void onStart(Context ctx) {
	}

	public void onRestart(Context ctx) {
	}

	public void onStop(Context ctx) {
	}

	public void onDestroy(Context ctx) {
	}

	/**
	 * 分享面板
	 */
	public void enterShareBoardView(Context ctx, int serverId,
			String customInfo, SuperShareListener listener) {

		// In the base class the share methods only check the context.
		if (ctx == null)
			throw new NullPointerException("Context parameter can't be null.");

	}

	/**
	 * 注册摇一摇分享
	 */
	public void registerShareShake(Context ctx, int serverId,
			String customInfo, SuperShareListener listener) {
		if (ctx == null)
			throw new NullPointerException("Context parameter can't be null.");
	}

	/**
	 * 注销摇一摇分享
	 */
	public void unregisterShareShake(Context ctx) {
		if (ctx == null)
			throw new NullPointerException("Context parameter can't be null.");
	}

	/**
	 * 更新提示框
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// An update flag of 0 sends UPDATE_NONE to the init listener; any other value opens
			// UpdateActivity from appContext without calling the listener.
			super.handleMessage(msg);
			// 查看是否需要更新
			if (LoginManager.getInstance().getInitInfo(appContext)
					.getUpdateFlag() == 0) {

				if (null != SuperSdk.getInitListener()) {
					SuperSdk.getInitListener().callback(SuperCode.UPDATE_NONE, null);
				}

			} else {
				Intent intent = new Intent();
				intent.setClass(appContext, UpdateActivity.class);
				appContext.startActivity(intent);

			}
		}
	};

	/**
	 * 从assets中的cw_packetid.txt读取渠道号
	 * 
	 * @return packetid，读取失败时为空字符串
	 */
	private String readPacketId(Context con) {
		// The readers close, and with them the asset, on every path.
		try (InputStreamReader inputReader = new InputStreamReader(con
					.getResources().getAssets().open("cw_packetid.txt"));
				BufferedReader bufReader = new BufferedReader(inputReader)) {
			// Lines are joined with no separator, so a file holding "10" and "01" on two lines
			// gives "1001".
			String line = "";
			String result = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
			return result;
		} catch (Exception e) {
			// Any failure, such as a missing asset, gives an empty string, which makes init use
			// InitInfo's packet id.
			Logger.d("initSdk", "Could not find cw_packetid.txt");
			return "";
		}

	}

	/**
	 * 在主线程执行
	 * 
	 * @param runnable
	 */
	private void postToMain(Runnable runnable) {
		mainHandler.post(runnable);
	}

	/**
	 * 弹出加载中动画
	 */
	protected void showLoading(final Context act) {

		// When ActivityHelper.Ids.state is 0, ActivityHelper.init runs before the theme and
		// drawable ids below are read.
		if (ActivityHelper.Ids.state == 0) {
			ActivityHelper.init(act);
		}
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) act;
		// The dismissal is posted to the same main Handler ahead of the new dialog, so any open
		// dialog closes before it is replaced.
		dismissLoading();

		postToMain(new Runnable() {

			@Override
			public void run() {

				// For a child activity the dialog is built on its parent instead.
				if (activity.isChild()) {
					activity = activity.getParent();
				}

				if (null == activity && activity.isFinishing()
						&& activity.isChild()) {
					return;
				}

				progressDialog = new ProgressDialog(activity,
						ActivityHelper.Styles.progressTheme);
				progressDialog.setMessage("正在加载...");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminateDrawable(act.getResources()
						.getDrawable(
								ActivityHelper.Drawables.loadingIcon));
				// If the activity is finishing or still a child, the dialog is built but not
				// shown; it stays in progressDialog until dismissLoading clears it.
				if (activity != null && !activity.isFinishing()
						&& !activity.isChild()) {
					progressDialog.show();
				}

			}

		});
	}

	/**
	 * 记录加载框所用的activity，不弹出加载框
	 */
	protected void prepareActivity(Activity act) {
		// Records the activity for the loading dialog without showing anything.
		activity = act;
	}

	/**
	 * 隐藏加载中动画
	 */
	protected void dismissLoading() {
		postToMain(new Runnable() {

			@Override
			public void run() {
				if (null == activity && activity.isFinishing()
						&& activity.isChild()) {
					return;
				}
				// Clearing the field makes a second dismissLoading do nothing.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

}
