/*
 * Builds one titled, horizontally paged product section and appends it to rootView. The
 * constructor inflates a layout picked by type, makes its ids unique with the offset c and sizes
 * the ViewPager for the chosen rows and columns. It then adds page dots under the pager and starts
 * on page 1. The pager wraps around: the first and last pages only serve the wrap, and the
 * page-change listener maps them to the real page at the other end, jumping there once scrolling
 * stops, while setDotPosition keeps the dots in step.
 */
package cn.soltera.wc.shopapp.activity.fragment.index.view;

import android.content.Context;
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

    private int row;
    private int col;

    /**
     * Page 1 is the first real page; page 0 only serves the wrap-around.
     */
    private Integer initPosition = 1;
    private ViewPager viewPager;
    private FragmentActivity activity;
    private List<Fragment> fragmentList;
    private List<View> dotViewsList = new ArrayList<View>();


    private Integer inflateViewId;
    private Integer viewPagerId;
    private Integer textTitleViewId;

    public ColumnView(FragmentActivity activity, LinearLayout rootView, List<Fragment> fragmentList, String type, String title, int c) {
        this.activity = activity;
        this.fragmentList = fragmentList;

        // Only "A" (1 row × 2 columns), "B" and "C" (2 × 3) pick a layout and its view ids.
        if ("A".equals(type)) {
            this.row = 1;
            this.col = 2;
            inflateViewId = R.layout.column_view_a;
            viewPagerId = R.id.vp_column_a;
            textTitleViewId = R.id.tv_column_a;
        } else if ("B".equals(type)) {
            this.row = 2;
            this.col = 3;
            inflateViewId = R.layout.column_view_b;
            viewPagerId = R.id.vp_column_b;
            textTitleViewId = R.id.tv_column_b;
        } else if ("C".equals(type)) {
            this.row = 2;
            this.col = 3;
            inflateViewId = R.layout.column_view_c;
            viewPagerId = R.id.vp_column_c;
            textTitleViewId = R.id.tv_column_c;
        }

        View view = activity.getLayoutInflater().inflate(inflateViewId, null);
        // Each id becomes the resource id plus c, so several columns in one activity get different
        // ids; FragmentPagerAdapter tags its fragments by the pager's id, and the dot row anchors
        // to it.
        inflateViewId = inflateViewId + c;
        view.setId(inflateViewId);// 设置唯一标示ID

        viewPager = (ViewPager) view.findViewById(viewPagerId);
        // The pager id changes before initDotView, whose BELOW rule has to name the new id.
        viewPagerId = viewPagerId + c;
        viewPager.setId(viewPagerId);// 设置唯一标示ID

        // 配置dot
        initDotView(activity, (RelativeLayout) viewPager.getParent(), viewPagerId);

        TextView tv_title = (TextView) view.findViewById(textTitleViewId);
        textTitleViewId = textTitleViewId + c;
        tv_title.setId(textTitleViewId);// 设置唯一标示ID

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Height is width / col * row plus dip2px(col), with the division done first; e.g. type B
        // on a 1080 px display gives 360 * 2 = 720 px plus dip2px(3).
        lp.height = AppContext.getInstance().getDisplaySize().x / col * row + Utils.dip2px(activity, col);
        viewPager.setLayoutParams(lp);

        tv_title.setText(title);

        viewPager.setAdapter(new NewGoodsViewPagerAdapter());
        viewPager.setOnPageChangeListener(new PagerFragmentGridOnPageChangeListener());
        viewPager.setCurrentItem(initPosition);


        // The dot index is the page index minus 1, so page 1 lights the first dot.
        setDotPosition(initPosition - 1);

        rootView.addView(view);
    }

    private void initDotView(Context context, RelativeLayout parentView, int position) {
        LinearLayout dotll = new LinearLayout(context);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                Utils.dip2px(activity, 20));
        llp.addRule(RelativeLayout.BELOW, position);
        dotll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dotll.setLayoutParams(llp);

        // With more than one fragment the two end pages get no dot, e.g. 5 fragments give 3 dots;
        // a single fragment gets one dot and the row is made invisible, which still keeps its
        // height.
        int dotCount = 1;
        if (fragmentList.size() > 1) {
            dotCount = fragmentList.size() - 2;
        }
        for (int i = 0; i < dotCount; i++) {
            ImageView dotView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels.
            params.leftMargin = 6;
            params.rightMargin = 6;
            dotll.addView(dotView, params);
            dotViewsList.add(dotView);
        }
        parentView.addView(dotll);
        if (fragmentList.size() == 1) {
            dotll.setVisibility(View.INVISIBLE);
        }
    }

    private void setDotPosition(int pos) {
        for (int i = 0; i < dotViewsList.size(); i++) {
            if (i == pos) {
                dotViewsList.get(i).setBackgroundResource(R.drawable.shape_slide_show_dot_active);
            } else {
                dotViewsList.get(i).setBackgroundResource(R.drawable.shape_slide_show_dot_inactive);
            }
        }
    }

    public class NewGoodsViewPagerAdapter extends FragmentPagerAdapter {
        public NewGoodsViewPagerAdapter() {
            super(activity.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Log.d("TAG", "item:" + position);
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    public class PagerFragmentGridOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private boolean doReplace = false;
        private int pageIndex;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {


            pageIndex = pos;
            // 首尾两页为占位页，滚动停止后跳转到对应的真实页
            if (pos == 0) {
                // E.g. with 5 fragments, page 0 stands for real page 3 and page 4 for real page 1;
                // for the jump to go unnoticed, those pages should show the same content.
                pageIndex = fragmentList.size() - 2;
            } else if (pos == (fragmentList.size() - 1)) {
                pageIndex = 1;
            }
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
                    // The jump waits for the idle state so that the swipe finishes first, and it
                    // passes false so that it is not animated.
                    if (doReplace) {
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
}
