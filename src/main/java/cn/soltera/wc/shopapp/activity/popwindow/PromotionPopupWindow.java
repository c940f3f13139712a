/*
 * Shows the popup_good_promotion layout as a full-width bottom popup with a transparent background
 * and an animation style. A touch released above the top of share_popup_view dismisses it. The
 * constructor wires no other controls, and there is no show helper, so callers place it with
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
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

public class PromotionPopupWindow extends PopupWindow {
	
	private View popView;

	private ImageView qq;
	private TextView sina;
	private ImageView weixin;

	
	public PromotionPopupWindow(Activity activity , View.OnClickListener listener) {
		super(activity);

		popView = LayoutInflater.from(activity).inflate(R.layout.popup_good_promotion, null);
		
		setContentView(popView);
		
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		
		setFocusable(true);
		setAnimationStyle(R.style.share_popup_animation);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		
		popView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Example: with a top of 200, a release at y 50 dismisses and one at y 260 does
				// not. Every event is consumed either way.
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

}
