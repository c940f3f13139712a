/*
 * Shared activity base that wires a back button to finish the screen, offers a double-press exit
 * and swaps fragments into a container. Subclasses must set their layout before calling
 * super.onCreate for the back button to be found here. They also create handler themselves.
 */
package cn.soltera.wc.shopapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.soltera.util.ImageLoader;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.TitleBarHolder;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 基础Activity
 * 
 */
public class BaseActivity extends BaseFragmentActivity {
	protected static AppContext appContext = AppContext.getInstance();
	protected AppBaseHandler handler;
	/**
	 * Static, so the double-press window is shared by every activity built on this class; a Timer
	 * thread clears it.
	 */
	private static Boolean isExit = false;
	protected ImageLoader imageLoader;
	protected TitleBarHolder titleBarHolder = new TitleBarHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		imageLoader = AppContext.getImageLoader(this);
		// Runs before super.onCreate, so only a layout the subclass has already set is searched;
		// without a back_btn nothing is wired.
		ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
		
		if (back_btn != null) {
			final Activity activity = this;
			back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
		super.onCreate(savedInstanceState);
	}

	public void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
			// A second press within 1000 ms, before this task clears the flag, reaches the exit
			// branch.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 1000);
		} else {
			AppContext.getInstance().exit();
		}
	}

	// 切换Fragment
	public void switchContent(Fragment fragment, Boolean isBack, int res) {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Log.d("simplename", "得到的class name  " + fragment.getClass().getSimpleName());
		// The fragment is tagged with its simple class name, so it can be found again by that tag.
		ft.replace(res, fragment, fragment.getClass().getSimpleName());
		if (isBack) {
			ft.addToBackStack(null);
		}
		// commitAllowingStateLoss lets the swap go through even after the activity's state has
		// been saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public boolean back() {
		return false;
	}
}
