/*
 * Hosts two pages of goods in a ViewPager, RecGoodFragment then UnrecGoodFragment, under a pair of
 * tab headers. Tapping a header moves the pager, and selecting a page, by swipe or tap, recolours
 * the headers and asks that page's fragment to refreshData. The page list and tab holders share
 * one order, 0 for recommended and 1 for the other, and the casts in onPageSelected depend on it.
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

public class InshopRecommendFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "InshopRecommendFragment";
    private GoodsActivity hostActivity;
    private LinearLayout ll_cb_rec;
    private LinearLayout ll_cb_unrec;
    private ViewPager vp_view_pager;
    /**
     * Kept across view recreation and filled only once, so the pager keeps the same two fragment
     * objects.
     */
    private List<Fragment> fragments = new ArrayList<>(2);
    private TabHolder[] tabHolders = new TabHolder[2];

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_in_shop_recommend, null);
        titleBarHolder.from(view);
        titleBarHolder.setListener(this);
        titleBarHolder.getTb_tv_text_view().setText("店内推荐");
        titleBarHolder.getTb_iv_back_btn().setOnClickListener(this);
        hostActivity = (GoodsActivity) getActivity();
        hostActivity.initiateFragment(view);
        vp_view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        ll_cb_rec = (LinearLayout) view.findViewById(R.id.ll_cb_rec);
        ll_cb_rec.setOnClickListener(this);
        ll_cb_unrec = (LinearLayout) view.findViewById(R.id.ll_cb_unrec);
        ll_cb_unrec.setOnClickListener(this);
        tabHolders[0] = new TabHolder().fromView(ll_cb_rec);
        // Tab 0 starts highlighted to match the pager's first page.
        tabHolders[0].setActive(true);
        tabHolders[1] = new TabHolder().fromView(ll_cb_unrec);
        if (fragments.isEmpty()) {
            fragments.add(new RecGoodFragment());
            fragments.add(new UnrecGoodFragment());
        }
        // The child fragment manager owns the pages, so they are attached under this fragment.
        vp_view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        vp_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // All tabs are cleared before the selected one is set, so exactly one is
                // highlighted; i must be 0 or 1.
                tabHolders[0].setActive(false);
                tabHolders[1].setActive(false);
                tabHolders[i].setActive(true);
                if (i == 0) {
                    ((RecGoodFragment) fragments.get(0)).refreshData();
                } else {
                    ((UnrecGoodFragment) fragments.get(1)).refreshData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_cb_rec:
                // setCurrentItem also fires onPageSelected when the page actually changes, which
                // refreshes that page; the explicit setActive calls still apply when the tapped
                // tab is already current.
                vp_view_pager.setCurrentItem(0);
                tabHolders[0].setActive(true);
                tabHolders[1].setActive(false);
                break;
            case R.id.ll_cb_unrec:
                vp_view_pager.setCurrentItem(1);
                tabHolders[0].setActive(false);
                tabHolders[1].setActive(true);
                break;
            case R.id.tb_iv_back_btn:
                hostActivity.back();
                break;
        }
    }

    /**
     * Wraps one header layout whose first child is its label and second child its underline.
     */
    public class TabHolder {
        private TextView text;
        private LinearLayout underLine;
        private boolean checked;

        /**
         * The casts need the header's children in that order: a TextView, then a LinearLayout.
         */
        private TabHolder fromView(LinearLayout ll_cb_arc) {
            text = (TextView) ll_cb_arc.getChildAt(0);
            underLine = (LinearLayout) ll_cb_arc.getChildAt(1);
            return this;
        }

        /**
         * Active draws label and underline in text_red; inactive returns the label to
         * default_text_color and whitens the underline.
         */
        public void setActive(boolean activate) {
            if (activate) {
                text.setTextColor(getActivity().getResources().getColor(R.color.text_red));
                underLine.setBackgroundColor(getResources().getColor(R.color.text_red));
            } else {
                text.setTextColor(getActivity().getResources().getColor(R.color.default_text_color));
                underLine.setBackgroundColor(getResources().getColor(R.color.bg_white));
            }
        }
    }
}
