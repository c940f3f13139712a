/*
 * Multi-select friend picker that returns the chosen friend ids to its caller. Preselected ids
 * come in through the ARGS_FRIEND extra and are kept, with every later check and uncheck, in the
 * selected set. Friends are loaded page by page from UserService.queryFriends, starting at page 1.
 * A further page is fetched when the list comes to rest at its last row. The submit button returns
 * the whole set under RES_FRIENDS with RESULT_OK. isQueryingData, noMoreData and queryPage, shared
 * between the worker and the handler, gate that paging.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodQueryRequest;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.util.CircleImageView;
import cn.soltera.wc.shopapp.bean.wapi.FriendsQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.Vip;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChooseFriendActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener {

	private final int DATA_QUERY_SUCCESS = 1;
	private final int NO_MORE_DATA = 2;
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	/**
	 * Set before a query starts and cleared at the top of handleMessage for every reply (success,
	 * empty page or error), so a failed page can be retried by scrolling again.
	 */
	private boolean isQueryingData = false;
	private List<Vip> dataList = new ArrayList<Vip>();
	/**
	 * Next server page, counting from 1. It is advanced on the worker thread only when a page
	 * comes back non-empty, so an empty or failed page is asked for again next time.
	 */
	private Integer queryPage = 1;
	/**
	 * Ids of checked friends. Because this is a set, checking an id twice stores it once and
	 * unchecking an absent id does nothing. It can hold ids not yet loaded into the list.
	 */
	private Set<String> selected = new HashSet<String>();
	public static final String RES_FRIENDS = "res_friends";
	public static final String ARGS_FRIEND = "friends";
	private ImageView back_btn;
	private ListView lv_listview;
	private Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_friend);
		// A missing extra leaves the selection empty.
		String[] sels = getIntent().getStringArrayExtra(ARGS_FRIEND);
		if (sels != null) {
			for (String t : sels) {
				selected.add(t);
			}
		}
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		lv_listview.setAdapter(new MyAdapter(this));
		lv_listview.setOnScrollListener(this);
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				isQueryingData = false;
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					// Pages are appended, so rows from earlier pages keep their positions.
					dataList.addAll((List<Vip>) msg.obj);
					((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if (!isToastedNoMoreData) {
						Toast.makeText(ChooseFriendActivity.this, "已加载全部数据！",
								Toast.LENGTH_LONG).show();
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
		queryPage = 1;
		queryData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_submit:
		   Intent intent = new Intent();
		   // Returns every id in selected, including preselected ones that were never shown.
		   // HashSet iteration order means the array order is not fixed.
		   intent.putExtra(RES_FRIENDS,selected.toArray(new String[selected.size()]));
		   setResult(RESULT_OK,intent);
		   finish();
		  break;
		default:
			break;
		}
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Builds a new row and Holder on each call. The check state comes only from selected,
			// so it survives rows being rebuilt while scrolling.
			View view = inflater.inflate(R.layout.choose_friend_item, null);
			Holder holder = new Holder();
			holder.fromView(view, ChooseFriendActivity.this);
			holder.setValue(dataList.get(position));
			view.setTag(holder);
			return view;
		}

	}

	public class Holder {
		private CircleImageView civ_image;
		private TextView tv_name;
		private CheckBox cb_item_checked;

		public void fromView(View view, View.OnClickListener listener) {
			civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			cb_item_checked = (CheckBox) view.findViewById(R.id.cb_item_checked);
			if(listener!=null){
				cb_item_checked.setOnClickListener(listener);
			}
		}

		public void setValue(Vip val) {
			imageLoader.displayImage(val.getImage(), civ_image);
			tv_name.setText(val.getNick());
			// Only selected ids are ticked here; other rows keep whatever state the freshly
			// inflated layout gives the check box.
			if(selected.contains(val.getId())){
				cb_item_checked.setChecked(true);
			}
			cb_item_checked.setTag(val.getId());
			// registered after the tag is set, so the initial check state is not reported
			cb_item_checked.setOnCheckedChangeListener(ChooseFriendActivity.this);
		}
	}

	/**
	 * Marks a query as running on the calling thread, then fetches page queryPage on the
	 * AppContext pool. The result is posted as DATA_QUERY_SUCCESS with the list in obj, as
	 * NO_MORE_DATA for an empty page, or as what 0 with the failure text or exception.
	 */
	public void queryData() {
		isQueryingData = true;
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				// A plain obtainMessage() has what 0, which is what an AppException leaves in
				// place.
				Message msg = handler.obtainMessage();
				final GoodQueryRequest req = new GoodQueryRequest();
				req.setPage(queryPage.toString());
				req.setQueryType("1");
				try {
					FriendsQueryResponse res = UserService
							.queryFriends(queryPage);
					if (res.isSuccess()) {
						// An empty successful page marks the end. For example, if page 3 returns
						// no rows, NO_MORE_DATA is sent and queryPage stays 3.
						if (res.getList().size() > 0) {
							msg.obj = res.getList();
							queryPage++;
							msg.what = DATA_QUERY_SUCCESS;
						} else {
							msg.what = NO_MORE_DATA;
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
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 // The tag holds the friend id set in Holder.setValue.
		 String pid = buttonView.getTag().toString();
		 if(isChecked){
			 this.selected.add(pid);
		 }else{
			 this.selected.remove(pid);
		 }
	}

	/**
	 * One past the last visible row. For example, first row 5 with 10 rows visible gives 15, which
	 * equals the adapter count when the final row of a 15-row list is on screen.
	 */
	protected int scroll_last_item = 0;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is fetched when the list comes to rest with its last row visible, no
		// query is running and more data remains.
		if (!isQueryingData && !noMoreData
				&& scroll_last_item == lv_listview.getAdapter().getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			queryData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		scroll_last_item = firstVisibleItem + visibleItemCount;
	}
}
