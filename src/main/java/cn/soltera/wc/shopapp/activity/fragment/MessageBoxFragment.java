package cn.soltera.wc.shopapp.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.OrderSelectActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.ChatMsg;
import cn.soltera.wc.shopapp.bean.wapi.ChatMsgSendRequest;
import cn.soltera.wc.shopapp.bean.wapi.ChatMsgSendResponse;
import cn.soltera.wc.shopapp.bean.wapi.HisChatMsgQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.ExpressionUtil;
import cn.soltera.wc.shopapp.util.Log;
import cn.soltera.wc.shopapp.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 与一位顾客的聊天。
 * 虽然名字叫Fragment，它是一个Activity：消息列表（类型"4"的消息）和订单详情（联系买家）用
 * USER_ID（对方用户ID）和 USERNAME（对方名字）启动它。
 * 打开时的时间把记录分成两部分：之前的记录按页查历史（queryHisChatMsg，"查看更早的消息"再翻一页），
 * 之后的记录（发出的消息、对方的新消息）用 queryChatMsg 查询。
 */
public class MessageBoxFragment extends BaseActivity implements View.OnClickListener {

	public static final String USER_ID = "USER_ID";
	public static final String USERNAME = "USERNAME";

	private static final int HIS_QUERY_SUCCESS = 1;
	private static final int NO_MORE_HIS = 2;
	private static final int NEW_QUERY_SUCCESS = 3;
	private static final int MSG_SEND_SUCCESS = 4;

	private static final int REQUEST_SEND_GOOD = 1;
	private static final int REQUEST_SEND_ORDER = 2;

	/**
	 * 聊天记录每页条数，UserService 的两个查询都写死了 pageSize "12"。
	 */
	private static final int PAGE_SIZE = 12;

	private ImageView btn_back;
	private TextView tv_title;
	private TextView tv_btn_more;
	private ListView lv_chat;
	private EditText et_msg;
	private Button btn_send;
	private TextView tv_btn_good;
	private TextView tv_btn_order;

	private String userId; // 对方用户ID
	private String userName;

	/**
	 * 打开界面的时间：它之前的记录是历史（stopTime），它之后的记录是新消息（startTime）。
	 */
	private Date openTime;
	/**
	 * 下一次要查的历史页，从1开始，查到数据才加一。
	 */
	private Integer hisPage = 1;
	/**
	 * 是否正在查历史记录，查询结果处理完之前不再查下一页。
	 */
	private boolean hisLoading = false;

	private List<ChatMsg> hisList = new ArrayList<ChatMsg>(); // 已加载的历史记录
	private List<ChatMsg> newList = new ArrayList<ChatMsg>(); // 打开以后的记录
	private List<ChatMsg> dataList = new ArrayList<ChatMsg>(); // 显示的记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_box);

		userId = getIntent().getStringExtra(USER_ID);
		userName = getIntent().getStringExtra(USERNAME);

