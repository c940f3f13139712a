/*
 * Offers a centered, full-screen, dimmed text editor from popup_text_edit, prefilled with a title
 * and a starting value. Cancel dismisses it. Confirm has no listener here, so the caller attaches
 * one via getBtn_confirm, reads the edited text with getValue and can empty the field with
 * clearVal.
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
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

/**
 * 文字输入窗口
 *
 */
public class TextEditPopupWindow extends PopupWindow {
	
	private View popView;
	
	private TextView tv_title;
	
	private Button btn_confirm;
	private Button btn_cancel;
	
	private EditText et_value;

	public TextEditPopupWindow(Activity activity , String title ,String value) {
		super(activity);
		
		popView = LayoutInflater.from(activity).inflate(R.layout.popup_text_edit, null);
		
		setContentView(popView);
		
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		// Unlike MsgClearConfirmWindow, no null check guards the title or the value; both go
		// straight to setText.
		tv_title.setText(title);
		
		btn_confirm = (Button) popView.findViewById(R.id.btn_confirm);
		btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		et_value = (EditText) popView.findViewById(R.id.et_value);
		et_value.setText(value);
		
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		
		setFocusable(true);
		
		// Outside touches do not dismiss. The popup closes through cancel, the back key or a
		// caller's dismiss call.
		setOutsideTouchable(false);
		
		// Resizes the window when the soft keyboard opens so the input is not simply covered by
		// it.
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
	 * Reads the live text on each call, so the result reflects edits made after construction
	 * rather than the initial value.
	 */
	public String getValue() {
		return et_value.getText().toString();
	}
	
	/**
	 * Empties the field in place and leaves the popup open.
	 */
	public void clearVal() {
		et_value.setText("");
	}

}
