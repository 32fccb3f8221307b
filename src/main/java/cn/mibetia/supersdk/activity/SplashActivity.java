/*
 * Shows a SplashView, then opens the activity whose action is stored in the manifest metadata
 * after a delay also stored there, and finishes itself. onCreate reads both metadata values before
 * it schedules the Timer, so the task sees them already set. The task runs on the Timer's own
 * thread and cancels the Timer after starting the next screen. For example, a times value of 3000
 * opens the target about three seconds after creation.
 */
package cn.mibetia.supersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.mibetia.supersdk.util.Logger;
import cn.mibetia.supersdk.view.SplashView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	
	private static final String UID_KEY = "EWAN_SUPERSDK_WELCOME_UID";
	
	private static final String TIMES_KEY = "EWAN_SUPERSDK_WELCOME_TIMES";

	private String welcomeUid = null;
	
	private int showTimes = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(new SplashView(this));
		
		welcomeUid = readMetaData(UID_KEY);
		// The metadata value is turned into text and parsed as a delay in milliseconds for
		// Timer.schedule, so "2000" waits two seconds.
		showTimes = Integer.parseInt(readMetaData(TIMES_KEY));
		
		Logger.d(SplashActivity.class.getSimpleName(), "WelcomeActivityUid = " + welcomeUid);
		Logger.d(SplashActivity.class.getSimpleName(), "WelcomeActivityShowTimes = " + showTimes);

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			// new Intent(String) treats welcomeUid as an intent action, so the target activity has
			// to declare that action in an intent filter to be found.
			@Override
			public void run() {
				// 跳转至指定界面
				startActivity(new Intent(welcomeUid));

				// 结束欢迎界面
				finish();
				// 销毁计时器及其线程
				timer.cancel();
			}
		}, showTimes);
	}
	
	/**
	 * 获取manifest的metaData内容
	 */
	private String readMetaData(String key) {
		try {
            // metaData is only filled in when GET_META_DATA is passed, and null is returned only
            // when the package lookup throws NameNotFoundException.
            ApplicationInfo appInfo = getPackageManager()
            		   .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.get(key).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
