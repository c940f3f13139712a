/*
 * Posts a comment for the item whose id arrives in the ID intent extra. The submit button sends
 * the text through UserService.talkNote on the AppContext thread pool, and the result returns to
 * the UI thread through the handler. Success shows a popup whose confirm button closes the
 * activity. Other results reach AppBaseHandler as what 0.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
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
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkRequest;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;

/**
 * 评论
 */
public class CommentsActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = CommentsActivity.class.getSimpleName();

	private static final int COMMENT_SUCCESS = 1;

	private TextView tv_btn_submit;
	private EditText et_comment;
	private ImageView back_btn;

	private String id;

	private AlertPopupWindow alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);

		// getStringExtra gives null when the caller sets no ID extra. The value is sent unchanged
		// as the request id.
		id = getIntent().getStringExtra("ID");
		Log.v(TAG, "ID IS:" + id);

		tv_btn_submit = (TextView) findViewById(R.id.tv_btn_submit);
		tv_btn_submit.setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_comment);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		handler = new AppBaseHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case COMMENT_SUCCESS:
					// The popup is built on the first success and reused afterwards. Its confirm
					// button finishes the activity.
					if (alert == null) {
						alert = new AlertPopupWindow(CommentsActivity.this,
								"评论成功！");
						alert.getBtn_confirm().setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										CommentsActivity.this.finish();
									}
								});
					}
					alert.show(findViewById(R.id.rl_comment));
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_btn_submit:
			comment();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 评论
	 */
	public void comment() {
		// Whitespace-only input counts as empty and only shows a toast, so nothing is sent.
		if (et_comment.getText().toString().trim().equals("")) {
			Toast.makeText(CommentsActivity.this, "请输入评论内容！",
					Toast.LENGTH_LONG).show();
		} else {
			final NoteTalkRequest req = new NoteTalkRequest();
			AppContext.getInstance().pool.execute(new Runnable() {

				@Override
				public void run() {
					// The message starts as what 0. A failure keeps that code with the server's
					// result text in obj, and an exception keeps it with the exception in obj.
					final Message msg = handler.obtainMessage(0);
					req.setId(id);
					// The text is read again on the pool thread when the task runs, and it is sent
					// untrimmed.
					req.setContent(et_comment.getText().toString());
					req.setOpType("1");
					try {
						NoteTalkResponse res = UserService.talkNote(req);
						if (res.isSuccess()) {
							msg.what = COMMENT_SUCCESS;
						} else {
							msg.what = 0;
							msg.obj = res.getResultDesc();
						}
					} catch (AppException e) {
						cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
						msg.obj = e;
					}
					msg.sendToTarget();
				}
			});
		}
	}
}
