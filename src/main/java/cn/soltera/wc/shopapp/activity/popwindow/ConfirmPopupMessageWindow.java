/*
 * Shows a full-screen, centred confirmation dialog from popup_message_confirm, with a title, an
 * HTML-formatted body and confirm and cancel buttons. Cancel just dismisses. Confirm gets no
 * listener here, so the caller fetches it with getBtn_confirm and attaches the action, including
 * any dismiss. The screen behind is dimmed, and outside taps do not close it.
 */
package cn.soltera.wc.shopapp.activity.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

public class ConfirmPopupMessageWindow extends PopupWindow {
    private View popView;
    private TextView tv_title;
    private TextView tv_content;
    private Button btn_confirm;
    private Button btn_cancel;


    public ConfirmPopupMessageWindow(Activity activity, String title, String content) {
        super(activity);
        popView = LayoutInflater.from(activity).inflate(R.layout.popup_message_confirm, null);
        this.setContentView(popView);
        tv_title = (TextView) popView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_content = (TextView) popView.findViewById(R.id.tv_content);
        // content is parsed as HTML, so tags such as <b> render as styling and a literal < must be
        // escaped.
        tv_content.setText(Html.fromHtml(content));
        btn_confirm = (Button) popView.findViewById(R.id.btn_confirm);
        btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
        // Wired to the button found now; passing another button to setBtn_cancel later does not
        // carry this listener over.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // With outside touches off, tapping the dimmed area leaves the dialog open.
        this.setOutsideTouchable(false);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable dw = new ColorDrawable(0x60000000);
        this.setBackgroundDrawable(dw);
    }

    public void show(View parent) {
        // Centres over parent's window with no offset; parent only supplies the window to attach
        // to.
        this.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public View getPopView() {
        return popView;
    }

    public void setPopView(View popView) {
        // Only replaces the stored reference; the content view shown stays the one inflated in the
        // constructor.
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
        // Stores a new reference only; no listener is attached to the new button.
        this.btn_confirm = btn_confirm;
    }
}
