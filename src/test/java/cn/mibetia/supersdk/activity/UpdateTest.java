/*
 * Drives the update flow end to end: the back end is served with an oldest and a newest version
 * and a blank APK, MainActivity's init starts UpdateActivity, and each test presses UpdateView's
 * buttons and checks texts, the downloaded file and the install intent. settings() reads the
 * oldest and newest fields when the server is served, so a test that changes them must stop and
 * serve again for them to count. The @After method stops any download a test leaves running.
 */
package cn.mibetia.supersdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import cn.mibetia.supersdk.BackEndTest;
import cn.mibetia.supersdk.server.DownloadManager;
import cn.mibetia.supersdk.util.SdkConfig;
import cn.mibetia.supersdk.view.UpdateView;

import com.mibetia.supersdk.demo.MainActivity;
import com.mibetia.supersdk.demo.uc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The update jobs: the back end's versions decide, UpdateActivity asks, downloads and installs. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends BackEndTest {
	/**
	 * 20000 zero bytes; the length also names the file the download writes, game20000.apk.
	 */
	private final byte[] apk = new byte[20000];
	/**
	 * With these defaults the screen offers a later choice; the mandatory test raises both before
	 * serving again.
	 */
	private String oldest = "1.0";
	private String newest = "1.1";
	private MainActivity main;
	private UpdateView view;

	@Override
	protected Properties settings() throws Exception {
		Properties settings = settingsWithApk(apk);
		settings.setProperty("version.oldest", oldest);
		settings.setProperty("version.newest", newest);
		return settings;
	}

	@After
	public void stopDownloads() {
		// Runs after every test so that a download still in progress does not go on into the next
		// test.
		DownloadManager.getInstance().stopTask(null);
	}

	/** Init finds an update: UpdateActivity opens. */
	private UpdateActivity openUpdate() throws Exception {
		// Storage reads as mounted when the screen opens; the no-storage test flips it only
		// afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(SdkConfig.DOWNLOAD_DIR);
		// listFiles gives null when the folder is missing, hence the empty array; clearing old
		// files keeps an APK from an earlier test from being taken as already downloaded.
		for (File old : dir.listFiles() == null ? new File[0] : dir.listFiles())
			old.delete();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// Init finds the update asynchronously, so the started intent is caught inside the poll;
		// the one-slot array lets the lambda hand it out.
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next[0]).setup().get();
		// The UpdateView is the first child of the activity's content frame, which is how the
		// tests reach its buttons.
		view = (UpdateView) ((ViewGroup) update.findViewById(android.R.id.content)).getChildAt(0);
		return update;
	}

	private File downloaded() {
		// The same name DownloadTaskTest builds: "game", the size, then ".apk".
		return new File(SdkConfig.DOWNLOAD_DIR, "game" + apk.length + ".apk");
	}

	@Test
	public void laterGoesOnWithInit() throws Exception {
		openUpdate();
		assertEquals("发现新版本：1.1", view.getUpdateContentTv().getText().toString());
		assertEquals("稍后更新", view.getLeftBtn().getText().toString());
		assertEquals("立即更新", view.getRightBtn().getText().toString());
		// Choosing later on an optional update lets init carry on until the login button shows.
		view.getLeftBtn().performClick();
		waitFor(() -> main.findViewById(R.id.button_login).isShown());
	}

	@Test
	public void updateNowDownloadsAndInstalls() throws Exception {
		UpdateActivity update = openUpdate();
		// The progress layout shows at once on the click, before any byte arrives.
		view.getRightBtn().performClick();
		assertTrue(view.getProgressLayout().isShown());
		// The centre button's text changing marks the end of the download; by then the tip reads
		// 100.0%.
		waitFor(() -> "确认".equals(view.getCenterBtn().getText().toString()));
		assertEquals("下载中...100.0%", view.getTipTv().getText().toString());
		assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
		// Once the file is complete the activity starts an install intent for it with the APK MIME
		// type.
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(downloaded().getPath(), install.getData().getPath());
	}

	@Test
	public void cancellingADownloadAsksFirst() throws Exception {
		openUpdate();
		view.getRightBtn().performClick();
		// During a download the centre button asks before quitting rather than stopping right
		// away.
		view.getCenterBtn().performClick();
		assertEquals("取消下载并退出游戏？", view.getUpdateContentTv().getText().toString());
		assertEquals("退出游戏", view.getLeftBtn().getText().toString());
	}

	@Test
	public void aDownloadWithoutStorageIsInterrupted() throws Exception {
		openUpdate();
		// Storage goes away after the screen is open, so only the download sees it missing and no
		// file is left.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		view.getRightBtn().performClick();
		waitFor(() -> view.getTipTv().getText().toString().startsWith("下载中断了"));
		assertFalse(downloaded().exists());
	}

	@Test
	public void aMandatoryUpdateOffersOnlyExitAndHoldsInit() throws Exception {
		oldest = "1.1";
		newest = "1.2";
		// Stopping and serving again makes the server read settings() with the versions just
		// changed.
		server.stop();
		serve(settings());
		openUpdate();
		assertEquals("退出游戏", view.getLeftBtn().getText().toString());
		// init goes on only from the update screen's buttons: nothing else is left to run
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(main.findViewById(R.id.button_login).isShown());
	}
}
