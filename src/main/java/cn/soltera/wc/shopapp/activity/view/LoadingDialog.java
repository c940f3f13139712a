/*
 * A spinner ProgressDialog that starts with a default Chinese loading message; setLoadText
 * replaces the message shown.
 */
package cn.soltera.wc.shopapp.activity.view;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.setMessage("数据载入中，请稍候！");
	}
	
	/**
	 * 修改the progress dialog text.
	 * 
	 * @param text message .
	 */
	public void setLoadText(String text){
		this.setMessage(text);
	}

}
