/*
 * Abstract base for the SDK entry points: it checks arguments, writes the signing key, app id,
 * packet id and endpoint into SdkConfig statics, and sends activation, login and data-collection
 * requests through ApiRequests with callbacks. The static initListener and appContext are set by
 * checkUpdate and read later when mHandler handles its message. The activity and progressDialog
 * fields are shared by showLoading and dismissLoading, whose work always runs on the main thread.
 * init must run first, because later calls read the values it stores in SdkConfig. The initSuc
 * flag changes only through setInitSuc.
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

public abstract class SuperSdk {
    /**
     * False until setInitSuc(true) is called; login and enterPlatform read it and report
     * NOT_INIT_ERR while it is false.
     */
    private boolean initSuc = false;
    /**
     * Static, so it is shared by all instances and overwritten by each checkUpdate call; mHandler
     * and getInitListener read it.
     */
    private static SuperInitListener initListener;
    private static Context appContext;
    /**
     * Bound to the main looper, so runnables posted through postToMain can touch dialogs whatever
     * thread the caller is on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Recorded by showLoading or prepareActivity; dismissLoading does nothing while this is null.
     */
    private Activity activity;
    private ProgressDialog progressDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object. The
     * message from checkUpdate lands here: an update flag of 0 sends UPDATE_NONE to the listener,
     * and any other value starts UpdateActivity from appContext.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (LoginManager.getInstance().getInitInfo(appContext).getUpdateFlag() == 0) {
                if (initListener != null) {
                    initListener.callback(SuperCode.UPDATE_NONE, null);
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(appContext, UpdateActivity.class);
                appContext.startActivity(intent);
            }
        }

        ;
    };

    /**
     * 初始化
     * @param act 传入activity
     * @param initInfo
     * @param initListener
     * @return void
     */
    public void init(Activity act, InitInfo initInfo,
                     SuperInitListener initListener) {
        // All checks run before any state is written, so a rejected call leaves ActivityHelper and
        // SdkConfig unchanged.
        if (act == null) {
            throw new NullPointerException("Activity parameter can't be null.");
        }
        if (initInfo == null) {
            throw new NullPointerException("InitInfo object can't be null.");
        }

        if (initListener == null) {
            throw new NullPointerException(
                    "UnionInitListener parameter can't be null.");
        }

        // Both values must be non-empty as StringUtils.isEmpty judges; an empty string fails in
        // the same way as null.
        if (StringUtils.isEmpty(initInfo.getSignKey())) {
            throw new NullPointerException("signkey parameter can't be null.");
        }
        if (StringUtils.isEmpty(initInfo.getPacketid())) {
            throw new NullPointerException("packetid parameter can't be null.");
        }

        // 初始化辅助类
        ActivityHelper.init(act);
        // 赋值签名密钥
        SdkConfig.signKey = initInfo.getSignKey();
        // 赋值应用ID
        SdkConfig.setAppId(act, initInfo.getAppId());
        // A packet id read from the app's assets overrides the one in initInfo; a missing or empty
        // asset gives "", so initInfo.getPacketid() is used.
        String id = readPacketId(act.getApplicationContext());
        Logger.d("initSdk", "id = " + id);
        if (StringUtils.isEmpty(id)) {
            SdkConfig.packetId = initInfo.getPacketid();
        } else {
            SdkConfig.packetId = id;
        }
        // Mode 0 selects the test endpoint and 2 the dev endpoint; every other value, 1 or
        // negative values included, selects production.
        switch (initInfo.getDebugMode()) {
            case 0:
                SdkConfig.interfaceUrl = "http://test.sdk.example/Weplay-Interface/weplay";
                break;
            case 2:
                SdkConfig.interfaceUrl = "http://dev.sdk.example/Weplay-Interface/weplay";
                break;
            default:
                SdkConfig.interfaceUrl = "http://sdk.example/weplay";
                break;
        }

        // The activation result is ignored, and init returns before the request completes.
        ApiRequests.activate(act, new ApiCallback() {
            @Override
            public void onSuccess(BaseResponse bean) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * 登录接口
     * @param act 传入activity
     * @param unionLoginListener
     * @return void
     */
    public void login(Activity act, SuperLoginListener unionLoginListener) {

        if (act == null) {
            throw new NullPointerException("Activity parameter can't be null.");
        }

        if (unionLoginListener == null) {
            throw new NullPointerException(
                    "UnionLoginListener parameter can't be null.");
        }

        // With init not done, the listener receives NOT_INIT_ERR and null data.
        if (!isInitSuc()) {
            unionLoginListener.callback(SuperCode.NOT_INIT_ERR, null);
        }
    }

    /**
     * 订单提交
     * 
     * @param act
     *            传入activity
     * @param iap
     * @param payInfo
     *            订单信息
     * @param unionPayListener
     *            订单回调函数
     * @return void
     */
    public void pay(Activity act, Boolean iap, PayInfo payInfo,
                    SuperPayListener unionPayListener) {
        // Only act and payInfo are checked; iap and unionPayListener may be null.
        if (act == null) {
            throw new NullPointerException("Activity parameter can't be null.");
        }
        if (payInfo == null) {
            throw new NullPointerException("Activity parameter can't be null.");
        }
        Logger.d("UNionSDK", "isInitSuc()=" + isInitSuc());

    }

    /**
     * 进入平台
     *
     * @param act
     *            传入activity
     * @param unionPlatformListener
     *            平台回调函数
     * @return void
     */
    public void enterPlatform(Activity act,
                              SuperPlatformListener unionPlatformListener) {
        if (act == null) {
            throw new NullPointerException("Activity parameter can't be null.");
        }
        if (!isInitSuc()) {
            // The listener is optional here, and the reason text comes from SuperCode.getReason.
            if (unionPlatformListener != null) {
                unionPlatformListener.callback(SuperCode.NOT_INIT_ERR,
                        SuperCode.getReason(SuperCode.NOT_INIT_ERR));
            }
        }
    }

    /**
     * 注销
     *
     * @param act
     *            传入activity
     * @param unionLogoutListener
     *            注销回调函数
     * @return void
     */
    public void logout(Activity act,
                       SuperLogoutListener unionLogoutListener) {

        if (act == null) {
            throw new NullPointerException("Activity parameter can't be null.");
        }
    }

    public void collectData(Activity act, CollectInfo collectInfo){
        if (act == null) {
            throw new NullPointerException("Activity parameter can't be null.");
        }
        if (collectInfo == null){
            throw new NullPointerException("CollectInfo parameter can't be null.");
        }
        Logger.d("UNionSDK", "collectData");
        // The request runs asynchronously, and its outcome is only logged; the caller is never
        // notified.
        ApiRequests.reportCollect(act, collectInfo, new ApiCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                Logger.d("UNionSDK", "collectData success!!!");
            }

            @Override
            public void onFailure(int i, String s) {
                Logger.d("UNionSDK", "collectData fail!!!");
            }
        });
    }

    public boolean isInitSuc() {
        return initSuc;
    }

    public void setInitSuc(boolean initSuc) {
        this.initSuc = initSuc;
    }

    /**
     * Each subclass states which optional features its platform offers.
     */
    public abstract boolean isHasPlatform();

    public abstract boolean isHasSwitchAccount();

    public abstract boolean isHasShareBoard();

    public static SuperInitListener getInitListener() {
        return initListener;
    }

    /**
     * Stores the listener and context statically, then enqueues a message with what = 0. The
     * update check therefore runs later on mHandler's looper, after this method returns.
     */
    protected void checkUpdate(Context ctx, SuperInitListener initListener) {
        SuperSdk.initListener = initListener;
        appContext = ctx;
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    /**
     * Lifecycle hooks are empty here so that subclasses override only the ones they need.
     */
    public void onCreate(final Context ctx) {

    }

    public void onResume(final Context ctx) {

    }

    public void onPause(final Context ctx) {

    }

    public void onStart(final Context ctx) {

    }

    public void onRestart(final Context ctx) {

    }

    public void onStop(final Context ctx) {

    }

    public void onDestroy(final Context ctx) {

    }

    public void unionLogin(final Context ctx, SuperLogin login, final SuperLoginListener listener) {
        // The dialog is shown before the request, and both callbacks dismiss it before they notify
        // the listener.
        showLoading(ctx);
        ApiRequests.reportLogin(ctx, login, new ApiCallback() {
            @Override
            public void onSuccess(BaseResponse bean) {
                dismissLoading();
                // A response that is not a LoginInfo dismisses the dialog but never calls the
                // listener.
                if (bean instanceof LoginInfo) {
                    LoginInfo responseLogin = (LoginInfo) bean;
                    // This local shadows the login parameter. The stored login from LoginManager
                    // receives the server's openid, timestamp and token, and that object is what
                    // gets saved and passed to the listener.
                    SuperLogin login = LoginManager.getInstance().getLogin(ctx);
                    login.setOpenid(responseLogin.getOpenid());
                    login.setTimestamp(responseLogin.getTimestamp());
                    // The sign is cleared before the login is persisted.
                    login.setSign("");
                    login.setToken(responseLogin.getToken());
                    LoginManager.getInstance().saveLogin(ctx, login);
                    listener.callback(SuperCode.LOGIN_SUCCESS, login);
                }
            }

            @Override
            public void onFailure(int i, String message) {
                dismissLoading();
                Logger.d("superSdk", "errorCode" + i);
                // The server's error code passes through unchanged, with null data.
                listener.callback(i, null);
            }
        });
    }

    public void switchAccount(Activity act) {
        if (act == null) {
            throw new NullPointerException("Activity parameter can't be null.");
        }

    }

    public void enterShareBoardView(final Context ctx, int shareSet, String resultData, SuperShareListener unionShareListener) {
        // Only the context is checked; the other arguments are not used.
        if (ctx == null) {
            throw new NullPointerException("Context parameter can't be null.");
        }
    }

    public void registerShareShake(final Context ctx, int mPreShareAction, String customInfo, final SuperShareListener listener) {
        if (ctx == null) {
            throw new NullPointerException("Context parameter can't be null.");
        }

    }

    public void unregisterShareShake(final Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("Context parameter can't be null.");
        }

    }

    /**
     * 读取分包标识
     *
     * @param ctx
     * @return
     */
    private String readPacketId(Context ctx) {
        // 打开文件，读完或出错时关闭
        try (InputStreamReader inputReader = new InputStreamReader(ctx
                    .getResources().getAssets().open("cw_packetid.txt"));
                BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String result = "";
            // Lines are joined without separators, so an asset holding "12" and "34" on two lines
            // yields "1234". try-with-resources closes both readers on every path.
            while ((line = bufReader.readLine()) != null) {
                result = result + line;
            }
            return result;
        } catch (Exception e) {
            Logger.d("initSdk", "Could not find cw_packetid.txt");
        }
        return "";
    }

    private void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    protected void showLoading(final Context act) {
        // ActivityHelper is set up lazily if its progress resource id is still 0.
        if (ActivityHelper.id.progress == 0)
            ActivityHelper.init(act);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        activity = (Activity) act;
        // Both runnables go on the main queue in order, so an earlier dialog is dismissed before
        // the new one is created.
        dismissLoading();
        postToMain(new Runnable() {
            @Override
            public void run() {
                // 子activity时使用其父activity
                if (activity.isChild()) {
                    // A child activity is replaced by its parent, and a null parent stops the
                    // runnable before any dialog is built.
                    activity = activity.getParent();
                }
                if (activity == null) {
                    return;
                }
                progressDialog = new ProgressDialog(activity, ActivityHelper.style.loadingDialog);
                progressDialog.setMessage("正在加载...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminateDrawable(act.getResources().getDrawable(ActivityHelper.drawable.loading));
                // The dialog is shown only on an activity that is not finishing and is not a
                // child.
                if (activity != null && !activity.isFinishing()&& !activity.isChild()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * 记录加载框所用的activity，不弹出加载框
     */
    protected void prepareActivity(Activity act) {
        // With an activity recorded, a later dismissLoading can reach its dialog check even when
        // no dialog was shown.
        activity = act;
    }

    protected void dismissLoading() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // No recorded activity means nothing to dismiss, and the runnable returns.
                if (activity == null) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // Clearing the reference makes repeated dismissals no-ops.
                    progressDialog = null;
                }
            }
        });
    }
}
