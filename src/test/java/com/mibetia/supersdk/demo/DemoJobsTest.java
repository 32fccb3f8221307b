package com.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.mibetia.supersdk.BackEndTest;
import cn.mibetia.supersdk.Recorder;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperPlatform;
import cn.mibetia.supersdk.server.LoginManager;

import com.mibetia.supersdk.demo.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.info.GameParamInfo;

import cy.tlgj.ewan.uc.wxapi.WXEntryActivity;

/** The demo's jobs, run through MainActivity as a player does. */
@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest extends BackEndTest {

	/**
	 * Set by start() and read by shown(); after a second start() the tests look only at the newer
	 * activity.
	 */
	private MainActivity main;

	private MainActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	private boolean shown(int id) {
		// Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void login() throws Exception {
		start();
		// Init must finish before the login button can be pressed, and the pay button appearing
		// marks a finished login.
		waitFor(() -> shown(R.id.button_login));
		main.findViewById(R.id.button_login).performClick();
		waitFor(() -> shown(R.id.pay_btn));
	}

	@Test
	public void initShowsTheLoginButton() throws Exception {
		start();
		waitFor(() -> shown(R.id.button_login));
		assertFalse(shown(R.id.progressBar1));
		// The toast shows the init listener's code and message in the demo's own format.
		assertEquals("code=100\nmsg=平台初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void initTakesThePacketIdFromTheGamesAssets() throws Exception {
		// the game ships cw_packetid.txt among its assets
		File apk = File.createTempFile("assets", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			out.putNextEntry(new ZipEntry("assets/cw_packetid.txt"));
			out.write("PACKET_77".getBytes(StandardCharsets.UTF_8));
		}
		// addAssetPath is not public API, hence reflection; it adds the zip's assets folder to the
		// app's assets so init can read cw_packetid.txt from it.
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(app.getAssets(), apk.getPath());
		start();
		waitFor(() -> shown(R.id.button_login));
		// The packet id travels as the packetid parameter of the first 120031 request.
		assertEquals("PACKET_77", requests("120031").get(0).get("packetid"));
	}

	@Test
	public void initGoesOnWithoutTheChannelsDebugSetting() throws Exception {
		// Removing the channel's debug key from the manifest metadata before start makes init run
		// with that setting absent.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("EWAN_UC_JIUYOU_DEBUTMODE");
		start();
		waitFor(() -> shown(R.id.button_login));
	}

	@Test
	public void aWrongSignKeyIsRefused() throws Exception {
		server.stop();
		Properties settings = settings();
		// The server now pairs another key with this app id, so the SDK's signed requests no
		// longer match and init reports 101.
		settings.setProperty("app.YOUR_APP_ID", "ANOTHER_KEY");
		serve(settings);
		start();
		// Waits for the progress bar to go, since the login button never appears here.
		waitFor(() -> !shown(R.id.progressBar1));
		assertEquals("code=101\nmsg=授权失败", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(R.id.button_login));
	}

	@Test
	public void noServerIsANetworkError() throws Exception {
		server.stop();
		start();
		waitFor(() -> !shown(R.id.progressBar1));
		assertEquals("code=103\nmsg=网络异常", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(R.id.button_login));
	}

	@Test
	public void loginShowsThePlayersButtonsAndIsSaved() throws Exception {
		login();
		for (int id : new int[] { R.id.logout_btn, R.id.pay_btn, R.id.platform_btn, R.id.collect_btn,
				R.id.edit_view, R.id.text_pay_note })
			assertTrue(shown(id));
		assertFalse(shown(R.id.button_login));
		restart();
		// Read after restart(), so the login must come from its saved form; the back end's openids
		// begin with u.
		assertTrue(LoginManager.getInstance().getLogin(main).getOpenid().startsWith("u"));
	}

	@Test
	public void aLoginThatDoesNotSucceedIsReported() throws Exception {
		start();
		waitFor(() -> shown(R.id.button_login));
		server.stop(); // the channel signs in, the back end can't be reached
		main.findViewById(R.id.button_login).performClick();
		waitFor(() -> ShadowToast.showedToast("登陆失败"));
		// the channel answers -10 when it has lost its init
		UCGameSDK.defaultSDK().initSDK(main, UCLogLevel.ERROR, false, new GameParamInfo(), (code, msg) -> {});
		// initSDK with an empty GameParamInfo leaves the stub uninitialised because both ids are
		// 0, so the next channel login answers -10, which reaches this listener as 104.
		Recorder account = new Recorder();
		SuperPlatform.getInstance().login(main, account);
		assertEquals(Arrays.asList(104), account.codes);
	}

	@Test
	public void payMakesAnOrderThenTheChannelAnswersUnpaid() throws Exception {
		login();
		((EditText) main.findViewById(R.id.edit_view)).setText("6");
		// The amount 6 goes out as paybill 600, a factor of 100, in the 120033 order request.
		main.findViewById(R.id.pay_btn).performClick();
		// The order succeeds with 112, then the stub's pay answers -500, which the demo shows as
		// 118.
		waitFor(() -> ShadowToast.showedToast("Code=118\nMsg=未定义错误"));
		assertTrue(ShadowToast.showedToast("Code=112\nMsg=生成订单成功"));
		assertEquals("600", requests("120033").get(0).get("paybill"));

		// the order number takes the place of the game's own custom info
		PayInfo info = new PayInfo(1, "11", "蓝宝石", "22", 1.0F, "custom");
		// Called straight on SuperPlatform with a Recorder, the same pay gives codes 112 then 118.
		Recorder pay = new Recorder();
		SuperPlatform.getInstance().pay(main, true, info, pay);
		waitFor(() -> pay.codes.size() == 2);
		assertEquals(Arrays.asList(112, 118), pay.codes);
		// getCutsomInfo now returns the order number the SDK put in, and the server holds an order
		// under that key.
		assertTrue(server.orders.containsKey(info.getCutsomInfo()));
	}

	@Test
	public void anAmountThatIsNoPositiveNumberSendsNoOrder() throws Exception {
		login();
		EditText amount = main.findViewById(R.id.edit_view);
		// abc is not a number and 0 is not positive; each gets its own toast and neither sends a
		// 120033 request.
		amount.setText("abc");
		main.findViewById(R.id.pay_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("获取支付金额失败，请输入正确的支付金额！"));
		amount.setText("0");
		main.findViewById(R.id.pay_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("支付金额有误，请重新输入支付金额！"));
		assertTrue(requests("120033").isEmpty());
	}

	@Test
	public void anOrderTheServerRefusesFailsWithItsReason() throws Exception {
		start();
		waitFor(() -> shown(R.id.button_login));
		Recorder pay = new Recorder(); // nobody logged in: the server knows no such player
		SuperPlatform.getInstance().pay(main, true, new PayInfo(6, "11", "蓝宝石", "22", 1.0F, "c"), pay);
		waitFor(() -> !pay.codes.isEmpty());
		// The refusal gives 113, with the server's error code 1005 in the message.
		assertEquals(113, (int) pay.codes.get(0));
		assertEquals("服务器返回错误，错误码：1005", pay.messages.get(0));
	}

	@Test
	public void collectSendsBothRoleRecords() throws Exception {
		login();
		main.findViewById(R.id.collect_btn).performClick();
		waitFor(() -> server.roles.size() == 2);
		// each record goes on a request of its own, so they may arrive in either order
		assertEquals(Arrays.asList("1", "2"),
				server.roles.stream().map(r -> r.get("dataflag")).sorted().collect(Collectors.toList()));
		// Both records carry the same server id, role name, level and extend values.
		for (Map<String, String> role : server.roles)
			assertEquals("100 王啪啪 119 ok", role.get("serverid") + " " + role.get("rolename") + " "
					+ role.get("level") + " " + role.get("extend"));
	}

	@Test
	public void lifecycleHooksSendStatistics() throws Exception {
		start();
		waitFor(() -> shown(R.id.button_login));
		SuperPlatform sdk = SuperPlatform.getInstance();
		// Each of the seven hooks sends one statistic, 7 to 13, on requests of their own.
		sdk.onCreate(main);
		sdk.onResume(main);
		sdk.onPause(main);
		sdk.onStart(main);
		sdk.onRestart(main);
		sdk.onStop(main);
		sdk.onDestroy(main);
		waitFor(() -> server.statistics.size() == 7);
		// Compared as integers, because as strings 10 would sort before 7.
		assertEquals(Arrays.asList("7", "8", "9", "10", "11", "12", "13"), server.statistics.stream().sorted(
				(a, b) -> Integer.parseInt(a) - Integer.parseInt(b)).collect(Collectors.toList()));
	}

	@Test
	public void switchAccountAsksThenTellsTheLoginListener() throws Exception {
		start();
		waitFor(() -> shown(R.id.button_login));
		Recorder account = new Recorder();
		SuperPlatform.getInstance().login(main, account);
		// 116 arrives once the login finishes, before the switch is asked for.
		waitFor(() -> account.codes.contains(116));
		SuperPlatform.getInstance().switchAccount(main);
		assertEquals("是否切换账号？", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
		// Pressing the negative button gives the listener 117 and sends statistic 14.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(117, (int) account.codes.get(account.codes.size() - 1));
		waitFor(() -> server.statistics.contains("14"));
	}

	@Test
	public void platformNeedsInitThenOpensTheUserCentre() throws Exception {
		server.stop();
		start();
		waitFor(() -> !shown(R.id.progressBar1));
		Recorder platform = new Recorder();
		// Init failed without the server, so enterPlatform answers 104 at once.
		SuperPlatform.getInstance().enterPlatform(main, platform);
		assertEquals(104, (int) platform.codes.get(0));
		// Serving again and starting a new activity gives init a second try.
		serve(settings());
		start();
		waitFor(() -> shown(R.id.button_login));
		platform.codes.clear();
		SuperPlatform.getInstance().enterPlatform(main, platform);
		// Once init has succeeded the user centre opens, and its answer is not passed on, so the
		// listener gets nothing.
		assertTrue(platform.codes.isEmpty());
	}

	private void click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		// Idling runs what the click posted, so the next dialog or listener code exists before the
		// next line looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareDialogsReportTheChosenResult() throws Exception {
		start();
		SuperPlatform sdk = SuperPlatform.getInstance();
		Recorder share = new Recorder();
		sdk.enterShareBoardView(main, 1, "info", share);
		click(DialogInterface.BUTTON_POSITIVE);
		click(DialogInterface.BUTTON_POSITIVE);
		sdk.registerShareShake(main, 1, "info", share);
		click(DialogInterface.BUTTON_POSITIVE);
		click(DialogInterface.BUTTON_NEGATIVE);
		sdk.enterShareBoardView(main, 1, "info", share);
		click(DialogInterface.BUTTON_NEGATIVE);
		// Five clicks over three dialogs leave exactly three codes, in the order their dialogs
		// closed.
		assertEquals(Arrays.asList(119, 120, 121), share.codes);
		sdk.unregisterShareShake(main);
		assertEquals("已注销", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void logoutExitsTheChannel() throws Exception {
		login();
		Recorder logout = new Recorder();
		SuperPlatform.getInstance().logout(main, logout);
		// The stub's exit answer, -702, ends with 107 at the logout listener.
		waitFor(() -> logout.codes.contains(107));
	}

	@Test
	public void weChatEntryAndOptionsMenuStart() throws Exception {
		// The WeChat entry activity finishes as soon as it is created.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
		assertTrue(start().onCreateOptionsMenu(new RoboMenu(main)));
	}
}
