/*
 * Shows the app's label and version name, read from the package manager, under a back button that
 * closes the screen.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.util.Log;

/**
 * 关于：显示应用名称和版本号
 */
public class AboutCHActivity extends BaseActivity implements OnClickListener {

	private ImageView back_btn;
	private TextView tv_app_name;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_ch);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		tv_app_name = (TextView) findViewById(R.id.tv_app_name);
		tv_version = (TextView) findViewById(R.id.tv_version);

		PackageManager pm = getPackageManager();
		// The label comes from the application info, so it is the same name the system shows for
		// the app.
		tv_app_name.setText(getApplicationInfo().loadLabel(pm));
		try {
			// The app looks up its own package. If that lookup fails, the exception is logged and
			// the version text stays as the layout left it.
			String version = pm.getPackageInfo(getPackageName(), 0).versionName;
			// For example, a versionName of "1.2" is shown as 版本号：V1.2.
			tv_version.setText("版本号：V" + version);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(e.getMessage());
		}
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
