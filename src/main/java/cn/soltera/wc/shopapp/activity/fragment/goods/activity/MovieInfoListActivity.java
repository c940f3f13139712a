/*
 * Shows a paged list of films for the user's city and lets the user tick one film, which goes back
 * to the calling screen. onResume resets to page 1 and calls queryData. queryData runs the request
 * on the shared pool and posts the outcome to handler, which appends a page only when its number
 * matches queryPage. Scrolling to the end while idle asks for the next page. The chosen film is
 * tracked in checkedId, seeded from the VALUE extra, and Holder ticks the matching row; the back
 * button returns VALUE and NAME with RESULT_OK.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.Film;
import cn.soltera.wc.shopapp.bean.wapi.FilmQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.FilmQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MovieInfoListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * VALUE carries the film id both in the starting intent and in the result; NAME carries the
	 * film name in the result only.
	 */
	public static final String NAME = "name";
	public static final String VALUE = "value";

	private ListView lv_listview;
	private List<Film> dataList;
	/**
	 * Kept as a string so Holder.setValues can compare it with String.valueOf(film.getId()).
	 */
	private String checkedId;
	/**
	 * The box to untick when another film is picked, which keeps the choice to a single row.
	 */
	private CheckBox lastCb;
	/**
	 * Next 1-based page to fetch; only the handler advances it, after a page with this number
	 * arrives.
	 */
	private Integer queryPage;
	private String name;
	private Handler handler;

	/**
	 * Any other what value, including 0 from a failed query, falls to the handler's default
	 * branch.
	 */
	private static final int NO_MORE_DATA = 2;
	private static final int QUERY_DATA_SUCCESS = 1;
	protected boolean noMoreData;
	protected boolean isToastedNoMoreData;
	
	/**
	 * One past the last visible row index, refreshed by onScroll and read when scrolling stops.
	 */
	protected int scroll_last_item = 0;

	public MovieInfoListActivity() {
		noMoreData = false;
		isToastedNoMoreData = false;
		dataList = new ArrayList<Film>();
		queryPage = 1;
		lastCb = null;
	}

	/**
	 * The handler is built here, and onResume, which runs after onCreate, makes the first
	 * queryData call that needs it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_movie_info);
		checkedId = getIntent().getStringExtra(VALUE);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		lv_listview.setAdapter(new MyAdapter());
		lv_listview.setOnScrollListener(this);
		titleBarHolder.from(this);
		titleBarHolder.getTb_tv_text_view().setText("关联影讯");
		titleBarHolder.getTb_iv_back_btn().setOnClickListener(this);

		super.onCreate(savedInstanceState);

		handler = new AppBaseHandler(this) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// Example: if two idle scroll events both request page 3, the first reply
					// appends and moves queryPage to 4, so the duplicate reply is dropped.
					if (msg.arg1 == queryPage) {
						queryPage++;
						dataList.addAll((List<Film>) msg.obj);
						((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					}
					break;
				case NO_MORE_DATA:
					// The toast appears once per activity instance, since nothing here resets
					// isToastedNoMoreData.
					if (!isToastedNoMoreData) {
						Toast.makeText(getApplicationContext(), "已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onResume() {
		// Each resume reloads from page 1 with an empty list instead of appending to rows already
		// shown.
		queryPage = 1;
		dataList.clear();
		((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
		queryData();
		super.onResume();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_item_checked:
			Film film = (Film) v.getTag();
			if (lastCb != null) this.lastCb.setChecked(false);
			this.lastCb = (CheckBox) v;
			this.lastCb.setChecked(true);
			// This selection stays local until the back button sends it.
			checkedId = String.valueOf(film.getId());
			this.name = film.getFilmName();
			break;
		case R.id.tb_iv_back_btn:
			Intent data = new Intent();
			// If nothing was ticked, checkedId still holds the incoming VALUE extra and name is
			// null.
			data.putExtra(VALUE, checkedId);
			data.putExtra(NAME, this.name);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	public void queryData() {
		// Captured before the task runs, so the request and the arg1 tag name the same page even
		// if queryPage changes meanwhile.
		final Integer page = queryPage;
		AppContext.pool.execute(new Runnable() {

			public void run() {
				Message msg = handler.obtainMessage();
				try {
					FilmQueryRequest req = new FilmQueryRequest();
					req.setPage(page.toString());
					req.setStatus("1");
					req.setCity(AppContext.getInstance().getUser_2().getCity());
					FilmQueryResponse res = UserService.queryFilm(req);
					if (res.isSuccess()) {
						// A successful reply with a null or empty list is taken as the end of the
						// data.
						if (res.getList() != null && res.getList().size() > 0) {
							msg.what = QUERY_DATA_SUCCESS;
							msg.arg1 = page;
							msg.obj = res.getList();
						} else {
							msg.what = NO_MORE_DATA;
						}
					} else {
						// Failures post what 0 with the description; the exception path posts the
						// exception with what left as obtained.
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

	public class MyAdapter extends BaseAdapter {

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0; rows are found through getItem and the Film stored in each
			// checkbox tag.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// New rows get a Holder kept in the view tag; recycled rows reuse it and are rebound.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_movie_info, null);
				holder = new Holder();
				holder.from(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.setValues(dataList.get(position));
			return convertView;
		}

	}

	public class Holder {
		private ImageView iv_image;
		private TextView tv_title;
		private TextView tv_play_time;
		private TextView tv_like_count;
		private TextView tv_comment_count;
		private CheckBox cb_item_checked;

		public void from(View view) {
			iv_image = (ImageView) view.findViewById(R.id.iv_image);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_play_time = (TextView) view.findViewById(R.id.tv_play_time);
			tv_like_count = (TextView) view.findViewById(R.id.tv_like_count);
			tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
			cb_item_checked = (CheckBox) view.findViewById(R.id.cb_item_checked);
			// The activity's onClick reads the Film back from this box's tag.
			cb_item_checked.setOnClickListener(MovieInfoListActivity.this);
		}

		public void setValues(Film data) {
			imageLoader.displayImage(data.getHbLogo(), iv_image);
			tv_title.setText(data.getFilmName());
			tv_play_time.setText(data.getOnTimeDesc() + "上映");
			tv_like_count.setText(data.getXhCount() + "人想看");
			tv_comment_count.setText(data.getPlCount() + "条评论");
			cb_item_checked.setTag(data);
			// A recycled row is ticked only for the checked film, and then is the box to clear.
			cb_item_checked.setChecked(String.valueOf(data.getId()).equals(checkedId));
			if (cb_item_checked.isChecked()) lastCb = cb_item_checked;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
		// Example: 20 rows loaded and rows 15 to 19 visible give 15 + 5 = 20, so stopping there
		// (state 0, idle) fetches the next page.
		if (scroll_last_item == lv_listview.getAdapter().getCount() && scrollState == 0) {
			queryData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
	}

}
