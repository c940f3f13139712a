/*
 * Settings screen with three clear actions, each confirmed through its own MsgClearConfirmWindow.
 * Each window is created on first click and its confirm button is routed back into onClick, tagged
 * "1" (message list), "2" (chat data) or "3" (cache). Confirming cache only shows a toast.
 * Confirming 1 or 2 calls clearMsg, which sends the tag as the msg type from the AppContext pool.
 * The outcome text is posted back through the handler.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.MsgClearConfirmWindow;
import cn.soltera.wc.shopapp.bean.wapi.MsgClearRequest;
import cn.soltera.wc.shopapp.bean.wapi.MsgClearResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

public class ChatConfigurationActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int SET_SUCCESS = 1;
	private ImageView back_btn;
	private TextView tv_btn_clear_msg_list;
	private TextView tv_btn_clear_chat_data;
	private TextView tv_clear_cache;
	/**
	 * Confirm windows are built on first use and kept, so later clicks reuse the same window with
	 * the same confirm tag.
	 */
	private MsgClearConfirmWindow delMsgList;
	private MsgClearConfirmWindow delChatMsg;
	private MsgClearConfirmWindow delCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_configuration);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		tv_btn_clear_msg_list = (TextView) findViewById(R.id.tv_btn_clear_msg_list);
		tv_btn_clear_msg_list.setOnClickListener(this);
		tv_btn_clear_chat_data = (TextView) findViewById(R.id.tv_btn_clear_chat_data);
		tv_btn_clear_chat_data.setOnClickListener(this);
		tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
		tv_clear_cache.setOnClickListener(this);
		// clearMsg posts its results with what 0, so they match no case here and reach
		// AppBaseHandler's handling through super.handleMessage.
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SET_SUCCESS:
					Toast.makeText(ChatConfigurationActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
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
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_btn_clear_msg_list:
			if (delMsgList == null) {
				delMsgList = new MsgClearConfirmWindow(this, "确定要清空消息列表",
						"清空消息列表");
				delMsgList.getTv_btn_confirm().setOnClickListener(this);
				// The tag travels with the confirm button. It is how the shared tv_btn_confirm
				// case below tells the three windows apart.
				delMsgList.getTv_btn_confirm().setTag("1");
			}
			delMsgList.show(findViewById(R.id.rl_chat_configuration));
			break;
		case R.id.tv_btn_clear_chat_data:
			if (delChatMsg == null) {
				delChatMsg = new MsgClearConfirmWindow(this, "确定要清空所有聊天数据",
						"清空所有聊天数据");
				delChatMsg.getTv_btn_confirm().setOnClickListener(this);
				delChatMsg.getTv_btn_confirm().setTag("2");
			}
			delChatMsg.show(findViewById(R.id.rl_chat_configuration));
			break;
		case R.id.tv_clear_cache:
			if (delCache == null) {
				delCache = new MsgClearConfirmWindow(this, "确定要清空缓存数据",
						"清空缓存数据");
				delCache.getTv_btn_confirm().setOnClickListener(this);
				delCache.getTv_btn_confirm().setTag("3");
			}
			delCache.show(findViewById(R.id.rl_chat_configuration));
			break;
		// All three windows' confirm buttons report this id. Any tag other than "1" or "2" is
		// treated as the cache window.
		case R.id.tv_btn_confirm:
			String type = v.getTag().toString();
			if (type.equals("1")) {
				delMsgList.dismiss();
			} else if (type.equals("2")) {
				delChatMsg.dismiss();
			} else {
				delCache.dismiss();
			}
			// Cache clearing makes no server call here; only a toast is shown.
			if (type.equals("3")) {
				// type="1" 消息列表 2 聊天数据
				Toast.makeText(this, "缓存数据清空成功！", Toast.LENGTH_SHORT).show();
			} else {
				clearMsg(type);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a MsgClearRequest whose msgType is the window tag ("1" message list, "2" chat data)
	 * from the AppContext pool. The outcome goes back as what 0: on success, "1" picks the
	 * message-list text and any other type the chat-data text. On refusal it carries the server
	 * description, and on AppException the exception itself.
	 */
	private void clearMsg(final String type) {
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				final MsgClearRequest req = new MsgClearRequest();
				req.setMsgType(type);
				Message msg = handler.obtainMessage(0);
				try {
					MsgClearResponse res = UserService.clearMsg(req);
					msg.what = 0;
					if (res.isSuccess()) {
						msg.obj = type.equals("1") ? "消息列表清空成功" : "聊天数据清空成功！";
					} else {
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
