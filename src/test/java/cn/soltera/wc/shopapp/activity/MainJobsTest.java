/*
 * Tests the main screen's bottom tab bar and its back key. Tab i is the i-th child of
 * ll_radio_group. icon reads the resource id that the tab's first ImageView drawable was created
 * from, which lets the tests check which tab shows its active icon. Tabs 0, 2 and 3 swap content
 * inside the screen, while tabs 1 and 4 start another activity and finish the main screen. The
 * back key is tested with toasts, looper time and a SecurityManager that catches the process exit.
 */
package cn.soltera.wc.shopapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainJobsTest extends AppTestBase {

	private static View tab(MainActivity main, int i) {
		// getChildAt returns null for an index past the last tab, so callers then fail with a
		// NullPointerException.
		return ((ViewGroup) main.findViewById(R.id.ll_radio_group)).getChildAt(i);
	}

	/** The drawable resource the tab's icon shows. */
	private static int icon(MainActivity main, int i) {
		// Assumes that the icon is each tab's first child. getCreatedFromResId is the Robolectric
		// record of the resource the drawable was loaded from.
		ImageView icon = (ImageView) ((ViewGroup) tab(main, i)).getChildAt(0);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static void clickTab(MainActivity main, int i) {
		tab(main, i).performClick();
		// Settling after the click lets fragment changes and posted work finish before the
		// visibility asserts.
		settle();
	}

	@Test
	public void tabsShowTheirFragmentsWithTheActiveIcon() {
		MainActivity main = loginToMain();
		assertTrue(main.findViewById(R.id.view_pager).isShown());
		assertEquals(R.drawable.itm_cs_active, icon(main, 0));

		// Each switch checks both sides: the new page shows with its active icon, and the page
		// left behind is hidden with its plain icon.
		clickTab(main, 2);
		assertTrue(main.findViewById(R.id.for_collection).isShown());
		assertFalse(main.findViewById(R.id.view_pager).isShown());
		assertEquals(R.drawable.itm_order_active, icon(main, 2));
		assertEquals(R.drawable.itm_cs, icon(main, 0));

		clickTab(main, 3);
		assertTrue(main.findViewById(R.id.ad_btn).isShown());
		assertFalse(main.findViewById(R.id.for_collection).isShown());
		assertEquals(R.drawable.itm_ch_active, icon(main, 3));
		assertEquals(R.drawable.itm_order, icon(main, 2));

		clickTab(main, 0);
		assertTrue(main.findViewById(R.id.view_pager).isShown());
		assertFalse(main.findViewById(R.id.ad_btn).isShown());
		assertEquals(R.drawable.itm_cs_active, icon(main, 0));
		assertEquals(R.drawable.itm_ch, icon(main, 3));

		// Clicking the tab that is already active leaves its page and icon as they were.
		clickTab(main, 0);
		assertTrue(main.findViewById(R.id.view_pager).isShown());
		assertEquals(R.drawable.itm_cs_active, icon(main, 0));
	}

	@Test
	public void goodsAndMineTabsOpenTheirScreens() {
		MainActivity main = loginToMain();
		clickTab(main, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsActivity.class.getName(), next.getComponent().getClassName());
		// Tab 1 finishes the main screen, so a new MainActivity is started before trying tab 4.
		assertTrue(main.isFinishing());

		main = start(MainActivity.class);
		clickTab(main, 4);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyStoreActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	private static void pressBack(MainActivity main) {
		// Only the key-down event is sent; the asserts show the screen reacts to it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	@Test
	public void backClosesAnOrderListBeforeAskingToExit() {
		MainActivity main = loginToMain();
		clickTab(main, 2);
		// Clicking for_collection opens an order list inside the tab and hides the button. Back
		// must first close that list.
		click(main, R.id.for_collection);
		assertFalse(main.findViewById(R.id.for_collection).isShown());
		// Clears earlier toasts, so a count of 0 below proves back showed no exit prompt.
		ShadowToast.reset();
		pressBack(main);
		// an exit prompt shown here must lapse, or the next press anywhere would exit
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(main.findViewById(R.id.for_collection).isShown());
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
	}

	@Test
	public void backAsksOnceThenExits() {
		MainActivity main = loginToMain();
		ShadowToast.reset();
		pressBack(main);
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());

		// The second press counts only within two seconds; later it asks again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowToast.reset();
		pressBack(main);
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());

		ShadowToast.reset();
		// The third press exits the process. checkExit records the status and throws so the test
		// JVM keeps running. The empty checkPermission allows every other check, including putting
		// the old manager back in the finally block.
		SecurityManager old = System.getSecurityManager();
		// Starts at -1, so reading 0 afterwards proves an exit was requested with status 0.
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			pressBack(main);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(old);
		}
		assertEquals(0, status[0]);
		assertTrue(main.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
		// Lets the two-second window run out on the main looper before the test ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
