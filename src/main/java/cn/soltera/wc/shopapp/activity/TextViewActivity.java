/*
 * Shows the string from the "content" intent extra, with a back image that closes the activity.
 */
package cn.soltera.wc.shopapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

public class TextViewActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_content;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_text_view);
		Intent intent = getIntent();
		String content = intent.getStringExtra("content");
		tv_content = (TextView)findViewById(R.id.content);
		// Without the extra the view keeps whatever text the layout gives it.
		if (content != null) {
			tv_content.setText(content);
		}
		super.onCreate(savedInstanceState);
		btn_back = (ImageView)findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only btn_back is registered, so any click here finishes the activity.
		finish();
	}
}
