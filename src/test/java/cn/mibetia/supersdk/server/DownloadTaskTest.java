package cn.mibetia.supersdk.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.mibetia.supersdk.BackEndTest;
import cn.mibetia.supersdk.bean.DownloadInfo;
import cn.mibetia.supersdk.util.SdkConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** DownloadTask against the back end's APK: what is on disk decides what is fetched. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest extends BackEndTest {
	private final byte[] apk = new byte[30000];
	private final List<Integer> messages = new CopyOnWriteArrayList<>();

	@Override
	protected Properties settings() throws Exception {
		return settingsWithApk(apk);
	}

	/** Runs one task with the given bytes already on disk; returns the file. */
	private File download(byte[] onDisk) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(SdkConfig.DOWNLOAD_DIR, "game" + apk.length + ".apk");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), onDisk);
		DownloadInfo info = new DownloadInfo();
		info.setDownUrl(server.url().replace("/sdk", "/apk/game.apk"));
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		new DownloadTask(info, app, handler, true).run();
		waitFor(() -> !messages.isEmpty());
		return file;
	}

	@Test
	public void aFinishedFileIsNotFetchedAgain() throws Exception {
		download(apk);
		assertEquals(Arrays.asList(50), messages);
		assertTrue(server.ranges.isEmpty());
	}

	@Test
	public void aPartFileResumesFromItsLength() throws Exception {
		File file = download(Arrays.copyOf(apk, 12345));
		assertEquals(Arrays.asList("bytes=12345-"), server.ranges);
		assertEquals(Arrays.asList(50), messages);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aFileLongerThanTheServersIsInterrupted() throws Exception {
		download(Arrays.copyOf(apk, apk.length + 10));
		assertEquals(Arrays.asList(54), messages);
		assertTrue(server.ranges.isEmpty());
	}

	@Test
	public void noServerIsInterrupted() throws Exception {
		server.stop();
		download(new byte[0]);
		assertEquals(Arrays.asList(54), messages);
	}
}
