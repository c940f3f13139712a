/*
 * Shows a centered, full-screen, dimmed popup from popup_password_edit with one input field and
 * confirm and cancel buttons. Cancel dismisses it. The confirm button has no listener here, so the
 * caller attaches one via getBtn_confirm and reads the typed text with getNewPassword.
 */
package cn.soltera.wc.shopapp.activity.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.soltera.wc.shopapp.R;

public class PasswordEditPopupWindow extends PopupWindow {
	
	private View popView;
	
	private Button btn_confirm;
	private Button btn_cancel;
	
	private EditText et_password_edit;

	public PasswordEditPopupWindow(Activity activity) {
		super(activity);
		
		popView = LayoutInflater.from(activity).inflate(R.layout.popup_password_edit, null);
		
		setContentView(popView);
		
		btn_confirm = (Button) popView.findViewById(R.id.btn_confirm);
		
		btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		et_password_edit = (EditText) popView.findViewById(R.id.et_password_edit);
		
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		// With outside touches turned off, the popup closes through cancel, the back key or a
		// caller's dismiss call.
		setOutsideTouchable(false);
		
		// Resizes the window when the soft keyboard opens rather than letting the keyboard cover
		// the input.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		ColorDrawable dw = new ColorDrawable(0x60000000);
		setBackgroundDrawable(dw);

	}
	
	public void show(View parent){
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public View getPopView() {
		return popView;
	}

	public void setPopView(View popView) {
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

	/**
	 * Reads the field's current text on each call, untrimmed. An untouched field yields an empty
	 * string.
	 */
	public String getNewPassword() {
		return et_password_edit.getText().toString();
	}

}
