/*
 * Lets the user edit a list of play-time strings, one row per entry, each row an input field with
 * a remove button. onCreate builds a row for each string in the VALUES extra, then reads the row
 * limit and its warning text from the intent. The add button appends an empty row unless the limit
 * is reached; the back button returns the non-blank texts as a string array under VALUES with
 * RESULT_OK. Each row's Holder keeps its current text in val_time through MyTextWatcher, and the
 * values list mirrors the rows shown in ll_model_size_warpper.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.TitleBarHolder;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AddMoviePlayTimeActivity extends BaseActivity implements View.OnClickListener {
	
	public static final String VALUES = "VALUES";
	public static final String ATTR_LIMIT_SIZE = "ATTR_LIMIT_SIZE";
	public static final String ATTR_LIMIT_MESSAGE = "ATTR_LIMIT_MESSAGE";
	public static final String ATTR_INPUT_HINT = "ATTR_INPUT_HINT";
	public static final String TITLE = "title";
	public static final String ADD_BUTTON_TEXT = "ADD_BUTTON_TEXT";

	private Button btn_add_attr;
	private ImageView btn_back;
	private TextView tv_title_name;
	private ScrollView sv_attrs;
	private List<String> playTimes = new ArrayList<String>();
	/**
	 * One Holder per visible row, in display order; its size is the count checked against
	 * attrLimitSize and the insert index for the next row.
	 */
	private List<Holder> values = new ArrayList<Holder>();
	private LinearLayout ll_model_size_warpper;
	/**
	 * Stays 0 until onCreate reads ATTR_LIMIT_SIZE, which happens after the restored rows are
	 * added.
	 */
	private int attrLimitSize = 0;
	private String attrLimitMessage = null;
	private static final int QUERY_SUCCESS = 1;

	private AppContext appContext = AppContext.getInstance();
	private AppBaseHandler handler = null;
	private TitleBarHolder titleBarHolder = new TitleBarHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_movie_play_time);
		titleBarHolder.from(this);
		titleBarHolder.getTb_iv_back_btn().setOnClickListener(this);
		titleBarHolder.getTb_tv_text_view().setText("放映时间");
		ll_model_size_warpper = (LinearLayout) findViewById(R.id.ll_model_size_wrapper);
		btn_add_attr = (Button) findViewById(R.id.btn_add_attr);
		btn_add_attr.setOnClickListener(this);
		sv_attrs = (ScrollView) findViewById(R.id.sv_attrs);
		Intent intent = getIntent();
		// Restored rows are added before the limit is read below, so their number is not capped by
		// it.
		String[] times = intent.getStringArrayExtra(VALUES);
		if (times != null && times.length > 0) {
			for (String t : times) {
				addItem(t);
			}
		}
		// With no ATTR_LIMIT_SIZE extra, at most 20 rows can be added with the add button.
		attrLimitSize = intent.getIntExtra(ATTR_LIMIT_SIZE, 20);
		attrLimitMessage = intent.getStringExtra(ATTR_LIMIT_MESSAGE);
		// A missing, empty or whitespace-only message is replaced by the fixed default text.
		if (attrLimitMessage == null || "".equals(attrLimitMessage.trim())) {
			attrLimitMessage = "属性数量限制！";
		}
		btn_add_attr.setText("添加放映时间");
		super.onCreate(savedInstanceState);
		handler = new AppBaseHandler(this);
	}

	private void addItem(String value) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_item_movie_play_time, null);
		final Holder holder = new Holder();
		// The inflated root wraps an inner LinearLayout holding the field and the remove button,
		// so the Holder is bound to that inner child.
		holder.fromView((LinearLayout) view.getChildAt(0), value);
		holder.value.setHint("请输入放映时间");
		holder.value.addTextChangedListener(new MyTextWatcher(holder));
		// setText fires MyTextWatcher, which copies the text into val_time; a null value leaves
		// val_time null until the user types.
		if (value != null) {
			holder.value.setText(value);
		}
		Log.d("values size:" + values.size());
		// Inserting at index values.size() puts the new row straight after the existing rows, e.g.
		// with 2 rows it goes to index 2.
		ll_model_size_warpper.addView(view, values.size());
		values.add(holder);
		// items restored in onCreate are added before the handler exists
		if (handler == null) {
			return;
		}
		// The scroll and focus run on a later message, after the new row is in the view tree, so
		// fullScroll can reach it.
		handler.post(new Runnable() {

			@Override
			public void run() {
				sv_attrs.fullScroll(ScrollView.FOCUS_DOWN);
				holder.value.requestFocus();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_attr:
			// With a limit of 3 and 3 rows present, the toast is shown and no row is added.
			if (values.size() >= attrLimitSize) {
				Toast.makeText(AddMoviePlayTimeActivity.this, attrLimitMessage, Toast.LENGTH_LONG).show();
			} else {
				addItem(null);
			}
			break;
		case R.id.tb_iv_back_btn:
			Intent intent = new Intent();
			List<String> list = new ArrayList<String>();
			for (Holder t : values) {
				// Null and blank texts are dropped, e.g. rows "20:00", "  " and an untouched row
				// return just {"20:00"}.
				if (t.val_time != null && !t.val_time.trim().equals("")) {
					list.add(t.val_time);
				}
			}
			intent.putExtra(VALUES, list.toArray(new String[list.size()]));
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	public class Holder {
		private EditText value;
		private LinearLayout item;
		private ImageView btnRemove;
		private String val_time;

		public void fromView(LinearLayout view, String playTime) {
			val_time = playTime;
			item = view;
			value = (EditText) view.getChildAt(0);
			value.setInputType(InputType.TYPE_CLASS_DATETIME);
			btnRemove = (ImageView) view.getChildAt(1);
			btnRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button's parent is the inner row layout; its parent is the inflated root
					// that addItem added to the wrapper.
					LinearLayout ll = (LinearLayout) v.getParent().getParent();
					ll_model_size_warpper.removeView(ll);
					// Dropping the Holder too keeps values aligned with the shown rows, so the
					// limit check and the returned array no longer count this row.
					values.remove(Holder.this);
				}
			});
		}
	}

	public class MyTextWatcher implements TextWatcher {
		private Holder holder;

		public MyTextWatcher(Holder holder) {
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// val_time always holds the field's latest full text and is the only value the back
			// button reads.
			holder.val_time = s.toString();
		}
	}
}
