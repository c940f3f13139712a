/*
 * Screen with a title taken from the TITLE extra and a back button that closes it with RESULT_OK
 * and a "values" string extra. The layout is set and the title filled before super.onCreate is
 * called, and the back listener is bound after it.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表选择（多选）
 */
public class ListItemSelectActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "ListItemSelectActivity";
	/**
	 * Intent extra key for the screen title; a null title keeps the layout's text.
	 */
	public static final String TITLE = "title";
	private TextView tv_title_name;

	private ListView lv_list_items;
	private ImageView btn_back;
	private List<Holder> values = new ArrayList<Holder>();

	private LinearLayout ll_list_items_wrapper;

	private Handler hander;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_list_item_select);

		this.tv_title_name = (TextView) this.findViewById(R.id.tv_title);

		this.lv_list_items = (ListView) this.findViewById(R.id.lv_list_items);
		this.ll_list_items_wrapper = (LinearLayout) this.findViewById(R.id.ll_list_items_wrapper);

		String title = this.getIntent().getStringExtra(TITLE);
		if (title != null) {
			this.tv_title_name.setText(title);
		}

		super.onCreate(savedInstanceState);
		this.btn_back = (ImageView) this.findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);

		hander = new AppBaseHandler(this);
	}

	public class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}

	public class Holder {
		public void fromView(LinearLayout view) {

		}

	}

	/**
	 * 回退
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// 返回设置值
			Intent intent = new Intent();
			StringBuilder sb = new StringBuilder();
			// Drops the first character when the builder holds text, as for items joined with a
			// leading separator; nothing is appended to the builder here before it is read.
			intent.putExtra("values", sb.length() > 0 ? sb.substring(1) : sb.toString());
			this.setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
