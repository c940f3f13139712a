/*
 * Shows the user's message list, lets them search it by name, open a message according to its
 * type, and add a remark to a message or delete it from the row's swipe buttons. queryData and
 * msgOpt run service calls on AppContext.pool and report back through the shared AppBaseHandler,
 * whose handleMessage refreshes the list or closes popups on the main thread. Two lists are kept:
 * dataList2 holds the last query result, and dataList is what the adapter shows, either that same
 * list or a filtered copy made by search. Row clicks all reach onClick, which opens popups whose
 * confirm button carries the action and message as its tag and routes back into onClick. handler
 * is created in onCreateView before the first queryData, and the worker threads send to it, so no
 * query may run before the view is created.
 */
package cn.soltera.wc.shopapp.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.ImageLoader;
import cn.soltera.util.StringUtils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.CommentMessageActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.TextViewActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.activity.OrderDetailsActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.ConfirmPopupWindow;
import cn.soltera.wc.shopapp.activity.popwindow.TextEditPopupWindow;
import cn.soltera.wc.shopapp.activity.util.CircleImageView;
import cn.soltera.wc.shopapp.bean.wapi.MessageQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.Msg;
import cn.soltera.wc.shopapp.bean.wapi.MsgRemarkResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.ExpressionUtil;
import cn.soltera.wc.shopapp.util.Log;

