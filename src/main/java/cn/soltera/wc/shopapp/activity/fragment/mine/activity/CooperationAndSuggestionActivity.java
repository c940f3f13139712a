/*
 * Sends the text of a suggestion form through UserService.suggest on the AppContext thread pool
 * and shows a success popup when the reply reaches the UI thread through the handler. Blank input
 * is rejected with a toast before any request is made. Failures and exceptions reach
 * AppBaseHandler as what 0, with the result text or the exception in obj.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.AlertPopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.ShopSuggestRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopSuggestResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

/**
 * 合作与建议
 */
public class CooperationAndSuggestionActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * The only message code this handler acts on. Failures are sent as what 0 and left to
	 * AppBaseHandler.
	 */
	private static final int SUBMIT_SUCCESS = 1;

	private TextView tv_btn_submit;
	private EditText et_suggestion;
	private ImageView back_btn;

	/**
	 * Created on the first success and reused for later ones.
	 */
	private AlertPopupWindow alert = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_btn_submit:
			submit();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperation_and_suggestion);
		tv_btn_submit = (TextView) findViewById(R.id.tv_btn_submit);
		tv_btn_submit.setOnClickListener(this);
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		tv_btn_submit = (TextView) findViewById(R.id.tv_btn_submit);
		tv_btn_submit.setOnClickListener(this);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		handler = new AppBaseHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SUBMIT_SUCCESS:
					if (alert == null) {
						alert = new AlertPopupWindow(
								CooperationAndSuggestionActivity.this, "提交成功！");
						alert.getBtn_confirm().setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										// The popup is dismissed first, then the activity
										// finishes.
										alert.dismiss();
										CooperationAndSuggestionActivity.this
												.finish();
									}
								});
					}
					// Anchored to the form's root layout view.
					alert.show(findViewById(R.id.ll_cooperation_and_suggestion));
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	/**
	 * 提交
	 */
	public void submit() {
		// trim() makes whitespace-only input count as empty.
		if (et_suggestion.getText().toString().trim().equals("")) {
			Toast.makeText(CooperationAndSuggestionActivity.this, "请输入您的意见！",
					Toast.LENGTH_SHORT).show();
		} else {
			AppContext.getInstance().pool.execute(new Runnable() {

				@Override
				public void run() {
					ShopSuggestRequest req = new ShopSuggestRequest();
					// Read from the EditText when the task runs on the pool thread, not at click
					// time.
					req.setSuggestion(et_suggestion.getText().toString());
					// obtainMessage() starts at what 0, so the exception branch reaches the
					// handler as what 0 with the exception in obj.
					final Message msg = handler.obtainMessage();
					try {
						ShopSuggestResponse res = UserService.suggest(req);
						if (res.isSuccess()) {
							msg.what = SUBMIT_SUCCESS;
						} else {
							msg.what = 0;
							msg.obj = res.getResultDesc();
						}
					} catch (AppException e) {
						Log.e(e.getMessage());
						msg.obj = e;
					}
					msg.sendToTarget();
				}
			});
		}
	}
}
