package cn.soltera.wc.shopapp.activity.fragment.ch.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.util.CircleImageView;
import cn.soltera.wc.shopapp.bean.wapi.UserDetail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 城惠的参与者列表。用户由 CHFragment 放在 DATA 里传来（"[" + 各 UserDetail.toString() + "]"，
 * 即 UserDetail 的 JSON 数组），不再查询服务器。
 */
public class AttendeeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back_btn;
	private ListView list_view;

	private List<UserDetail> dataList = new ArrayList<UserDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ch_attendee);

		String data = getIntent().getStringExtra("DATA");
		if (data != null) {
			Type type = new TypeToken<List<UserDetail>>() {
			}.getType();
			dataList = new Gson().fromJson(data, type);
		}

		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setAdapter(new MyAdapter());

		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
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
			View view = getLayoutInflater().inflate(R.layout.list_item_ch_attendee, null);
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

		public void setValue(UserDetail item) {
			if (item.getImage() != null && !"".equals(item.getImage().trim())) {
				imageLoader.displayImage(item.getImage(), iv_icon);
			}
			tv_name.setText(item.getNick());
		}
	}
}
