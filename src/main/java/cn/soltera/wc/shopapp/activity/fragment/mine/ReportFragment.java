/*
 * Hosts two report pages, orders then score, in a ViewPager under a pair of tab labels, each with
 * an underline view. Tapping a tab and swiping the pager both end in the same visual state: the
 * chosen tab gets the active text style, its underline is visible and the other underline is
 * hidden. Page index 0 pairs with order_tab and redline1, and index 1 with score_tab and redline2.
 * onClick, onPageSelected and the fragments list must keep that pairing.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends Fragment implements View.OnClickListener {

	private ViewPager viewPager;
	private TextView order_tab;
	private TextView score_tab;
	private LinearLayout linearLayout1;
	private LinearLayout linearLayout2;
	private List<Fragment> fragments = new ArrayList<Fragment>(2);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = View.inflate(getActivity(), R.layout.fragment_report, null);
		viewPager = (ViewPager) view.findViewById(R.id.report_view_pager);
		order_tab = (TextView) view.findViewById(R.id.order_tab);
		order_tab.setOnClickListener(this);
		score_tab = (TextView) view.findViewById(R.id.score_tab);
		score_tab.setOnClickListener(this);
		this.linearLayout1 = (LinearLayout) view.findViewById(R.id.redline1);
		this.linearLayout2 = (LinearLayout) view.findViewById(R.id.redline2);

		// Cleared first so that a view re-created for the same fragment instance does not append a
		// second pair of pages; the add order fixes index 0 as orders and index 1 as score.
		fragments.clear();
		fragments.add(new OrdersReportFragment());
		fragments.add(new ScoreReportFragment());
		// The child fragment manager is used because the pages are nested inside this fragment.
		viewPager.setAdapter(new FragmentPagerAdapter(
				getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Only indexes 0 and 1 are handled, matching the two pages held in fragments.
				if (arg0 == 0) {
					order_tab.setTextAppearance(getActivity(),
							R.style.report_btn_group_active);
					score_tab.setTextAppearance(getActivity(),
							R.style.report_btn_group);
					linearLayout1.setVisibility(View.VISIBLE);
					linearLayout2.setVisibility(View.INVISIBLE);
				} else if (arg0 == 1) {
					order_tab.setTextAppearance(getActivity(),
							R.style.report_btn_group);
					score_tab.setTextAppearance(getActivity(),
							R.style.report_btn_group_active);
					linearLayout1.setVisibility(View.INVISIBLE);
					linearLayout2.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.order_tab:
			order_tab.setTextAppearance(getActivity(),
					R.style.report_btn_group_active);

			score_tab.setTextAppearance(getActivity(), R.style.report_btn_group);
			linearLayout1.setVisibility(View.VISIBLE);
			linearLayout2.setVisibility(View.INVISIBLE);
			// Switching the page this way also fires onPageSelected when the page actually
			// changes, which applies the same styles again.
			viewPager.setCurrentItem(0);
			break;

		case R.id.score_tab:
			order_tab.setTextAppearance(getActivity(), R.style.report_btn_group);

			score_tab.setTextAppearance(getActivity(),
					R.style.report_btn_group_active);
			linearLayout1.setVisibility(View.INVISIBLE);
			linearLayout2.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1);
			break;

		}

	}

}
