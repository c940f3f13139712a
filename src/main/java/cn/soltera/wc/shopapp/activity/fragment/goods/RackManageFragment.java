/*
 * Shows a two-tab goods shelf screen: each tab header sits above a ViewPager whose two pages are a
 * SetupGoodFragment and an UnloadGoodFragment. Tapping a header moves the pager and recolors the
 * headers. Any page change, from a tap or a swipe, runs onPageSelected, which recolors the headers
 * and makes the page now shown reload its data. The add button hands a new GoodEditFragment to the
 * host, which must be a GoodsActivity because onCreateView casts to it.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 货架管理
 */

public class RackManageFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "RackManageFragment";

    private GoodsActivity hostActivity;

    private ViewPager vp_view_pager;

    private LinearLayout ll_cb_rec, ll_cb_unrec;

    /**
     * Kept as a field, so it outlives a rebuilt view and is filled only while empty. The adapter's
     * instantiateItem swaps in the instance the FragmentManager really attaches, which may be one
     * restored from a saved state, so refreshData reaches the live page.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>(2);

    /**
     * Index matches pager position: 0 is the ll_cb_rec header and 1 is the ll_cb_unrec header.
     * onPageSelected indexes this array by position.
     */
    private TabHolder[] tabHolders = new TabHolder[2];


    public class TabHolder {

        private LinearLayout underLine;
        private TextView text;
        private boolean checked;

        /**
         * The header layout must hold the TextView as child 0 and the underline LinearLayout as
         * child 1, or the casts throw ClassCastException.
         */
        private TabHolder fromView(LinearLayout viewGroup) {
            text = (TextView) viewGroup.getChildAt(0);
            underLine = (LinearLayout) viewGroup.getChildAt(1);
            return this;
        }

        /**
         * An active tab gets red text and a red underline. An inactive tab gets the default text
         * color and a white underline.
         */
        public void setActive(boolean f) {
            if (f) {
                text.setTextColor(getActivity().getResources().getColor(R.color.text_red));
                underLine.setBackgroundColor(getResources().getColor(R.color.text_red));
            } else {
                text.setTextColor(getActivity().getResources().getColor(R.color.default_text_color));
                underLine.setBackgroundColor(getResources().getColor(R.color.bg_white));
            }
        }
    }

    public RackManageFragment() {
    }

    /**
     * 实例化 Fragment
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_rack_manage, null);
        hostActivity = (GoodsActivity) getActivity();
        hostActivity.initiateFragment(view);
        vp_view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        view.findViewById(R.id.head_good_add_btn).setOnClickListener(this);
        ll_cb_rec = (LinearLayout) view.findViewById(R.id.ll_cb_rec);
        ll_cb_rec.setOnClickListener(this);
        ll_cb_unrec = (LinearLayout) view.findViewById(R.id.ll_cb_unrec);
        ll_cb_unrec.setOnClickListener(this);
        tabHolders[0] = new TabHolder().fromView(ll_cb_rec);
        // The pager opens on page 0, and onPageSelected does not fire for that first page, so the
        // first tab is marked here.
        tabHolders[0].setActive(true);
        tabHolders[1] = new TabHolder().fromView(ll_cb_unrec);

        // 创建两个 Fragment
        if (fragments.isEmpty()) {
            fragments.add(new SetupGoodFragment());
            fragments.add(new UnloadGoodFragment());
        }
        // 实例化适配器
        vp_view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // 设置页面改变监听器
        vp_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both headers are cleared before the selected one is set, so exactly one header
                // shows as active.
                tabHolders[0].setActive(false);
                tabHolders[1].setActive(false);
                tabHolders[position].setActive(true);
                // The casts rely on page 0 being a SetupGoodFragment and page 1 an
                // UnloadGoodFragment, the order used when the list is filled.
                if(position == 0){
                    ((SetupGoodFragment)fragments.get(0)).refreshData();
                }else{
                    ((UnloadGoodFragment)fragments.get(1)).refreshData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_good_add_btn:
                hostActivity.showFragment(new GoodEditFragment());
                this.onPause();
                break;
            case R.id.ll_cb_rec:
                // setCurrentItem fires onPageSelected only when the page actually changes. Setting
                // the colors here as well keeps them right when the user taps the tab that is
                // already showing.
                vp_view_pager.setCurrentItem(0);
                tabHolders[0].setActive(true);
                tabHolders[1].setActive(false);
                break;
            case R.id.ll_cb_unrec:
                vp_view_pager.setCurrentItem(1);
                tabHolders[0].setActive(false);
                tabHolders[1].setActive(true);
                break;
        }
    }
}
