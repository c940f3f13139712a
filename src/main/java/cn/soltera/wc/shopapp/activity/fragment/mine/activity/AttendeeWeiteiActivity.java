/*
 * Shows the users (avatar and nickname) returned by one talk-note query for the id passed in the
 * launching intent. onCreate installs the handler and then calls zanList. zanList runs the query
 * on the shared AppContext pool, stores a successful response in noteTalkQueryResponse and posts
 * DATA_QUERY_SUCCESS. The handler then replaces dataList with the response list and refreshes
 * MyAdapter, which reads dataList directly. Only page 0 with a page size of 12 is requested.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.util.CircleImageView;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.TalkRecord;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AttendeeWeiteiActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "AttendeeActivity";
	
	private static final int DATA_QUERY_SUCCESS = 1;
	private static final int ZAN_SUCCESS = 4;
	protected static final int NO_MORE_DATA = 3;
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	
	/**
	 * Replaced as a whole, not appended to, when a query succeeds. MyAdapter reads this field on
	 * every call, so the swap plus notifyDataSetChanged is what makes the new rows appear. It
	 * starts empty, so the list shows nothing until the reply arrives.
	 */
	private List<TalkRecord> dataList = new ArrayList<TalkRecord>();


	private ImageView back_btn;
	private ListView list_view;
	/**
	 * Written on the pool thread just before DATA_QUERY_SUCCESS is sent and read back by the
	 * handler when that message arrives, so the handler sees the response the message refers to.
	 */
	private NoteTalkQueryResponse noteTalkQueryResponse;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendee);
		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setAdapter(new MyAdapter(this));
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		// Created before zanList runs below, because the worker posts its result through this
		// handler.
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					dataList = noteTalkQueryResponse.getList();
					((BaseAdapter) list_view.getAdapter()).notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if (!isToastedNoMoreData) {
						Toast.makeText(AttendeeWeiteiActivity.this, "已加载全部数据！",Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				default:
					break;
				}
				// Messages with what 0 carry either the server's refusal text or an AppException.
				// They match no case above and are left to AppBaseHandler's own handling.
				super.handleMessage(msg);
			}
		};
		// String concatenation turns a missing extra into the text "null". Any value other than
		// "weitie", including a missing one, therefore selects msg type 3; "weitie" selects 1.
		if((getIntent().getExtras().get("zan")+"").equals("weitie")){
			zanList(getIntent().getExtras().get("id")+"", "1");
		}else{
			zanList(getIntent().getExtras().get("id")+"", "3");
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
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
			// Inflates a fresh row on each call and binds it from dataList at this position
			// through a new Holder whenever the row carries no tag.
			View view = inflater.inflate(R.layout.cy_item, null);
			Holder holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.fromView(view, AttendeeWeiteiActivity.this);
				holder.setValue(dataList.get(position));
				view.setTag(holder);
			}
			return view;
		}

	}

	public class Holder {

		private TextView tv_name, tv_description;
		private CircleImageView iv_icon;

		public void fromView(View convertView, View.OnClickListener listener) {
			this.iv_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_icon);
			this.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			this.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
		}

		public void setValue(TalkRecord item) {
			imageLoader.displayImage(item.getLogo(),iv_icon);
			tv_name.setText(item.getNick());
		}
	}
	/**
	 * Builds a NoteTalkQueryRequest with op type 2, page 0 and page size 12 for the given id and
	 * msg type, and sends it from the AppContext pool. Success goes back as DATA_QUERY_SUCCESS
	 * with the response kept in noteTalkQueryResponse. A refusal goes back as what 0 with the
	 * result description.
	 */
	public void zanList(final String id,final String msgtype){
		final NoteTalkQueryRequest req = new NoteTalkQueryRequest();
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				// what starts at 0 and stays 0 if the call throws; obj then carries the exception.
				Message msg = handler.obtainMessage(0);
				req.setId(id);
				req.setMsgType(msgtype);
				req.setOpType("2");
				req.setPage("0");
				req.setPageSize("12");
				try {
					NoteTalkQueryResponse res = UserService.queryTalkNote(req);
					if (res.isSuccess()) {
						noteTalkQueryResponse = res;
						msg.what = DATA_QUERY_SUCCESS;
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
}
