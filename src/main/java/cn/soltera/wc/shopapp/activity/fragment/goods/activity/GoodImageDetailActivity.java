/*
 * Shows product pictures full screen, one per ViewPager page, each with its description text.
 * onCreate turns every "url||description" string from the ITEMS extra into an ImageFragment with
 * IMAGE and TEXT arguments and collects them in fragments. MyAdapter serves that list to the
 * pager, which opens on the page whose URL matches the "image" extra.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.util.ImageLoader;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.goods.ImageFragment;
import cn.soltera.wc.shopapp.bean.TitleBarHolder;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoodImageDetailActivity extends FragmentActivity implements
		View.OnClickListener {
	private TitleBarHolder titleBarHolder = new TitleBarHolder();
	/**
	 * Filled once in onCreate before the adapter is set; MyAdapter reads it directly.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private ImageLoader imageLoader;
	private TextView tv_bottom_text;
	private ImageView iv_image_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_image_detail);

		viewPager = (ViewPager) findViewById(R.id.vp_view_pager);
		imageLoader = AppContext.getImageLoader(this);
		titleBarHolder.from(this);
		titleBarHolder.getTb_iv_back_btn().setOnClickListener(this);
		titleBarHolder.getTb_tv_text_view().setText("图片详情");

		// ITEMS must be present; each entry has the form "url||description".
		String[] args = getIntent().getStringArrayExtra("ITEMS");
		// Opens at the picture that was tapped ("image"), if the caller names one.
		String tapped = getIntent().getStringExtra("image");
		int first = 0;
		for (String str : args) {
			Log.d(str);
			ImageFragment ifg = new ImageFragment();
			ifg.setImageLoader(imageLoader);
			Bundle bdl = new Bundle();
			// keep a trailing empty description as its own element
			String[] vals = str.split("\\|\\|", -1);
			// fragments.size() before the add is this page's index; a later match overwrites an
			// earlier one, so duplicate URLs open on the last, and a missing or unmatched tapped
			// value keeps page 0.
			if (vals[0].equals(tapped)) {
				first = fragments.size();
			}
			bdl.putString("IMAGE", vals[0]);
			bdl.putString("TEXT", vals[1]);
			ifg.setArguments(bdl);
			fragments.add(ifg);
		}

		viewPager.setAdapter(new MyAdapter(this.getSupportFragmentManager()));
		viewPager.getAdapter().notifyDataSetChanged();
		viewPager.setCurrentItem(first);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back_btn:
			finish();
			break;
		}
	}

	/**
	 * Pages come straight from the fragments list built in onCreate.
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
