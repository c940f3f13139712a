/*
 * Shows a full-screen, centred yes/no dialog from popup_confirm, with a title and two buttons.
 * Cancel dismisses on its own. The confirm button has no listener until the caller gets it through
 * getBtn_confirm and sets one, and that listener must dismiss the dialog itself if needed. A
 * dimmed background covers the screen, and taps outside do not close it.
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

public class ConfirmPopupWindow extends PopupWindow {
    private View popView;
    private TextView tv_title;
    private Button btn_confirm;
    private Button btn_cancel;


    public ConfirmPopupWindow(Activity activity, String title) {
        super(activity);
        popView = LayoutInflater.from(activity).inflate(R.layout.popup_confirm, null);
        this.setContentView(popView);
        tv_title = (TextView) popView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        btn_confirm = (Button) popView.findViewById(R.id.btn_confirm);
        btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
        // Bound to the button inflated here; a later setBtn_cancel does not move the listener.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Outside touches are off, so only the buttons close the dialog through this class.
        this.setOutsideTouchable(false);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Alpha 0x60 over black, a partial dim behind the dialog.
        ColorDrawable dw = new ColorDrawable(0x60000000);
        this.setBackgroundDrawable(dw);
    }

    public void show(View parent) {
        // Centred in parent's window, no offset.
        this.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public View getPopView() {
        return popView;
    }

    public void setPopView(View popView) {
        // Only swaps the stored reference; the displayed content view is unchanged.
        this.popView = popView;
    }

    public Button getBtn_cancel() {
        return btn_cancel;
    }

    public void setBtn_cancel(Button btn_cancel) {
        this.btn_cancel = btn_cancel;
    }

    public Button getBtn_confirm() {
        return btn_confirm;
    }

    public void setBtn_confirm(Button btn_confirm) {
        this.btn_confirm = btn_confirm;
    }
}
