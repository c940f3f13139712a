/*
 * Shows the region string from the launching intent's "region" extra, under a back button that
 * closes the screen.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;

/**
 * 路线图：显示网店所在的地区（"region"）
 */
public class RoadmapActivity extends BaseActivity implements OnClickListener {

	private ImageView back_btn;
	private TextView tv_region;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roadmap);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		tv_region = (TextView) findViewById(R.id.tv_region);
		// If the extra is missing, getStringExtra returns null and the text view shows nothing.
		tv_region.setText(getIntent().getStringExtra("region"));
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
}
