package cn.soltera.wc.shopapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part under Robolectric. It resolves the launcher activity from the manifest,
 * starts it against the stand-in backend, runs its background work and main looper, follows each screen
 * that it starts, and prints each screen's class and visible texts.
 * Run: mvn test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Launcher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = start(cls, intent);
		while (screen != null) {
			System.out.println("== " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null
					: start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
	}

	private static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
