/*
 * Hosts five goods-management tabs in one activity, and each tab owns a stack of fragments whose
 * top entry is the page on screen. A tab click hides the current tab's top fragment and shows the
 * clicked tab's top one, adding it to the container on its first visit, and swaps the tab icons
 * between their normal and active drawables. showFragment pushes a new page onto the current tab's
 * stack and back() pops it, so deeper pages are kept per tab. When a stack is down to one entry,
 * back leaves for the activity recorded in AppContext.
 */
package cn.soltera.wc.shopapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.goods.CatagoryFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.GoodComboFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.GoodsFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.InshopRecommendFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.RackManageFragment;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class GoodsActivity extends BaseFragmentActivity {

    private static final String TAG = "GoodsActivity";

    /**
     * Tab icons are keyed by tab index for the normal image and by index plus 10 for the
     * highlighted image; tab 2, for example, uses key 2 when idle and key 12 when selected.
     */
    private static Map<Integer, Integer> tab_gb_map = new HashMap<Integer, Integer>();

    private LinearLayout ll_radio_group;

    private int currentTab = 0;

    private AppContext ctx = AppContext.getInstance();

    /**
     * Maps tab index 0–4 to that tab's fragment stack; onCreate puts one root fragment in each,
     * and the top of each stack is the fragment shown for that tab.
     */
    private Map<Integer, Stack<Fragment>> tabFragmentMap = new HashMap<Integer, Stack<Fragment>>(4);

    static {
        tab_gb_map.put(0, R.drawable.itm_goods2);
        tab_gb_map.put(1, R.drawable.tab_inshop_recommend);
        tab_gb_map.put(2, R.drawable.tab_rack_manage);
        tab_gb_map.put(3, R.drawable.tab_discount);
        tab_gb_map.put(4, R.drawable.tab_catagory_manage);

        tab_gb_map.put(10, R.drawable.itm_goods2_active);
        tab_gb_map.put(11, R.drawable.tab_inshop_recommend_active);
        tab_gb_map.put(12, R.drawable.tab_rack_manage_active);
        tab_gb_map.put(13, R.drawable.tab_discount_active);
        tab_gb_map.put(14, R.drawable.tab_catagory_manage_active);
    }

    View.OnClickListener tcListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the child's index, set in onCreate, so it addresses both the layout child
            // and this tab's fragment stack.
            Integer i = (Integer) v.getTag();
            LinearLayout ll_tab = (LinearLayout) ll_radio_group.getChildAt(i);
            ImageView iv = (ImageView) ll_tab.getChildAt(0);
            iv.setImageResource(tab_gb_map.get(i + 10));

            Log.d(TAG, "i:" + i);
            Fragment fragment = tabFragmentMap.get(i).peek();
            FragmentTransaction ft = obtainFragmentTransaction();

            // When the clicked tab is already current, lastFragment and fragment are the same
            // object, so it is hidden and then shown again in the same transaction.
            Fragment lastFragment = tabFragmentMap.get(currentTab).peek();
            lastFragment.onPause();
            ft.hide(lastFragment);

            // Only a fragment that has never been shown is added to tab_content; one already added
            // just gets onResume, which pairs with the manual onPause on the fragment being
            // hidden.
            if (fragment.isAdded()) {
                fragment.onResume();
            } else {
                ft.add(R.id.tab_content, fragment);
            }
            ft.show(fragment);
            ft.commit();

            // 切换菜单展示
            LinearLayout last_ll = (LinearLayout) ll_radio_group.getChildAt(currentTab);
            // On a repeat click the old icon is not reset, so the highlight set above is not
            // overwritten by the idle image.
            if (currentTab != i) {
                ((ImageView) last_ll.getChildAt(0)).setImageResource(tab_gb_map.get(currentTab));
            }
            currentTab = i;
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        ll_radio_group = (LinearLayout) findViewById(R.id.ll_radio_group);
        // Expects the tab bar to have at least five children, with child i standing for tab i.
        for (int i = 0; i < 5; i++) {
            View view = ll_radio_group.getChildAt(i);
            view.setTag(i);
            view.setOnClickListener(tcListener);
        }

        Stack<Fragment> li = new Stack<Fragment>();
        li.push(new GoodsFragment());
        tabFragmentMap.put(0, li);

        Stack<Fragment> li1 = new Stack<Fragment>();
        li1.push(new InshopRecommendFragment());
        tabFragmentMap.put(1, li1);

        Stack<Fragment> li2 = new Stack<Fragment>();
        li2.push(new RackManageFragment());
        tabFragmentMap.put(2, li2);

        Stack<Fragment> li3 = new Stack<Fragment>();
        li3.push(new GoodComboFragment());
        tabFragmentMap.put(3, li3);

        Stack<Fragment> li4 = new Stack<Fragment>();
        li4.push(new CatagoryFragment());
        tabFragmentMap.put(4, li4);

        // Only tab 0's root fragment is attached at start; the click listener adds each other
        // tab's fragment the first time that tab is chosen.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.tab_content, tabFragmentMap.get(currentTab).peek());
        ft.commit();

    }

    @Override
    public boolean back() {
        Stack<Fragment> stack = tabFragmentMap.get(currentTab);
        // More than one entry means showFragment pushed a page; removing it and showing the one
        // beneath brings back this tab's earlier page.
        if (stack.size() > 1) {
            FragmentTransaction ft = obtainFragmentTransaction();
            Fragment f = stack.pop();
            ft.remove(f);
            Fragment t = stack.peek();
            if (!t.isAdded()) {
                ft.add(R.id.tab_content, stack.peek());
            } else {
                t.onResume();
            }
            ft.show(t);
            ft.commit();
        } else {
            // With only the root left, the activity hands over to whatever class AppContext
            // reports as the last activity.
            Intent intent = new Intent(this, AppContext.getInstance().getLastActivity());
            startActivity(intent);
            finish();
        }
        // The back action is reported as handled on both paths.
        return true;
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = obtainFragmentTransaction();
        Fragment lastf = tabFragmentMap.get(currentTab).peek();
        // Pushed before the transaction so back() can later pop this fragment and reveal lastf
        // again.
        tabFragmentMap.get(currentTab).push(fragment);
        lastf.onPause();
        ft.hide(lastf);
        ft.add(R.id.tab_content, fragment);
        ft.show(fragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back(), so stacked pages unwind before the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
