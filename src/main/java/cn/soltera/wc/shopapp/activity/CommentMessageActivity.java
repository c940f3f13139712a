/*
 * Shows one product comment identified by the msgId extra and lets the user post a reply to it.
 * Network calls through UserService run on the shared appContext pool, and each result comes back
 * to the main thread as a Message on the activity's handler. A message with what 1 fills the
 * views, and what 2 clears the input and shows a success popup. Failures use what 0 with a
 * description or an AppException in obj. Confirming the popup closes the screen.
 */
package cn.soltera.wc.shopapp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.ImageLoader;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.AlertPopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkResponse;
import cn.soltera.wc.shopapp.bean.wapi.PlMsgQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ProductPl;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;

public class CommentMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private ProductPl data;
	private Holder holder;

	/**
	 * Hides the imageLoader inherited from BaseActivity; it is set again here after the layout.
	 */
	private ImageLoader imageLoader;

	private String msgId;
	private static final int ANSWER_SUCCESS = 2;
	private static final int DATA_QUERY_SUCCESS = 1;

	private AlertPopupWindow alert = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_message);
		imageLoader = AppContext.getImageLoader(this);
		// The Holder resolves its views when constructed, so it must come after setContentView.
		holder = new Holder();
		msgId = getIntent().getStringExtra("msgId");
		// Messages go through this switch first and are then passed on to AppBaseHandler,
		// including the what 0 failure messages not handled here.
		handler = new AppBaseHandler(this) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					holder.setValue(data);
					break;
				case ANSWER_SUCCESS:
					holder.et_answer.setText("");
					// The popup is built once and reused for later successful replies; its confirm
					// button leads to onClick, which dismisses it and finishes.
					if (alert == null) {
						alert = new AlertPopupWindow(CommentMessageActivity.this,
								"评论成功！");
						alert.getBtn_confirm().setOnClickListener(CommentMessageActivity.this);
					}
					alert.show(findViewById(R.id.activity_comment_msg));
					break;
				}
				super.handleMessage(msg);
			}
		};

		ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		queryData();
	}

	/**
	 * 查评论消息
	 * 
	 */
	private void queryData() {
		
		appContext.pool.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					PlMsgQueryResponse res = UserService.queryPlMsg(msgId);
					
					if (res.isSuccess()) {
						msg.what = DATA_QUERY_SUCCESS;
						// data is written on the pool thread before the message is sent, and is
						// read by the handler on the main thread.
						data = res.getPrductPl();
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					// An AppException leaves what at 0, as obtained, with the exception itself in
					// obj.
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * 回复评论
	 */
	public void answer() {
		final String content = holder.et_answer.getText().toString().trim();
		// Blank or whitespace-only input is rejected locally, and no request is made.
		if ("".equals(content)) {
			Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
		} else {
			appContext.pool.execute(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						NoteTalkResponse res = UserService.zanPl(msgId, content);

						if (res.isSuccess()) {
							msg.what = ANSWER_SUCCESS;
						} else {
							msg.what = 0;
							msg.obj = res.getResultDesc();
						}
					} catch (AppException e) {
						msg.obj = e;
					}
					msg.sendToTarget();
				}
			});
		}
	}

	private class Holder {
		TextView tv_trade_time = (TextView) findViewById(R.id.tv_trade_time);
		TextView tv_good_name = (TextView) findViewById(R.id.tv_good_name);
		ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
		TextView tv_username = (TextView) findViewById(R.id.tv_username);
		TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
		TextView tv_comment_time = (TextView) findViewById(R.id.tv_comment_time);
		EditText et_answer = (EditText) findViewById(R.id.et_answer);

		Button btn_submit = (Button) findViewById(R.id.btn_submit);

		public Holder() {
			btn_submit.setOnClickListener(CommentMessageActivity.this);
		}

		public void setValue(ProductPl data) {
			tv_trade_time.setText(data.getTradeTime());
			tv_good_name.setText(data.getProductName());
			imageLoader.displayImage(data.getLogo(), iv_image);
			tv_username.setText(data.getNick());
			tv_comment.setText(data.getContent());
			tv_comment_time.setText(data.getTime());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_submit:
			answer();
			break;
		case R.id.btn_confirm:
			alert.dismiss();
			finish();
			break;
		}
	}
}
