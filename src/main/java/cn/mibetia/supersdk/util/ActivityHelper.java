/*
 * Looks up three SDK resources by name at run time with getIdentifier and stores their ids in
 * static fields for other code to read. A name that the app package lacks yields 0. init has to
 * run before the fields are read, and onResume simply runs it again.
 */
package cn.mibetia.supersdk.util;

import android.content.Context;

/**
 * 按名称在应用包中查找SDK的资源（id、加载框样式、加载图）
 */
public class ActivityHelper {

	public static class Ids {
		public static int state;
	}

	public static class Styles {
		public static int progressTheme;
	}

	public static class Drawables {
		public static int loadingIcon;
	}

	public static void init(Context context) {
		Ids.state = find(context, "ewan_supersdk_state", "id");
		Styles.progressTheme = find(context, "ewan_supersdk_progress_dialog", "style");
		Drawables.loadingIcon = find(context, "ewan_supersdk_loading", "drawable");
	}

	public static void onResume(Context context) {
		init(context);
	}

	private static int find(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
