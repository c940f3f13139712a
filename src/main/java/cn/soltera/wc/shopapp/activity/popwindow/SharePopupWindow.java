/*
 * Works like SharePopup2Window but uses popup_share with three targets, sina, qq and weixin, each
 * wired to the single listener from the constructor. Target clicks do not close it. Within this
 * class a release above share_popup_view is the sole dismissal path, and callers show it with
 * PopupWindow's own methods.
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

public class SharePopupWindow extends PopupWindow {
	
	private View popView;
	
	private ImageView sina;
	
	private ImageView qq;
	
	private ImageView weixin;
	
	public SharePopupWindow(Activity activity , View.OnClickListener listener) {
		super(activity);
		popView = LayoutInflater.from(activity).inflate(R.layout.popup_share, null);
		
		sina = (ImageView) popView.findViewById(R.id.share_sina);
		sina.setOnClickListener(listener);
		
		qq = (ImageView) popView.findViewById(R.id.share_qq);
		qq.setOnClickListener(listener);
		
		weixin = (ImageView) popView.findViewById(R.id.share_weixin);
		weixin.setOnClickListener(listener);
		
		setContentView(popView);
		
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		
		setFocusable(true);
		setAnimationStyle(R.style.share_popup_animation);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		
		popView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Example: if share_popup_view starts at 320, lifting at y 40 dismisses and
				// lifting at y 400 does not. Every event is consumed.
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
	 * Replaces only the reference the getter returns, not the view in the popup or its listener.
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

}
