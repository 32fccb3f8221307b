/*
 * Stand-in for the WeChat social SDK's callback activity, which can't be had here: a plain
 * activity that finishes at once.
 */
package com.example.ewansocialsdk.weixin;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
