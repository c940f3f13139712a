/*
 * Shows a full-width popup that slides up from the bottom, inflated from whatever layout id the
 * caller passes. It closes when a view with id tv_cancel is clicked, if the layout has one. It
 * also closes when a touch is released above the view whose id is view_wrapper.
 */
package cn.soltera.wc.shopapp.activity.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

public class BaseBottomUpPopupWindow extends PopupWindow {
    private View popView;

    public BaseBottomUpPopupWindow(Activity activity, int layout, final int view_wrapper) {
        super(activity);
        popView = LayoutInflater.from(activity).inflate(layout, null);
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.base_bottom_up_popup_animation);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // Looked up by a fixed id that the layout may not contain, so the listener is attached
        // only when the view is found.
        TextView cancel = ((TextView)popView.findViewById(R.id.tv_cancel));
        if (cancel != null)
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        // 点击弹出内容上方的区域时关闭
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // view_wrapper must name a view in the inflated layout, since the result is used
                // without a null check. It is read on every touch, so the current position counts.
                // Example: with the wrapper top at 600, a release at y 250 dismisses and a release
                // at y 700 keeps the popup open.
                int height = popView.findViewById(view_wrapper)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every touch reaching the root, whether or not it dismisses.
                return true;
            }
        });
    }

}
