/*
 * Lets the user edit the shop's goods category entries, one text row per entry, and sends the
 * differences to GoodService when the back button is pressed. onCreate reads optional limits and
 * hint text from the intent, then queries the existing categories on AppContext.pool. Once the
 * handler receives QUERY_SUCCESS on the main thread, it adds a row for each entry. Every row is a
 * Holder kept in values, whose watcher mirrors the typed text into its ShopStyle, and removing a
 * row queues its entry in toRemove. On back, changed rows are sent as new entries, their old ids
 * are queued for removal, and both lists go out in one request.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ManageGoodCategoryRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ManageGoodCategoryResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ShopGoodCategoryQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ShopGoodCategoryQueryResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.ShopStyle;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoodCategoryCreateActivity extends BaseActivity implements
		View.OnClickListener {

	public final static String VALUES = "VALUES";
	public final static String TITLE = "title";
	public static final String ATTR_LIMIT_SIZE = "ATTR_LIMIT_SIZE";
	public static final String ATTR_LIMIT_MESSAGE = "ATTR_LIMIT_MESSAGE";
	public static final String SHOW_INDEX = "SHOW_INDEX";
	public static final String ATTR_INPUT_HINT = "ATTR_INPUT_HINT";
	public static final String ADD_BUTTON_TEXT = "ADD_BUTTON_TEXT";
	private TextView tv_title_name;
	private ImageView btn_back;

	private LinearLayout ll_model_size_warpper;
	private Button btn_add_attr;
	private ScrollView sv_attrs;
	private static final int QUERY_SUCCESS = 1;

	/**
	 * Written by the query thread and read by the handler only after the QUERY_SUCCESS message is
	 * delivered, so the write happens before the read.
	 */
	private List<ShopStyle> dataList = new ArrayList<ShopStyle>();
	
	// 属性值集合
	private List<Holder> values = new ArrayList<Holder>();

	/**
	 * Entries to be sent with status 0. It is filled by the remove buttons and, on back, by edited
	 * rows that already had an id.
	 */
	private List<ShopStyle> toRemove = new ArrayList<ShopStyle>();
	
	// 属性数量限制
	private int attrLimitSize = 0;
	private String attrLimitMessage = null;
	private String attr_input_hint = null;

	private boolean showIndex = false;

	private AppContext appContext = AppContext.getInstance();

	private AppBaseHandler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_category_create);
		tv_title_name = (TextView) findViewById(R.id.tv_title);
		ll_model_size_warpper = (LinearLayout) findViewById(R.id.ll_model_size_wrapper);
		btn_add_attr = (Button) findViewById(R.id.btn_add_attr);
		btn_add_attr.setOnClickListener(this);
		sv_attrs = (ScrollView) findViewById(R.id.sv_attrs);

		Intent intent = getIntent();
		// Without this extra, at most 20 rows can exist; the check is in the add button branch of
		// onClick.
		attrLimitSize = intent.getIntExtra(ATTR_LIMIT_SIZE, 20);
		attrLimitMessage = intent.getStringExtra(ATTR_LIMIT_MESSAGE);
		showIndex = intent.getBooleanExtra(SHOW_INDEX, false);
		if (attrLimitMessage == null || "".equals(attrLimitMessage.trim())) {
			attrLimitMessage = "属性数量限制！";
		}

		btn_add_attr.setText("添加分类条目");

		attr_input_hint = intent.getStringExtra(ATTR_INPUT_HINT);

		if (attr_input_hint == null || "".equals(attr_input_hint.trim())) {
			attr_input_hint = "请输入分类条目";
		}

		tv_title_name.setText("创建分类条目");

		// 查询当前类目已经创建好的属性集合
		super.onCreate(savedInstanceState);
		btn_back = (ImageView) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);

		// Created before the query starts, because the worker thread calls obtainMessage on it.
		handler = new AppBaseHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_SUCCESS:
					for (ShopStyle gc : dataList) {
						addItem(gc.getName(), gc);
					}
					break;
				}
				super.handleMessage(msg);
			}

		};

		AppContext.pool.execute(new Runnable() {

			@Override
			public void run() {
				ShopGoodCategoryQueryRequest req = new ShopGoodCategoryQueryRequest();
				req.setUserId(AppContext.getInstance().getCurrentUserId());
				Message msg = handler.obtainMessage();
				try {
					ShopGoodCategoryQueryResponse res = GoodService
							.queryShopGoodCatetory(req);
					if (res.isSuccess()) {
						msg.what = QUERY_SUCCESS;
						dataList = res.getList();
					} else {
						// On failure, what is 0 and obj carries either the service's description
						// or the AppException. Both are passed on to super.handleMessage.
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
	 * 重新排序
	 */
	private void reIndex() {
		// Numbers rows from 1 in list order. For example, removing the second of three rows
		// relabels the remaining two as 1、 and 2、.
		int i = 1;
		for (Holder h : values) {
			h.getIndex().setText(String.valueOf(i++) + "、");
		}
	}

	private void addItem(String value, final ShopStyle item) {
		// Every shown row's model gets status 1, the same value each edit sets. Rows to drop are
		// sent with status 0 instead.
		item.setStatus("1");
		
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_item_muti_attr_edit, null);
		final Holder holder = new Holder();
		holder.fromView((LinearLayout) view.getChildAt(0), item);
		holder.getValue().setHint(attr_input_hint);

		// The watcher is attached before setText, so a loaded name is copied back into the model
		// right away, leaving its name and status as they were.
		holder.getValue().addTextChangedListener(new MyTextWatcher(holder));

		if (value != null) {
			holder.getValue().setText(value);
		}

		Log.d("values size:" + values.size());
		// Inserting at values.size() keeps the rows in the same order as values and ahead of any
		// other children of the wrapper.
		ll_model_size_warpper.addView(view, values.size());
		values.add(holder);

		// Posting runs the scroll and focus on a later pass of the main loop, after the row has
		// been added.
		handler.post(new Runnable() {

			@Override
			public void run() {
				sv_attrs.fullScroll(ScrollView.FOCUS_DOWN);
				holder.getValue().requestFocus();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			final List<ShopStyle> toAdd = new ArrayList<ShopStyle>();
			final Intent intent = new Intent();
			for (Holder t : values) {
				// A new row has no original value, so it counts as changed unless it is left
				// blank.
				if (!t.isChanged()) {
					continue;
				}

				// An edited row that came from the server is replaced rather than renamed. For
				// example, id A named Shoes edited to Boots sends {A, Shoes, 0} for removal and
				// {null, Boots, 1} as a new entry.
				if (!(t.getModel().getStyId() == null || t.getModel().getStyId()
						.trim().equals(""))) {
					ShopStyle c = new ShopStyle();
					c.setStatus("0");
					c.setStyId(t.getModel().getStyId());
					c.setName(t.getOriValue());
					toRemove.add(c);
				}

				t.getModel().setStyId(null);
				toAdd.add(t.getModel());
			}

			// When nothing changed and nothing was removed, no request is made and the screen
			// simply closes.
			if (toAdd.size() > 0 || toRemove.size() > 0) {
				AppContext.pool.execute(new Runnable() {

					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						ManageGoodCategoryRequest req = new ManageGoodCategoryRequest();
						// The request carries all additions first, then all removals, in one list.
						toAdd.addAll(toRemove);
						req.setShopStyle(toAdd);
						try {
							ManageGoodCategoryResponse res = GoodService
									.manageGoodCategories(req);
							// On success the screen is closed from the worker thread. On failure
							// it stays open, and the description or exception goes to the handler.
							if (res.isSuccess()) {
								finish();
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
			} else {
				finish();
			}

			break;
		case R.id.btn_add_attr:
			// With the default limit of 20, a 21st row is refused.
			if (values.size() >= attrLimitSize) {
				// A duration of 1 is Toast.LENGTH_LONG.
				Toast.makeText(this, attrLimitMessage, 1).show();
			} else {
				// A fresh ShopStyle has no id and no name, so this row is sent only if text is
				// typed into it.
				addItem(null,new ShopStyle());
			}
			break;
		default:
			break;
		}
	}

	public class Holder {
		private EditText value;
		private ImageView btnRemove;
		private LinearLayout item;
		private TextView index;
		private ShopStyle model;
		private String oriValue;

		public void fromView(LinearLayout view, ShopStyle model) {
			this.model = model;

			// oriValue is set only for non-blank names, so isChanged treats a row with a blank
			// loaded name like a new row.
			if (!(model.getName() == null || model.getName().trim().equals(""))) {
				this.oriValue = model.getName();
			}

			this.item = view;
			index = (TextView) view.getChildAt(0);
			value = (EditText) view.getChildAt(1);
			btnRemove = (ImageView) view.getChildAt(2);
			btnRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button sits in the inner layout passed to fromView. That layout's parent
					// is the inflated view that was added to the wrapper, so two getParent steps
					// reach it.
					LinearLayout ll = (LinearLayout) v.getParent().getParent();
					ll_model_size_warpper.removeView(ll);
					// Only rows with an id are queued for removal; a row never saved is just
					// dropped.
					if (Holder.this.model.getStyId() != null) {
						Holder.this.model.setStatus("0");
						toRemove.add(Holder.this.model);
					}
					values.remove(Holder.this);
					reIndex();
				}
			});
		}

		public EditText getValue() {
			return value;
		}

		public void setValue(EditText value) {
			this.value = value;
		}

		public ImageView getBtnRemove() {
			return btnRemove;
		}

		public void setBtnRemove(ImageView btnRemove) {
			this.btnRemove = btnRemove;
		}

		public LinearLayout getItem() {
			return item;
		}

		public void setItem(LinearLayout item) {
			this.item = item;
		}

		public TextView getIndex() {
			return index;
		}

		public void setIndex(TextView index) {
			this.index = index;
		}

		public ShopStyle getModel() {
			return model;
		}

		public void setModel(ShopStyle model) {
			this.model = model;
		}

		public boolean isChanged() {
			String text = value.getText().toString().trim();
			// The comparison uses trimmed text. With oriValue Red, the text " Red " counts as
			// unchanged, while clearing an existing Red row counts as changed.
			return !text.equals(oriValue) && !(oriValue == null && text.equals(""));
		}

		public String getOriValue() {
			return oriValue;
		}

		public void setOriValue(String oriValue) {
			this.oriValue = oriValue;
		}

	}

	public class MyTextWatcher implements TextWatcher {

		private Holder holder;

		public MyTextWatcher(Holder holder) {
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The untrimmed text is stored, so the name sent may carry the spaces that isChanged
			// ignored.
			holder.model.setName(s.toString());
			holder.model.setStatus("1");
		}

	}
}
