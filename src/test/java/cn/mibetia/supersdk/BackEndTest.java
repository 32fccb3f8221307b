package cn.mibetia.supersdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import cn.mibetia.supersdk.open.SuperPlatform;
import cn.mibetia.supersdk.server.LoginManager;
import cn.mibetia.supersdk.server.ProtocolUrls;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.BooleanSupplier;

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
		server = new SdkServer(settings());
		server.start(0);
		System.setProperty("supersdk.server", server.url());
	}

	@After
	public void stopBackEnd() {
		server.stop();
	}

	/** The server's settings file; a test may change them before the server starts. */
	protected Properties settings() throws Exception {
		Properties settings = new Properties();
		try (InputStreamReader in = new InputStreamReader(
				new FileInputStream("stubs/backend/sdkserver/sdkserver.properties"), StandardCharsets.UTF_8)) {
			settings.load(in);
		}
		return settings;
	}

	/** What a new process starts with: nothing cached in memory, only what preferences keep. */
	protected static void restart() throws Exception {
		Field instance = LoginManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ProtocolUrls.clear();
	}

	/** Runs the main thread's work until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
