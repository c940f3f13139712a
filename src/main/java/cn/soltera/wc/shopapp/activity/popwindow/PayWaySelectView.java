/*
 * Presents a centered, full-screen, dimmed pay-way dialog from popup_pay_way_select with two check
 * boxes, an amount field, and confirm and cancel buttons. Clicks on either check box run one
 * shared listener that updates payType, which the caller reads through getPayType. The confirm
 * listener is passed in through the constructor, and cancel dismisses the dialog.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

/**
 * Pay-way dialog. payType is "2" while cb_upmp is checked and "1" while cb_alipay is checked. It
 * is null while neither is.
 */
public class PayWaySelectView extends PopupWindow {
	
	private View popView;
	
	private Button btn_confirm;
	private Button btn_cancel;
	private TextView et_amount;
	private CheckBox cb_upmp;
	private CheckBox cb_alipay;
	
	private String payType;
	
	
	// Keeps the two pay-way check boxes mutually exclusive
	private OnClickListener cbClickListener = new OnClickListener() {
		public void onClick(View v) {
			// payType is cleared first so that unchecking the currently checked box leaves no
			// selection. Example: tapping cb_upmp while it is unchecked checks it (the box toggles
			// before onClick runs), unchecks cb_alipay and sets "2". Tapping it again unchecks it,
			// and payType stays null.
			payType = null;
			switch (v.getId()) {
			case R.id.cb_upmp:{
				if (cb_upmp.isChecked()) {
					cb_alipay.setChecked(false);
					payType = "2";
				}
				
			}
				break;
			case R.id.cb_alipay:{
				if (cb_alipay.isChecked()) {
					cb_upmp.setChecked(false);
					payType = "1";
				}
			}
				break;
			}
		}
	};
	public PayWaySelectView(Activity activity,View.OnClickListener confirmClickListener) {
		super(activity);
		
		popView = LayoutInflater.from(activity).inflate(R.layout.popup_pay_way_select, null);
		
		setContentView(popView);
		
		cb_upmp = (CheckBox) popView.findViewById(R.id.cb_upmp);
		// Both boxes share cbClickListener, which tells them apart by view id.
		cb_upmp.setOnClickListener(cbClickListener);
		
		cb_alipay = (CheckBox) popView.findViewById(R.id.cb_alipay);
		cb_alipay.setOnClickListener(cbClickListener);
		
		// The field is typed as TextView but the view is cast to EditText, so the layout must hold
		// an EditText, or a subclass of it, for this id.
		et_amount = (EditText) popView.findViewById(R.id.et_amount);
		
		btn_confirm = (Button) popView.findViewById(R.id.btn_confirm);
		// With a null listener the confirm button gets no handler, and taps on it have no effect.
		if (confirmClickListener != null) {
			btn_confirm.setOnClickListener(confirmClickListener);
		}
		
		btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(false);
		
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		ColorDrawable dw = new ColorDrawable(0x60000000);
		setBackgroundDrawable(dw);

	}
	
	public void show(View parnet){
		showAtLocation(parnet, Gravity.CENTER, 0, 0);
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

	/**
	 * Returns the confirm button under the pay name. setBtn_pay likewise replaces btn_confirm.
	 */
	public Button getBtn_pay() {
		return btn_confirm;
	}

	public void setBtn_pay(Button btn_pay) {
		this.btn_confirm = btn_pay;
	}

	public TextView getEt_amount() {
		return et_amount;
	}

	public void setEt_amount(TextView et_amount) {
		this.et_amount = et_amount;
	}

	public CheckBox getCb_upmp() {
		return cb_upmp;
	}

	/**
	 * Replacing a check box here changes which box cbClickListener reads and unchecks, but the new
	 * box gets no listener attached.
	 */
	public void setCb_upmp(CheckBox cb_upmp) {
		this.cb_upmp = cb_upmp;
	}

	public CheckBox getCb_alipay() {
		return cb_alipay;
	}

	public void setCb_alipay(CheckBox cb_alipay) {
		this.cb_alipay = cb_alipay;
	}

	public String getPayType() {
		return payType;
	}

	/**
	 * Sets the value directly without touching the check boxes, so the two can disagree until the
	 * next check-box click.
	 */
	public void setPayType(String payType) {
		this.payType = payType;
	}

}
