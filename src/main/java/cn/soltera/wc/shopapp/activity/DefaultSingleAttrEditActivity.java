/*
 * Edits one text value and returns it under VALUE when the user presses back. The caller's title
 * sets the heading and decides whether a reminder is shown. It also decides whether the caller's
 * input type is applied.
 */
package cn.soltera.wc.shopapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

public class DefaultSingleAttrEditActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TITLE = "title";
	public static final String VALUE = "VALUE";
	public static final String INPUT_TYPE = "INPUT_TYPE";

	private TextView tv_title_name;
	private EditText et_value;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_default_single_attr_edit);

		tv_title_name = (TextView) findViewById(R.id.tv_title);
		et_value = (EditText) findViewById(R.id.et_value);
		TextView tv_remind = (TextView) findViewById(R.id.tv_remind);
		Intent intent = this.getIntent();
		String title = intent.getStringExtra(TITLE);
		String value = intent.getStringExtra(VALUE);

		// The reminder view appears only for this exact title.
		if ("积分抵扣".equals(title)) {
			tv_remind.setVisibility(View.VISIBLE);
		}
		// For these three description titles the INPUT_TYPE extra is ignored and the layout's own
		// input type stays. Every other title gets the extra, or plain text if it is absent.
		if (!"电影描述".equals(title) && !"菜品描述".equals(title)
				&& !"商品描述".equals(title)) {
			int inputType = intent.getIntExtra(INPUT_TYPE,
					InputType.TYPE_CLASS_TEXT);
			et_value.setInputType(inputType);
		}

		if (title != null && !"".equals(title.trim())) {
			tv_title_name.setText(title);
		}
		// A null or blank value leaves the field empty rather than writing whitespace into it.
		if (value != null && !"".equals(value.trim())) {
			et_value.setText(value);
		}
		super.onCreate(savedInstanceState);
		btn_back = (ImageView) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			Intent intent = new Intent();
			// Returns whatever is in the field, even an empty string, always with RESULT_OK.
			intent.putExtra(VALUE, et_value.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		}
	}

}
