/*
 * Lists the current user's sub-accounts and lets the user add, edit or delete them. The server
 * list is fetched on the worker pool and appended to dataList on the main thread, and the adapter
 * reads from dataList. After a delete, or after the add or edit screen returns RESULT_OK, the list
 * is cleared and fetched again from the server.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.OpSubAccountRequest;
import cn.soltera.wc.shopapp.bean.wapi.OpSubAccountResponse;
import cn.soltera.wc.shopapp.bean.wapi.QuerySubAccountResponse;
import cn.soltera.wc.shopapp.bean.wapi.UserDetail;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ManageSubAccountActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message codes handled on the main thread; failures are sent with what 0.
	 */
	private static final int DEL_SUCCESS = 2;
	private static final int DATA_QUERY_SUCCESS = 1;
	private static final int DATA_REFRESHED = 3;
	private static final String TAG = "ManageSubAccountActivity";

	private ListView sub_account_listView;

	private Button btn_add_account;

	/**
	 * Backing list for MyAdapter; it is touched only on the main thread, from the handler,
	 * onActivityResult and the row views.
	 */
	private List<UserDetail> dataList = new ArrayList<UserDetail>();

	private List<ListItemViewHolder> listItemViewHolders = new ArrayList<ListItemViewHolder>();

	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_manage_sub_account);

		btn_add_account = (Button) findViewById(R.id.btn_add_account);
		btn_add_account.setOnClickListener(this);

		sub_account_listView = (ListView) findViewById(R.id.sub_account_listView);
		sub_account_listView.setAdapter(new MyAdapter(this));

		// Each row's content is stretched to this width in getView.
		screenWidth = AppContext.getInstance().getDisplaySize().x;

		super.onCreate(savedInstanceState);
		// The handler must exist before queryData runs, because the worker thread posts through
		// it.
		handler = new AppBaseHandler(this){
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
				case DATA_QUERY_SUCCESS:
					// Appends rather than replaces, so each reload path clears dataList first.
					dataList.addAll((List<UserDetail>) msg.obj);
					((MyAdapter)sub_account_listView.getAdapter()).notifyDataSetChanged();
					break;
				case DEL_SUCCESS:
					// The cleared list is shown empty until the fresh query returns.
					dataList.clear();
					((MyAdapter)sub_account_listView.getAdapter()).notifyDataSetChanged();
					queryData();
					break;
				}
				super.handleMessage(msg);
			};
		};
		queryData();
	}

	private void queryData() {
		AppContext.getInstance().pool.execute(new Runnable() {
			public void run() {
				Message msg=handler.obtainMessage();
				try {
					QuerySubAccountResponse res=UserService.querySubAccount();
					if(res.isSuccess()){
						// The server list is appended when DATA_QUERY_SUCCESS is handled, on the
						// main thread.
						msg.obj=res.getList();
						msg.what=DATA_QUERY_SUCCESS;
					}else{
						msg.what=0;
						msg.obj=res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj=e;
				}
				msg.sendToTarget();
			}
		});
	}

	private void deleteAccount(UserDetail userDetail) {
		final UserDetail user = userDetail;
		AppContext.getInstance().pool.execute(new Runnable() {  
			public void run() {
				OpSubAccountRequest req = new OpSubAccountRequest();
				req.setSubUserId(user.getId());
				// Status "0" is what this screen sends for a delete, while the edit screen sends
				// "1" along with its changes.
				req.setStatus("0");
				Message msg=handler.obtainMessage();
				try {
					OpSubAccountResponse res = UserService.opSubAccount(req);
					if (res.isSuccess()) {
						msg.what=DEL_SUCCESS;
					} else {
						msg.what=0;
						msg.obj=res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj=e;
				}
				msg.sendToTarget();
			}
		});
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_account:
			Intent intent = new Intent(this, AddSubAccountActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked: the add and edit screens both use request code 0, and a
		// RESULT_OK from either one triggers a reload.
		switch (resultCode) {
		case RESULT_OK:
			dataList.clear();
			((MyAdapter)sub_account_listView.getAdapter()).notifyDataSetChanged();
			queryData();
			break;
		}
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			// Rows have no stable ids, and every item reports 0.
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and does not use convertView, so the tag block below
			// runs for every row.
			View view = inflater.inflate(R.layout.sub_account_listview_item,
					null);

			View content = view.findViewById(R.id.forehand_list_item_content);
			ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) content
					.getLayoutParams();
			lp.width = screenWidth;
			// 设置标签
			if (view.getTag() == null) {
				ListItemViewHolder holder = new ListItemViewHolder();
				// The listener captures position and looks the account up in dataList at click
				// time. Edit passes the account as JSON under "data", and delete hands it to
				// deleteAccount.
				holder.fromView(view, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.tv_edit:
							Intent intent = new Intent(
									ManageSubAccountActivity.this,
									EditSubAccountActivity.class);
							intent.putExtra("data", new Gson().toJson(dataList.get(position)));
							startActivityForResult(intent, 0);
							break;
						case R.id.tv_delete:
							deleteAccount(dataList.get(position));
							break;
						}
					}
				});
				holder.setValue(dataList.get(position));
				view.setTag(holder);
				listItemViewHolders.add(holder);
				holder.setValue(dataList.get(position));
			}
			return view;
		}
	}

	/**
	 * Holds one row's views: fromView binds them and attaches the listener to the edit and delete
	 * buttons, and setValue shows the account's user name.
	 */
	public class ListItemViewHolder {
		private TextView tv_account;
		private TextView tv_edit;
		private TextView tv_delete;

		public void fromView(View view, View.OnClickListener listener) {
			tv_account = (TextView) view.findViewById(R.id.tv_account);
			tv_edit = (TextView) view.findViewById(R.id.tv_edit);
			tv_edit.setOnClickListener(listener);
			tv_delete = (TextView) view.findViewById(R.id.tv_delete);
			tv_delete.setOnClickListener(listener);
		}

		public void setValue(UserDetail val) {
			tv_account.setText(val.getUserName());
		}
	}
}
