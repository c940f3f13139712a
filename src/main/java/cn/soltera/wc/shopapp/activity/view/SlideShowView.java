/*
 * Shows ad images in a ViewPager, with one dot per image over its bottom edge. setItems only
 * stores the list; initUI builds one image view and one dot per item, and start does the same,
 * then moves to the next page every five seconds. imageViews and dotViews share their indices with
 * items, and currentItem, which both the timer and user swipes change, decides which dot is
 * highlighted.
 */
package cn.soltera.wc.shopapp.activity.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.bean.AdItem;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播控件：ViewPager显示图片，底部圆点指示当前页，start()后自动轮播
 * 
 */
public class SlideShowView extends FrameLayout {

	/** 自动轮播间隔（毫秒） */
	private static final int SLIDE_INTERVAL = 5000;

	private List<AdItem> items = new ArrayList<AdItem>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ImageView> dotViews = new ArrayList<ImageView>();

	private ViewPager viewPager;
	private LinearLayout ll_dots;
	private int currentItem = 0;
	private View.OnClickListener imageClickListener;

	/**
	 * Created on the thread that builds the view, so slideTask runs on that thread's looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Set only by start and never cleared here; detaching stops the timer without changing this
	 * flag, so reattaching resumes it.
	 */
	private boolean isPlaying = false;

	private Runnable slideTask = new Runnable() {
		@Override
		public void run() {
			// The task ends its own chain when playback is off or there are fewer than two images.
			if (!isPlaying || imageViews.size() < 2) {
				return;
			}
			// Wraps around: with 3 images, page 2 goes to 0. setCurrentItem then fires
			// onPageSelected, which updates the dots.
			currentItem = (currentItem + 1) % imageViews.size();
			viewPager.setCurrentItem(currentItem);
			handler.postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ll_dots = new LinearLayout(context);
		ll_dots.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = Utils.dip2px(context, 5);
		addView(ll_dots, lp);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// After a manual swipe the timer moves on from the swiped-to page.
				currentItem = position;
				updateDots();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 根据items重新生成图片和圆点
	 */
	public void initUI() {
		// Clears everything first, so calling this again leaves no old images or dots behind.
		imageViews.clear();
		dotViews.clear();
		ll_dots.removeAllViews();
		currentItem = 0;

		int dp1 = Utils.dip2px(getContext(), 1);
		// A null list gives an empty pager and no dots.
		if (items != null) {
			for (AdItem item : items) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (imageClickListener != null) {
							imageClickListener.onClick(v);
						}
					}
				});
				AppContext.getImageLoader(getContext()).displayImage(item.getLogo(), iv);
				// 点击时从tag取图片地址
				iv.setTag(item.getLogo());
				imageViews.add(iv);

				ImageView dot = new ImageView(getContext());
				// Each dot is 8 dp square with 3 dp on either side.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp1 * 8, dp1 * 8);
				lp.setMargins(dp1 * 3, 0, dp1 * 3, 0);
				ll_dots.addView(dot, lp);
				dotViews.add(dot);
			}
		}
		viewPager.setAdapter(new SlideAdapter());
		updateDots();
	}

	/**
	 * 生成界面并开始自动轮播
	 */
	public void start() {
		initUI();
		// Removes any pending task first, so repeated calls do not start a second chain.
		handler.removeCallbacks(slideTask);
		isPlaying = true;
		if (imageViews.size() > 1) {
			handler.postDelayed(slideTask, SLIDE_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 重新显示时继续轮播
		handler.removeCallbacks(slideTask);
		if (isPlaying && imageViews.size() > 1) {
			handler.postDelayed(slideTask, SLIDE_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer while the view is detached, so the task does not keep posting for a view
		// that is off screen.
		handler.removeCallbacks(slideTask);
		super.onDetachedFromWindow();
	}

	private void updateDots() {
		for (int i = 0; i < dotViews.size(); i++) {
			dotViews.get(i).setImageResource(i == currentItem ? R.drawable.shape_slide_show_dot_active
					: R.drawable.shape_slide_show_dot_inactive);
		}
	}

	public List<AdItem> getItems() {
		return items;
	}

	/**
	 * Does not rebuild the views; call initUI or start afterwards.
	 */
	public void setItems(List<AdItem> items) {
		this.items = items;
	}

	public void setImageClickListener(View.OnClickListener imageClickListener) {
		this.imageClickListener = imageClickListener;
	}

	private class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count comes from the built image views, not from items, so new items show only
			// after initUI.
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages reuse the prebuilt image views; destroyItem detaches them so the same view can
			// be added again later.
			ImageView iv = imageViews.get(position);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
