/*
 * Starts from SplashActivity, catches the intent it fires, then opens MainActivity with that
 * intent to check that init ends with the login button shown, the progress bar gone and the
 * success toast.
 */
package com.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.mibetia.supersdk.BackEndTest;
import cn.mibetia.supersdk.activity.SplashActivity;

import com.mibetia.supersdk.demo.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the app from its launcher against the back-end stand-in: `mvn test -Dtest=StartTest`. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackEndTest {

	@Test
	public void splashOpensTheGameWhichInitsAndOffersLogin() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent[] next = new Intent[1];
		// The splash moves on asynchronously, so the next started intent is polled for; its action
		// names the game's welcome entry.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("cy.tlgj.ewan.WELCOME", next[0].getAction());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		View bar = main.findViewById(R.id.progressBar1);
		View login = main.findViewById(R.id.button_login);
		waitFor(() -> login.getVisibility() == View.VISIBLE);
		// GONE, not merely invisible, once init succeeds.
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("code=100\nmsg=平台初始化成功", ShadowToast.getTextOfLatestToast());
	}
}
