/*
 * Runs the main bottom-bar screen. Tabs 0, 2 and 3 each own a stack of fragments shown in
 * tab_content, while tabs 1 and 4 open GoodsActivity or MyStoreActivity and finish this one. Tab
 * clicks hide the current tab's top fragment and show the chosen tab's top fragment. showFragment
 * pushes deeper pages onto the current tab and back pops them, all keyed by currentTab. The back
 * key pops a page if it can, and at a tab root runs a two-press exit.
 */
package cn.soltera.wc.shopapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.CustomerServiceFragment;
import cn.soltera.wc.shopapp.activity.fragment.ch.CHFragment;
import cn.soltera.wc.shopapp.activity.fragment.order.OrderManagementFragment;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 主activity
 *
 * 可以在该Activity内实现导航栏，界面切换等功能
 *
 */
public class MainActivity extends BaseFragmentActivity {

    private static final String TAG = "MainActivity";

    //存储tab item的正常和选中的状态图片
    private static Map<Integer, Integer> tab_gb_map = new HashMap<Integer, Integer>();
    static {
        // Keys are the tab index for the normal icon and the index plus 10 for the selected icon,
        // so tab 2 selected reads key 12, itm_order_active.
        tab_gb_map.put(0, R.drawable.itm_cs);
        tab_gb_map.put(1, R.drawable.itm_goods);
        tab_gb_map.put(2, R.drawable.itm_order);
        tab_gb_map.put(3, R.drawable.itm_ch);
        tab_gb_map.put(4, R.drawable.itm_mine);
        tab_gb_map.put(10, R.drawable.itm_cs_active);
        tab_gb_map.put(11, R.drawable.itm_goods_active);
        tab_gb_map.put(12, R.drawable.itm_order_active);
        tab_gb_map.put(13, R.drawable.itm_ch_active);
        tab_gb_map.put(14, R.drawable.itm_mine_active);
    }

    /**
     * Starts at 0, so onCreate shows the customer-service root first.
     */
    private int currentTab = 0;

    //底部导航五个按钮的布局
    private LinearLayout ll_radio_group;

    //存储TabFragment
    private Map<Integer, Stack<Fragment>> tabFragmentMap = new HashMap<Integer, Stack<Fragment>>(4);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ll_radio_group = (LinearLayout) findViewById(R.id.ll_radio_group);
        // Assumes the bar has exactly five children; the index stored as each tag is what onClick
        // reads back to pick a stack and icons.
        for(int i=0; i<5; i++){
            View view = ll_radio_group.getChildAt(i);
            view.setTag(i);
            view.setOnClickListener(tcListener);
        }

        // Only tabs 0, 2 and 3 get a stack, each starting with one root fragment; the goods and
        // mine items are sent to other activities by onClick before any map lookup.
        Stack<Fragment> fs = null;
        //客户
        fs = new Stack<Fragment>();
        fs.push(new CustomerServiceFragment());
        tabFragmentMap.put(0, fs);
        //订单
        fs = new Stack<Fragment>();
        fs.push(new OrderManagementFragment());
        tabFragmentMap.put(2, fs);
        //店花
        fs = new Stack<Fragment>();
        fs.push(new CHFragment());
        tabFragmentMap.put(3, fs);

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace fills the empty container with tab 0's root; later switches hide and add
        // instead, so other tabs' fragments stay added.
        ft.replace(R.id.tab_content, tabFragmentMap.get(currentTab).peek());
        ft.commit();
    }


    /**
     * 点击physical back button执行的操作
     * @return 是否被处理了
     */
    @Override
    public boolean back(){
        boolean isFin = false;
        Stack<Fragment> fs = tabFragmentMap.get(currentTab);
        // The root fragment is never popped; with only the root left nothing changes, and false
        // sends onKeyDown on to exit().
        if (fs.size() > 1) {
            isFin = true;
            FragmentTransaction ft = obtainFragmentTransaction();
            Fragment f = fs.pop();
            ft.remove(f);
            Fragment topFragment = fs.peek();
            // A fragment that is still added was only hidden by showFragment, so it gets a direct
            // onResume call instead of a second add.
            if(!topFragment.isAdded()) ft.add(R.id.tab_content, fs.peek());
            else topFragment.onResume();
            ft.show(topFragment);
            ft.commit();
        }
        return isFin;
    }

    /**
     * 比如要实现导航栏，那么fragment内部的item被点击后需要刷新，那么item点击时会
     * 调用改方法显示新的fragment
     * @param f
     */
    public void showFragment(Fragment f) {
        FragmentTransaction ft = obtainFragmentTransaction();
        // lastf is hidden rather than removed and stays added, so a later back() can pop f and
        // show lastf again.
        Fragment lastf = tabFragmentMap.get(currentTab).peek();
        tabFragmentMap.get(currentTab).push(f);
        lastf.onPause();
        ft.hide(lastf);
        ft.add(R.id.tab_content, f);
        ft.show(f);
        ft.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * 切换tab
     */
    View.OnClickListener tcListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = 0;
            int checkedId = v.getId();
            if (checkedId == R.id.itm_mine) {
                Intent intent = new Intent(MainActivity.this, MyStoreActivity.class);
                startActivity(intent);
                //记录跳转之前的activity
                AppContext.getInstance().setLastActivity(MainActivity.class);
                finish();
            } else if (checkedId == R.id.itm_goods) {
                Intent intent = new Intent(MainActivity.this, GoodsActivity.class);
                startActivity(intent);
                //记录请求跳转时的activity
                AppContext.getInstance().setLastActivity(MainActivity.class);
                finish();
            } else {
                // The tag gives the index, which must name a tab with a stack because its top
                // fragment is peeked below.
                i = (Integer)v.getTag();
                // 显示点击item的状态
                LinearLayout ll_tab = (LinearLayout)ll_radio_group.getChildAt(i);
                ImageView icon = (ImageView)ll_tab.getChildAt(0);

                Log.d(TAG, "i:" + i);
                Fragment fragment = tabFragmentMap.get(i).peek();
                final FragmentTransaction ft = obtainFragmentTransaction();
                Fragment lastFragment = tabFragmentMap.get(currentTab).peek();
                // Hide does not pause a fragment, so onPause is called directly; if i equals
                // currentTab the same fragment is hidden and shown again in one transaction.
                lastFragment.onPause();
                ft.hide(lastFragment);
                if (fragment.isAdded()) {
                    fragment.onResume();
                } else {
                    ft.add(R.id.tab_content, fragment);
                }

                ft.show(fragment);
                ft.commit();
                //上一个tab设置为未选中状态
                LinearLayout ll_tab2 = (LinearLayout)ll_radio_group.getChildAt(currentTab);
                ImageView icon2 = (ImageView)ll_tab2.getChildAt(0);
                icon2.setImageResource(tab_gb_map.get(currentTab));
                icon.setImageResource(tab_gb_map.get(i + 10));
                currentTab = i;
            }
        }
    };


    /**
     * Static, so the exit-confirmation window is shared by every MainActivity instance.
     */
    private static boolean isExit = false;
    /**
     * 使用消息机制实现退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When back() pops nothing, the key goes to exit() and returns false without
                // reaching the superclass.
                if (back()) return true;
                exit();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message clears the flag; exit() sends one 2000 ms after the first press, so the
            // second press must come within that window.
            isExit = false;
        }
    };

    /**
     * 退出程序
     */
    private void exit() {
        // The first press arms the flag and shows a hint; a press while armed finishes the
        // activity and ends the process.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

}
