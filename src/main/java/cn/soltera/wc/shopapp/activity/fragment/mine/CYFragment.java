/*
 * Shows a growing list of Vip entries that UserService.queryFriends returns page by page, and
 * loads another page whenever the user stops scrolling at the end. onResume starts again at page
 * one and calls queryData. queryData runs the service on the AppContext pool and reports back
 * through the handler: a non-empty page is posted for appending and then followed by
 * QUERY_DATA_SUCCESS, which refreshes MyAdapter, while an empty page sends NO_MORE_DATA. onScroll
 * records the last visible position, and onScrollStateChanged checks it.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.util.CircleImageView;
import cn.soltera.wc.shopapp.bean.wapi.FriendsQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.Vip;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 橙友
 * 
 */
public class CYFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

	private static final String TAG = CYFragment.class.getSimpleName();
	private MyStoreActivity hostActivity;
	private ListView lv_listview;
	
	private static final int QUERY_DATA_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;

	/**
	 * Both flags are only ever set to true and nothing here clears them, so the end-of-data toast
	 * appears at most once per fragment instance.
	 */
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	private List<Vip> dataList = new ArrayList<Vip>();
	
	/**
	 * 1-based page number sent to the service; it advances only after a successful non-empty page,
	 * so a failed or empty fetch asks for the same page next time.
	 */
	private Integer queryPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		View rootView=inflater.inflate(R.layout.fragment_cy, container,false);
		lv_listview = (ListView) rootView.findViewById(R.id.lv_listview);
		lv_listview.setAdapter(new MyAdapter(this.getActivity()));
		lv_listview.setOnScrollListener(this);
		
		hostActivity = (MyStoreActivity) getActivity();
		hostActivity.initiateFragment(rootView);
		
		// Assigns the handler field that the queryData worker reads, so it must exist before
		// onResume first calls queryData; any other message code goes only to AppBaseHandler.
		handler = new AppBaseHandler(getActivity()){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					((BaseAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if (!isToastedNoMoreData) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(),"已加载全部数据！", Toast.LENGTH_LONG).show();
						}
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		this.queryPage = 1;
		// Clearing and notifying before the fetch makes each resume reload from page one instead
		// of appending to the old rows.
		dataList.clear();
		((BaseAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
		queryData();
		super.onResume();
	}

	private void queryData() {
		AppContext.getInstance().pool.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					FriendsQueryResponse res = UserService.queryFriends(queryPage);
					if(res.isSuccess()){
						if(res.getList().size() > 0){// 成功加载数据
							queryPage++;
							msg.what = QUERY_DATA_SUCCESS;
							final List<Vip> page = res.getList();
							// The append is posted to the same handler before msg is sent at the
							// end of run, so it is queued first and dataList already holds the
							// page when QUERY_DATA_SUCCESS calls notifyDataSetChanged.
							handler.post(new Runnable() {
								@Override
								public void run() {
									dataList.addAll(page);
								}
							});
						} else{// 已经无法获取到新数据
							msg.what = NO_MORE_DATA;
						}
					} else {
						// A server-side failure keeps what at 0 and puts the result description in
						// obj; a thrown AppException also leaves what at 0, with the exception in
						// obj.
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
	 * 列表适配器(扩展类)
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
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
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so getTag returns null and a holder is built
			// and bound for every row.
			View view = inflater.inflate(R.layout.cy_item, null);
			Holder holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.fromView(view,CYFragment.this);
				holder.setValue(dataList.get(position));
				view.setTag(holder);
			}
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	public class Holder {
		private CircleImageView iv_icon;
		private TextView tv_name;
		private TextView tv_description;

		public void fromView(View view, android.view.View.OnClickListener listener) {
			iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_description = (TextView) view.findViewById(R.id.tv_description);
		}

		public void setValue(Vip item) {
			imageLoader.displayImage(item.getImage(), iv_icon);
			tv_name.setText(item.getNick());
			tv_description.setText(item.getContent());
		}
	}
	
	/**
	 * One past the last visible row; it equals the adapter count when the list end is on screen.
	 */
	protected int scroll_last_item = 0;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:"+scroll_last_item + "   scroll state:"+ scrollState);
		// Example: with 20 rows loaded, firstVisibleItem 12 plus 8 visible rows gives 20, so once
		// scrolling settles to idle the next page is requested.
		if (scroll_last_item == lv_listview.getAdapter().getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			queryData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:"+scroll_last_item+"  firstVisibleItem:"+firstVisibleItem+"  visibleItemCount:"+visibleItemCount);
	}
}
