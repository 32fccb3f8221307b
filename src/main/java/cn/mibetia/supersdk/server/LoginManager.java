package cn.mibetia.supersdk.server;

import android.content.Context;

import cn.mibetia.supersdk.handler.InitHandler;
import cn.mibetia.supersdk.bean.InitConfig;
import cn.mibetia.supersdk.util.Preferences;
import cn.mibetia.supersdk.util.StringUtils;
import cn.mibetia.supersdk.open.SuperLogin;

/**
 * Caches the login and init config in memory. They are stored in Preferences under "user" and
 * "test".
 */
public class LoginManager {
	private static LoginManager instance;

	private InitConfig initInfo;
	private SuperLogin login;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (null == instance) {
			instance = new LoginManager();
		}
		return instance;
	}

	/** 获取登录信息 */
	public SuperLogin getLogin(Context context) {
		if (null == login) {
			// Loads the stored init config first, which registers its protocol URLs, before the
			// login is read.
			getInitInfo(context);
			String string = Preferences.getInstance(context).getString(
					"user");
			// getLogin never returns null. An empty or missing stored value gives a default
			// SuperLogin.
			if (StringUtils.isEmpty(string))
				login = new SuperLogin();
			else
				login = new SuperLogin(string);
		}

		return login;
	}

	/** 保存登录信息 */
	public void saveLogin(Context context, SuperLogin login) {
		if (null != login)
			Preferences.getInstance(context).putString(
					"user", login.toSave());
		else
			Preferences.getInstance(context).putString(
					"user", "");
		// Saving null also clears the cache, so the next getLogin reloads from the empty stored
		// value.
		this.login = login;
	}

	/** 获取初始化信息 */
	public InitConfig getInitInfo(Context context) {
		if (null == initInfo) {
			String string = Preferences.getInstance(context).getString(
					"test");
			if (StringUtils.isEmpty(string))
				initInfo = new InitConfig();
			else {
				initInfo = new InitConfig(string);
				// The URLs are registered only when a stored config is restored, once for each
				// time the cache is loaded.
				InitHandler.registerProtocolUrls(initInfo);
			}
		}
		return initInfo;
	}

	/** 保存初始化信息 */
	public void saveInitInfo(Context context, InitConfig init) {
		if (null != init)
			Preferences.getInstance(context).putString(
					"test", init.toSave());
		else
			Preferences.getInstance(context).putString("test", "");
		this.initInfo = init;
	}

	/**
	 * After this, both getters rebuild empty default objects.
	 */
	public void clearSession(Context context) {
		saveLogin(context, null);
		saveInitInfo(context, null);
	}

}
