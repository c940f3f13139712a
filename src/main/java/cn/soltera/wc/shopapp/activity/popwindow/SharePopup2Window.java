/*
 * Builds a full-width bottom share popup from popup_share2 with four image targets, and all of
 * them report to the one listener passed in. The caller can tell the targets apart by comparing
 * the clicked view against getSina, getTengxun, getQq or getWeixin. Tapping a target does not
 * close the popup. Within this class the sole dismissal path is a release above share_popup_view.
 */
package cn.soltera.wc.shopapp.activity.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.soltera.wc.shopapp.R;

public class SharePopup2Window extends PopupWindow {
	
	private View popView;
	
	private ImageView sina;
	
	private ImageView tengxun;
	
	private ImageView qq;
	
	private ImageView weixin;
	
	public SharePopup2Window(Activity activity , View.OnClickListener listener) {
		super(activity);
		popView = LayoutInflater.from(activity).inflate(R.layout.popup_share2, null);
		
		sina = (ImageView) popView.findViewById(R.id.share_sina);
		sina.setOnClickListener(listener);
		
		tengxun = (ImageView) popView.findViewById(R.id.share_tengxun);
		tengxun.setOnClickListener(listener);
		
		qq = (ImageView) popView.findViewById(R.id.share_qq);
		qq.setOnClickListener(listener);
		
		weixin = (ImageView) popView.findViewById(R.id.share_weixin);
		weixin.setOnClickListener(listener);
		
		// The content view is set only after every target is looked up and wired, all through
		// popView directly.
		setContentView(popView);
		
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		
		setFocusable(true);
		setAnimationStyle(R.style.share_popup_animation);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		
		popView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Example: with a top of 250, a release at y 100 closes the popup and one at y 300
				// keeps it. Returning true consumes all events on popView.
				int height = popView.findViewById(R.id.share_popup_view).getTop();
				int y = (int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				return true;
			}
		});
	}

	public ImageView getSina() {
		return sina;
	}

	/**
	 * Swaps only the stored reference. The new view is not added to the popup and gets no
	 * listener.
	 */
	public void setSina(ImageView sina) {
		this.sina = sina;
	}

	public ImageView getQq() {
		return qq;
	}

	public void setQq(ImageView qq) {
		this.qq = qq;
	}

	public ImageView getWeixin() {
		return weixin;
	}

	public void setWeixin(ImageView weixin) {
		this.weixin = weixin;
	}
	
	public ImageView getTengxun() {
		return tengxun;
	}

	public void setTengxun(ImageView tengxun) {
		this.tengxun = tengxun;
	}

}
