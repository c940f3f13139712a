/*
 * Hosts two pages of combo management in a ViewPager, a CombosEidtFragment at index 0 and a
 * SetComboFragment at index 1, under two tab headers. The tab highlight is kept in step with the
 * selected page. Tab clicks move the pager and page changes restyle the tabs, so both paths leave
 * one tab active. Returning to the first page makes it reload its list from page 1, and the
 * header's add button opens GoodEditFragment through the host GoodsActivity.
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

public class GoodComboFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = "GoodComboFragment";
	private GoodsActivity hostActivity;
	
	private LinearLayout ll_cb_rec;
	private LinearLayout ll_cb_unrec;
	
	private ViewPager vp_view_pager;
	
	/**
	 * Both collections are indexed by page: index 0 is the combo list, index 1 the
	 * SetComboFragment page.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>(2);
	private TabHolder[] tabHolders = new TabHolder[2];
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_combo_manage, null);
		
		this.hostActivity = (GoodsActivity) getActivity();
		this.hostActivity.initiateFragment(view);
		
		vp_view_pager = (ViewPager) view.findViewById(R.id.view_pager);
		view.findViewById(R.id.head_good_add_btn).setOnClickListener(this);
		ll_cb_rec = (LinearLayout) view.findViewById(R.id.ll_cb_rec);
		ll_cb_rec.setOnClickListener(this);
		ll_cb_unrec = (LinearLayout) view.findViewById(R.id.ll_cb_unrec);
		ll_cb_unrec.setOnClickListener(this);
		// The first tab starts highlighted, matching the pager's initial page 0.
		tabHolders[0] = new TabHolder().fromView(ll_cb_rec);
		tabHolders[0].setActive(true);
		tabHolders[1] = new TabHolder().fromView(ll_cb_unrec);
		
		// Fills the page list only once, so a view recreated for this same fragment keeps the
		// existing child fragment instances.
		if (fragments.isEmpty()) {
			fragments.add(new CombosEidtFragment());
			fragments.add(new SetComboFragment());
		}
		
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
			public void onPageSelected(int i) {
				// Clears both tabs, then lights the selected one; i is 0 or 1, matching the two
				// entries in tabHolders.
				tabHolders[0].setActive(false);
				tabHolders[1].setActive(false);
				tabHolders[i].setActive(true);
				if(i==0)
					((CombosEidtFragment)fragments.get(0)).refreshData();
			}
			@Override
			public void onPageScrolled(int i, float v, int i1) {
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
		case R.id.head_good_add_btn:
			hostActivity.showFragment(new GoodEditFragment());
			this.onPause();
			break;
		case R.id.ll_cb_rec:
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
	
	public class TabHolder{
		private boolean checked;
		private TextView text;
		private LinearLayout underLine;
		
		/**
		 * Expects the tab layout's first child to be the TextView label and its second a
		 * LinearLayout used as the underline.
		 */
		private TabHolder fromView(LinearLayout view) {
			text = (TextView) view.getChildAt(0);
			underLine = (LinearLayout) view.getChildAt(1);
			return this;
		}
		
		/**
		 * An active tab gets text_red for both text and underline; an inactive one gets
		 * default_text_color text and a bg_white underline.
		 */
		public void setActive(boolean activate) {
			if(activate){
				text.setTextColor(getActivity().getResources().getColor(R.color.text_red));
				underLine.setBackgroundColor(getResources().getColor(R.color.text_red));
			}else {
				text.setTextColor(getActivity().getResources().getColor(R.color.default_text_color));
				underLine.setBackgroundColor(getResources().getColor(R.color.bg_white));
			}
		}
	}
}
