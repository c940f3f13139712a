/*
 * Builds a bottom sheet from a string array, with one full-width button per label placed above a
 * cancel button from popup_button_view. Each generated button runs the caller's listener and then
 * dismisses, and the caller learns which one was pressed from the button's Integer tag. Cancel, or
 * a release above popup_button_view, dismisses without calling the listener.
 */
package cn.soltera.wc.shopapp.activity.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;

public class PopupButtonView extends PopupWindow {
	
	private View popView;
	
	private LinearLayout ll_btn_wrapper;
	private Activity activity;
	private Button cancel;
	
	/**
	 * One dp in pixels. It must be set before newButton runs, because each button's height and
	 * margin are multiples of it.
	 */
	private int dp1;

	public PopupButtonView(final Activity activity,String[] buttons,final View.OnClickListener clickListener) {
		super(activity);
		this.activity = activity;
		
		dp1 = Utils.dip2px(activity, 1.0f);
		
		popView = LayoutInflater.from(activity).inflate(R.layout.popup_button_view, null);
		ll_btn_wrapper = (LinearLayout) popView.findViewById(R.id.ll_btn_wrapper);
		
		// clickListener runs before dismiss and must be non-null, or the first tap on a generated
		// button throws.
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				clickListener.onClick(v);
				dismiss();
			}
		};
		
		
		// Each button carries its index as tag
		for(int i=0;i<buttons.length;i++){
			Button button = newButton(buttons[i]);
			button.setOnClickListener(listener);
			button.setTag(new Integer(i));
			ll_btn_wrapper.addView(button);
		}
		
		cancel = (Button) popView.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setContentView(popView);
		
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		
		setFocusable(true);
		setAnimationStyle(R.style.buttons_popup_animation);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		
		popView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Example: with popup_button_view at a top of 400, a release at y 150 dismisses
				// and one at y 500 does not. Every event on popView is consumed.
				int height = popView.findViewById(R.id.popup_button_view).getTop();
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
	
	/**
	 * Creates one detached button that uses the stored activity, so that field must be assigned
	 * first. Example: if dp1 is 3, the button is 120 px tall with a 3 px top margin above it.
	 */
	public Button newButton(String btn){
		Button button = new Button(activity);
		button.setText(btn);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 40*dp1);
		lp.setMargins(0,dp1,0, 0);
		button.setLayoutParams(lp);
		button.setBackgroundColor(Color.parseColor("#f7f7f7"));
		button.setTextColor(activity.getResources().getColor(R.color.default_text_color));
		return button;
	}
	
	public void show(View parent){
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public View getPopView() {
		return popView;
	}

	public void setPopView(View popView) {
		this.popView = popView;
	}

}
