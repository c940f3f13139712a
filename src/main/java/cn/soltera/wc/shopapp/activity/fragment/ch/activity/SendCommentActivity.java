/*
 * Collects a comment typed into a text box and submits it on a background pool thread, then
 * reports the result back through the handler. The submit button calls chCommit, which rejects
 * blank text with a toast and otherwise sends a ChengHJoinRequest carrying the text and the ID
 * from the launching intent; comment() follows the same path with a NoteTalkRequest whose op type
 * is "1". On success the handler shows a confirmation popup whose confirm button closes the
 * activity. Every message, success included, is then passed to AppBaseHandler's handleMessage,
 * with a failure description or exception in msg.obj.
 */
package cn.soltera.wc.shopapp.activity.fragment.ch.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.CommentsActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.AlertPopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.ChengHJoinRequest;
import cn.soltera.wc.shopapp.bean.wapi.ChengHjoinResponse;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkRequest;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;

/**
 * 
 * @description: 留下评论Activity
 */
public class SendCommentActivity extends BaseActivity implements
		View.OnClickListener
{
	/**
	 * TAG is built from CommentsActivity's simple name, so log lines from this screen carry that
	 * tag.
	 */
	private static final String TAG = CommentsActivity.class.getSimpleName();
	/**
	 * Message code the handler reacts to; failures use 0, so any other what value reaches only the
	 * base handler.
	 */
	private static final int COMMENT_SUCCESS = 1;
	private AlertPopupWindow alert;
	private TextView tv_btn_submit;
	private ImageView back_btn;
	/**
	 * Record ID read from the "ID" intent extra in onCreate and sent as the request id by both
	 * submit paths; null if the extra is absent.
	 */
	private String id;
	private EditText et_chenghui_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_comment);
		id = getIntent().getStringExtra("ID");
		Log.v(TAG, "ID IS:" + id);
		tv_btn_submit = (TextView) findViewById(R.id.tv_btn_submit);
		tv_btn_submit.setOnClickListener(this);

		et_chenghui_msg = (EditText) findViewById(R.id.et_chenghui_msg);

		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		// 消息句柄处理
		handler = new AppBaseHandler(this)
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case COMMENT_SUCCESS:// 评论成功弹出确定提示
					// The popup is built once and reused, so later successes show the same window
					// with the same finish-on-confirm listener.
					if (alert == null)
					{
						alert = new AlertPopupWindow(
								SendCommentActivity.this,
								"评论成功！");
					    alert.getBtn_confirm().setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								finish();
							}
						});
					}
					// Anchored to the rl_comment view of this layout.
					alert.show(findViewById(R.id.rl_comment));
					break;
				}
				// Called after the switch, so the base handler also sees COMMENT_SUCCESS as well
				// as failure messages.
				super.handleMessage(msg);
			}
		};
	}

	// 提交成会信息
	private void chCommit()
	{
		// The text is trimmed first, so whitespace-only input such as "   " is rejected with a
		// toast and no request is sent.
		if (et_chenghui_msg.getText().toString().trim().equals(""))
		{
			Toast.makeText(SendCommentActivity.this, "请输入评论内容！",
					Toast.LENGTH_LONG).show();
		}
		else
		{
			// The service call runs on the shared AppContext.pool; its outcome returns to the
			// handler only as a Message.
			AppContext.pool.execute(new Runnable()
			{

				@Override
				public void run()
				{

					// Obtained before the try so the catch branch can still send it; there what
					// stays as obtained and obj holds the AppException.
					Message msg = handler.obtainMessage();

					try
					{
						ChengHJoinRequest req = new ChengHJoinRequest();
						req.setContent(et_chenghui_msg.getText().toString());
						req.setId(id);

						ChengHjoinResponse res = UserService.joinChengH(req);

						if (res.isSuccess())
						{
							msg.what = COMMENT_SUCCESS;

						}
						else
						{
							// Failure: code 0 with the server's description text in obj.
							msg.what = 0;
							msg.obj = res.getResultDesc();

						}

					}
					catch (AppException e)
					{
						cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
						msg.obj = e;
					}

					msg.sendToTarget();
				}

			});
		}

	}
	
	/**
	 * 评论   
	 */
	public void comment(){
		if (et_chenghui_msg.getText().toString().trim().equals(""))
		{
			Toast.makeText(SendCommentActivity.this, "请输入评论内容！",
					Toast.LENGTH_LONG).show();
		}
		else
		{
			// Built on the calling thread and filled inside the pool task.
			final NoteTalkRequest req = new NoteTalkRequest();
			
			
			AppContext.pool.execute(new Runnable()
			{

				@Override
				public void run()
				{
					
					// Starts with what set to 0, so an AppException reaches the handler as code 0
					// with the exception in obj.
					Message msg = handler.obtainMessage(0);

					req.setId(id);
					req.setContent(et_chenghui_msg.getText().toString());
					// Op type "1" is fixed for every request sent from here.
					req.setOpType("1");
					
					
					try
					{
						

						NoteTalkResponse res = UserService.talkNote(req);

						if (res.isSuccess())
						{
							msg.what = COMMENT_SUCCESS;

						}
						else
						{
							msg.what = 0;
							msg.obj = res.getResultDesc();

						}

						

					}
					catch (AppException e)
					{
						cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
						msg.obj = e;
					}
					
					msg.sendToTarget();
				}

			});
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			finish();
			break;

		// The submit button goes through chCommit, the ChengHJoinRequest path.
		case R.id.tv_btn_submit:
			chCommit();
			break;
		}

	}
}
