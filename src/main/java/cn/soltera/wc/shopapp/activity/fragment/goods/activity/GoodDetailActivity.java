/*
 * Shows one product's detail page. onCreate binds the views through Holder, reads the product id
 * from the intent and starts queryData, which fetches the detail on AppContext.pool and posts a
 * message to the handler. On a successful query the handler fills the picture slider, links
 * picture taps to GoodImageDetailActivity and calls Holder.setValues, which writes the text fields
 * and builds two looping pagers: one of combos and one of products grouped three to a page. Each
 * pager list has a copy of its last page at the front and a copy of its first page at the end.
 * MyOnPageChangeListener jumps off those copies and keeps the dot row from initDotView and
 * setDotPosition in step.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltera.util.ImageLoader;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.ViewPagerKKFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.ViewPagerComboFragment;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.view.SlideShowView;
import cn.soltera.wc.shopapp.bean.AdItem;
import cn.soltera.wc.shopapp.bean.wapi.CombProduct;
import cn.soltera.wc.shopapp.bean.wapi.DisDetail;
import cn.soltera.wc.shopapp.bean.wapi.ItemType;
import cn.soltera.wc.shopapp.bean.wapi.Pic;
import cn.soltera.wc.shopapp.bean.wapi.Product;
import cn.soltera.wc.shopapp.bean.wapi.Shop;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductDetailQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodDetailActivity extends FragmentActivity implements
		View.OnClickListener {
	private static final String TAG = GoodDetailActivity.class.getSimpleName();
	/**
	 * The handler fills the page only for this what value; queryData leaves what at 0 for a failed
	 * or thrown query, and the handler does nothing for 0.
	 */
	private static final int DATA_QUERY_SUCCESS = 1;

	private String id;
	/**
	 * Written by the pool thread in queryData before the success message is sent, and read on the
	 * handler side afterwards; null until the first successful query.
	 */
	private ShopProductDetailQueryResponse data;
	private ImageLoader imageLoader;
	private Holder holder;
	private AppBaseHandler handler;
	/**
	 * Maps the delivery-way code from the response to its label; filled by the instance
	 * initializer below, and a code outside "1" to "4" yields null.
	 */
	private Map<String, String> deliverWayMap = new HashMap<String, String>();
	/**
	 * One dot view per real combo page, filled by initDotView and recoloured by setDotPosition
	 * from the combo pager's listener.
	 */
	private List<View> comboDotsList = new ArrayList<View>();
	/**
	 * One dot view per real product-group page, kept in step with the product pager the same way
	 * as the combo dots.
	 */
	private List<View> kkDotsList = new ArrayList<View>();

	/**
	 * Holds the page's views; fromView must run after setContentView so findViewById finds them,
	 * and setValues only after data is set.
	 */
	public class Holder {
		private SlideShowView slider_view;
		private TextView tv_title;
		private TextView tv_price;
		private TextView tv_ori_price;
		private TextView tv_deliver_way;
		private TextView tv_deal_num;
		private TextView tv_appoint;
		private CheckBox cb_return7;
		private CheckBox cb_fake1_10;
		private TextView tv_comment_count;
		private ImageView iv_comment;
		private TextView tv_comment_nickname;
		private TextView tv_comment;
		private ImageView iv_shop;
		private TextView tv_shop_name;
		private TextView tv_open_time;
		private TextView tv_browse_count;
		private TextView tv_pd_score;
		private TextView tv_dp_d;
		private TextView tv_hj_score;
		private TextView tv_hj_d;
		private TextView tv_fw_score;
		private TextView tv_fw_d;
		private TextView tv_gz_score;
		private ViewPager vp_combo;
		private ViewPager vp_kk;
		private LinearLayout ll_combo_dots;
		private LinearLayout ll_kk_dots;
		private LinearLayout ll_comment_wrapper;
		private LinearLayout ll_combo_vp_wrapper;
		private LinearLayout ll_kk_vp_wrapper;

		public void fromView() {
			slider_view = (SlideShowView) findViewById(R.id.slider_view);
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_price = (TextView) findViewById(R.id.tv_price);
			tv_ori_price = (TextView) findViewById(R.id.tv_ori_price);
			tv_deliver_way = (TextView) findViewById(R.id.tv_deliver_way);
			tv_deal_num = (TextView) findViewById(R.id.tv_deal_num);
			tv_appoint = (TextView) findViewById(R.id.tv_appoint);
			cb_return7 = (CheckBox) findViewById(R.id.cb_return7);
			cb_fake1_10 = (CheckBox) findViewById(R.id.cb_fake1_10);
			tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
			iv_comment = (ImageView) findViewById(R.id.iv_comment);
			tv_comment_nickname = (TextView) findViewById(R.id.tv_comment_nickname);
			tv_comment = (TextView) findViewById(R.id.tv_comment);
			ll_comment_wrapper = (LinearLayout) findViewById(R.id.ll_comment_wrapper);
			iv_shop = (ImageView) findViewById(R.id.iv_shop);
			tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
			tv_open_time = (TextView) findViewById(R.id.tv_open_time);
			tv_browse_count = (TextView) findViewById(R.id.tv_browse_count);
			tv_pd_score = (TextView) findViewById(R.id.tv_pd_score);
			tv_dp_d = (TextView) findViewById(R.id.tv_dp_d);
			tv_hj_score = (TextView) findViewById(R.id.tv_hj_score);
			tv_hj_d = (TextView) findViewById(R.id.tv_hj_d);
			tv_fw_score = (TextView) findViewById(R.id.tv_fw_score);
			tv_fw_d = (TextView) findViewById(R.id.tv_fw_d);
			tv_gz_score = (TextView) findViewById(R.id.tv_gz_score);
			vp_combo = (ViewPager) findViewById(R.id.vp_combo);
			vp_kk = (ViewPager) findViewById(R.id.vp_kk);
			ll_combo_dots = (LinearLayout) findViewById(R.id.ll_combo_dots);
			ll_kk_dots = (LinearLayout) findViewById(R.id.ll_kk_dots);
			ll_combo_vp_wrapper = (LinearLayout) findViewById(R.id.ll_combo_vp_wrapper);
			ll_kk_vp_wrapper = (LinearLayout) findViewById(R.id.ll_kk_vp_wrapper);

		}

		public void setValues() {
			StringBuilder title = new StringBuilder();
			// Each sub item type becomes a red bracketed HTML prefix, so types A and B give [A][B]
			// in red before the name and description; Html.fromHtml then renders the font tags.
			for (ItemType tp : data.getSubItemType()) {
				title.append(String.format("<font color=\"red\">[%s]</font>",
						tp.getTypeName()));
			}
			title.append(data.getProductName());
			title.append(data.getProductDesc());
			tv_title.setText(Html.fromHtml(title.toString()));
			tv_title.setMovementMethod(LinkMovementMethod.getInstance());

			tv_price.setText("￥" + data.getPrice());
			tv_ori_price.setText("原价：" + data.getOriPrice());
			tv_deliver_way.setText(deliverWayMap.get(data.getDeliveryWay()));
			tv_deal_num.setText(String.format("成交%s单", data.getSuccCount()));
			// Only the exact value "0" selects the first label; any other value selects the
			// second.
			tv_appoint.setText(data.getIsSubscribe().equals("0") ? "免预约"
					: "需预约");
			// Calling equals on the literal keeps a null flag as unchecked.
			cb_return7.setChecked("1".equals(data.getSevenDayTh()));
			cb_fake1_10.setChecked("1".equals(data.getOneCompensableTen()));

			tv_comment_count
					.setText(String.format("产品评价(%s)", data.getDisCount()));
			List<DisDetail> li = data.getListPl();
			// The comment block is made visible only when at least one comment exists, and only
			// the first comment is shown.
			if (li != null && li.size() > 0) {
				ll_comment_wrapper.setVisibility(View.VISIBLE);
				DisDetail t = li.get(0);
				// A null, blank or whitespace-only logo leaves the image view as laid out.
				if (t.getUserLogo() != null
						&& !"".equals(t.getUserLogo().trim())) {
					imageLoader.displayImage(t.getUserLogo(), iv_comment);
				}
				tv_comment_nickname.setText(t.getPlNick());
				tv_comment.setText(t.getPlContent());
			}

			Shop shop = data.getShop();
			if (shop.getShopLogo() != null && !"".equals(shop.getShopLogo())) {
				imageLoader.displayImage(shop.getShopLogo(), iv_shop);
			}
			tv_shop_name.setText(shop.getShopName());
			tv_open_time.setText("成立于" + shop.getCreateTime());
			tv_browse_count.setText(shop.getReadTimes() + "人来过");

			tv_pd_score.setText(shop.getShopMsCount());
			// The score text must parse as a number; only a value strictly above 4.0 counts as
			// high, so "4.5" gives the high label and "4.0" the low one.
			Double v = Double.valueOf(shop.getShopMsCount());
			tv_dp_d.setText(v > 4.0 ? "高" : "低");

			tv_hj_score.setText(shop.getShopHJCount());
			v = Double.valueOf(shop.getShopHJCount());
			tv_hj_d.setText(v > 4.0 ? "高" : "低");

			tv_fw_score.setText(shop.getShopServiceCount());
			v = Double.valueOf(shop.getShopServiceCount());
			tv_fw_d.setText(v > 4.0 ? "高" : "低");

			tv_gz_score.setText(shop.getShopMzCount());

			if (data.getListComb() != null && data.getListComb().size() > 0) {
				ll_combo_vp_wrapper.setVisibility(View.VISIBLE);
				List<ViewPagerComboFragment> list = new ArrayList<ViewPagerComboFragment>(
						data.getListComb().size());
				for (CombProduct cp : data.getListComb()) {
					ViewPagerComboFragment f = new ViewPagerComboFragment();
					f.setCombo(cp);
					f.setImageLoader(imageLoader);
					list.add(f);
				}

				// fake first and last pages for wrap-around paging
				ViewPagerComboFragment first = new ViewPagerComboFragment();
				first.setCombo(data.getListComb().get(0));
				first.setImageLoader(imageLoader);
				ViewPagerComboFragment last = new ViewPagerComboFragment();
				last.setCombo(data.getListComb()
						.get(data.getListComb().size() - 1));
				last.setImageLoader(imageLoader);
				// With combos c1, c2, c3 the list ends as [c3, c1, c2, c3, c1]: inserting at index
				// 0 shifts the real pages to 1..n, and a swipe past either end lands on a copy.
				list.add(0, last);
				list.add(first);

				vp_combo.setAdapter(new MyAdapter(list));
				vp_combo.setOnPageChangeListener(new MyOnPageChangeListener(
						list, vp_combo, comboDotsList));

				// A list of n + 2 entries gives n dots.
				initDotView(ll_combo_dots, list, comboDotsList);

				// set first page
				vp_combo.setCurrentItem(1);
				// Page 1 is the first real combo, which is dot 0; dot indexes sit one below page
				// indexes.
				setDotPosition(comboDotsList, 0);

			}

			if (data.getList() != null && data.getList().size() > 0) {
				ll_kk_vp_wrapper.setVisibility(View.VISIBLE);
				List<ViewPagerKKFragment> list = new ArrayList<ViewPagerKKFragment>();
				// Products are shown three per page, so seven products give pages of 3, 3 and 1;
				// the copies below reuse the first and last groups.
				List<List<Product>> group = group(data.getList());
				for (List<Product> tl : group) {
					ViewPagerKKFragment kk = new ViewPagerKKFragment();
					kk.setList(tl);
					kk.setImageLoader(imageLoader);
					list.add(kk);
				}

				// fake first and last pages for wrap-around paging
				ViewPagerKKFragment first = new ViewPagerKKFragment();
				first.setList(group.get(0));
				first.setImageLoader(imageLoader);
				ViewPagerKKFragment last = new ViewPagerKKFragment();
				last.setList(group.get(group.size() - 1));
				last.setImageLoader(imageLoader);
				list.add(0, last);
				list.add(first);

				vp_kk.setAdapter(new MyAdapter(list));
				vp_kk.setOnPageChangeListener(new MyOnPageChangeListener(list,
						vp_kk, kkDotsList));

				initDotView(ll_kk_dots, list, kkDotsList);
				// Start on the first real group, skipping the copy at index 0.
				vp_kk.setCurrentItem(1);
				setDotPosition(kkDotsList, 0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must exist before Holder.fromView looks them up.
		setContentView(R.layout.activity_good_detail);
		imageLoader = AppContext.getImageLoader(this);
		((ImageView) findViewById(R.id.back_btn)).setOnClickListener(this);

		holder = new Holder();
		holder.fromView();
		// Product id passed by the caller under "ID"; queryData hands it unchanged to GoodService.
		id = getIntent().getStringExtra("ID");
		Log.d("ID:" + id);
		android.util.Log.i(TAG, "ID IS:" + id);
		super.onCreate(savedInstanceState);
		// The handler is created before queryData runs, so the pool thread has a target for its
		// message.
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					// Tapping a slider picture opens GoodImageDetailActivity with the product
					// name, the tapped view's tag as the picture to open on, and every picture as
					// a "url||description" string, which that activity splits back apart.
					holder.slider_view
							.setImageClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											GoodDetailActivity.this,
											GoodImageDetailActivity.class);
									intent.putExtra("title",
											data.getProductName());
									intent.putExtra("image", v.getTag()
											.toString());
									List<Pic> pics = data.getProductPic();

									List<String> items = new ArrayList<String>();
									for (Pic t : pics) {
										items.add(String.format("%s||%s",
												t.getProUrl(), t.getProDesc()));
									}
									intent.putExtra(
											"ITEMS",
											items.toArray(new String[items
													.size()]));
									startActivity(intent);
								}
							});

					List<Pic> pics = data.getProductPic();
					if (pics != null && pics.size() > 0) {
						// A fresh item list replaces any earlier one, so a second success message
						// does not append to the previous pictures before initUI.
						holder.slider_view.setItems(new ArrayList<AdItem>());
						for (Pic pic : pics)
							holder.slider_view.getItems().add(
									new AdItem(pic.getProUrl()));

						holder.slider_view.initUI();
					}
					// setValues runs only once data is set, since it reads data throughout.
					holder.setValues();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		queryData();
	}

	{
		// Instance initializer: runs when the activity object is constructed, so the labels are
		// present before onCreate and setValues use them.
		deliverWayMap.put("1", "现场消费");
		deliverWayMap.put("2", "免费送货");
		deliverWayMap.put("3", "收费快递");
		deliverWayMap.put("4", "到店自取");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * Splits the list into consecutive chunks of at most three, keeping order; index 0 always
	 * opens a chunk, so tl is set before the first add, and an empty list yields an empty result.
	 */
	public List<List<Product>> group(List<Product> list) {
		List<List<Product>> ll = new ArrayList<List<Product>>();
		List<Product> tl = null;
		for (int i = 0; i < list.size(); i++) {
			if (i % 3 == 0) {
				tl = new ArrayList<Product>();
				ll.add(tl);
			}
			tl.add(list.get(i));
		}
		return ll;
	}

	public void queryData() {

		// The network query runs off the main thread; its result reaches the UI only through the
		// handler message.
		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ShopProductDetailQueryResponse res = GoodService
							.queryProductDetail(id);
					// On failure, what is 0 and obj carries the result description; on
					// AppException, obj carries the exception and what keeps the 0 from
					// obtainMessage, so neither case reaches the DATA_QUERY_SUCCESS branch.
					if (res.isSuccess()) {
						msg.what = DATA_QUERY_SUCCESS;
						// data is assigned before sendToTarget, so the handler sees it when the
						// message arrives.
						data = res;
					} else {
						msg.what = 0;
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

	/**
	 * Keeps paging looping: positions 0 and list.size() - 1 are copies, and once the pager settles
	 * on one it jumps without animation to the matching real page.
	 */
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		private List<?> list;

		private ViewPager viewPager;

		private List<View> dotViewsList;

		private boolean doReplace = false;

		/**
		 * Real page to show after the current scroll; its dot index is pageIndex - 1.
		 */
		private int pageIndex;

		public MyOnPageChangeListener(List<?> list, ViewPager viewPager,
				List<View> dotViewsList) {
			this.list = list;
			this.viewPager = viewPager;
			this.dotViewsList = dotViewsList;
		}

		@Override
		public void onPageScrolled(int i, float v, int i2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// first and last need special handle
			this.pageIndex = pos;
			// With five entries (three real pages), selecting 0 maps to 3 and dot 2, selecting 4
			// maps to 1 and dot 0, and positions 1 to 3 stay as they are.
			if (pos == 0) {
				pageIndex = list.size() - 2;
			} else if (pos == list.size() - 1) {
				pageIndex = 1;
			}

			// doReplace marks that the selected page is a copy; the jump waits for the idle state
			// so the swipe animation finishes first.
			if (pos != pageIndex) {
				doReplace = true;
			} else {
				doReplace = false;
			}

			setDotPosition(dotViewsList, pageIndex - 1);
		}

		@Override
		public void onPageScrollStateChanged(int i) {
			switch (i) {
			// 0 is ViewPager.SCROLL_STATE_IDLE.
			case 0:
				// once scrolling is idle, jump from a fake page to the real one
				if (doReplace) {
					// Passing false skips the smooth scroll, so the switch from a copy to the
					// identical real page is not visible.
					viewPager.setCurrentItem(pageIndex, false);
				}
				break;
			}
		}
	}

	/**
	 * Serves the given fragment list by position through the activity's support FragmentManager;
	 * the list, copies included, sets the page count.
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		private List<? extends Fragment> list;

		public MyAdapter(List<? extends Fragment> list) {
			super(GoodDetailActivity.this.getSupportFragmentManager());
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

	private void initDotView(LinearLayout parentView,
			List<?> fragmentList, List<View> dotViewsList) {
		int dotCount;
		// With the two copies, n real pages give n dots; a one-element list gets one dot, and that
		// row is hidden below.
		if (fragmentList.size() > 1) {
			// - 2 because of the two fake pages added
			dotCount = fragmentList.size() - 2;
		} else {
			dotCount = 1;
		}
		for (int i = 0; i < dotCount; i++) {
			ImageView dotView = new ImageView(GoodDetailActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels.
			params.leftMargin = 6;
			params.rightMargin = 6;
			parentView.addView(dotView, params);
			dotViewsList.add(dotView);
		}
		if (fragmentList.size() == 1) {
			parentView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Marks only the dot at pos as active; a pos outside the list leaves every dot inactive.
	 */
	private void setDotPosition(List<View> dotViewsList, int pos) {
		for (int i = 0; i < dotViewsList.size(); i++) {
			if (i == pos) {
				((View) dotViewsList.get(i))
						.setBackgroundResource(R.drawable.shape_slide_show_dot_active);
			} else {
				((View) dotViewsList.get(i))
						.setBackgroundResource(R.drawable.shape_slide_show_dot_inactive);
			}
		}
	}
}