		btn_back = (ImageView) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		if (userName != null) {
			tv_title.setText(userName);
		}
		tv_btn_more = (TextView) findViewById(R.id.tv_btn_more);
		tv_btn_more.setOnClickListener(this);
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		lv_chat.setAdapter(new MyAdapter());
		et_msg = (EditText) findViewById(R.id.et_msg);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		tv_btn_good = (TextView) findViewById(R.id.tv_btn_good);
		tv_btn_good.setOnClickListener(this);
		tv_btn_order = (TextView) findViewById(R.id.tv_btn_order);
		tv_btn_order.setOnClickListener(this);

		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HIS_QUERY_SUCCESS: {
					List<ChatMsg> list = (List<ChatMsg>) msg.obj;
					boolean first = hisList.isEmpty();
					hisList.addAll(list);
					hisPage++;
					refresh();
					// 第一页显示最新的消息，翻更早的页时停在原处
					if (first) {
						lv_chat.setSelection(dataList.size() - 1);
					}
					break;
				}
				case NO_MORE_HIS:
					Toast.makeText(MessageBoxFragment.this, "没有更早的消息了！", Toast.LENGTH_SHORT).show();
					break;
				case NEW_QUERY_SUCCESS:
					newList = (List<ChatMsg>) msg.obj;
					refresh();
					lv_chat.setSelection(dataList.size() - 1);
					break;
				case MSG_SEND_SUCCESS:
					et_msg.setText("");
					queryNew();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		openTime = new Date();
		queryHis();
		queryNew();
	}

	/**
	 * 查询打开以前的一页历史记录。
	 */
	private void queryHis() {
		if (hisLoading) {
			return;
		}
		hisLoading = true;
		final Integer page = hisPage;
		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					HisChatMsgQueryResponse res = UserService.queryHisChatMsg(Integer.valueOf(userId), page, openTime);
					if (res.isSuccess()) {
						if (res.getList().size() > 0) {
							msg.what = HIS_QUERY_SUCCESS;
							msg.obj = res.getList();
						} else {
							msg.what = NO_MORE_HIS;
						}
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
				handler.post(new Runnable() {
					@Override
					public void run() {
						hisLoading = false;
					}
				});
			}
		});
	}

	/**
	 * 重新查询打开以后的全部记录：一页一页地查，直到某页不满 PAGE_SIZE 条。
	 */
	private void queryNew() {
		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					List<ChatMsg> all = new ArrayList<ChatMsg>();
					int page = 1;
					HisChatMsgQueryResponse res;
					do {
						res = UserService.queryChatMsg(Integer.valueOf(userId), page, openTime);
						if (!res.isSuccess()) {
							break;
						}
						all.addAll(res.getList());
						page++;
					} while (res.getList().size() >= PAGE_SIZE);

					if (res.isSuccess()) {
						msg.what = NEW_QUERY_SUCCESS;
						msg.obj = all;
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

	/**
	 * 发送一条文字消息（类型"1"）。
	 */
	private void sendMsg(final String content) {
		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				ChatMsgSendRequest req = new ChatMsgSendRequest();
				req.setType("1");
				req.setContent(content);
				req.setChatUserId(userId);
				req.setTime(Utils.SDF_DEFAULT_DATE_TIME.format(new Date()));
				try {
					ChatMsgSendResponse res = UserService.sendChatMsg(req);
					if (res.isSuccess()) {
						msg.what = MSG_SEND_SUCCESS;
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

	/**
	 * 历史和新消息合在一起按时间排。时间是 "yyyy-MM-dd HH:mm:ss" 格式，按字符串比较即按时间先后。
	 */
	private void refresh() {
		dataList.clear();
		dataList.addAll(hisList);
		dataList.addAll(newList);
		Collections.sort(dataList, new Comparator<ChatMsg>() {
			@Override
			public int compare(ChatMsg lhs, ChatMsg rhs) {
				return lhs.getTime().compareTo(rhs.getTime());
			}
		});
		((MyAdapter) lv_chat.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_btn_more:
			queryHis();
			break;
		case R.id.btn_send: {
			String content = et_msg.getText().toString();
			if (content.trim().equals("")) {
				Toast.makeText(this, "请输入消息内容！", Toast.LENGTH_SHORT).show();
				return;
			}
			sendMsg(content);
			break;
		}
		case R.id.tv_btn_good: {
			// 商品选择界面不带 FOR_RESULT 打开时，把选中的商品作为聊天消息发给 USER_ID
			Intent intent = new Intent(this, GoodSelectActivity.class);
			intent.putExtra("USER_ID", userId);
			startActivityForResult(intent, REQUEST_SEND_GOOD);
			break;
		}
		case R.id.tv_btn_order: {
			// 订单选择界面把选中的订单作为消息（类型"4"）发给 USER_ID
			Intent intent = new Intent(this, OrderSelectActivity.class);
			intent.putExtra("USER_ID", userId);
			startActivityForResult(intent, REQUEST_SEND_ORDER);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 两个选择界面发送成功后直接关闭，不设结果，所以回来时不看 resultCode，重新查新消息。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SEND_GOOD || requestCode == REQUEST_SEND_ORDER) {
			queryNew();
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.list_item_chat_msg, null);
			Holder holder = new Holder();
			holder.fromView(view);
			holder.setValue(dataList.get(position));
			return view;
		}
	}

	public class Holder {
		private TextView tv_chat_time;
		private LinearLayout ll_chat_content;
		private TextView tv_chat_content;

		public void fromView(View view) {
			tv_chat_time = (TextView) view.findViewById(R.id.tv_chat_time);
			ll_chat_content = (LinearLayout) view.findViewById(R.id.ll_chat_content);
			tv_chat_content = (TextView) view.findViewById(R.id.tv_chat_content);
		}

		/**
		 * 自己发的（f 是当前用户）靠右，对方发的靠左。商品（"3"）和订单（"4"）消息显示其编号。
		 */
		public void setValue(ChatMsg msg) {
			tv_chat_time.setText(msg.getTime());
			if (msg.getF() != null && msg.getF().equals(appContext.getCurrentUserId())) {
				ll_chat_content.setGravity(Gravity.RIGHT);
				tv_chat_content.setBackgroundResource(R.color.bg_red_1);
				tv_chat_content.setTextColor(getResources().getColor(R.color.text_white));
			} else {
				ll_chat_content.setGravity(Gravity.LEFT);
			}
			if ("3".equals(msg.getType())) {
				tv_chat_content.setText("[商品] " + msg.getBussId());
			} else if ("4".equals(msg.getType())) {
				tv_chat_content.setText("[订单] " + msg.getBussId());
			} else {
				tv_chat_content.setText(ExpressionUtil.getExpressionString(MessageBoxFragment.this, msg.getContent()));
			}
		}
	}
}
