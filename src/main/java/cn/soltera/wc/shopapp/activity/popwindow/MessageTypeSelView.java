/*
 * Shows a full-screen menu of six buttons on a transparent background. Buttons 1 to 5 carry string
 * tags "1" to "5" so that one listener can tell which was pressed. Button 0 gets no tag here. No
 * click does anything until setOnMenuClickListener is called. A release anywhere outside the
 * ll_wrapper block closes the menu.
 */
package cn.soltera.wc.shopapp.activity.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.soltera.wc.shopapp.R;

public class MessageTypeSelView extends PopupWindow {
    private View popView;

    private Button btn_menu_li0;
    private Button btn_menu_li1;
    private Button btn_menu_li2;
    private Button btn_menu_li3;
    private Button btn_menu_li4;
    private Button btn_menu_li5;

    public MessageTypeSelView(Activity activity) {
        super(activity);
        popView = LayoutInflater.from(activity).inflate(R.layout.message_type_sel, null);
        this.setContentView(popView);
        btn_menu_li0 = (Button) popView.findViewById(R.id.btn_menu_li0);
        btn_menu_li1 = (Button) popView.findViewById(R.id.btn_menu_li1);
        // Tags are Strings, so the listener must compare getTag() with "1" to "5" as text, not as
        // ints.
        btn_menu_li1.setTag("1");

        btn_menu_li2 = (Button) popView.findViewById(R.id.btn_menu_li2);
        btn_menu_li2.setTag("2");

        btn_menu_li3 = (Button) popView.findViewById(R.id.btn_menu_li3);
        btn_menu_li3.setTag("3");

        btn_menu_li4 = (Button) popView.findViewById(R.id.btn_menu_li4);
        btn_menu_li4.setTag("4");

        btn_menu_li5 = (Button) popView.findViewById(R.id.btn_menu_li5);
        btn_menu_li5.setTag("5");

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Outside touch is on, and the window covers the screen, so most taps reach the touch
        // listener below.
        this.setOutsideTouchable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // 点击菜单区域以外时关闭
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Looked up on every touch so the bounds reflect the current layout; ll_wrapper
                // must exist, since it is used without a null check.
                LinearLayout wrapper = (LinearLayout) popView.findViewById(R.id.ll_wrapper);
                int height = wrapper.getTop();
                int bottom = wrapper.getBottom();
                int left = wrapper.getLeft();
                int right = wrapper.getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Closes when the release point is outside the wrapper's rectangle. Example:
                    // with wrapper left 0, right 1080, top 1300 and bottom 1900, a release at
                    // (500, 800) closes the menu and a release at (500, 1500) does not.
                    if (y < height || y > bottom || x < left || x > right) {
                        dismiss();
                    }
                }
                // Returns true for each touch reaching the root, whether or not it dismisses.
                return true;
            }
        });
    }

    /**
     * Sets one listener on all six buttons; a later call replaces it on each.
     */
    public void setOnMenuClickListener(View.OnClickListener listener) {
        btn_menu_li0.setOnClickListener(listener);
        btn_menu_li1.setOnClickListener(listener);
        btn_menu_li2.setOnClickListener(listener);
        btn_menu_li3.setOnClickListener(listener);
        btn_menu_li4.setOnClickListener(listener);
        btn_menu_li5.setOnClickListener(listener);
    }

    public void show(View parent) {
        // Gravity.BOTTOM with no offset. Because the window height is MATCH_PARENT, the menu's
        // place comes from the layout.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public View getPopView() {
        return popView;
    }

    public void setPopView(View popView) {
        this.popView = popView;
    }


}
