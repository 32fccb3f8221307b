/*
 * Loads images from the app's assets and pairs two of them into a StateListDrawable, so a button
 * shows one image while pressed and the other at all other times.
 */
package cn.mibetia.supersdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从assets读取按钮图片，组合成按下时切换的背景
 */
public class DrawableUtils {

	/** 读取失败时返回null */
	public static Drawable getAssetDrawable(Context context, String path) {
		try {
			InputStream is = context.getAssets().open(path);
			try {
				// The asset path also serves as the drawable's source name, and the finally closes
				// the stream even when decoding fails.
				return Drawable.createFromStream(is, path);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			Logger.e("DrawableUtils", "asset not found: " + path);
			return null;
		}
	}

	public static StateListDrawable createSelector(Context context, Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		// A StateListDrawable takes the first state set that matches, and an empty set matches
		// everything, so the pressed entry has to be added first.
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] {}, normal);
		return selector;
	}
}
