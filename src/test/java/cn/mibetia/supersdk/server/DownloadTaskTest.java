/*
 * Runs DownloadTask on the test thread against a file already placed in the download folder, and
 * records the message codes it posts to a main-looper handler. The back end serves a 30000-byte
 * APK and logs the Range headers it receives, so each test checks both the messages and which
 * ranges were asked for: these tests expect 50 where the file ends complete and 54 where the task
 * is interrupted. One test swaps in a bare HttpServer that ignores Range to see how a full 200
 * reply is written.
 */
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

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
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
	/**
	 * Written by the handler on the main looper and read by the polling test thread, hence the
	 * copy-on-write list.
	 */
	private final List<Integer> messages = new CopyOnWriteArrayList<>();

	@Override
	protected Properties settings() throws Exception {
		return settingsWithApk(apk);
	}

	/** Runs one task with the given bytes already on disk; returns the file. */
	private File download(byte[] onDisk) throws Exception {
		// Rewrites the back end's /sdk address to its APK path; the size is the APK's real 30000
		// bytes.
		return download(onDisk, server.url().replace("/sdk", "/apk/game.apk"), apk.length);
	}

	/** The same from url, whose HEAD answers size. */
	private File download(byte[] onDisk, String url, int size) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The name must match the one DownloadTask picks for this size, or the prepared bytes
		// would not be found as a partial or finished file.
		File file = new File(SdkConfig.DOWNLOAD_DIR, "game" + size + ".apk");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), onDisk);
		DownloadInfo info = new DownloadInfo();
		info.setDownUrl(url);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		// run() is called directly, so the transfer happens on the test thread; its messages still
		// come through the main looper, so the test waits for them.
		new DownloadTask(info, app, handler, true).run();
		waitFor(() -> !messages.isEmpty());
		return file;
	}

	@Test
	public void aFinishedFileIsNotFetchedAgain() throws Exception {
		download(apk);
		// One completion message and no ranged GET show that a complete file is only reported, not
		// fetched.
		assertEquals(Arrays.asList(50), messages);
		assertTrue(server.ranges.isEmpty());
	}

	@Test
	public void aPartFileResumesFromItsLength() throws Exception {
		File file = download(Arrays.copyOf(apk, 12345));
		// 12345 bytes on disk give the range bytes=12345-, from the first missing byte to the end.
		assertEquals(Arrays.asList("bytes=12345-"), server.ranges);
		assertEquals(Arrays.asList(50), messages);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aWholeFileAnswerToARangeIsWrittenFromTheStartOrRefusedWhenTooLong() throws Exception {
		// a server that ignores Range: GET answers 200 with the whole APK, HEAD gives headSize
		int[] headSize = { apk.length };
		// Port 0 lets the system pick a free port, read back below to build the url.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", ex -> {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(headSize[0]));
			boolean head = "HEAD".equals(ex.getRequestMethod());
			// HEAD gets no body (-1); GET always gets the whole APK with 200, whatever Range it
			// sent.
			ex.sendResponseHeaders(200, head ? -1 : apk.length);
			if (!head)
				ex.getResponseBody().write(apk);
			ex.close();
		});
		plain.start();
		String url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/game.apk";
		try {
			// 12345 bytes on disk and a HEAD of 30000: the full 200 reply is written from offset
			// 0, so the file ends equal to the APK rather than 12345 plus 30000 bytes long.
			File file = download(Arrays.copyOf(apk, 12345), url, headSize[0]);
			assertEquals(Arrays.asList(50), messages);
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			messages.clear();
			// HEAD now claims 29900 while GET still sends 30000, so the reply is longer than
			// announced and the task reports 54.
			headSize[0] = apk.length - 100;
			download(new byte[0], url, headSize[0]);
			assertEquals(Arrays.asList(54), messages);
		} finally {
			plain.stop(0);
		}
	}

	@Test
	public void aFileLongerThanTheServersIsInterrupted() throws Exception {
		// 30010 bytes on disk exceed the 30000 the server reports, so the task stops with 54
		// without asking for any range.
		download(Arrays.copyOf(apk, apk.length + 10));
		assertEquals(Arrays.asList(54), messages);
		assertTrue(server.ranges.isEmpty());
	}

	@Test
	public void noServerIsInterrupted() throws Exception {
		// With the back end stopped nothing answers at the APK url, so the task reports an
		// interruption.
		server.stop();
		download(new byte[0]);
		assertEquals(Arrays.asList(54), messages);
	}
}
