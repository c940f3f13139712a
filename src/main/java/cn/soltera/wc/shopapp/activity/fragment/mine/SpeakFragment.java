/*
 * Shows the signed-in user's own posts in a paged list that loads the next page when the user
 * scrolls to the end. onResume resets the page, the list and the query generation, then calls
 * queryData. queryData asks UserService for one page on the shared AppContext pool and posts the
 * result to the handler built in onCreateView. The handler appends the rows, advances queryPage
 * and refreshes MyAdapter, or marks the end when a page comes back empty. onScroll records the
 * last visible position, and onScrollStateChanged uses it to start the next page only when
 * scrolling is idle, no query is running and the end has not been reached.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.content.Context;
import android.content.Intent;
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
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.SpeakActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.NoteDetail;
import cn.soltera.wc.shopapp.bean.wapi.SelfTalkQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.ExpressionUtil;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说的Fragment
 * 
 * @description SpeakFragment.java 我的说说
 */
public class SpeakFragment extends BaseFragment implements View.OnClickListener,AbsListView.OnScrollListener {
	/**
	 * The TAG.
	 */
	private static final String TAG = "SpeakFragment";
	private ListView   lv_listview;
	
	/**
	 * Set once an empty page comes back; cleared again when onResume reloads from page 1.
	 */
	protected boolean noMoreData = false;
	/**
	 * Limits the end-of-data toast to one showing; onResume clears noMoreData but leaves this flag
	 * as it is.
	 */
	protected boolean isToastedNoMoreData=false;
	private List<NoteDetail> dataList =new ArrayList<NoteDetail>();
	/**
	 * The next page to request; it starts at 1 and rises only after a non-empty page arrives.
	 */
	private Integer queryPage = 1;
	/** True while a page query is running. */
	private boolean isLoading = false;
	/** Bumped on each reload so that replies to earlier queries are ignored. */
	private int queryGeneration = 0;
	
	/*** 没有更多数据 */
	private static final int NO_MORE_DATA = 2;
	/*** 查询到数据 */
	private static final int QUERY_DATA_SUCCESS = 1;
	
	/**
	 * Number of positions up to and including the last visible row, set by onScroll; for example
	 * first visible 5 with 5 visible rows gives 10.
	 */
	protected int scroll_last_item = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(
				R.layout.fragment_speak, container, false);
		lv_listview=(ListView)	view.findViewById(R.id.lv_listview);
		lv_listview.setAdapter(new MyAdapter(getActivity()));
		lv_listview.setOnScrollListener(this);
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				// Each reply carries in arg1 the generation it was started with. A reply from
				// before the latest onResume is dropped whole, without touching isLoading or the
				// list, because the reload's own query now owns them.
				if (msg.arg1 != queryGeneration) {
					return;
				}
				isLoading = false;
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// 更新数据
						dataList.addAll((List<NoteDetail>) msg.obj);
						// For example, after page 1 brings 10 rows, queryPage becomes 2, so the
						// next scroll load asks for page 2.
						queryPage ++;
						// The rows are already in dataList, so obj is cleared before the message
						// goes on to super.handleMessage.
						msg.obj = null;
						MyAdapter	listAdapter = (MyAdapter)lv_listview.getAdapter();
						listAdapter.notifyDataSetChanged();
					

					break;
				case NO_MORE_DATA:
					if(!isToastedNoMoreData && getActivity() != null){
						Toast.makeText(
								getActivity(),
								"已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData=true;
					}
					// Blocks further scroll loads until the next onResume resets it.
					noMoreData = true;			
					break;

				default:
					break;
				}
			
				
			
			
					// Every code of the current load, including what 0 with a description or an exception in obj, is
					// passed on to AppBaseHandler.
					super.handleMessage(msg);
			}
		};
		

		return view;
	}

	@Override
	public void onResume() {
		// Bumping the generation first makes any reply still in flight stale. Clearing and
		// notifying before the new query keeps old rows off screen and stops pages from mixing.
		queryGeneration++;
		this.queryPage = 1;
		noMoreData = false;
		dataList.clear();
		((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
		queryData();
		super.onResume();
	}

	private void queryData() {
		// Both values are copied while still on the UI thread, so the worker requests the page and
		// tags the reply with the generation current at call time.
		final int generation = queryGeneration;
		final Integer page = queryPage;
		isLoading = true;
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = generation;
				// On AppException, msg.what keeps its value from obtainMessage, which is 0, and
				// obj holds the exception; a failed response also uses code 0.
				try {
					SelfTalkQueryResponse res = UserService.querySelfTalk(page);
					
					if (res.isSuccess()) {
						// An empty page means the end. The page number is kept.
						if(res.getList().size()>0){
							msg.what = QUERY_DATA_SUCCESS;
							msg.obj = res.getList();
						} else {
							msg.what = NO_MORE_DATA;
						}
					}else{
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
		
		LayoutInflater   inflater ;
		
		
		public MyAdapter(Context context){
		 this.inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			
			return	dataList.size();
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
		public  View getView(final int position, View convertView, ViewGroup parent) {
			
			// Each call inflates a fresh row, so getTag gives null and the holder is built and
			// filled for this position every time.
			View v = inflater.inflate(R.layout.speak_item, null);
			Holder holder=(Holder)v.getTag();
			if (holder == null) {
		            holder = new Holder();
		            holder.fromView(v, SpeakFragment.this);
		            holder.setValue(dataList.get(position));
		            v.setTag(holder);
			}
			TextView item_forward=(TextView)v.findViewById(R.id.item_forward);
			// Both buttons open SpeakActivity with only a mode string under "to"; nothing passed
			// tells it which post was tapped.
			item_forward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent info=new Intent(getActivity(),SpeakActivity.class);
					info.putExtra("to", "forward");
					startActivity(info);
				}
			});
			TextView item_comments=(TextView)v.findViewById(R.id.item_comments );
			item_comments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent info=new Intent(getActivity(),SpeakActivity.class);
					info.putExtra("to", "comment");
					startActivity(info);
				}
			});
			return v;
		}

	}

	public class Holder{	
		private TextView itm_name,item_browsers,item_forward,item_comments,item_praise;
		
		 public void fromView(View view, View.OnClickListener lisenter) {
			 itm_name=(TextView)view.findViewById(R.id.itm_name);
			 item_browsers=(TextView)view.findViewById(R.id.item_browsers);
			 item_forward=(TextView)view.findViewById(R.id.item_forward);
			 item_comments=(TextView)view.findViewById(R.id.item_comments );
			 item_praise=(TextView)view.findViewById(R.id.item_praise);
			  
		 }
		 public  void setValue(NoteDetail item){
			 // Content goes through ExpressionUtil before display, and each count is joined to a
			 // fixed label; for example a see count of 12 shows "12人浏览".
			 itm_name.setText(ExpressionUtil.getExpressionString(getActivity(), item.getContent()));
			 item_browsers.setText(item.getSeeCount()+"人浏览");
			 item_forward.setText("转载"+item.getZzCount());
			 item_comments.setText("评论"+item.getDisCount());
			 item_praise.setText("赞"+item.getZaCount());
		 }
	}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:"+this.scroll_last_item + "   scroll state:" +scrollState);
		// For example, with 10 rows loaded and positions 5 to 9 visible, scroll_last_item is 10
		// and equals the count, so once scrolling stops the page in queryPage is requested.
		if (this.scroll_last_item==this.lv_listview.getAdapter().getCount() && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && !noMoreData) {
			queryData();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:"+scroll_last_item+"  firstVisibleItem:"+firstVisibleItem+ "  visibleItemCount:"+visibleItemCount);
	}
}
