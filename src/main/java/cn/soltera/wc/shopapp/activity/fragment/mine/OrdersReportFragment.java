/*
 * Shows four paged report carousels (browse, favorite, share and order totals), each a ViewPager
 * of ReportPageFragment pages with a row of indicator dots and a total-count label. onCreateView
 * binds the views, gives each pager a MyPagerAdapter and a MyOnPageChangeListener that share one
 * page list and one dot list, builds the handler, then calls queryData. queryData runs
 * UserService.queryOrderRecord on AppContext.pool and posts the result to the handler. The handler
 * splits each report's items into pages of seven, wraps each page list with copies of its last and
 * first pages, refreshes the adapters, builds the dots and selects the first real page. The
 * listener turns a swipe onto a wrap page into a jump to the matching real page.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.Report;
import cn.soltera.wc.shopapp.bean.wapi.ReportItem;
import cn.soltera.wc.shopapp.bean.wapi.ShopOrderRecordQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OrdersReportFragment extends BaseFragment {
	private static final String TAG = "OrdersReportFragment";
	private ViewPager vp_browser_report, vp_favorite_report, vp_share_report,
			vp_order_report;
	/**
	 * These page lists are shared backing stores: each adapter and page-change listener keeps a
	 * reference to one of them. The handler therefore fills them in place rather than replacing
	 * them, and notifyDataSetChanged makes the pager see the new pages.
	 */
	private List<ReportPageFragment> browserList = new ArrayList<ReportPageFragment>();
	private List<ReportPageFragment> favoriteList = new ArrayList<ReportPageFragment>();
	private List<ReportPageFragment> shareList = new ArrayList<ReportPageFragment>();
	private List<ReportPageFragment> orderList = new ArrayList<ReportPageFragment>();
	/**
	 * Dot views, one per real page; dot k belongs to pager position k + 1, because position 0 is a
	 * wrap page.
	 */
	private List<View> browserDotsList = new ArrayList<View>();
	private List<View> favoriteDotsList = new ArrayList<View>();
	private List<View> shareDotsList = new ArrayList<View>();
	private List<View> orderDotsList = new ArrayList<View>();
	private LinearLayout ll_browse_report_dots, ll_favorite_report_dots,
			ll_share_report_dots, ll_order_report_dots;
	/** 浏览总量 **/
	private TextView tv_browse_count;
	/** 收藏总量 **/
	private TextView tv_favorite_count;
	/** 分享总量 **/
	private TextView tv_share_count;
	/** 订单总量 **/
	private TextView tv_order_count;

	/**
	 * queryData sends what 0 for a failed result and leaves what at 0 when AppException is thrown,
	 * so only this value fills the carousels.
	 */
	private static final int DATA_QUERY_SUCCESS = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_reports, container,
				false);
		// Clearing on each view creation stops a recreated view from appending a second set of
		// pages and dots to lists left from an earlier view.
		browserList.clear();
		favoriteList.clear();
		shareList.clear();
		orderList.clear();
		browserDotsList.clear();
		favoriteDotsList.clear();
		shareDotsList.clear();
		orderDotsList.clear();
		vp_browser_report = (ViewPager) view
				.findViewById(R.id.vp_browse_report);
		vp_favorite_report = (ViewPager) view
				.findViewById(R.id.vp_favorite_report);
		vp_share_report = (ViewPager) view.findViewById(R.id.vp_share_report);
		vp_order_report = (ViewPager) view.findViewById(R.id.vp_order_report);
		/** 设置适配器 **/
		vp_browser_report.setAdapter(new MyPagerAdapter(browserList));
		// The listener gets the same list the adapter reads, so its size checks in onPageSelected
		// see the padded list.
		vp_browser_report
				.setOnPageChangeListener(new MyOnPageChangeListener(
						browserList, vp_browser_report, browserDotsList));
		vp_favorite_report.setAdapter(new MyPagerAdapter(favoriteList));
		vp_favorite_report
				.setOnPageChangeListener(new MyOnPageChangeListener(
						favoriteList, vp_favorite_report, favoriteDotsList));
		vp_share_report.setAdapter(new MyPagerAdapter(shareList));
		vp_share_report.setOnPageChangeListener(new MyOnPageChangeListener(
				shareList, vp_share_report, shareDotsList));
		vp_order_report.setAdapter(new MyPagerAdapter(orderList));
		vp_order_report.setOnPageChangeListener(new MyOnPageChangeListener(
				orderList, vp_order_report, orderDotsList));
		ll_browse_report_dots = (LinearLayout) view
				.findViewById(R.id.ll_browse_report_dots);
		ll_favorite_report_dots = (LinearLayout) view
				.findViewById(R.id.ll_favorite_report_dots);
		ll_share_report_dots = (LinearLayout) view
				.findViewById(R.id.ll_share_report_dots);
		ll_order_report_dots = (LinearLayout) view
				.findViewById(R.id.ll_order_report_dots);
		tv_browse_count = (TextView) view.findViewById(R.id.tv_browse_count);
		tv_favorite_count = (TextView) view
				.findViewById(R.id.tv_favorite_count);
		tv_share_count = (TextView) view.findViewById(R.id.tv_share_count);
		tv_order_count = (TextView) view.findViewById(R.id.tv_order_count);

		// Receives the message posted by queryData's worker; the four report blocks below run only
		// for DATA_QUERY_SUCCESS.
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					ShopOrderRecordQueryResponse data = (ShopOrderRecordQueryResponse) msg.obj;
					// Report A feeds the browse carousel, B favorites, C shares and D orders; each
					// block does the same paging on its own list.
					Report report = data.getTotalA();
					List<ReportItem> items = report.getList();
					ReportPageFragment reportPage = null;
					// Seven items per page: a new page starts at each index that is a multiple of
					// 7, so 15 items make pages of 7, 7 and 1. reportPage is set before its first
					// use because i == 0 always starts a page.
					for (int i = 0; i < items.size(); i++) {
						if (i % 7 == 0) {
							reportPage = new ReportPageFragment();
							browserList.add(reportPage);
						}
						reportPage.getItems().add(items.get(i));
					}
					//首尾各加一页，用于循环滑动
					if (!browserList.isEmpty()) {
						ReportPageFragment browserFirst = new ReportPageFragment();
						browserFirst.setItems(browserList.get(0).getItems());
						ReportPageFragment browserLast = new ReportPageFragment();
						browserLast.setItems(browserList.get(browserList.size() - 1).getItems());
						// Inserting the last-page copy at index 0 shifts every real page up by
						// one. Pages p1..p3 become [copy of p3, p1, p2, p3, copy of p1], size 5,
						// so the real pages sit at positions 1 through size - 2.
						browserList.add(0, browserLast);
						browserList.add(browserFirst);
					}
					
					// The label shows the report's size value, not the number of items paged
					// above.
					tv_browse_count.setText(String.format("浏览总量：%s", data
							.getTotalA().getSize()));
					report = data.getTotalB();
					items = report.getList();
					// reportPage is reused across the four blocks, but i == 0 starts a fresh page,
					// so no item lands on the previous report's last page.
					for (int i = 0; i < items.size(); i++) {
						if (i % 7 == 0) {
							reportPage = new ReportPageFragment();
							favoriteList.add(reportPage);
						}
						reportPage.getItems().add(items.get(i));
					}
					//首尾各加一页，用于循环滑动
					if (!favoriteList.isEmpty()) {
						ReportPageFragment favoriteFirst = new ReportPageFragment();
						favoriteFirst.setItems(favoriteList.get(0)
								.getItems());
						ReportPageFragment favoriteLast = new ReportPageFragment();
						favoriteLast.setItems(favoriteList.get(favoriteList.size() - 1)
								.getItems());
						favoriteList.add(0, favoriteLast);
						favoriteList.add(favoriteFirst);
					}
					tv_favorite_count.setText(String.format("收藏总量：%s", data
							.getTotalB().getSize()));
					report = data.getTotalC();
					items = report.getList();
					for (int i = 0; i < items.size(); i++) {
						if (i % 7 == 0) {
							reportPage = new ReportPageFragment();
							shareList.add(reportPage);
						}
						reportPage.getItems().add(items.get(i));
					}
					//首尾各加一页，用于循环滑动
					if (!shareList.isEmpty()) {
						ReportPageFragment shareFirst = new ReportPageFragment();
						shareFirst.setItems(shareList.get(0)
								.getItems());
						ReportPageFragment shareLast = new ReportPageFragment();
						shareLast.setItems(shareList.get(shareList.size() - 1)
								.getItems());
						shareList.add(0, shareLast);
						shareList.add(shareFirst);
					}
					tv_share_count.setText(String.format("分享总量：%s", data
							.getTotalC().getSize()));
					report = data.getTotalD();
					items = report.getList();
					for (int i = 0; i < items.size(); i++) {
						if (i % 7 == 0) {
							reportPage = new ReportPageFragment();
							orderList.add(reportPage);
						}
						reportPage.getItems().add(items.get(i));
					}
					//首尾各加一页，用于循环滑动
					if (!orderList.isEmpty()) {
						ReportPageFragment orderFirst = new ReportPageFragment();
						orderFirst.setItems(orderList.get(0)
								.getItems());
						ReportPageFragment orderLast = new ReportPageFragment();
						orderLast.setItems(orderList.get(orderList.size() - 1)
								.getItems());
						orderList.add(0, orderLast);
						orderList.add(orderFirst);
					}
					tv_order_count.setText(String.format("订单总量：%s", data
							.getTotalD().getSize()));
					/** 刷新适配器 **/
					MyPagerAdapter browserAdapter = (MyPagerAdapter) vp_browser_report
							.getAdapter();
					// The adapters are notified before the dots and current items are set, so
					// setCurrentItem(1) addresses pagers that already know the padded count.
					browserAdapter.notifyDataSetChanged();
					MyPagerAdapter favoriteAdapter = (MyPagerAdapter) vp_favorite_report
							.getAdapter();
					favoriteAdapter.notifyDataSetChanged();
					MyPagerAdapter shareAdapter = (MyPagerAdapter) vp_share_report
							.getAdapter();
					shareAdapter.notifyDataSetChanged();
					MyPagerAdapter orderAdapter = (MyPagerAdapter) vp_order_report
							.getAdapter();
					orderAdapter.notifyDataSetChanged();
					// Dots are built from the padded lists; initDotView removes the two wrap pages
					// from the count.
					initDotView(ll_browse_report_dots, browserList,
							browserDotsList);
					initDotView(ll_favorite_report_dots, favoriteList,
							favoriteDotsList);
					initDotView(ll_share_report_dots, shareList, shareDotsList);
					initDotView(ll_order_report_dots, orderList, orderDotsList);
					// Position 1 is the first real page, which matches dot 0.
					vp_browser_report.setCurrentItem(1);
					setDotPosition(browserDotsList, 0);
					vp_favorite_report.setCurrentItem(1);
					setDotPosition(favoriteDotsList, 0);
					vp_share_report.setCurrentItem(1);
					setDotPosition(shareDotsList, 0);
					vp_order_report.setCurrentItem(1);
					setDotPosition(orderDotsList, 0);
					break;
				}
				// Every message reaches the base handler after the switch, including failures with
				// what 0.
				super.handleMessage(msg);
			}
		};
		queryData();
		return view;
	}

	/**
	 * Runs the network query on the shared AppContext.pool and hands the outcome to handler in a
	 * message obtained from it. The message is sent in every case: success, failed result or
	 * exception.
	 */
	private void queryData() {
		AppContext.pool
				.execute(new Runnable() {

					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						try {
							ShopOrderRecordQueryResponse res = UserService
									.queryOrderRecord();
							if (res.isSuccess()) {
								msg.what = DATA_QUERY_SUCCESS;
								msg.obj = res;
							} else {
								// A failed result carries a text for the base handler in place of
								// a response.
								msg.what = 0;
								msg.obj = "数据查询失败！";
							}

						} catch (AppException e) {
							Log.e(e.getMessage());
							// what stays 0 here, so the switch skips it and only the base handler
							// sees the exception.
							msg.obj = e;
						}
						msg.sendToTarget();
					}
				});
	}

	/**
	 * Gives the dot at pos the active shape and every other dot the inactive shape. A pos outside
	 * the list leaves all dots inactive.
	 */
	private void setDotPosition(List<View> dotViewsList, int pos) {
		for (int i = 0; i < dotViewsList.size(); i++) {
			if (i == pos) {
				dotViewsList.get(i).setBackgroundResource(
						R.drawable.shape_slide_show_dot_active);
			} else {
				dotViewsList.get(i).setBackgroundResource(
						R.drawable.shape_slide_show_dot_inactive);
			}
		}
	}

	/**
	 * Keeps a pager looping. It tracks which real page a selection stands for and, when the
	 * selection landed on a wrap page, jumps to that real page once scrolling settles.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private List<ReportPageFragment> list;
		private ViewPager viewPager;
		/**
		 * pageIndex is the real position to show. doReplace tells onPageScrollStateChanged that
		 * the current position is a wrap page that must be swapped.
		 */
		private int pageIndex;
		private boolean doReplace = false;
		private List<View> dotViewsList;

		public MyOnPageChangeListener(List<ReportPageFragment> list,
				ViewPager viewPager, List<View> dotViewsList) {
			this.list = list;
			this.viewPager = viewPager;
			this.dotViewsList = dotViewsList;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// The jump waits for idle so the swipe animation can finish on the wrap page. Passing
			// false for smoothScroll makes the swap unseen, because the wrap page shows the same
			// items as its target.
			case ViewPager.SCROLL_STATE_IDLE:
				if (doReplace) {
					viewPager.setCurrentItem(pageIndex, false);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// With a list of size 5, selecting 0 (copy of the last page) maps to 3, and selecting
			// 4 (copy of the first page) maps to 1. Positions 1 to 3 map to themselves. doReplace
			// is set only for the two wrap positions, and the dot index is pageIndex - 1.
			pageIndex = pos;
			if (pos == 0) {
				pageIndex = list.size() - 2;
			} else if (pos == list.size() - 1) {
				pageIndex = 1;
			}
			if (pos != pageIndex) {
				doReplace = true;
			} else {
				doReplace = false;
			}
			setDotPosition(dotViewsList, pageIndex - 1);
		}

	}

	/**
	 * Serves pages straight from the shared list, so its count and items follow whatever the
	 * handler puts in that list. It is built on the activity's support fragment manager.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private List<ReportPageFragment> list;

		public MyPagerAdapter(List<ReportPageFragment> list) {
			super(getActivity().getSupportFragmentManager());
			this.list = list;
		}

		@Override
		public Fragment getItem(int i) {
			return list.get(i);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	/**
	 * 初始化dots
	 * 
	 * @param parentView
	 * @param fragmentList
	 * @param dotViewsList
	 */
	private void initDotView(LinearLayout parentView,
			List<ReportPageFragment> fragmentList, List<View> dotViewsList) {
		// One dot per real page, which is list size minus the two padding pages: 5 pages give 3
		// dots. A list with one real page gets a single dot and the row is hidden.
		int dotCount = 0;
		// An empty list gives zero dots, so the loop adds no views.
		if (fragmentList.size() > 1) {
			dotCount = fragmentList.size() - 2;
		}
		for (int i = 0; i < dotCount; i++) {
			// Dots get no drawable here; setDotPosition sets their active or inactive background
			// afterward.
			ImageView dotView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixel values, 6 on each side.
			params.leftMargin = 6;
			params.rightMargin = 6;
			parentView.addView(dotView, params);
			dotViewsList.add(dotView);
		}
		if (dotCount == 1) {
			parentView.setVisibility(View.INVISIBLE);
		}
	}
}
