/*
 * Shows a stock table for goods variants passed in as a JSON array string, and returns the edited
 * array when the user leaves. onCreate parses the array, wraps each JSON object in a Holder, and
 * addTableRow builds one table row per Holder with a MyTextWatcher on its stock field. Each
 * watcher writes the typed number straight into the same JSONObject that sits in items. That is
 * why the back button can return items.toString() without reading the views again.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EditGoodStockActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "EditGoodStockActivity";

	public static final String DATA_ITEMS = "DATA_ITEMS";

	public static final String VALUE = "value";

	private TextView tv_title_name;
	private ImageView btn_back;

	private TextView tv_good_size_table;
	private TextView tv_good_color_table;

	private ScrollView sv_good_model_size;
	private LinearLayout ll_model_size_wrapper;
	private Button btn_add_model_size;
	private Button btn_submit;

	private Handler handler;

	/**
	 * One Holder per parsed element of items, in the same order. Each Holder's model is the
	 * JSONObject instance held inside items.
	 */
	private List<Holder> holders = new ArrayList<EditGoodStockActivity.Holder>();

	/**
	 * Stays null when the extra cannot be parsed as a JSON array, and then the back button
	 * finishes without setting a result.
	 */
	private JSONArray items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_stock_edit);
		super.onCreate(savedInstanceState);
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);

		tv_good_size_table = (TextView) findViewById(R.id.tv_good_size_table);
		tv_good_color_table = (TextView) findViewById(R.id.tv_good_color_table);

		String JSON_ITEMS = getIntent().getStringExtra(DATA_ITEMS);
		// A parse failure is only printed. Holders created before the failure are kept and still
		// get rows, and any later elements are skipped.
		try {
			JSONTokener parser = new JSONTokener(JSON_ITEMS);
			items = (JSONArray) parser.nextValue();
			for (int i = 0; i < items.length(); i++) {
				JSONObject a = items.getJSONObject(i);
				Holder holder = new Holder();
				holder.setModel(a);
				holders.add(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		TableLayout tl = (TableLayout) findViewById(R.id.tl_stock_table);
		for (Holder h : holders) {
			tl.addView(addTableRow(h));
		}
	}

	private TableRow addTableRow(Holder holder) {
		TableLayout tlview = (TableLayout) LayoutInflater.from(this).inflate(
				R.layout.table_row_stock_edit, null);
		// The row layout's root is a TableLayout. Its first TableRow is detached from that
		// throwaway parent because a view that still has a parent cannot be added to
		// tl_stock_table.
		TableRow view = (TableRow) tlview.getChildAt(0);
		tlview.removeView(view);
		JSONObject hm = holder.getModel();
		try {

			holder.setModelSize((TextView)view.getChildAt(0));
			holder.getModelSize().setText(hm.getString("modelSize"));
			
			holder.setColor((TextView)view.getChildAt(1));
			holder.getColor().setText(hm.getString("color"));
			
			// A value equal to the literal 型号 hides this row's cell and also the shared header. So
			// a single such row hides the size header for the whole table.
			if (hm.getString("modelSize").equals("型号")) {
				holder.getModelSize().setVisibility(View.GONE);
				tv_good_size_table.setVisibility(View.GONE);
			}
			
			if (hm.getString("color").equals("颜色")) {
				holder.getColor().setVisibility(View.GONE);
				tv_good_color_table.setVisibility(View.GONE);
			}
			
			
			holder.setStock((EditText) view.getChildAt(2));
			// Without a stock key the field stays empty, and nothing is written back until the
			// user types.
			if (hm.has("stock")) {
				holder.getStock().setText(String.valueOf(hm.getInt("stock")));
			}

			holder.getStock().setTag(holder);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG, "getStackTrace is:" + e.getStackTrace());
		}
		// The watcher is added after the initial setText, so filling the field from the model does
		// not write back into it.
		holder.getStock().addTextChangedListener(new MyTextWatcher(holder));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			Intent intent = new Intent();
			// RESULT_OK with the serialized array is set only if parsing succeeded. Otherwise the
			// caller gets the default cancelled result.
			if (items != null) {
				intent.putExtra(VALUE,items.toString());
				setResult(RESULT_OK, intent);
			}
			finish();
			break;

		default:
			break;
		}
	}

	public class HolderModel {

		private String modelSize;

		private String color;

		private Integer stock;

		public HolderModel() {
		}

		public String getModelSize() {
			return modelSize;
		}

		public void setModelSize(String modelSize) {
			this.modelSize = modelSize;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public Integer getStock() {
			return stock;
		}

		public void setStock(Integer stock) {
			this.stock = stock;
		}

	}

	public class Holder {

		private TextView modelSize;

		private TextView color;

		private EditText stock;

		private JSONObject model;

		public Holder() {
		}

		public TextView getModelSize() {
			return modelSize;
		}

		public void setModelSize(TextView modelSize) {
			this.modelSize = modelSize;
		}

		public TextView getColor() {
			return color;
		}

		public void setColor(TextView color) {
			this.color = color;
		}

		public EditText getStock() {
			return stock;
		}

		public void setStock(EditText stock) {
			this.stock = stock;
		}

		public JSONObject getModel() {
			return model;
		}

		public void setModel(JSONObject model) {
			this.model = model;
		}

	}

	public class MyTextWatcher implements TextWatcher {

		private Holder holder;

		public MyTextWatcher() {
		}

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
			Log.d("EditGoodStockActivity", "AfterTextChanged:" + s.toString());
			try {
				// Each edit replaces stock with the whole text parsed as an int. Typing 1 then 2
				// stores 1, then 12. Backspacing down to an empty field makes parseInt throw, the
				// exception is only printed, and stock keeps its last value, here 1.
				holder.getModel().put("stock", Integer.parseInt(s.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
