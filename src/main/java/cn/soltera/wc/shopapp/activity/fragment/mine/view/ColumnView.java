/*
 * Builds a horizontally paged strip of fragments with a row of indicator dots, inflates it from a
 * layout and appends it to the given container. The constructor wires everything at once: it finds
 * the ViewPager, adds the dot row below it, sizes the pager from the screen width, installs an
 * adapter backed directly by the fragment list, and starts on page 1. The list is treated as a
 * loop whose first and last entries are copies, so the page-change listener maps real pages to
 * dots and jumps from a copy back to its real page once scrolling stops.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ColumnView {
    /**
     * Indicator dots in page order; dot i stands for pager position i + 1.
     */
    private List<View> dotViewsList = new ArrayList<>();

    public ColumnView(FragmentActivity act, LinearLayout container, List<Fragment> fragmentList) {
        activity = act;
        this.fragmentList = fragmentList;

        this.row = 1;
        this.col = 2;
        this.viewPagerId = R.id.vp_column_a;
        this.textTitleViewId = R.id.tv_column_a;
        View rv = act.getLayoutInflater().inflate(R.layout.shop_column_view_a, null);
        tv_title_right = (TextView) rv.findViewById(R.id.tv_title_right);

        // setup view pager and dot view
        viewPager = (ViewPager) rv.findViewById(viewPagerId);
        // fragmentList must already be assigned here, because the dot count comes from its size.
        initDotView(act, (RelativeLayout) viewPager.getParent(), viewPagerId);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        Point displaySize = AppContext.getInstance().getDisplaySize();
        // One row of square cells plus fixed extras: on a 1080 px wide screen with col 2 and row 1
        // this is 1080 / 2 * 1 = 540 px, plus 2 dp and 75 dp converted to pixels.
        lp.height = displaySize.x /col * row + Utils.dip2px(activity, col) + Utils.dip2px(activity, 75);
        viewPager.setLayoutParams(lp);

        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new PagerFragmentGridOnPageChangeListener());
        // Position 1 is the first real page after the leading copy, and the dot index is always
        // position minus one, so dot 0 starts lit.
        viewPager.setCurrentItem(initPosition);
        setDotPosition(initPosition - 1);

        // add view to parent
        container.addView(rv);
    }

    private FragmentActivity activity;
    private ViewPager viewPager;

    private int row;
    private int col;

    /**
     * First real pager position; position 0 is the leading loop copy.
     */
    private Integer initPosition = 1;

    private List<Fragment> fragmentList;
    private Integer viewPagerId;
    private Integer textTitleViewId;
    private Integer inflateViewId;

    private TextView tv_title_right;

    private void initDotView(Context actFragment, RelativeLayout container, int viewPagerId) {
        LinearLayout ll = new LinearLayout(actFragment);
        // place the dot row below the view pager
        RelativeLayout.LayoutParams llpger = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dip2px(activity, 20)
        );
        llpger.addRule(RelativeLayout.BELOW, viewPagerId);

        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(llpger);

        // the first and last pages are loop copies, so they get no dot
        int dot_Num;
        // With n > 1 fragments there are n - 2 dots, so 5 fragments give 3 dots and 2 fragments
        // give none. A single fragment, or none, gets one dot, and that row is hidden below.
        if (fragmentList.size() > 1) {
            dot_Num = fragmentList.size() - 2;
        } else {
            dot_Num = 1;
        }
        for (int i = 0; i < dot_Num; ++i) {

            ImageView wc = new ImageView(activity);
            LinearLayout.LayoutParams llpdot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            llpdot.leftMargin = 6;
            llpdot.rightMargin = 6;
            ll.addView(wc, llpdot);
            dotViewsList.add(wc);
        }
        container.addView(ll);

        // Hidden rather than removed, so the row still takes its 20 dp below the pager.
        if (fragmentList.size() <= 1) {
            ll.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lights the one dot at the given index and resets all others; an index outside the list, such
     * as -1, leaves every dot inactive.
     */
    private void setDotPosition(int position) {
        for (int i = 0; i < dotViewsList.size(); i++) {
            if (i == position) {
                dotViewsList.get(i).setBackgroundResource(R.drawable.shape_slide_show_dot_active);
            } else {
                dotViewsList.get(i).setBackgroundResource(R.drawable.shape_slide_show_dot_inactive);
            }
        }
    }

    public TextView getTv_title_right() {
        return tv_title_right;
    }

    public void setTv_title_right(TextView tv_title_right) {
        this.tv_title_right = tv_title_right;
    }

    public class PagerFragmentGridOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private boolean doReplace = false;
        private int pageIndex;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // With 5 fragments, landing on copy 4 gives pageIndex 1 and dot 0, landing on copy 0
            // gives pageIndex 3 and dot 2, and real positions 1 to 3 map to dots 0 to 2 unchanged.
            pageIndex = pos;

            // wrap around from the loop copies to the real pages
            if (pos == 0) {
                pageIndex = fragmentList.size() - 2;
            } else if (pos == fragmentList.size() - 1) {
                pageIndex = 1;
            }
            // The jump is deferred to the idle state, because switching pages mid-swipe would cut
            // the animation off.
            if (pos != pageIndex) {
                doReplace = true;
            } else {
                doReplace = false;
            }
            setDotPosition(pageIndex - 1);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (doReplace) {
                        // Passing false moves to the real page without animation, so the jump from
                        // copy to original is not visible.
                        viewPager.setCurrentItem(pageIndex, false);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter() {
            super(activity.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments come straight from the list by position, so pager positions and list
            // indices are the same.
            Log.d("TAG", "item:" + position);
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }





}
