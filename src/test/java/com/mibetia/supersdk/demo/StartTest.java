package com.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.net.InetAddress;
import java.net.ServerSocket;

import cn.mibetia.supersdk.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensMainActivityAfterTheSplashTime() throws Exception {
		// a back end that takes the request and does not answer yet: the layout is seen as at start
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("supersdk.server", "http://127.0.0.1:" + silent.getLocalPort() + "/sdk");
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals("cy.tlgj.ewan.WELCOME", next.getAction());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(com.mibetia.supersdk.demo.uc.R.id.progressBar1).getVisibility());
		assertEquals(View.GONE, main.findViewById(com.mibetia.supersdk.demo.uc.R.id.button_login).getVisibility());
		silent.close();
	}
}
