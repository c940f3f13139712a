package cn.soltera.wc.shopapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.CatagoryFragment;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppConfig;
import cn.soltera.wc.shopapp.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against a fresh stand-in backend on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer("stubs/server/seed.json");
		server.start();
		AppConfig.host = server.host();
		// Robolectric keeps loaded classes between tests; a fresh process would read the new Application.
		for (Class<?> c : new Class<?>[] { BaseActivity.class, CatagoryFragment.class, GoodService.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == AppContext.class) {
					f.setAccessible(true);
					f.set(null, AppContext.getInstance());
				}
			}
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in with the seed account through the login screen and returns the main screen it opens. */
	protected static cn.soltera.wc.shopapp.activity.MainActivity loginToMain() {
		cn.soltera.wc.shopapp.activity.LoginActivity a = start(cn.soltera.wc.shopapp.activity.LoginActivity.class);
		type(a, R.id.et_username, "13800000001");
		type(a, R.id.et_password, "123456");
		click(a, R.id.login_btn);
		return follow(a, cn.soltera.wc.shopapp.activity.MainActivity.class);
	}

	/** Background tasks handed to AppContext.pool and not yet finished. */
	private static final AtomicInteger pending = new AtomicInteger();

	static {
		AppContext.pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>()) {
			@Override
			public void execute(final Runnable task) {
				pending.incrementAndGet();
				super.execute(new Runnable() {
					@Override
					public void run() {
						try {
							task.run();
						} finally {
							pending.decrementAndGet();
						}
					}
				});
			}
		};
	}

	/** Lets background work and the main looper run until both are quiet. */
	public static void settle() {
		for (int quiet = 0; quiet < 3;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pending.get() == 0) {
				quiet++;
			} else {
				quiet = 0;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls);
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c.get();
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("no activity was started", next);
		org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(expected, next);
	}

	/** Clicks a view and starts the activity that the click started. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected, int clickId) {
		click(from, clickId);
		return follow(from, expected);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		org.junit.Assert.assertNotNull("no view " + id, v);
		v.performClick();
		settle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The text of the TextView with the id on the screen. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with the id under root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view with the id in the topmost window that has one: a popup over its screen. */
	protected static View windowView(int id) {
		List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(
				RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no window shows view " + id);
	}

	/** Clicks the view with the id in the topmost window that has one. */
	protected static void clickInWindow(int id) {
		windowView(id).performClick();
		settle();
	}

	/**
	 * Drags a finger from the middle of the view by dx, dy pixels in ten steps, as a drag on the screen would, and lets
	 * the scrolls it starts end.
	 */
	protected static void drag(Activity a, View from, float dx, float dy) {
		int[] at = new int[2];
		from.getLocationInWindow(at);
		float x = at[0] + from.getWidth() / 2f, y = at[1] + from.getHeight() / 2f;
		View root = a.getWindow().getDecorView();
		// scrolls move on as the screen is drawn: let the last one end first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		settle();
	}
}
