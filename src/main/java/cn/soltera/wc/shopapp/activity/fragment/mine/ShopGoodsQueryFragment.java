/*
 * Shows the shop's full product list as an endless list that loads one page at a time. queryData
 * runs GoodService.queryProduct on a pool thread for queryPage and posts the result to the
 * handler. The handler appends rows to dataList and refreshes MyAdapter, or records that the last
 * page was reached. The loading flag is set before each request and cleared by the handler on any
 * reply, and onScrollStateChanged starts the next page only while it is false and the list has
 * been scrolled to its last row.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.StringUtils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.Product;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsQueryFragment extends BaseFragment implements OnScrollListener, OnClickListener {

	private MyStoreActivity hostActivity;

	private final int DATA_QUERY_SUCCESS = 1;
	private final int NO_MORE_DATA = 2;

	/**
	 * Set on the first empty page; only the handler writes it.
	 */
	protected boolean noMoreData = false;
	/**
	 * Keeps the "all loaded" toast to a single showing even though later scrolls to the end may
	 * bring more empty pages.
	 */
	protected boolean isToastedNoMoreData = false;

	private ListView lv_listview;

	/**
	 * Page number sent with the next request; it starts at 1 and advances only after a non-empty
	 * page.
	 */
	protected Integer queryPage = 1;
	protected List<Product> dataList = new ArrayList<Product>();
	/**
	 * One past the index of the last visible row, updated by onScroll.
	 */
	protected int scroll_last_item = 0;
	private boolean loading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_shop_goods_query, container, false);

		hostActivity = (MyStoreActivity) getActivity();
		// The header title is looked up on the host activity, not in this fragment's view, because
		// it belongs to the host layout.
		hostActivity.initiateFragment(view);

		// 设置页头文字
		TextView tv_h = (TextView) hostActivity.findViewById(R.id.title);
		tv_h.setText("全部商品");

		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		lv_listview.setAdapter(new MyAdapter());
		lv_listview.setOnScrollListener(this);

		handler = new AppBaseHandler(getActivity()) {
			public void handleMessage(Message msg) {
				// Cleared for every reply, including failures and exceptions, so a failed page can
				// be asked for again by scrolling.
				loading = false;

				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					dataList.addAll((List<Product>) msg.obj);
					MyAdapter adapter = (MyAdapter) lv_listview.getAdapter();
					adapter.notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if (!isToastedNoMoreData) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
						}
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				}
				super.handleMessage(msg);
			}
		};

		queryPage = 1;
		queryData();

		return view;
	}

	public void queryData() {
		loading = true;
		AppContext.pool.execute(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();

				try {
					ShopProductQueryRequest req = new ShopProductQueryRequest();
					req.setPage(queryPage.toString());
					req.setQueryType("1");
					ShopProductQueryResponse res = GoodService.queryProduct(req);
					if (res.isSuccess()) {
						// Rows travel as obj and are appended on the UI thread by
						// DATA_QUERY_SUCCESS, before notifyDataSetChanged runs.
						// An empty page leaves queryPage unchanged and reports NO_MORE_DATA.
						if (res.getList().size() > 0) {
							queryPage++;
							msg = handler.obtainMessage(DATA_QUERY_SUCCESS);
							msg.obj = res.getList();
						} else {
							msg = handler.obtainMessage(NO_MORE_DATA);
						}
					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For 20 rows, with the first visible at 12 and 8 visible, scroll_last_item is 20,
		// matching the count, so the next page loads once scrolling stops.
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
		// 滚动已停止(scrollState为0)并且已滚动到列表末尾(scroll_last_item ==
		// lv_listview.getAdapter().getCount())时加载下一页
		if (!loading && scroll_last_item == lv_listview.getAdapter().getCount() && scrollState == 0) {
			queryData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only records the position; loading is decided in onScrollStateChanged when scrolling
		// settles.
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:"
				+ visibleItemCount);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on each call instead of using convertView, so the tag is null
			// here and a Holder is created every time.
			View view = getActivity().getLayoutInflater().inflate(R.layout.list_item_good_query, null);
			Holder holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.fromView(view, ShopGoodsQueryFragment.this);
				view.setTag(holder);
			}
			holder.setValues(dataList.get(position));
			return view;
		}

	}

	public class Holder {
		private ImageView image;
		private TextView subject;
		private TextView desc;
		private TextView price;
		private TextView oriPrice;
		private TextView broughtCount;

		public void fromView(View view, OnClickListener listener) {

			image = (ImageView) view.findViewById(R.id.iv_item_image);
			subject = (TextView) view.findViewById(R.id.tv_item_subject);
			desc = (TextView) view.findViewById(R.id.tv_itm_description);
			price = (TextView) view.findViewById(R.id.tv_item_discount_price);
			oriPrice = (TextView) view.findViewById(R.id.tv_item_oriPrice);
			broughtCount = (TextView) view.findViewById(R.id.tv_item_brought_count);
		}

		/**
		 * The logo is loaded only when non-empty; otherwise the image view keeps whatever it
		 * showed before. Prices and the buyer count are shown with fixed Chinese labels.
		 */
		public void setValues(Product data) {
			if (!StringUtils.isEmpty(data.getLogo())) {
				imageLoader.displayImage(data.getLogo(), image);
			}
			subject.setText(data.getProductName());
			desc.setText(data.getProductDesc());
			price.setText("￥" + data.getPrice());
			oriPrice.setText("原价：" + data.getOriPrice());
			broughtCount.setText(data.getSuccCount() + "人买");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
