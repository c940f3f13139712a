/*
 * Holds a full-screen, dimmed popup from popup_modify_order_price with an original-price label, a
 * price input and two buttons. Only cancel is wired, and it dismisses. The sure button, the
 * displayed values and the ShopOrder in data are left for the caller to fill and read through the
 * accessors. The class defines no show helper, so callers position it with PopupWindow's own show
 * methods.
 */
package cn.soltera.wc.shopapp.activity.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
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
import cn.soltera.wc.shopapp.bean.wapi.ShopOrder;

public class OrderPriceUpdatePopupWindow extends PopupWindow {
	
	public OrderPriceUpdatePopupWindow (Activity activity , View.OnClickListener listener) {
		super(activity);
		popView = LayoutInflater.from(activity).inflate(R.layout.popup_modify_order_price, null);
		originalPrice = (TextView) popView.findViewById(R.id.tv_original_price);
		price = (EditText) popView.findViewById(R.id.et_price);
		cancel = (Button) popView.findViewById(R.id.btn_cancel);
		sure = (Button) popView.findViewById(R.id.btn_sure);
		
		setContentView(popView);
		
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		
		setFocusable(true);
		
		// A translucent black background (alpha 0x60) dims the screen behind the full-screen
		// content, and because it is non-null it lets PopupWindow handle back-key dismissal.
		ColorDrawable dw = new ColorDrawable(0x60000000);
		setBackgroundDrawable(dw);
		
		// Lets the popup window shrink when the soft keyboard opens instead of being covered by
		// it.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Order the caller associates with this popup. Nothing inside the class reads or sets it, so
	 * getData returns null until setData is called.
	 */
	private ShopOrder data;

	private View popView;

	private TextView originalPrice;
	private EditText price;
	private Button cancel;
	private Button sure;

	public TextView getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(TextView originalPrice) {
		this.originalPrice = originalPrice;
	}

	public EditText getPrice() {
		return price;
	}

	public void setPrice(EditText price) {
		this.price = price;
	}

	public Button getCancel() {
		return cancel;
	}

	public void setCancel(Button cancel) {
		this.cancel = cancel;
	}

	public Button getSure() {
		return sure;
	}

	public void setSure(Button sure) {
		this.sure = sure;
	}

	public View getPopView() {
		return popView;
	}

	public void setPopView(View popView) {
		this.popView = popView;
	}

	public ShopOrder getData() {
		return data;
	}

	public void setData(ShopOrder data) {
		this.data = data;
	}

}
