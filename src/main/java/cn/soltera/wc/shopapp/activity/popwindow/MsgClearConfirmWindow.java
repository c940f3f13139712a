/*
 * Builds a bottom-anchored confirmation popup from popup_msg_clear, and fills in the title and
 * confirm label only when they are given. The constructor wires the cancel button and the
 * tap-above-content check to dismiss. The confirm button gets no listener here, so it does nothing
 * until a caller attaches one through getTv_btn_confirm. show places the popup at full width along
 * the bottom of the parent's window.
 */
package cn.soltera.wc.shopapp.activity.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

/**
 * Confirm popup anchored to the bottom of the screen. The outside touch and the cancel button
 * dismiss it here; callers attach the confirm handler through the getter.
 */
public class MsgClearConfirmWindow extends PopupWindow {
	
	private View popView;
	
	private TextView tv_title;
	private TextView tv_btn_confirm;
	private TextView tv_btn_cancel;

	public MsgClearConfirmWindow(Activity activity,String title,String confirmText) {
		super(activity);
		
		popView = LayoutInflater.from(activity).inflate(R.layout.popup_msg_clear, null);
		
		setContentView(popView);
		
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		
		// A null title or confirm text leaves whatever text the layout itself declares for that
		// view.
		if (title != null) {
			tv_title.setText(title);
		}
		
		tv_btn_confirm = (TextView) popView.findViewById(R.id.tv_btn_confirm);
		
		if (confirmText != null) {
			tv_btn_confirm.setText(confirmText);
		}
		
		tv_btn_cancel = (TextView) popView.findViewById(R.id.tv_btn_cancel);
		tv_btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		
		setFocusable(true);
		setAnimationStyle(R.style.share_popup_animation);
		// A fully transparent background is still a non-null background, which PopupWindow needs
		// before it turns outside touches and the back key into dismissal.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		
		// Dismiss when a touch is released above the popup content
		popView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Example: if share_popup_view reports a top of 300 and the finger lifts at y 120,
				// the window closes, while a lift at y 450 leaves it open. Returning true consumes
				// every event that reaches popView, including moves and downs that never dismiss.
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
	
	public void show(View parent){
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public TextView getTv_title() {
		return tv_title;
	}

	/**
	 * Replaces only the stored reference. The view shown in the popup is not swapped, and later
	 * getters return the new object.
	 */
	public void setTv_title(TextView tv_title) {
		this.tv_title = tv_title;
	}

	public TextView getTv_btn_confirm() {
		return tv_btn_confirm;
	}

	public void setTv_btn_confirm(TextView tv_btn_confirm) {
		this.tv_btn_confirm = tv_btn_confirm;
	}

	public TextView getTv_btn_cancel() {
		return tv_btn_cancel;
	}

	public void setTv_btn_cancel(TextView tv_btn_cancel) {
		this.tv_btn_cancel = tv_btn_cancel;
	}

	public View getPopView() {
		return popView;
	}

	public void setPopView(View popView) {
		this.popView = popView;
	}

}
