/*
 * Hosts a five-tab bottom bar where each tab owns its own stack of fragments, so screens can be
 * pushed inside a tab and popped back. tabFragmentMap holds the stacks keyed by tab index 0 to 4,
 * currentTab names the visible tab, and tab_gb_map supplies the idle and active tab backgrounds.
 * onCheckedChanged swaps the visible top fragment between tabs, showFragment pushes onto the
 * current tab, and back pops it or leaves the activity once only the tab's root remains. Fragments
 * are hidden and shown rather than replaced, so each tab's top fragment stays attached while
 * another tab is visible.
 */
package cn.soltera.wc.shopapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.ContactsFragment;
import cn.soltera.wc.shopapp.activity.fragment.MainPageFragment;
import cn.soltera.wc.shopapp.activity.fragment.MyPrivateLetterFragment;
import cn.soltera.wc.shopapp.activity.fragment.mine.SpeakFragment;
import cn.soltera.wc.shopapp.activity.fragment.weicity.PublishFragment;
import cn.soltera.wc.shopapp.activity.util.Traceable;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class WeiCityActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener, Traceable{

	private static final String TAG = "WeiCityActivity";
	/**
	 * Keys 0 to 4 give each tab's idle background and keys 10 to 14 its active one, so tab i's
	 * active image is at i + 10.
	 */
	private static Map<Integer,Integer> tab_gb_map = new HashMap<Integer,Integer>();
	static {
		tab_gb_map.put(0, R.drawable.tab_menu_wc_message);
		tab_gb_map.put(1, R.drawable.tab_menu_wc_square);
		tab_gb_map.put(2, R.drawable.tab_menu_wc_search);
		tab_gb_map.put(3, R.drawable.tab_menu_wc_home);
		tab_gb_map.put(4, R.drawable.tab_menu_wc_publish);

		tab_gb_map.put(10, R.drawable.tab_menu_wc_message_active);
		tab_gb_map.put(11, R.drawable.tab_menu_wc_square_active);
		tab_gb_map.put(12, R.drawable.tab_menu_wc_search_active);
		tab_gb_map.put(13, R.drawable.tab_menu_wc_home_active);
		tab_gb_map.put(14, R.drawable.tab_menu_wc_publish_active);
	}

	private RadioGroup radioGroup;

	/**
	 * Index into both tabFragmentMap and the radio group's children, so the child order must match
	 * the stack keys.
	 */
	private int currentTab = 0;

	private AppContext ctx = AppContext.getInstance();
	private Map<Integer, Stack<Fragment>> tabFragmentMap = new HashMap<Integer, Stack<Fragment>>(4);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wei_city);

		radioGroup = (RadioGroup) findViewById(R.id.main_radio_group);
		radioGroup.setOnCheckedChangeListener(this);

		// Each stack starts with the tab's root fragment, which back never pops.
		Stack<Fragment> s1 = new Stack<Fragment>();
		s1.push(new MyPrivateLetterFragment());
		tabFragmentMap.put(0, s1);

		Stack<Fragment> s2 = new Stack<Fragment>();
		s2.push(new SpeakFragment());
		tabFragmentMap.put(1, s2);

		Stack<Fragment> s3 = new Stack<Fragment>();
		s3.push(new ContactsFragment());
		tabFragmentMap.put(2, s3);

		Stack<Fragment> s4 = new Stack<Fragment>();
		s4.push(new MainPageFragment());
		tabFragmentMap.put(3, s4);

		Stack<Fragment> s5 = new Stack<Fragment>();
		s5.push(new PublishFragment());
		tabFragmentMap.put(4, s5);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Only tab 0's root is attached at start; other roots are added the first time their tab
		// is selected.
		ft.replace(R.id.tab_content, tabFragmentMap.get(currentTab).peek());
		ft.commit();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean back() {
		Stack<Fragment> fragments = tabFragmentMap.get(currentTab);
		// A stack of one means the tab is at its root, so back leaves the activity instead of
		// popping.
		if (fragments.size() > 1) {
			FragmentTransaction ft = obtainFragmentTransaction();
			Fragment fragment = fragments.pop();
			ft.remove(fragment);
			fragment = fragments.peek();
			// The fragment below may not be attached yet; if it is, showFragment hid it earlier,
			// so it is resumed by hand before being shown.
			if (!fragment.isAdded()) {
				ft.add(R.id.tab_content, fragments.peek());
			} else {
				fragment.onResume();
			}
			ft.show(fragment);
			ft.commit();
		} else {
			// Opens the activity class AppContext reports as the last one, then finishes this one.
			Intent i = new Intent(this, AppContext.getInstance()
					.getLastActivity());
			startActivity(i);
			finish();
		}
		return true;
	}

	/**
	 * The previous top is paused and hidden but stays attached, so back can show it again without
	 * recreating it.
	 */
	public void showFragment(Fragment home) {
		FragmentTransaction ft = obtainFragmentTransaction();
		Fragment fragment = tabFragmentMap.get(currentTab).peek();
		tabFragmentMap.get(currentTab).push(home);
		fragment.onPause();
		ft.hide(fragment);
		ft.add(R.id.tab_content, home);
		ft.show(home);
		ft.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			View object = radioGroup.getChildAt(i);
			if (object.getId() == checkedId) {
				// The child's position is both the background key and the tab index: tapping the
				// third button sets tab_menu_wc_search_active and shows the top of stack 2.
				object.setBackgroundResource(tab_gb_map.get(i + 10));
				// Every tab switch also sets the app-wide login flag.
				ctx.setLogin(true);
				Log.d(TAG, "i:" + i);
				Fragment fragment = tabFragmentMap.get(i).peek();
				FragmentTransaction ft = obtainFragmentTransaction();
				// The old tab's visible top fragment is paused and hidden before the new tab's top
				// is shown.
				fragment = tabFragmentMap.get(currentTab).peek();
				fragment.onPause();
				ft.hide(fragment);
				fragment = tabFragmentMap.get(i).peek();
				if (fragment.isAdded()) {
					fragment.onResume();
				} else {
					ft.add(R.id.tab_content, fragment);
				}
				ft.show(fragment);
				ft.commit();
				// The old tab's background is reset after the new one is highlighted, and only
				// then is the new tab recorded as current.
				group.getChildAt(currentTab).setBackgroundResource(
						tab_gb_map.get(currentTab));
				currentTab = i;
				break;
			}
		}
	}

	private FragmentTransaction obtainFragmentTransaction() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		return ft;
	}
}
