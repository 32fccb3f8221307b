/*
 * Stand-in for the UC game SDK (a channel's sign-in and billing service), which can't be had here.
 * Only the members that SuperThirdSdk calls.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Answers as the channel does: 0 for a good init or login, -10 before init, -500 for a pay screen
 * closed without paying (every payment stays unpaid), -702 for exit chosen.
 */
public class UCGameSDK {
	private static final UCGameSDK INSTANCE = new UCGameSDK();

	private boolean inited;
	private String sid;

	public static UCGameSDK defaultSDK() {
		return INSTANCE;
	}

	public void setOrientation(UCOrientation orientation) {
	}

	public void setLoginUISwitch(UCLoginFaceType faceType) {
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		inited = info.getCpId() > 0 && info.getGameId() > 0;
		if (inited) {
			listener.callback(0, "init ok");
		} else {
			listener.callback(-2, "bad cp id or game id");
		}
	}

	public void login(Activity act, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		if (!inited) {
			listener.callback(-10, "not init");
			return;
		}
		// Signs in at once with a random sid and no screen, unlike the UC SDK, whose login opens
		// its own sign-in UI for the player.
		sid = UUID.randomUUID().toString();
		listener.callback(0, "login ok");
	}

	public String getSid() {
		return sid;
	}

	public void createFloatButton(Activity act, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
	}

	public void showFloatButton(Activity act, double x, double y, boolean visible) {
	}

	public void destoryFloatButton(Activity act) {
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		listener.callback(inited ? -500 : -10, null);
	}

	public void enterUserCenter(Activity act, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		listener.callback(0, "user center closed");
	}

	public void exitSDK(Activity act, UCCallbackListener<String> listener) {
		listener.callback(-702, "exit");
	}

	public void notifyZone(String zoneName, String roleId, String roleName) {
	}

	public void submitExtendData(String type, JSONObject data) {
	}

	private static void check(Object listener) throws UCCallbackListenerNullException {
		if (listener == null)
			throw new UCCallbackListenerNullException();
	}
}
