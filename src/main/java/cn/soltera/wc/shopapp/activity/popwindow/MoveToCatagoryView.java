/*
 * Shows a dropdown with one button per String[] from the list given to the constructor, placed
 * right-aligned under an anchor view. Every button shares the caller's listener and carries its
 * whole array as its tag, so the listener reads the chosen entry from the clicked view. Sizes are
 * multiples of dp1, the value Utils.dip2px returns for 1.0F. The menu closes on a release outside
 * ll_wrapper. product is a holder the caller can set and read back.
 */
package cn.soltera.wc.shopapp.activity.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.bean.wapi.Product;

import java.util.List;

public class MoveToCatagoryView extends PopupWindow {
    private View popView;
    /**
     * Set once in the constructor and used for the width, each button's height and margin, and
     * show's x offset. The width and show's 120 multiplier must stay equal, or the right edges
     * stop lining up.
     */
    private int dp1 = 0;
    private List<String[]> dataList = null;
    private View.OnClickListener listener;
    private LinearLayout ll_catagory_menu;
    private Product product;


    public MoveToCatagoryView(Activity activity, List<String[]> dataList, View.OnClickListener btnListener) {
        super(activity);
        this.dataList = dataList;
        dp1 = Utils.dip2px(activity, 1.0F);
        popView = LayoutInflater.from(activity).inflate(R.layout.popup_move_to_catagory, null);
        this.setContentView(popView);
        ll_catagory_menu = (LinearLayout) popView.findViewById(R.id.ll_catagory_menu);
        // A null or empty list gives an empty menu, not an error.
        if (dataList != null && dataList.size() > 0) {
            for (String[] t : dataList) {
                ll_catagory_menu.addView(newButtonItem(activity, t, btnListener));
            }
        }
        // 120 units wide; with dp1 at 3 that is 360 pixels.
        this.setWidth(dp1 * 120);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // ARGB with a small alpha, so only a faint tint shows.
        ColorDrawable dw = new ColorDrawable(0x08000000);
        this.setBackgroundDrawable(dw);
        // 点击菜单区域以外时关闭
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LinearLayout wrapper = (LinearLayout) popView.findViewById(R.id.ll_wrapper);
                int height = wrapper.getTop();
                int bottom = wrapper.getBottom();
                int left = wrapper.getLeft();
                int right = wrapper.getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Comparisons are strict, so a release exactly on the wrapper's border counts
                    // as inside and keeps the menu open.
                    if (y < height || y > bottom || x < left || x > right) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    // text[1] 为显示名称，整个数组作为 tag
    public Button newButtonItem(Activity activity, String[] text, View.OnClickListener btnListener) {
        // Each array needs at least two elements because text[1] is read; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        Button btn = new Button(activity);
        btn.setText(text[1]);
        btn.setTag(text);
        btn.setTextColor(activity.getResources().getColor(R.color.default_text_color_deep));
        btn.setBackgroundColor(Color.parseColor("#efefef"));
        btn.setOnClickListener(btnListener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp1 * 35);
        // A bottom margin of one unit leaves a thin gap between buttons, where the popup's
        // background shows.
        lp.setMargins(0, 0, 0, dp1);
        btn.setLayoutParams(lp);
        return btn;
    }


    // 右对齐显示在 parent 的下方
    public void show(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Example: parent at screen x 900, width 180, dp1 3 gives x = 900 - 360 + 180 = 720, so
        // the menu spans 720 to 1080 and its right edge meets the parent's.
        int x = location[0] - dp1 * 120 + parent.getWidth();
        Log.d("SHOW AT LOCATION:", "X:" + location[0] + "  Y:" + location[1]);
        // NO_GRAVITY makes x and y screen coordinates, matching getLocationOnScreen. A parent at y
        // 200 with height 100 puts the menu's top at 300.
        this.showAtLocation(parent, Gravity.NO_GRAVITY, x, location[1] + parent.getHeight());
    }

    public View getPopView() {
        return popView;
    }

    public void setPopView(View popView) {
        this.popView = popView;
    }

    /**
     * Only returns the stored list; the buttons shown were built from the list passed to the
     * constructor.
     */
    public List<String[]> getDataList() {
        return dataList;
    }

    public void setDataList(List<String[]> dataList) {
        // Storing a new list does not rebuild the buttons already in ll_catagory_menu.
        this.dataList = dataList;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    public Product getProduct() {
        // Returns whatever the caller last set with setProduct; nothing in this class reads it.
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }


}
