/*
 * Lets the user edit a variable-length list of text attributes, one removable row each, and
 * returns them as a string array in the result. The caller passes the title, starting values, a
 * row limit, a limit message, the add-button text, the input hint and whether rows are numbered.
 * The Holder list `values` mirrors the rows in the wrapper layout. addModelSize, the remove
 * listener and reIndex keep the list and the rows in the same order. Pressing back reads each
 * holder's text in list order and finishes.
 */
package cn.soltera.wc.shopapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;

import java.util.ArrayList;
import java.util.List;

public class DefaultMutiAttrEditActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TITLE = "title";
	public static final String VALUES = "VALUES";
	// 数量限制
	public static final String ATTR_LIMIT_SIZE = "ATTR_LIMIT_SIZE";
	// 提示信息
	public static final String ATTR_LIMIT_MESSAGE = "ATTR_LIMIT_MESSAGE";
	// 按钮文本
	public static final String ADD_BUTTON_TEXT = "ADD_BUTTON_TEXT";
	// 属性输入框提示文字
	public static final String ATTR_INPUT_HINT = "ATTR_INPUT_HINT";
	// 是否显示索引说明
	public static final String SHOW_INDEX = "SHOW_INDEX";
	
	private TextView tv_title_name;
	private ImageView btn_back;
	private LinearLayout ll_model_size_warpper;
	private ScrollView sv_good_model_size;
	private Button btn_add_attr;
	private Handler hander;
	/**
	 * One Holder per visible row, in the same order as the rows in ll_model_size_warpper; onClick
	 * and reIndex both rely on that order.
	 */
	private List<Holder> values = new ArrayList<Holder>();
	// 最大属性个数限制
	private int attrLimitSize = 0;
	// 最大属性个数超过限制提示信息
	private String attrLimitMessage = null;
	// 属性输入框提示
	private String attr_input_hint = null;
	// 是否显示索引
	private boolean showIndex = false;
	private final String TAG = "DefaultMutiAttrEditActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_default_muti_attr_edit);

		tv_title_name = (TextView) findViewById(R.id.tv_title);
		ll_model_size_warpper = (LinearLayout) findViewById(R.id.ll_model_size_wrapper);
		btn_add_attr = (Button) findViewById(R.id.btn_add_attr);
		btn_add_attr.setOnClickListener(this);
		sv_good_model_size = (ScrollView) findViewById(R.id.sv_attrs);
		
		
		Intent intent = this.getIntent();

		String title = intent.getStringExtra(TITLE);
		// This local array shadows the field `values`, so the check and loop at the end of
		// onCreate read the passed-in strings, not the Holder list.
		String[] values = intent.getStringArrayExtra(VALUES);
		// With no limit extra the cap is 20 rows; the add button refuses the 21st.
		attrLimitSize = intent.getIntExtra(ATTR_LIMIT_SIZE, 20);
		attrLimitMessage = intent.getStringExtra(ATTR_LIMIT_MESSAGE);
		showIndex = intent.getBooleanExtra(SHOW_INDEX, false);
		
		
		// A null or blank extra falls back to a built-in default; the same rule applies to the
		// button text and the input hint below.
		if (attrLimitMessage == null || "".equals(attrLimitMessage.trim())) {
			attrLimitMessage = "属性数量限制！";
		}
		
		String btn_text = intent.getStringExtra(ADD_BUTTON_TEXT);
		if (btn_text == null || "".equals(btn_text.trim())) {
			btn_text = "添加属性";
		}
		btn_add_attr.setText(btn_text);
		
		this.attr_input_hint = intent.getStringExtra(ATTR_INPUT_HINT);
		if (attr_input_hint == null || "".equals(attr_input_hint.trim())) {
			attr_input_hint = "请输入属性值";
		}
		
		
		
		if (title != null) {
			tv_title_name.setText(title);
		}
		super.onCreate(savedInstanceState);
		btn_back = (ImageView) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);

		// Must be created before addModelSize runs below, because every added row posts its
		// scroll-and-focus step to this handler.
		hander = new AppBaseHandler(this);

		if (values != null && values.length > 0) {
			for (String s : values) {
				addModelSize(s);
			}
		} else {
			// With no starting values the screen still opens with one empty row to type into.
			addModelSize(null);
		}
	}

	/**
	 * Numbers rows 1, 2, 3 in list order; after the middle of three rows is removed, the former
	 * third row becomes "2、".
	 */
	private void reIndex() {
		int i = 1;
		for (Holder h : values) {
			h.getIndex().setText(String.valueOf(i++) + "、");
		}
	}
	
	
	private void addModelSize(String value) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The row is the first child of the inflated root, and the root is what goes into the
		// wrapper; the remove listener climbs two parents to find that root again.
		LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.list_item_muti_attr_edit, null);
		LinearLayout item = (LinearLayout) parent.getChildAt(0);

		final Holder holder = new Holder();
		holder.fromView(item);
		
		holder.getValue().setHint(attr_input_hint);
		
		if (showIndex) {
			holder.getIndex().setVisibility(View.VISIBLE);
			// Numbered from the current count before the add, so the first row is 1 and a fourth
			// row is 4.
			holder.getIndex().setText((values.size() + 1) + "、");
			// 重新设置padding
			holder.getValue().setPadding(0, holder.getValue().getPaddingTop(), holder.getValue().getPaddingRight(), holder.getValue().getPaddingBottom());
		}
		
		if (value != null) {
			holder.getValue().setText(value);
		}

		Log.d(TAG, "values size:" + values.size());
		// Inserting at index values.size() puts the row after the existing rows and ahead of any
		// other children the wrapper holds.
		ll_model_size_warpper.addView(parent, values.size());

		values.add(holder);

		// Deferred through the handler instead of run inline, so the scroll to the bottom and the
		// focus happen after the new row has been added.
		hander.post(new Runnable() {

			@Override
			public void run() {
				sv_good_model_size
						.fullScroll(ScrollView.FOCUS_DOWN);
				holder.getValue().requestFocus();
			}
		});
	}

	public class Holder {
		
		private LinearLayout  item;
		private TextView index;
		private EditText value;
		private ImageView btnRemove;

		/**
		 * Binds the row's children by position: index label at 0, input at 1, remove button at 2.
		 * The row layout must keep that order.
		 */
		public void fromView(LinearLayout view) {
			this.item = view;
			index = (TextView) view.getChildAt(0);
			value = (EditText) view.getChildAt(1);
			btnRemove = (ImageView) view.getChildAt(2);
			btnRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button's parent is the row and the row's parent is the inflated root
					// that was added to the wrapper, so that root is what gets removed.
					LinearLayout ll = (LinearLayout) v.getParent().getParent();
					ll_model_size_warpper.removeView(ll);
					values.remove(Holder.this);
					// Renumbers the remaining rows. The labels are reset even when numbering is
					// hidden.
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
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			Intent intent = new Intent();
			StringBuilder builder = new StringBuilder();
			// Empty rows are kept as empty strings, so the array length always equals the row
			// count.
			String[] vals = new String[values.size()];
			for (int i = 0; i < values.size(); i++) {
				vals[i] = values.get(i).getValue().getText().toString();
			}
			intent.putExtra(VALUES, vals);
			setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.btn_add_attr:
			// Counts only rows currently shown, so removing a row frees a slot again.
			if (values.size() >= attrLimitSize) {
				Toast.makeText(this, attrLimitMessage, Toast.LENGTH_LONG).show();
			} else {
				addModelSize(null);
			}

			break;
		}
	}

}
