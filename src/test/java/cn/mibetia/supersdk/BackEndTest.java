/*
 * Base class for tests that run the SDK against a local SdkServer. Before each test it clears
 * static SDK state, marks init as not done, starts the server and publishes its URL. After each
 * test it stops the server. Subclasses can override settings() or call serve themselves, read
 * requests() to see what the server received, and use waitFor to drive the main looper until async
 * results arrive.
 */
package cn.mibetia.supersdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import cn.mibetia.supersdk.open.SuperPlatform;
import cn.mibetia.supersdk.server.LoginManager;
import cn.mibetia.supersdk.server.ProtocolUrls;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/** Each test gets a fresh process state and the back-end stand-in on a free loopback port. */
public abstract class BackEndTest {
	protected Application app;
	protected SdkServer server;

	@Before
	public void startBackEnd() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// as on a phone: the device has an id
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		restart();
		SuperPlatform.getInstance().setInitSuc(false);
		// settings() is called at this point, so an override in a subclass takes effect before the
		// server starts.
		serve(settings());
	}

	/** Starts a back end with these settings and points the SDK at it. */
	protected void serve(Properties settings) throws Exception {
		server = new SdkServer(settings);
		// Port 0 lets the system pick a free port, and server.url() reports the one it chose.
		server.start(0);
		System.setProperty("supersdk.server", server.url());
	}

	@After
	public void stopBackEnd() {
		server.stop();
	}

	/** The requests that the back end received with this protocol. */
	protected List<Map<String, String>> requests(String protocol) {
		// Keeps only the recorded requests whose "protocol" entry matches, in the order the server
		// stored them.
		return server.requests.stream().filter(r -> protocol.equals(r.get("protocol"))).collect(Collectors.toList());
	}

	/** The server's settings; a test may change them before the server starts. */
	protected Properties settings() throws Exception {
		return loadSettings();
	}

	/** The settings file beside the server, with a random update APK of apk's size to serve. */
	protected static Properties settingsWithApk(byte[] apk) throws Exception {
		// The caller's array is filled with random bytes, so the caller keeps the exact content to
		// compare with what is downloaded.
		new Random().nextBytes(apk);
		File file = File.createTempFile("update", ".apk");
		file.deleteOnExit();
		Files.write(file.toPath(), apk);
		Properties settings = loadSettings();
		settings.setProperty("apk.file", file.getPath());
		return settings;
	}

	private static Properties loadSettings() throws Exception {
		Properties settings = new Properties();
		try (InputStreamReader in = new InputStreamReader(
				new FileInputStream("stubs/backend/sdkserver/sdkserver.properties"), StandardCharsets.UTF_8)) {
			settings.load(in);
		}
		return settings;
	}

	/** What a new process starts with: nothing cached in memory, only what preferences keep. */
	protected static void restart() throws Exception {
		// Reflection clears LoginManager's static instance, so the next getInstance builds a new
		// one and its cached init info is gone.
		Field instance = LoginManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ProtocolUrls.clear();
	}

	/** Runs the main thread's work until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 2000 rounds with a 10 ms sleep each, so at least about 20 s pass before the test
		// fails.
		for (int i = 0; i < 2000; i++) {
			// idle runs the tasks queued on the main looper, which is how Handler messages posted
			// from background threads get delivered.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
