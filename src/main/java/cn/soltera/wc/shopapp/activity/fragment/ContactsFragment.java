package cn.soltera.wc.shopapp.activity.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltera.util.StringUtils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.util.CircleImageView;
import cn.soltera.wc.shopapp.bean.wapi.ContactsQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.UserDetail;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人页面：本店的顾客（shop!queryCustomer），可按名字搜索。
 */
public class ContactsFragment extends BaseFragment implements View.OnClickListener {

	private static final int QUERY_CONTACTS_SUCCESS = 1;

	private EditText et_search;
	private TextView tv_btn_search;
	private ListView lv_contacts;

	private List<UserDetail> dataList = new ArrayList<UserDetail>();

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_contacts, null);

		et_search = (EditText) view.findViewById(R.id.et_search);
		tv_btn_search = (TextView) view.findViewById(R.id.tv_btn_search);
		tv_btn_search.setOnClickListener(this);
		lv_contacts = (ListView) view.findViewById(R.id.lv_contacts);
		lv_contacts.setAdapter(new MyAdapter());

		handler = new AppBaseHandler(getActivity()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_CONTACTS_SUCCESS:
					dataList = (List<UserDetail>) msg.obj;
					((MyAdapter) lv_contacts.getAdapter()).notifyDataSetChanged();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		queryData(null);
		return view;
	}

	/**
	 * 名字为空时查全部顾客（空的name不会发给服务器）。
	 */
	public void queryData(final String searchName) {
		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ContactsQueryResponse res = GoodService.queryContacts(searchName);
					if (res.isSuccess()) {
						msg.what = QUERY_CONTACTS_SUCCESS;
						msg.obj = res.getList();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_btn_search: {
			String name = et_search.getText().toString().trim();
			queryData(StringUtils.isEmpty(name) ? null : name);
			break;
		}
		default:
			break;
		}
	}

	public class MyAdapter extends BaseAdapter {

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
			View view = View.inflate(getActivity(), R.layout.list_item_contact, null);
			Holder holder = new Holder();
			holder.fromView(view);
			holder.setValue(dataList.get(position));
			return view;
		}
	}

	public class Holder {
		private CircleImageView iv_icon;
		private TextView tv_name;

		public void fromView(View view) {
			iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
		}

		/**
		 * 显示昵称，没有昵称时显示用户名。
		 */
		public void setValue(UserDetail d) {
			if (d.getImage() != null && !"".equals(d.getImage().trim())) {
				imageLoader.displayImage(d.getImage(), iv_icon);
			}
			if (StringUtils.isEmpty(d.getNick())) {
				tv_name.setText(d.getUserName());
			} else {
				tv_name.setText(d.getNick());
			}
		}
	}
}
