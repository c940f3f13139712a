/*
 * Runs a four-tab screen driven by a RadioGroup. Each tab owns a stack of fragments shown in
 * tab_content, and the header title and head_msg link are set to match the visible page.
 * onCheckedChanged switches tabs by hiding the current top fragment, showFragment pushes deeper
 * pages onto the current tab, and back pops them. At a tab root, the back button and the back key
 * both start MainActivity and finish this activity. MainActivity finishes itself when it opens
 * this screen, so this is the way back. currentTab ties the stacks, the tab backgrounds and the
 * header together.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.mine.HouseFragment;
import cn.soltera.wc.shopapp.activity.fragment.mine.ReportFragment;
import cn.soltera.wc.shopapp.activity.fragment.mine.ShopFragment;
import cn.soltera.wc.shopapp.activity.fragment.mine.SystemConfigurationFragment;
import cn.soltera.wc.shopapp.activity.fragment.mine.WriteWeiXinActivity;
import cn.soltera.wc.shopapp.activity.util.Traceable;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 我的店铺 我的小窝 报表中心 设置
 *
 * 可以在该Activity内实现导航栏，界面切换等功能
 */
public class MyStoreActivity extends BaseFragmentActivity implements
        RadioGroup.OnCheckedChangeListener, Traceable, View.OnClickListener {

    private static final String TAG = "MyStoreActivity";

    //顶部tab由左向右的状态图标
    private static Map<Integer, Integer> tab_gb_map = new HashMap<Integer, Integer>();
    static {
        // Keys are the radio button's position for the normal background and the position plus 10
        // for the selected one, so the report tab at position 2 selected reads key 12.
        tab_gb_map.put(0, R.drawable.icon_store_g);
        tab_gb_map.put(1, R.drawable.icon_xiaowo_g);
        tab_gb_map.put(2, R.drawable.icon_report2_g);
        tab_gb_map.put(3, R.drawable.icon_setting_g);
        tab_gb_map.put(10, R.drawable.icon_store_r);
        tab_gb_map.put(11, R.drawable.icon_xiaowo_r);
        tab_gb_map.put(12, R.drawable.icon_report2_r);
        tab_gb_map.put(13, R.drawable.icon_setting_r);
    }

    //顶部tab布局和返回按钮
    private View whole_view;
    private ImageView back_btn;

    //顶部中间文字，编辑或者设置按钮
    private TextView title, head_msg;
    private ImageView head_msg_btn;
    private RadioGroup radioGroup;
    private int currentTab = 0;
    private AppContext ctx = AppContext.getInstance();
    /**
     * onCreate gives every position from 0 to 3 a stack that starts with its root fragment, so any
     * lookup by currentTab finds one.
     */
    private Map<Integer, Stack<Fragment>> tabFragmentMap = new HashMap<Integer, Stack<Fragment>>(4);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);
        title = (TextView) findViewById(R.id.title);

        radioGroup = (RadioGroup) findViewById(R.id.my_store_radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        Stack<Fragment> fs = null;
        //我的店铺
        fs = new Stack<Fragment>();
        fs.push(new ShopFragment());
        tabFragmentMap.put(0, fs);
        //我的小窝
        fs = new Stack<Fragment>();
        fs.push(new HouseFragment());
        tabFragmentMap.put(1, fs);
        //店铺报表
        fs = new Stack<Fragment>();
        fs.push(new ReportFragment());
        tabFragmentMap.put(2, fs);
        //设置
        fs = new Stack<Fragment>();
        fs.push(new SystemConfigurationFragment());
        tabFragmentMap.put(3, fs);

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first tab's root fills the empty container; later switches hide and add, so other
        // tabs' fragments stay added.
        ft.replace(R.id.tab_content, tabFragmentMap.get(currentTab).peek());
        ft.commit();

        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        head_msg = (TextView) findViewById(R.id.head_msg);
        head_msg_btn = (ImageView) findViewById(R.id.head_msg_btn);
        head_msg_btn.setOnClickListener(this);
    }

    /**
     * 点击physical back button执行的操作,否则直接回到MainActivity页面
     */
    @Override
    public boolean back(){
        Stack<Fragment> fs = tabFragmentMap.get(currentTab);
        // Only pages pushed by showFragment are popped. Either way true is returned, so callers
        // always see the key as handled.
        if (fs.size() > 1) {
            FragmentTransaction ft = obtainFragmentTransaction();
            Fragment f = fs.pop();
            ft.remove(f);

            // 按返回后的页面重新修改顶部操作说明
            Fragment fragment = fs.peek();
            // The header follows the type of the page now on top; a fragment of none of these four
            // types leaves the title and header views as they were.
            if (fragment instanceof ShopFragment) {
                title.setText("我的");
                head_msg.setVisibility(View.INVISIBLE);
                head_msg_btn.setVisibility(View.INVISIBLE);
            } else if (fragment instanceof HouseFragment) {
                title.setText("我的小窝");
                head_msg.setVisibility(View.VISIBLE);
                // Only the house page shows head_msg and routes its clicks to onClick, which opens
                // WriteWeiXinActivity.
                head_msg.setOnClickListener(this);
                head_msg_btn.setVisibility(View.INVISIBLE);
            } else if (fragment instanceof ReportFragment) {
                title.setText("报表中心");
                head_msg.setVisibility(View.INVISIBLE);
                head_msg_btn.setVisibility(View.INVISIBLE);
            } else if (fragment instanceof SystemConfigurationFragment) {
                title.setText("设置");
                head_msg.setVisibility(View.INVISIBLE);
                head_msg_btn.setVisibility(View.INVISIBLE);
            }

            if(!fragment.isAdded()) ft.add(R.id.tab_content, fragment);
            ft.show(fragment);
            f.onDetach();
            ft.commit();
        } else {
            // Reached with only the root left on the current tab.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return true;
    }

    /**
     * 比如要实现导航栏，那么fragment内部的item被点击后需要刷新，那么item点击时会
     * 调用改方法显示新的fragment
     * @param f
     */
    public void showFragment(Fragment f) {
        FragmentTransaction ft = obtainFragmentTransaction();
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
        int i = 0;
        // The checked id is matched against each child to find its position, which is also the key
        // into tabFragmentMap and tab_gb_map; an id that matches no child changes nothing.
        for (; i < radioGroup.getChildCount(); i++) {
            View view = radioGroup.getChildAt(i);
            if (view.getId() != checkedId) continue;
            // 显示点击item的状态
            view.setBackgroundResource(tab_gb_map.get(i + 10));
            Log.d(TAG, "i:" + i);
            Fragment fragment = tabFragmentMap.get(i).peek();
            // Chooses by tab position the same header setup that back() chooses by fragment type.
            if (i == 0) {
                title.setText("我的");
                head_msg.setVisibility(View.INVISIBLE);
                head_msg_btn.setVisibility(View.INVISIBLE);
            } else if (i == 1) {
                title.setText("我的小窝");
                head_msg.setVisibility(View.VISIBLE);
                head_msg.setOnClickListener(this);
                head_msg_btn.setVisibility(View.INVISIBLE);
            } else if (i == 2) {
                title.setText("报表中心");
                head_msg.setVisibility(View.INVISIBLE);
                head_msg_btn.setVisibility(View.INVISIBLE);
            } else if (i == 3) {
                title.setText("设置");
                head_msg.setVisibility(View.INVISIBLE);
                head_msg_btn.setVisibility(View.INVISIBLE);
            }

            final FragmentTransaction ft = obtainFragmentTransaction();
            Fragment lastFragment = tabFragmentMap.get(currentTab).peek();
            // The outgoing page gets a direct onPause and is hidden; a target that is already
            // added gets onResume instead of a second add.
            lastFragment.onPause();
            ft.hide(lastFragment);
            if (fragment.isAdded()) {
                fragment.onResume();
            } else {
                ft.add(R.id.tab_content, fragment);
            }
            ft.show(fragment);
            ft.commit();
            // Uses currentTab before it is overwritten; switching from 0 to 3 puts icon_setting_r
            // on position 3, then restores icon_store_g on position 0.
            group.getChildAt(currentTab).setBackgroundResource(
                    tab_gb_map.get(currentTab));
            currentTab = i;
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.back_btn :
                // Same path as the back key, so at a tab root this also returns to MainActivity.
                back();
                break;
            //请添加微信联系人
            case R.id.head_msg:

                Intent info = new Intent(this, WriteWeiXinActivity.class);
                startActivity(info);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Every back key press goes through back(), then returns false without reaching
                // the superclass.
                back();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
