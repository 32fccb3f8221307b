/*
 * Checks two things that must survive restart(). A login and an init config saved through
 * LoginManager are read back field by field, and restoring the config also points the protocol
 * urls at the back end. An activation already stored keeps a second ApiRequests.activate from
 * reaching the server. Both tests lean on BackEndTest's app, server, restart() and requests()
 * helpers.
 */
package cn.mibetia.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.mibetia.supersdk.bean.InitConfig;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.server.ApiRequests;
import cn.mibetia.supersdk.server.LoginManager;
import cn.mibetia.supersdk.server.ProtocolUrls;
import cn.mibetia.supersdk.util.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the SDK keeps in preferences comes back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SavedStateTest extends BackEndTest {

	@Test
	public void loginAndInitConfigComeBackThroughTheirSavedForm() throws Exception {
		// The Chinese and spaced values make the round trip cover non-ASCII text, not only plain
		// ids.
		SuperLogin login = new SuperLogin("u42", "玩家 one", 1234L, "sig", true, "昵称", "tok");
		LoginManager.getInstance().saveLogin(app, login);
		InitConfig init = new InitConfig();
		init.setContent("欢迎");
		init.setUrl("http://127.0.0.1:1/sdk");
		init.setCallbackUrl("http://127.0.0.1:1/notify?a=1");
		init.setRate(10);
		init.setMerId("1001");
		init.setUnionAppId("2002");
		init.setUnionAppKey("3003");
		LoginManager.getInstance().saveInitInfo(app, init);

		// Everything below reads state after restart(), so a value held only in memory and never
		// saved would fail these asserts.
		restart();
		SuperLogin savedLogin = LoginManager.getInstance().getLogin(app);
		assertEquals("u42", savedLogin.getOpenid());
		assertEquals("玩家 one", savedLogin.getUsername());
		assertEquals(1234L, savedLogin.getTimestamp());
		assertEquals("昵称", savedLogin.getNick());
		InitConfig saved = LoginManager.getInstance().getInitInfo(app);
		assertEquals("欢迎", saved.getContent());
		assertEquals("http://127.0.0.1:1/sdk", saved.getUrl());
		assertEquals(10, saved.getRate());
		assertEquals("1001", saved.getMerId());
		assertEquals("2002", saved.getUnionAppId());
		assertEquals("3003", saved.getUnionAppKey());
		assertFalse(saved.getLogFlag()); // not kept: off
		// restoring the config registers the back end's address for the protocols that use it
		for (int protocol = ProtocolUrls.LOGIN_PROTOCOL; protocol <= ProtocolUrls.API_PROTOCOL; protocol++)
			assertEquals("http://127.0.0.1:1/sdk", ProtocolUrls.getProtocolUrl(protocol));
	}

	@Test
	public void activationIsSkippedOnceStored() throws Exception {
		SdkConfig.serverUrl = server.url();
		SdkConfig.appKey = "YOUR_SIGN_KEY";
		SdkConfig.setAppId(app, "YOUR_APP_ID");
		Recorder first = new Recorder();
		ApiRequests.activate(app, first);
		// activate answers on another thread, so the test polls until the first code arrives; 200
		// is the code a good activation gives here.
		waitFor(() -> !first.codes.isEmpty());
		assertEquals(200, (int) first.codes.get(0));
		// a request would go on a thread of the caller's group: wait for any that the second call starts
		ThreadGroup calls = new ThreadGroup("second activation");
		// Starting the second call on a fresh thread of this group is what puts any thread it
		// spawns in the group; from the test thread they would join the main group instead.
		Thread call = new Thread(calls, () -> ApiRequests.activate(app, new Recorder()));
		call.start();
		call.join();
		// Eight slots are ample; enumerate returns how many live threads it copied, and the loop
		// joins each of them from the last down.
		Thread[] started = new Thread[8];
		for (int i = calls.enumerate(started); i-- > 0;)
			started[i].join();
		// Only one 120030 request after two activate calls means the second call sent none.
		assertEquals(1, requests("120030").size());
	}
}