import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *消息页面
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener{

	private SwipeListView lv_msg;
	private AppContext appContext = AppContext.getInstance();
	/**
	 * Message what codes for handler; failures are sent with what 0, which handleMessage leaves to
	 * its default branch.
	 */
	private final static int QUERY_MESSAGE_SUCCESS = 1;
	private final static int MSG_REMARK_SUCCESS = 2;
	private final static int MSG_CLEAR_SUCCESS = 3;
	/**
	 * Rows the adapter shows; queryData and search replace the whole list rather than editing it.
	 */
	private List<Msg> dataList = new ArrayList<Msg>();
	/**
	 * Message type codes that have a bundled icon; any other type falls back to the message's logo
	 * URL in Holder.setValue.
	 */
	private Map<String , Integer> msgIconMap = new HashMap<String , Integer>();
	private TextEditPopupWindow noteView;
	private ConfirmPopupWindow delConfirmView;
	/**
	 * Full result of the last query, which search filters from.
	 */
	private List<Msg> dataList2 = new ArrayList<Msg>();
	private EditText search_et;
	{
		msgIconMap.put("1", R.drawable.icon_msg_sys);
		msgIconMap.put("2", R.drawable.icon_msg_trade);
		msgIconMap.put("3", R.drawable.icon_msg_comment);
		msgIconMap.put("5", R.drawable.icon_msg_ch);
	}
	private MainActivity hostActivity;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_message_page,
				null);
		hostActivity = (MainActivity) getActivity();
		search_et = (EditText) view.findViewById(R.id.search_et);
		search_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString());
			}
		});
		
		lv_msg = (SwipeListView) view.findViewById(R.id.lv_msg);
		lv_msg.setAdapter(new MessageAdapter(getActivity()));
		
		hostActivity = (MainActivity) getActivity();
		screenWidth = AppContext.getInstance().getDisplaySize().x;
		
		
		// Runs on the main thread, so list and popup changes here are made on the thread that owns
		// the views.
		handler = new AppBaseHandler(getActivity()){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_MESSAGE_SUCCESS:
					((MessageAdapter)lv_msg.getAdapter()).notifyDataSetChanged();
					break;
				case MSG_REMARK_SUCCESS:
					// The reply can arrive after the fragment is detached, so the toast needs a
					// live activity.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "备注成功！", Toast.LENGTH_SHORT).show();
					}
					noteView.dismiss();
					noteView.clearVal();
					break;
				case MSG_CLEAR_SUCCESS:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "消息清理成功！", Toast.LENGTH_SHORT).show();
					}
					delConfirmView.dismiss();
					// Re-queries all types so the deleted message leaves the list.
					queryData(null);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Initial load; it relies on handler already existing, because the worker thread sends its
		// result there.
		queryData(null);
		return view;
	}
	private int screenWidth;
	public class MessageAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		public MessageAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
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
			Msg msg = dataList.get(position);
			// A fresh row is inflated for every position, so the tag below is always null and the
			// holder is built and filled each time.
			View view = inflater.inflate(R.layout.list_item_msg, null);
			
			
			if(view.getTag() == null){
				
				Holder holder = new Holder();
				holder.fromView(view , MessageFragment.this);
				view.setTag(holder);
				holder.setValue(msg , imageLoader);
				
			}
			return view;
		}
	}
	
	

	/**
	 * Binds one row's views; the fragment listens for clicks on the row body and both swipe
	 * buttons, and setValue stores the row's Msg as each one's tag for onClick.
	 */
	public class Holder{
		
		
		private LinearLayout ll_message_wrapper;
		private CircleImageView image;
		private TextView description;
		private TextView time;
		private TextView subject;
		private TextView btnDelete;
		private TextView btnNote;
		public void fromView(View view, View.OnClickListener listener ){
			
			ll_message_wrapper = (LinearLayout) view.findViewById(R.id.ll_message_wrapper);
			ll_message_wrapper.setOnClickListener(listener);
			image = (CircleImageView) view.findViewById(R.id.itm_icon);
			subject = (TextView) view.findViewById(R.id.itm_subject);
			description = (TextView) view.findViewById(R.id.itm_description);
			time = (TextView) view.findViewById(R.id.itm_time);
			
			btnDelete = (TextView) view.findViewById(R.id.itm_delete);
			btnDelete.setOnClickListener(listener);
			btnNote = (TextView) view.findViewById(R.id.itm_note);
			btnNote.setOnClickListener(listener);
		}
		
		public void setValue(Msg val , ImageLoader imageLoader){
			// A known type shows its bundled icon; otherwise the logo URL is loaded, and a null
			// logo leaves the image as inflated.
			if(msgIconMap.containsKey(val.getType())){
				Integer res = msgIconMap.get(val.getType());
				image.setImageDrawable(getResources().getDrawable(res));
			}else{
				if(val.getLogo() != null)
					imageLoader.displayImage(val.getLogo(), image);
			}
			btnDelete.setTag(val);
			btnNote.setTag(val);
			ll_message_wrapper.setTag(val);
			// A blank name falls back to the nickname as the title.
			if(val.getName().equals("")){
				subject.setText(val.getNick());
			}else{
				subject.setText(val.getName());
			}
			description.setText(ExpressionUtil.getExpressionString(getActivity(), val.getContent()));
			time.setText(val.getTime());
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_confirm:
			{
				// Tag is {action, Msg}, set by the itm_note or itm_delete case just before its
				// popup was shown.
				Object[] obj = (Object[]) v.getTag();
				
				Msg tt = (Msg) obj[1];
				if(obj[0].equals("remark")){
					
					// Opt "1" sends the popup's text as the remark; opt "2" below deletes and
					// sends no content.
					msgOpt(tt.getMsgId(), noteView.getValue(), "1");
				}else if(obj[0].equals("del")){
					
					msgOpt(tt.getMsgId(), null, "2");
				}
				
				break;
			}
			case R.id.ll_message_wrapper:
			{
				Msg msg = (Msg) v.getTag();
				// Type "4" opens a buyer conversation, "1" shows the text, "2" the order by
				// bussId, "3" the comments by msgId; any other type does nothing.
				if(msg.getType().equals("4")){
					Intent intentBuyer = new Intent(getActivity(), MessageBoxFragment.class);
					intentBuyer.putExtra("USER_ID", msg.getUserId());
					intentBuyer.putExtra("USERNAME", msg.getNick());
					startActivity(intentBuyer);
				}else if(msg.getType().equals("1")){
					Intent intent = new Intent(getActivity(), TextViewActivity.class);
					intent.putExtra("content", msg.getContent());
					startActivity(intent);
					
				}else if(msg.getType().equals("2")){
					Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
					intent.putExtra("ORDER_NUMBER", msg.getBussId());
					startActivity(intent);
				}else if(msg.getType().equals("3")){
					Intent intent = new Intent(getActivity(), CommentMessageActivity.class);
					intent.putExtra("msgId", msg.getMsgId());
					startActivity(intent);
				}
				break;
			}
			case R.id.itm_note:
			{
				// Built once and reused; its confirm button sends clicks back to this onClick
				// under btn_confirm.
				if(noteView == null){
					noteView = new TextEditPopupWindow(getActivity(), "备注", "");
					noteView.getBtn_confirm().setOnClickListener(MessageFragment.this);
				}
				// the popup is reused, so it must point at the message just clicked
				Object[] obj = new Object[2];
				obj[0] = "remark";
				obj[1] = v.getTag();
				noteView.getBtn_confirm().setTag(obj);
				noteView.show(getActivity().findViewById(R.id.rl_main_ui));
				break;
			}
			case R.id.itm_delete:
			{
				if(delConfirmView == null){
					delConfirmView = new ConfirmPopupWindow(getActivity(),
							"确认删除？");
					delConfirmView.getBtn_confirm().setOnClickListener(MessageFragment.this);
				}
				Object[] obj = new Object[2];
				obj[0] = "del";
				obj[1] = v.getTag();
				delConfirmView.getBtn_confirm().setTag(obj);
				delConfirmView.show(getActivity().findViewById(R.id.rl_main_ui));
				
				break;
			}
		}
	}
	
	/**
	 * Runs the remark ("1") or delete ("2") call on the pool and sends one message to handler: the
	 * matching success code, or what 0 with the result text on failure, or what 0 with the
	 * exception if the call throws.
	 */
	public void msgOpt(final String msgId , final String content , final String opt){
		AppContext.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				// This default message (what 0, no obj) is the one sent when the call throws, or
				// when it succeeds with an opt other than "1" or "2".
				Message msg = handler.obtainMessage();
				try {
					MsgRemarkResponse res = UserService.remarkMsg(msgId, content, opt);
					if(res.isSuccess()){
						if(opt.equals("1"))
							msg = handler.obtainMessage(MSG_REMARK_SUCCESS);
						else if(opt.equals("2"))
							msg = handler.obtainMessage(MSG_CLEAR_SUCCESS);
							
					}else{
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}
	
	private AppBaseHandler handler;
	/**
	 * Fetches messages of msgType on the pool; callers here pass null. On success the list fields
	 * are swapped on the main thread and QUERY_MESSAGE_SUCCESS triggers the refresh.
	 */
	public void queryData(final String msgType){
		AppContext.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					MessageQueryResponse res = UserService.queryMessage(msgType);
					if(res.isSuccess()){
						final List<Msg> list = res.getList();
						// Posted to the same handler before the success message is sent, so the
						// swap runs first and the refresh sees the new list, and the fields the
						// adapter reads are written only on the main thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								dataList = list;
								// Both fields share one list until search builds a filtered copy.
								dataList2 = list;
							}
						});
						msg.what = QUERY_MESSAGE_SUCCESS;
						
						
					}else{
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
	 * Called on every text change; always filters the full list in dataList2, so narrowing or
	 * widening the key both work from the last query.
	 */
	public void search(String key){
		if(!StringUtils.isEmpty(key)){
			final List<Msg> res = new ArrayList<Msg>();
			for(Msg msg : dataList2){
				// Case-sensitive substring match on nick or name, e.g. key "Li" keeps nick "Lily"
				// but not "lily".
				if(msg.getNick().indexOf(key) > -1 || msg.getName().indexOf(key) > -1){
					res.add(msg);
				}
			}
			dataList = res;
			
		}else{
			// An empty key restores the full list.
			dataList = dataList2;
		}
		((MessageAdapter)lv_msg.getAdapter()).notifyDataSetChanged();
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
	}
}
