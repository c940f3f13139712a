/*
 * Shows a paged feed of notes in a list, with a text box and emoticon grid for posting a new note,
 * and per-row actions for praise, forward, comments, praise list and voice playback. onResume
 * resets paging and increments queryGeneration, then queryData fetches a page on AppContext.pool.
 * The fetched rows are appended through handler.post, and a following message tells the handler to
 * refresh the adapter. When the list scrolls to its last row and comes to rest, the next page is
 * requested. Each row stores its data in view tags, and the fragment's single onClick reads those
 * tags according to the clicked view's id.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.soltera.util.StringUtils;
import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodImageDetailActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.AttendeeWeiteiActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.CommentsActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.ForwardWeiTieActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.WeiTieActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.NoteWriteRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.NoteWriteResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.NoteDetail;
import cn.soltera.wc.shopapp.bean.wapi.NoteQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.NoteQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkRequest;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkResponse;
import cn.soltera.wc.shopapp.bean.wapi.Pic;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.ExpressionUtil;
import cn.soltera.wc.shopapp.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WeiTieFragment extends BaseFragment implements OnScrollListener,
		OnClickListener {

	private static final String TAG = "WeiTieFragment";

	// 数据查询成功
	private static final int DATA_QUERY_SUCCESS = 1;

	/**
	 * Sent by writeNote on success; the handler clears the input box and shows a toast.
	 */
	private static final int WRITE_NOTE_SUCCESS = 2;

	/**
	 * Sent by zan after a successful talkNote call; the handler only shows a toast.
	 */
	private static final int ZAN_SUCCESS = 4;

	/**
	 * Sent by queryData when a page comes back empty; arg1 carries the query's generation so the
	 * handler can ignore stale replies.
	 */
	protected static final int NO_MORE_DATA = 3;

	/**
	 * Once true, onScrollStateChanged stops asking for pages. onResume clears it.
	 */
	protected boolean noMoreData = false;

	/**
	 * Never reset, so the "all loaded" toast appears at most once for the life of this fragment
	 * instance, even across resumes.
	 */
	protected boolean isToastedNoMoreData = false;

	private MyStoreActivity hostActivity;

	private ListView lv_listview;

	private ImageView iv_btn_emotion;

	private LinearLayout ll_emotion_wrapper;

	private EditText et_send_message;

	private TableLayout tl_emotion_wrapper;

	/**
	 * Pixel size of one dp, used to size emoticon cells (40 dp) and thumbnails (60 dp, 10 dp
	 * margin).
	 */
	private int dp1;

	/**
	 * Backing list that MyAdapter reads directly; it is changed only in onResume and in runnables
	 * posted to handler.
	 */
	private List<NoteDetail> dataList = new ArrayList<NoteDetail>();

	/**
	 * Next page number to request, starting at 1. It advances only when a non-empty page from the
	 * current generation is appended.
	 */
	private Integer queryPage = 1;

	/**
	 * Incremented on each onResume. queryData captures it, and posted callbacks compare against
	 * it. For example, a generation-3 query still running when onResume makes it 4 finds 3 != 4
	 * and discards its rows.
	 */
	private int queryGeneration = 0;

	/**
	 * Blocks scroll-triggered queries while one is in flight; only callbacks of the current
	 * generation clear it.
	 */
	private boolean isLoading = false;

	/**
	 * Whether the emoticon panel is showing; each iv_btn_emotion click flips it.
	 */
	private boolean isShown = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_wei_tie, container, false);
		// The cast requires the host to be a MyStoreActivity; any other host throws
		// ClassCastException here.
		hostActivity = (MyStoreActivity) getActivity();
		hostActivity.initiateFragment(view);

		dp1 = Utils.dip2px(getActivity(), 1);

		lv_listview = (ListView) view.findViewById(R.id.list_items);
		dp1 = Utils.dip2px(getActivity(), 1);

		tl_emotion_wrapper = (TableLayout) view
				.findViewById(R.id.tl_emotion_wrapper);

		// The adapter has no list of its own, so every change to dataList needs
		// notifyDataSetChanged.
		lv_listview.setAdapter(new MyAdapter(getActivity()));
		lv_listview.setOnScrollListener(this);
		iv_btn_emotion = (ImageView) view.findViewById(R.id.iv_btn_emotion);
		iv_btn_emotion.setOnClickListener(this);
		ll_emotion_wrapper = (LinearLayout) view
				.findViewById(R.id.ll_emotion_wrapper);

		et_send_message = (EditText) view.findViewById(R.id.et_send_message);
		// The tag starts as an empty string so that onTextChanged can always call toString on it.
		et_send_message.setTag("");
		et_send_message.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action hides the keyboard and posts the note. Returning false
				// leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					writeNote();
				}
				return false;
			}
		});

		et_send_message.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d(s.toString());
				Log.d(s.subSequence(start, start + count).toString()
						+ "||start:" + start + "--before:" + before
						+ "--count:" + count);
				// Only inserted text is appended; deletions add nothing. Typing "ab", deleting one
				// character, then typing "c" leaves the tag "abc" while the field shows "ac".
				String content = et_send_message.getTag().toString();
				content += s.subSequence(start, start + count).toString();
				et_send_message.setTag(content);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Receives the result codes sent from the worker threads; unknown codes, including 0 for
		// failures, fall through to the default case.
		this.handler = new AppBaseHandler(getActivity()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// queryData posts its addAll before sending this message on the same handler, so
				// the rows are already in dataList when the refresh runs.
				case DATA_QUERY_SUCCESS: {
					((BaseAdapter) lv_listview.getAdapter())
							.notifyDataSetChanged();
					break;
				}
				case WRITE_NOTE_SUCCESS: {
					et_send_message.setText("");
					// The reply can arrive after the fragment has left its activity, so the toast
					// is shown only while getActivity is non-null.
					if (getActivity() != null) {
						Toast.makeText(WeiTieFragment.this.getActivity(), "说说发布成功！",
								Toast.LENGTH_LONG).show();
					}
					break;
				}
				case NO_MORE_DATA: {
					// An empty page from an earlier generation must not mark a freshly reset list
					// as finished.
					if (msg.arg1 != queryGeneration) {
						break;
					}
					if (!isToastedNoMoreData && getActivity() != null) {
						Toast.makeText(WeiTieFragment.this.getActivity(),
								"已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				}
				case ZAN_SUCCESS: {
					if (getActivity() != null) {
						Toast.makeText(WeiTieFragment.this.getActivity(), "赞+1",
								Toast.LENGTH_LONG).show();
					}
					break;
				}
				default:
					break;
				}
				// Every message, whatever its code, is then passed to AppBaseHandler.
				super.handleMessage(msg);
			}
		};

		// If a drawable field is missing, the error is printed and the view is still returned,
		// with the grid filled only up to the failing cell.
		try {
			initEmotion();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Posts the box's text as a new note on the pool, sending request type "2". Empty text does
	 * nothing. Failures leave msg.what at the obtainMessage default of 0, with obj holding either
	 * the server's description or the exception.
	 */
	private void writeNote() {
		final String cont = et_send_message.getText().toString();
		if (!StringUtils.isEmpty(cont)) {
			AppContext.pool.execute(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						NoteWriteRequest req = new NoteWriteRequest();
						req.setMsgType("2");
						req.setContent(cont);
						NoteWriteResponse res = UserService.writeNote(req);
						if (res.isSuccess()) {
							msg.what = WRITE_NOTE_SUCCESS;
							msg.obj = "说说发布成功！";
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

	/**
	 * Builds a 4×7 grid of 28 emoticons; cells share each row's width equally through weight 1. A
	 * new row starts when i % 7 == 1, that is at i = 1, 8, 15 and 22. Clicking a cell turns its
	 * tag into a span through ExpressionUtil and inserts it at the cursor.
	 */
	private void initEmotion() throws NoSuchFieldException,
			IllegalAccessException {
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				SpannableString ss = ExpressionUtil.getExpressionString(
						getActivity(), v.getTag().toString());
				int start = et_send_message.getSelectionStart();
				et_send_message.getText().insert(start, ss);
			}
		};
		TableRow tr = null;
		for (int i = 1; i <= 28; i++) {
			if (i % 7 == 1) {
				tr = new TableRow(getActivity());
				tl_emotion_wrapper.addView(tr);
			}
			ImageView iv = new ImageView(getActivity());
			iv.setOnClickListener(listener);
			TableRow.LayoutParams lp = new TableRow.LayoutParams(dp1 * 40,
					dp1 * 40, 1);
			iv.setLayoutParams(lp);

			Class<R.drawable> c = R.drawable.class;
			String filename = "emo_" + ExpressionUtil.df.format(i);
			// The drawable id is looked up by field name on R.drawable; a name with no such field
			// throws NoSuchFieldException out of this method.
			Field f = c.getDeclaredField(filename);
			// The field is static, so it is read with a null instance.
			int resId = Integer.parseInt(f.get(null).toString());
			// The tag is the emoticon code that the click listener hands to ExpressionUtil.
			iv.setTag("BQ0&" + ExpressionUtil.df2.format(i));
			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(getActivity()
						.getResources(), resId);
				iv.setImageBitmap(bitmap);
			}
			// tr is never null here, because the first pass (i = 1) always creates a row.
			tr.addView(iv);
		}
	}

	/**
	 * Sets isLoading, then fetches the current page on the pool. The generation and page are
	 * copied first so that the worker and its callbacks use the values from when the query began.
	 */
	private void queryData() {
		isLoading = true;
		final int gen = queryGeneration;
		final Integer page = queryPage;
		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					NoteQueryRequest req = new NoteQueryRequest();
					req.setPage(page.toString());
					NoteQueryResponse res = UserService.queryNote(req);
					if (res.isSuccess()) {
						msg.what = DATA_QUERY_SUCCESS;
						if (res.getList().size() > 0) {
							// The list is filled on the UI thread, and the adapter hears of it
							// through the handler message that follows.
							final List<NoteDetail> list = res.getList();
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (gen == queryGeneration) {
										dataList.addAll(list);
										queryPage++;
									}
								}
							});
							// A fresh message replaces the one obtained earlier, and that earlier
							// message is never sent on this path.
							msg = handler.obtainMessage(DATA_QUERY_SUCCESS);
						} else {
							// gen is carried in arg1 for the staleness check in the handler.
							msg = handler.obtainMessage(NO_MORE_DATA, gen, 0);
						}
					} else {
						// Failures reach the handler with what 0 and the description in obj.
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
				// Posted after the message, so isLoading stays set until the result has been
				// queued; a stale generation leaves it alone.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (gen == queryGeneration) {
							isLoading = false;
						}
					}
				});
			}
		});
	}

	/**
	 * Each resume reloads from page 1. The list is emptied and the adapter told before the
	 * generation changes, so replies still in flight for the old generation are dropped.
	 */
	@Override
	public void onResume() {
		queryPage = 1;
		dataList.clear();
		((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
		queryGeneration++;
		isLoading = false;
		noMoreData = false;
		queryData();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The shared player may still be held if playback never completed, so it is released here.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	// 每条记录采用数据映射
	public class Holder {
		/**
		 * Holds one row's views. fromView finds them and wires click targets; setValue fills them
		 * and stores per-row data in tags for onClick.
		 */
		private TextView item_title, item_browsers, item_forward,
				item_comments, item_praise, item_description, item_speak_num,
				item_creatdata;
		private LinearLayout item_forward_btn, item_comments_btn,
				item_praise_btn, ll_image_wrapper, item_praise_person_btn;
		private ImageView iv_sound;
		private RelativeLayout rl_message_wrapper;

		/**
		 * Every clickable part of the row is routed to the given listener, which here is the
		 * fragment's onClick, switching on view id.
		 */
		public void fromView(View view, OnClickListener listener) {
			item_title = ((TextView) view.findViewById(R.id.item_title));
			item_title.setOnClickListener(listener);
			item_browsers = ((TextView) view.findViewById(R.id.item_browsers));
			item_forward = ((TextView) view.findViewById(R.id.item_forward));
			item_comments = ((TextView) view.findViewById(R.id.item_comments));
			item_praise = ((TextView) view.findViewById(R.id.item_praise));
			item_description = ((TextView) view
					.findViewById(R.id.item_description));
			item_speak_num = ((TextView) view
					.findViewById(R.id.item_speak_num));

			item_forward_btn = ((LinearLayout) view
					.findViewById(R.id.item_forward_btn));
			item_forward_btn.setOnClickListener(listener);
			item_comments_btn = ((LinearLayout) view
					.findViewById(R.id.item_comments_btn));
			item_comments_btn.setOnClickListener(listener);

			item_creatdata = ((TextView) view
					.findViewById(R.id.item_creatdata));

			item_praise_btn = ((LinearLayout) view
					.findViewById(R.id.item_praise_btn));
			item_praise_btn.setOnClickListener(listener);

			item_praise_person_btn = ((LinearLayout) view
					.findViewById(R.id.item_praise_person_btn));
			item_praise_person_btn.setOnClickListener(listener);

			rl_message_wrapper = (RelativeLayout) view
					.findViewById(R.id.rl_message_wrapper);

			ll_image_wrapper = (LinearLayout) view
					.findViewById(R.id.ll_image_wrapper);
			iv_sound = (ImageView) view.findViewById(R.id.iv_sound);
		}

		/**
		 * Visibility is only ever set to GONE here. This relies on getView inflating a fresh row
		 * for each call.
		 */
		public void setValue(final NoteDetail item) {
			List<Pic> pics = item.getPic();
			// Read by the forward case of onClick: first picture URL (or "" when there are none),
			// title, content and id.
			String[] forward_attrs = new String[4];
			forward_attrs[0] = pics.size() > 0 ? pics.get(0).getProUrl() : "";
			forward_attrs[1] = item.getMsgTitle();
			forward_attrs[2] = item.getContent();
			forward_attrs[3] = item.getId();

			item_title.setText(item.getMsgTitle());
			item_title.setTag(item);

			item_creatdata.setText(item.getCreateTime());

			item_forward_btn.setTag(forward_attrs);

			// Each thumbnail opens GoodImageDetailActivity with a single "url||description" entry.
			for (int i = 0; i < pics.size(); i++) {
				final String pic = item.getPic().get(i).getProUrl();
				final String des = item.getPic().get(i).getProDesc();
				ImageView iv = newImageview();
				imageLoader.displayImage(pic, iv);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								GoodImageDetailActivity.class);
						String[] imgs = new String[1];
						imgs[0] = pic + "||" + des;
						intent.putExtra("ITEMS", imgs);
						startActivity(intent);
					}
				});
				ll_image_wrapper.addView(iv);
				// The check runs after the add, so at most four thumbnails (indices 0 to 3) are
				// placed.
				if (i > 2) {
					break;
				}
			}

			item_praise_btn.setTag(item.getId());
			item_praise_person_btn.setTag(item.getId());

			item_browsers.setText(item.getSeeCount() + "人浏览");
			item_forward.setText(item.getZzCount());
			item_comments.setText(item.getDisCount());
			item_comments_btn.setTag(item.getId());
			item_praise.setText(item.getZaCount());
			final String content = item.getContent();
			SpannableString ss = ExpressionUtil.getExpressionString(
					getActivity(), content);
			item_description.setText(ss);
			String num = "";
			// With 7 pictures the label is "4/7"; with 3 it is "3".
			if (item.getPic().size() > 4) {
				num = "4/" + item.getPic().size();
			} else {
				num = item.getPic().size() + "";
			}
			// The label stays visible only for five or more pictures, which is exactly when it
			// reads "4/n".
			if (pics.size() < 5) {
				item_speak_num.setVisibility(View.GONE);
			}
			item_speak_num.setText(num);

			boolean yuyin = true;
			if (item.getYuyin() == null || item.getYuyin().trim().equals("")) {
				iv_sound.setVisibility(View.GONE);
				yuyin = false;
			} else {
				// The tag holds the voice source that the iv_sound click passes to setDataSource.
				iv_sound.setTag(item.getYuyin());
				iv_sound.setOnClickListener(WeiTieFragment.this);
			}
			// With no pictures and no voice, the whole media area is hidden.
			if (pics.size() == 0 && !yuyin) {
				rl_message_wrapper.setVisibility(View.GONE);
			}
		}

		/**
		 * Builds a 60 dp square thumbnail with a 10 dp right margin, stretched to fill with
		 * FIT_XY.
		 */
		private ImageView newImageview() {
			ImageView iv = new ImageView(getActivity());
			LayoutParams lp = new LayoutParams(dp1 * 60, dp1 * 60);
			lp.setMargins(0, 0, dp1 * 10, 0);
			iv.setLayoutParams(lp);
			iv.setScaleType(ScaleType.FIT_XY);
			return iv;
		}

	}

	// 适配器
	public class MyAdapter extends BaseAdapter {
		/**
		 * Adapter over the fragment's dataList.
		 */
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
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
			// Each call inflates a new row and binds a new Holder; convertView is not reused.
			View view = (View) inflater.inflate(R.layout.house_item, null);
			Holder holder = new Holder();
			holder.fromView(view, WeiTieFragment.this);
			holder.setValue(dataList.get(position));
			return view;
		}
	}

	/**
	 * Sends a praise (op type "2") for the given note id on the pool. The message starts with what
	 * 0 and becomes ZAN_SUCCESS only on success.
	 */
	public void zan(final String id) {
		final NoteTalkRequest req = new NoteTalkRequest();
		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(0);
				req.setId(id);
				req.setOpType("2");
				try {
					NoteTalkResponse res = UserService.talkNote(req);
					if (res.isSuccess()) {
						msg.what = ZAN_SUCCESS;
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
	 * One shared player, created on the first voice click and set back to null after release on
	 * completion, on load error, or in onDestroy.
	 */
	private MediaPlayer mediaPlayer;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the note detail with its ID and a seven-string DATA array: content, comma-joined
		// picture URLs, voice, forward count, comment count, praise count and title. For example,
		// pictures "a" and "b" are joined as "a,b".
		case R.id.item_title: {
			NoteDetail dtl = (NoteDetail) v.getTag();
			Intent info = new Intent(hostActivity, WeiTieActivity.class);
			info.putExtra("ID", dtl.getId());
			String[] pics;
			String pics_str = "";
			if (dtl.getPic() != null && dtl.getPic().size() > 0) {
				pics = new String[dtl.getPic().size()];
				for (int i = 0; i < dtl.getPic().size(); i++) {
					pics[i] = dtl.getPic().get(i).getProUrl();
				}
				pics_str = org.apache.commons.lang3.StringUtils.join(pics, ",");
			}
			String[] data = { dtl.getContent(), pics_str, dtl.getYuyin(),
					dtl.getZzCount(), dtl.getDisCount(), dtl.getZaCount(),
					dtl.getMsgTitle() };
			info.putExtra("DATA", data);
			startActivity(info);
			break;
		}
		case R.id.iv_sound: {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			try {
				// reset returns a reused player to idle so that setDataSource is allowed.
				// prepareAsync loads in the background and playback starts once prepared.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(v.getTag().toString());
				mediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// Released and nulled so the next voice click builds a new player.
								mediaPlayer.release();
								mediaPlayer = null;
							}
						});
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
				Toast.makeText(getActivity(), "语音加载失败！", Toast.LENGTH_LONG).show();
			}
			break;
		}
		// On show, the panel becomes visible before sliding in. On hide, it is set to GONE only in
		// onAnimationEnd, so it stays visible while sliding out.
		case R.id.iv_btn_emotion: {
			if (isShown == false) {
				Log.d("base_slide_in_from_bottom");
				ll_emotion_wrapper.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.base_slide_in_from_bottom);
				ll_emotion_wrapper.startAnimation(animation);
				isShown = true;
			} else {
				isShown = false;
				Log.d("base_slide_out_from_bottom");
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.base_slide_out_from_bottom);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						Log.d("onAnimationStart");
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Log.d("onAnimationEnd");
						ll_emotion_wrapper.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						Log.d("onAnimationRepeat");
					}
				});
				ll_emotion_wrapper.startAnimation(animation);
			}
			break;
		}
		case R.id.item_forward_btn: {
			Intent info = new Intent(hostActivity, ForwardWeiTieActivity.class);
			// The tag is the four-string array set in setValue.
			info.putExtra("ATTRS", (String[]) v.getTag());
			startActivity(info);
			break;
		}
		case R.id.item_comments_btn: {
			Intent info = new Intent(hostActivity, CommentsActivity.class);
			info.putExtra("ID", v.getTag().toString());
			startActivity(info);
			break;
		}
		// The tag is the note id set in setValue.
		case R.id.item_praise_btn: {// 赞
			zan(v.getTag().toString());
			break;
		}
		case R.id.item_praise_person_btn: {
			Intent intent = new Intent(getActivity(),
					AttendeeWeiteiActivity.class);
			intent.putExtra("zan", "weitie");
			intent.putExtra("id", v.getTag().toString());
			startActivity(intent);
			break;
		}
		}
	}

	/**
	 * One past the index of the last visible row, set by onScroll.
	 */
	protected int scroll_last_item = 0;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:"
				+ scrollState);
		// Loads the next page once the last row is visible and the list is idle. For example, with
		// 10 rows, first visible 6 and 4 visible, 6 + 4 = 10 matches the count.
		if (scroll_last_item == lv_listview.getAdapter().getCount()
				&& scrollState == SCROLL_STATE_IDLE && !isLoading && !noMoreData) {
			queryData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:"
				+ firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
	}
}
