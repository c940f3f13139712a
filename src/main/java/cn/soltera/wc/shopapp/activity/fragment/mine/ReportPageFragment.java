/*
 * Lays out report items as side-by-side columns built in code, each showing a day, a date and a
 * number. The caller sets the items list before onCreateView, which creates one column and one
 * Holder per item and fills it. Later data can be pushed with setItems followed by refreshView,
 * which relies on the holders made then. Columns are added in reverse item order, so the last item
 * appears first in the wrapper, and refreshView uses the same reversed index.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.bean.wapi.ReportItem;

import java.util.ArrayList;
import java.util.List;

public class ReportPageFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "ReportPageFragment";
	private LinearLayout ll_report_items_wrapper;

	private List<Holder> holders = new ArrayList<Holder>(7);

	private List<ReportItem> items = new ArrayList<ReportItem>(7);
	/**
	 * Pixel size of one dp for the host activity, computed in onCreateView and used as the unit
	 * for padding and border width.
	 */
	private int dp1 ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dp1 = Utils.dip2px(getActivity(), 1.0f);
		View view = View.inflate(getActivity(), R.layout.list_item_report, null);
		ll_report_items_wrapper = (LinearLayout) view.findViewById(R.id.ll_report_items_wrapper);
		int size = items.size();
		// Cleared so that re-creating the view does not leave holders pointing at views from the
		// old layout.
		holders.clear();
		// Walks items from the end. With three items, holders.get(0) shows item 2 and
		// holders.get(2) shows item 0, which is the same mapping refreshView applies.
		for (int i = size - 1; i >= 0; i--) {
			final ReportItem itm = items.get(i);
			final Holder holder = new Holder();
			holders.add(holder);
			ll_report_items_wrapper.addView(newReportItem(holder));
			holder.setData(itm);
		}
		return view;
	}

	private LinearLayout newVerticalBorder() {
		LinearLayout ll_border = new LinearLayout(getActivity());
		ll_border.setBackgroundColor(getResources().getColor(R.color.stroke_border));
		ll_border.setLayoutParams(new LinearLayout.LayoutParams(dp1, LinearLayout.LayoutParams.MATCH_PARENT));
		return ll_border;
	}

	private LinearLayout newReportItem(Holder holder) {
		LinearLayout ll_item = new LinearLayout(getActivity());
		// Width WRAP_CONTENT with weight 1.0 lets the columns share the wrapper's spare width
		// evenly.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
		ll_item.setLayoutParams(lp);
		ll_item.setPadding(dp1 * 2, dp1 * 2, dp1 * 2, 0);
		ll_item.setOrientation(LinearLayout.VERTICAL);

		// Views are stacked top to bottom as tv1 (day), tv0 (date) and tv2 (number). The holder
		// keeps each one so setData can reach it without a lookup.
		TextView tv1 = new TextView(getActivity());
		holder.tv1=tv1;
		tv1.setTextSize(14);
		tv1.setTextColor(getResources().getColor(R.color.default_text_color));
		tv1.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv1.setLayoutParams(lp1);
		ll_item.addView(tv1);
		TextView tv0 = new TextView(getActivity());
		holder.tv0=tv0;
		tv0.setTextSize(12);
		tv0.setTextColor(getResources().getColor(R.color.default_text_color));
		tv0.setGravity(Gravity.CENTER);
		// tv0 reuses tv1's layout params object, so both are full width and wrap their height.
		tv0.setLayoutParams(lp1);
		ll_item.addView(tv0);
		TextView tv2 = new TextView(getActivity());
		holder.tv2=tv2;
		tv2.setGravity(Gravity.CENTER);
		tv2.setTextColor(getResources().getColor(R.color.text_red));
		tv2.setTextSize(16);
		// MATCH_PARENT height lets the number fill whatever height the two labels above leave.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tv2.setLayoutParams(lp2);
		ll_item.addView(tv2);
		return ll_item;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Requires holders to have at least items.size() entries, so call it only after onCreateView
	 * has built the columns. Element i of items is written into holders.get(holders.size() - 1 - i).
	 */
	public void refreshView() {
		Log.d(TAG, "hoder size:" + holders.size() + "    items size:" + items.size());
		for (int i = 0; i < items.size(); i++) {
			ReportItem itm = items.get(i);
			holders.get(holders.size() - 1 - i).setData(itm);
		}
	}

	public class Holder {
		private TextView tv0;
		private TextView tv1;
		private TextView tv2;

		public void setData(ReportItem itm) {
			tv0.setText(itm.getDate());
			tv1.setText(itm.getDay());
			tv2.setText(itm.getNum());
		}
		public TextView getTv0() {
			return tv0;
		}

		public void setTv0(TextView tv0) {
			this.tv0 = tv0;
		}
		public TextView getTv1() {
			return tv1;
		}

		public void setTv1(TextView tv1) {
			this.tv1 = tv1;
		}

		public TextView getTv2() {
			return tv2;
		}

		public void setTv2(TextView tv2) {
			this.tv2 = tv2;
		}

	}

	public List<ReportItem> getItems() {
		return items;
	}

	public void setItems(List<ReportItem> items) {
		this.items = items;
	}

	public List<Holder> getHolders() {
		return holders;
	}

	public void setHolders(List<Holder> holders) {
		this.holders = holders;
	}


}
