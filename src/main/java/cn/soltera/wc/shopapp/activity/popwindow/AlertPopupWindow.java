/*
 * Shows a full-screen, centred alert built from popup_alert, with a title and one confirm button.
 * The constructor only sets the title text. Nothing here closes the window, so the caller gets the
 * button through getBtn_confirm and attaches its own action, including any dismiss. Call show with
 * a view attached to a window.
 */
package cn.soltera.wc.shopapp.activity.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

public class AlertPopupWindow extends PopupWindow{
    private View popView;
    private TextView tv_title;
    private Button btn_confirm;


    public AlertPopupWindow(Activity activity, String title) {
        super(activity);
        popView = LayoutInflater.from(activity).inflate(R.layout.popup_alert, null);
        this.setContentView(popView);
        tv_title = (TextView)popView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        btn_confirm = (Button)popView.findViewById(R.id.btn_confirm);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Outside touches are off, so tapping the dimmed area leaves the alert open.
        this.setOutsideTouchable(false);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // An ARGB colour with alpha 0x60 over black, which dims the screen behind the content.
        ColorDrawable dw = new ColorDrawable(0x60000000);
        this.setBackgroundDrawable(dw);
    }

    public void show(View parent){
        // Centres over parent's window with no offset.
        this.showAtLocation(parent, Gravity.CENTER, 0 , 0);
    }

    public View getPopView() {
        return popView;
    }

    public void setPopView(View popView) {
        // Only replaces the stored reference; the content view shown stays the one set in the
        // constructor.
        this.popView = popView;
    }


    public Button getBtn_confirm() {
        return btn_confirm;
    }

    public void setBtn_confirm(Button btn_confirm) {
        this.btn_confirm = btn_confirm;
    }
}
