/*
 * Shows the business categories returned by GoodService as checkbox rows and lets the user pick at
 * most one of them. onCreate sets the layout and reads the preselected ID, then runs the query on
 * AppContext.pool. The worker stores the list in dataItems and sends QUERY_SUCCESS, and the
 * handler then inflates one row per ItemType on the UI thread. onCheckedChanged keeps a single row
 * checked in currentChecked, and the back button returns that row's ID and NAME, or an intent
 * without them when nothing is checked.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ItemQueryResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.ItemType;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BusinessCategorySelectActivity extends BaseListItemSelectActivity {

	private LinearLayout ll_list_items_wrapper;
	private Handler handler;
	private List<ItemType> dataItems;
	private List<Holder> list_items = new ArrayList<Holder>();
	/**
	 * ID of the row to preselect; it is cleared after the first match, so at most one row is
	 * checked on load.
	 */
	private String checkedId;
	private Holder currentChecked = null;
	private TextView tv_title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_business_category_select);
		ll_list_items_wrapper = (LinearLayout) findViewById(R.id.ll_list_items_wrapper);
		checkedId = getIntent().getStringExtra(ID);
		// The base onCreate finds the title view, so the layout must already be set here.
		super.onCreate(savedInstanceState);
		btn_back = (ImageView) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
		
		// The handler is created before the pool task is started because the task calls
		// handler.obtainMessage.
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_SUCCESS:
					// dataItems was assigned on the worker thread before the message was sent, so
					// it is set by the time this case runs.
					for (ItemType itm : dataItems) {
						ll_list_items_wrapper.addView(addListItem(itm));
					}
					break;
				}
				// Messages other than QUERY_SUCCESS, such as the failure ones built below, are
				// handed to AppBaseHandler without adding rows.
				super.handleMessage(msg);
			}

		};

		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ItemQueryResponse res = GoodService.queryBusinessCategory();
					if (res.isSuccess()) {
						msg.what = QUERY_SUCCESS;
						BusinessCategorySelectActivity.this.dataItems = res.getList();
					} else {
						// On failure the service's description travels in obj; in the catch branch
						// what keeps its default 0 and obj carries the exception.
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
	 * @param ditem
	 *            需要展示的对象
	 * @return LinearLayout
	 */
	public LinearLayout addListItem(ItemType ditem) {
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_business_catagory, null);
		Holder holder = new Holder();
		// fromView must run before setValues, because setValues may check the box and that needs
		// the listener already attached.
		holder.fromView((LinearLayout) view.getChildAt(0));
		holder.setValues(ditem);
		list_items.add(holder);
		return view;
	}

	public class Holder {
		private TextView tv1;
		private TextView tv2;
		private CheckBox cb;
		private ItemType model;

		public void fromView(LinearLayout view) {
			tv1 = ((TextView) view.getChildAt(0));
			tv2 = ((TextView) view.getChildAt(1));
			cb = ((CheckBox) view.getChildAt(2));
			// The tag lets onCheckedChanged get back from the CheckBox to its Holder.
			cb.setTag(this);
			cb.setOnCheckedChangeListener(BusinessCategorySelectActivity.this);
		}

		public void setValues(ItemType item) {
			tv1.setText(item.getSerialNum());
			tv2.setText(item.getTypeName());
			this.model = item;
			// The numeric item id is compared as a string with the ID extra; checking the box
			// fires onCheckedChanged, which makes this row currentChecked.
			if (checkedId != null && String.valueOf(item.getId()).equals(checkedId)) {
				cb.setChecked(true);
				checkedId = null;
			}
		}

		private boolean isChecked() {
			return cb.isChecked();
		}

		public void setUnchecked() {
			cb.setChecked(false);
		}

	}

	@Override
	String getTag() {
		return "BusinessCategorySelectActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			Intent intent = new Intent();
			if (currentChecked != null) {
				// The id is returned as a string, the same form this screen accepts in its ID
				// extra.
				intent.putExtra(ID, String.valueOf(currentChecked.model.getId()));
				intent.putExtra(NAME, currentChecked.model.getTypeName());
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the previous box fires this callback again for it. The assignment below then
		// overwrites that nested result, leaving the newly checked row current; unticking a row
		// leaves none current.
		if (currentChecked != null) {
			currentChecked.setUnchecked();
		}
		currentChecked = isChecked ? (Holder) buttonView.getTag() : null;
	}

	@Override
	String getHeadTitle() {
		return "所属行业分类";
	}

}
