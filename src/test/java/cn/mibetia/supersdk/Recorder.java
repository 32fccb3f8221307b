/*
 * Turns every SDK listener callback, whatever its interface, into one code and message pair
 * appended to two parallel lists, so tests can assert on the sequence of codes a call produced.
 * Login answers record the openid as the message, and a BaseResponse records only its status. The
 * copy-on-write lists let callbacks on worker threads append while the test thread polls them.
 */
package cn.mibetia.supersdk;

import cn.mibetia.supersdk.bean.BaseResponse;
import cn.mibetia.supersdk.handler.ApiCallback;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperPlatformListener;
import cn.mibetia.supersdk.open.SuperShareListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records the codes and messages that the SDK hands to a game's listeners. */
public class Recorder implements ApiCallback, SuperInitListener, SuperLoginListener, SuperLogoutListener,
		SuperPayListener, SuperPlatformListener, SuperShareListener {
	/**
	 * Filled pairwise by callback(int, String), so index i of codes belongs with index i of
	 * messages.
	 */
	public final List<Integer> codes = new CopyOnWriteArrayList<>();
	public final List<String> messages = new CopyOnWriteArrayList<>();

	@Override
	public void callback(int code, String msg) {
		codes.add(code);
		messages.add(msg);
	}

	@Override
	public void callback(int code, SuperLogin login) {
		// A null login records the code with a null message instead of failing.
		callback(code, login == null ? null : login.getOpenid());
	}

	@Override
	public void onSuccess(SuperLogin user) {
		// A successful login is recorded as code 0 with the player's openid as message.
		callback(0, user.getOpenid());
	}

	@Override
	public void onSuccess(BaseResponse response) {
		// The cast picks the String overload; an uncast null would be ambiguous between String and
		// SuperLogin.
		callback(response.getStatus(), (String) null);
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		callback(errorCode, errorMsg);
	}
}
