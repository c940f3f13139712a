/*
 * Sets up a ViewPager that already sits in a RelativeLayout. It sizes the pager from the display
 * width and the grid's rows and columns, gives it an adapter over fragmentList and adds a row of
 * page dots below it, one per fragment. Unlike ColumnView there are no wrap pages, so the pager
 * starts on page 0 and each selected page lights the dot with the same index.
 */
package cn.soltera.wc.shopapp.activity.fragment.index.view;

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

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class PagerFragmentGridView {

    private Integer initPosition = 0;
    private ViewPager viewPager;
    private FragmentActivity activity;
    private List<Fragment> fragmentList;
    private List<View> dotViewsList = new ArrayList<View>();
    private LinearLayout dotll;

    /**
     * 在rlView中配置ViewPager的高度，并在其下方添加页码指示点
     *
     * @param activity
     * @param rlView
     * @param fragmentList
     * @param viewPagerId
     */
    public PagerFragmentGridView(FragmentActivity activity, RelativeLayout rlView, List<Fragment> fragmentList, int row, int col, int viewPagerId) {

        this.activity = activity;
        this.fragmentList = fragmentList;
        // viewPagerId has to be the id of a ViewPager inside rlView; it also anchors the dot row
        // below it.
        viewPager = (ViewPager) rlView.findViewById(viewPagerId);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Same formula as in ColumnView: e.g. 2 rows and 3 columns on a 1080 px display give 720
        // px plus dip2px(3).
        lp.height = AppContext.getInstance().getDisplaySize().x / col * row + Utils.dip2px(activity, col);
        viewPager.setLayoutParams(lp);

        dotll = new LinearLayout(activity);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                Utils.dip2px(activity, 20));
        llp.addRule(RelativeLayout.BELOW, viewPagerId);
        dotll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dotll.setLayoutParams(llp);

        // One dot per fragment, so an empty list gives no dots; the margins are raw pixels.
        for (int i = 0; i < fragmentList.size(); i++) {
            ImageView dotView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 6;
            params.rightMargin = 6;
            dotll.addView(dotView, params);
            dotViewsList.add(dotView);
        }

        viewPager.setAdapter(new NewGoodsViewPagerAdapter());
        viewPager.setOnPageChangeListener(new PagerFragmentGridOnPageChangeListener());
        viewPager.setCurrentItem(initPosition);

        setDotPosition(initPosition);

        // The dot row is added last, after the pager has its adapter and the first dot is marked.
        rlView.addView(dotll);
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

        /**
         * Returns the list's own fragment instances; FragmentPagerAdapter calls this only for a
         * position whose fragment it has not yet created under the pager's id.
         */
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
            // Pages map one-to-one to dots, so the position is used as it is.
            setDotPosition(pos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


}
