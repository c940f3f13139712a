/*
 * Application subclass that holds process-wide state: a background thread pool, an image loader
 * built on first use, the logged-in user kept in memory, and settings stored in the app_config
 * preferences file. getInstance returns null until onCreate has run. onCreate also starts tracking
 * every created activity, so that exit can finish all of them. Booleans and counts are stored as
 * strings through setProperty and read back by getProperty, getBoolean and getUsedCount.
 */
package cn.soltera.wc.shopapp.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.WindowManager;

import cn.soltera.util.ImageLoader;
import cn.soltera.wc.shopapp.bean.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局应用程序类：保存登录状态、用户信息与持久化的应用配置
 */
public class AppContext extends Application {

	/** 后台任务线程池 */
	public static ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * Set in onCreate, and null until the system creates the Application.
	 */
	private static AppContext instance;
	private static ImageLoader imageLoader;

	private boolean login;
	private User user;
	private String mobleType = "";
	private String mobleVersion;
	private Class<?> lastActivity;
	/**
	 * Activities that have been created and not yet destroyed, kept up to date by the callbacks
	 * registered in onCreate.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { activities.add(a); }
			public void onActivityDestroyed(Activity a) { activities.remove(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		});
	}

	/**
	 * Built once from the application context, so the shared loader holds no Activity; the method
	 * is synchronized so that concurrent first calls still create only one loader.
	 */
	public static synchronized ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(context.getApplicationContext());
		}
		return imageLoader;
	}

	private SharedPreferences getConfig() {
		return getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	/** 保存配置项，value为null时删除该项 */
	public void setProperty(String key, String value) {
		if (value == null) {
			removeProperty(key);
		} else {
			// commit writes synchronously and blocks the caller until the value is stored.
			getConfig().edit().putString(key, value).commit();
		}
	}

	public void setProperty(String key, boolean value) {
		// Stored as the text true or false, which getBoolean reads back.
		setProperty(key, String.valueOf(value));
	}

	public String getProperty(String key) {
		return getConfig().getString(key, null);
	}

	public boolean getBoolean(String key, boolean defValue) {
		String value = getProperty(key);
		// Any stored text other than true, ignoring case, reads as false; a missing key gives
		// defValue.
		return value == null ? defValue : Boolean.parseBoolean(value);
	}

	public void removeProperty(String... keys) {
		SharedPreferences.Editor editor = getConfig().edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/** 当前登录用户的资料，未登录时为null */
	public User getUser_2() {
		return user;
	}

	/** 当前登录用户的ID，未登录时为null */
	public String getCurrentUserId() {
		return user == null ? null : user.getUserId();
	}

	public Point getDisplaySize() {
		Point size = new Point();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		return size;
	}

	public String getMobleType() {
		return mobleType;
	}

	public void setMobleType(String mobleType) {
		this.mobleType = mobleType;
	}

	public void setMobleVersion(String mobleVersion) {
		this.mobleVersion = mobleVersion;
	}

	/** 应用启动次数 */
	public int getUsedCount() {
		String count = getProperty("used_count");
		// A stored value that is not an integer makes parseInt throw NumberFormatException.
		return count == null ? 0 : Integer.parseInt(count);
	}

	public void setUsedCount(int count) {
		setProperty("used_count", String.valueOf(count));
	}

	public Class<?> getLastActivity() {
		return lastActivity;
	}

	public void setLastActivity(Class<?> lastActivity) {
		this.lastActivity = lastActivity;
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is installed whenever this code runs, so the checked exception
			// is rethrown as an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	public String getVersionName() {
		return getPackageInfo().versionName;
	}

	/** 客户端唯一标识，首次使用时生成并保存 */
	public String getAppId() {
		String id = getProperty("app_id");
		if (id == null) {
			// The id is generated once and saved, so later calls return the same id while the
			// preferences file keeps it.
			id = UUID.randomUUID().toString();
			setProperty("app_id", id);
		}
		return id;
	}

	/** 退出应用：关闭所有打开的界面 */
	public void exit() {
		// Loops over a copy because finishing an activity leads to onActivityDestroyed removing
		// entries from the live list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
