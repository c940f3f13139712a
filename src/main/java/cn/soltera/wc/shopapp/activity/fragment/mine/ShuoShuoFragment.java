/*
 * Shows a paged list of the user's own short posts, with a text box and an emoticon panel for
 * publishing a new one. Network calls run on the shared AppContext pool and report back by message
 * code to one handler, and dataList is changed only in that handler and in onResume. Paging
 * restarts at page 1 in onResume and continues from onScrollStateChanged when the list comes to
 * rest on its last row. MyAdapter builds each row through a Holder that sends its buttons to this
 * fragment's onClick. onClick opens detail, forward, comment and liker screens, sends a like, or
 * plays a voice clip.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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

/**
 * Acts as its own scroll listener for paging and as the single click listener for the emoticon
 * button, the voice icons and every row button, dispatching on view id.
 */
public class ShuoShuoFragment extends BaseFragment implements
		OnScrollListener,OnClickListener {

	private static final String TAG = "WeiTieFragment";

	/**
	 * Message codes for the handler; failures are sent with code 0, which the switch ignores and
	 * leaves to the base handler.
	 */
	protected static final int NO_MORE_DATA = 3;

	private static final int ZAN_SUCCESS = 4;

	private static final int DATA_QUERY_SUCCESS = 1;

	private static final int WRITE_NOTE_SUCCESS = 2;

	private ListView lv_listview;

	/**
	 * Set when a page comes back empty; it blocks further scroll-triggered queries until onResume
	 * clears it.
	 */
	protected boolean noMoreData = false;

	/**
	 * Never reset, so the "all loaded" toast shows at most once per fragment instance, even across
	 * resumes.
	 */
	protected boolean isToastedNoMoreData = false;

	private List<NoteDetail> dataList = new ArrayList<NoteDetail>();

	/**
	 * Number of the next page to request; it advances only when a reply for exactly this page is
	 * appended.
	 */
	private Integer queryPage = 1;

	private LinearLayout ll_emotion_wrapper;

	private TableLayout tl_emotion_wrapper;

	private EditText et_send_message;

	private ImageView iv_btn_emotion;

	private MyStoreActivity hostActivity;

	/**
	 * Flipped at the start of each toggle, not when the animation ends, so it tracks the panel's
	 * target state.
	 */
	private boolean isShown = false;

	/**
	 * Pixel size of one dp, used to scale emoticon cells and thumbnails.
	 */
	private int dp1;

	/**
	 * Created on the first voice tap and set back to null after completion, error or view
	 * teardown.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Number of rows up to and including the last visible one, as last reported by onScroll.
	 */
	protected int scroll_last_item = 0;

	/**
	 * Volatile because queryData sets it on the UI thread and a pool thread clears it.
	 */
	private volatile boolean loading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wei_tie, container,
				false);
		hostActivity = (MyStoreActivity) getActivity();
		hostActivity.initiateFragment(view);
		dp1 = Utils.dip2px(getActivity(), 1.0f);
		lv_listview = (ListView) view.findViewById(R.id.list_items);
		dp1 = Utils.dip2px(getActivity(), 1.0f);
		tl_emotion_wrapper = (TableLayout) view
				.findViewById(R.id.tl_emotion_wrapper);
		// The adapter reads dataList directly, so callers only need notifyDataSetChanged after
		// changing the list.
		lv_listview.setAdapter(new MyAdapter(getActivity()));
		lv_listview.setOnScrollListener(this);

		iv_btn_emotion = (ImageView) view.findViewById(R.id.iv_btn_emotion);
		iv_btn_emotion.setOnClickListener(this);
		ll_emotion_wrapper = (LinearLayout) view
				.findViewById(R.id.ll_emotion_wrapper);
		et_send_message = (EditText) view.findViewById(R.id.et_send_message);
		// The tag starts as an empty string so that the text watcher can append to it.
		et_send_message.setTag("");
		et_send_message
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the Done action hides the keyboard and publishes; returning false
						// leaves the event unconsumed for the editor's default handling.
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
				Log.d(s.subSequence(start, start + count) + "||start:" + start
						+ "--" + "before:" + before + "--" + "count:" + count);
				// The tag gathers every inserted chunk and never loses any: typing "a" then "b"
				// gives "ab", and deleting "b" still leaves "ab", because a deletion has count 0
				// and appends nothing.
				String tag = et_send_message.getTag().toString();
				tag += s.subSequence(start, start + count).toString();
				et_send_message.setTag(tag);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Built here, before onResume calls queryData, because every pool task sends its result
		// through this handler.
		handler = new AppBaseHandler(getActivity()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					// Drops stale replies: if page 2 is in flight when onResume resets queryPage
					// to 1, that reply has arg1 2, does not match 1, and is not appended.
					if (msg.arg1 == queryPage) {
						dataList.addAll((List<NoteDetail>) msg.obj);
						queryPage++;
					}
					((BaseAdapter) lv_listview.getAdapter())
							.notifyDataSetChanged();
					break;
				case WRITE_NOTE_SUCCESS:
					et_send_message.setText("");
					if (getActivity() != null) {
						Toast.makeText(ShuoShuoFragment.this.getActivity(), "说说发布成功！", Toast.LENGTH_LONG)
								.show();
					}
					break;
				case NO_MORE_DATA:
					if (!isToastedNoMoreData && getActivity() != null) {
						Toast.makeText(ShuoShuoFragment.this.getActivity(), "已加载全部数据！",
								Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				case ZAN_SUCCESS:
					if (getActivity() != null) {
						Toast.makeText(ShuoShuoFragment.this.getActivity(), "赞+1", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
				// Every message, including code 0 with a description or an AppException in obj,
				// also goes to AppBaseHandler after the switch.
				super.handleMessage(msg);
			}

		};

		// If a drawable name is missing, initEmotion throws; the error is only printed, and the
		// panel keeps the icons added before the failure.
		try {
			initEmotion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Reads the text on the UI thread and publishes it on the pool; input that StringUtils.isEmpty
	 * rejects sends no request.
	 */
	private void writeNote() {
		final String cont = et_send_message.getText().toString();
		if (StringUtils.isEmpty(cont)) {
			return;
		}
		AppContext.getInstance().pool.execute(new Runnable() {

			@Override
			public void run() {
				// A freshly obtained message has what 0, so an AppException reaches the handler as
				// code 0 with the exception in obj.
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

	/**
	 * Builds the emoticon grid as 28 clickable icons in rows of seven. Each icon's tag is the code
	 * that the click listener turns into a spannable through ExpressionUtil and inserts at the
	 * cursor.
	 */
	private void initEmotion() throws NoSuchFieldException,
			IllegalAccessException {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpannableString ss = ExpressionUtil.getExpressionString(
						getActivity(), v.getTag().toString());
				// Inserting at the selection start puts the emoticon at the cursor rather than at
				// the end of the text.
				int start = et_send_message.getSelectionStart();
				et_send_message.getText().insert(start, ss);
			}
		};

		TableRow tr = null;
		for (int i = 1; i <= 28; i++) {
			// A new row starts at i = 1, 8, 15 and 22, which gives four rows of seven 40dp cells
			// sharing the width by equal weight.
			if (i % 7 == 1) {
				tr = new TableRow(getActivity());
				tl_emotion_wrapper.addView(tr);
			}

			ImageView iv = new ImageView(getActivity());
			iv.setOnClickListener(listener);
			TableRow.LayoutParams lp = new TableRow.LayoutParams(dp1 * 40,
					dp1 * 40, 1.0f);
			iv.setLayoutParams(lp);
			Class<R.drawable> drawable = R.drawable.class;
			String filename = "emo_" + ExpressionUtil.df.format(i);
			// The drawable id is found by reflection on R.drawable; a missing name throws
			// NoSuchFieldException and stops the loop.
			Field field = drawable.getDeclaredField(filename);
			int resId = Integer.parseInt(field.get(null).toString());

			// This tag, not the image, is what the click listener converts and inserts into the
			// message.
			iv.setTag("BQ0&" + ExpressionUtil.df2.format(i));
			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						getActivity().getResources(), resId);
				iv.setImageBitmap(bitmap);
			}

			tr.addView(iv);
		}
	}

	private void queryData() {
		// The page is copied before the task starts, so the reply carries the page it asked for
		// even if onResume resets queryPage meanwhile.
		final int page = queryPage;
		// Set before submitting, so a second idle scroll cannot start a duplicate request for the
		// same page.
		loading = true;
		AppContext.getInstance().pool.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					NoteQueryRequest req = new NoteQueryRequest();
					NoteQueryResponse res = UserService
							.querySelfTalkNew(page);
					if (res.isSuccess()) {
						msg.what = DATA_QUERY_SUCCESS;
						// A successful but empty page is reported as NO_MORE_DATA, which stops
						// scroll paging.
						if (res.getList().size() > 0) {
							msg = handler.obtainMessage(DATA_QUERY_SUCCESS, page, 0, res.getList());
						} else {
							msg = handler.obtainMessage(NO_MORE_DATA);
						}

					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				// Cleared before sending, so by the time the handler appends the page, the next
				// scroll can already trigger another query.
				loading = false;
				msg.sendToTarget();
			}
		});
	}

	@Override
	public void onResume() {
		// Each resume, including a return from a detail screen, reloads from page 1 with paging
		// re-enabled and the list emptied.
		queryPage = 1;
		noMoreData = false;
		dataList.clear();
		((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
		queryData();
		super.onResume();
	}

	/**
	 * Row adapter over the fragment's dataList; row ids are not used.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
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
			// Each call inflates a new row and ignores convertView, so no row carries views, tags
			// or hidden state from another.
			View view = inflater.inflate(R.layout.house_item, null);
			Holder holder = new Holder();
			holder.fromView(view, ShuoShuoFragment.this);
			holder.setValue(dataList.get(position));
			return view;
		}
	}

	/**
	 * Binds one NoteDetail to one inflated row, with the fragment as the click listener for its
	 * buttons.
	 */
	public class Holder {

		private TextView item_title;
		private TextView item_browsers;
		private TextView item_forward;
		private TextView item_comments;
		private TextView item_praise;
		private TextView item_description;
		private TextView item_speak_num;
		private LinearLayout item_forward_btn;
		private LinearLayout item_comments_btn;
		private LinearLayout item_praise_btn;
		private LinearLayout item_praise_person_btn;
		private RelativeLayout rl_message_wrapper;
		private LinearLayout ll_image_wrapper;
		private ImageView iv_sound;

		/**
		 * The title, forward, comment, like and likers views all click through to the fragment's
		 * onClick, which tells them apart by id.
		 */
		public void fromView(View view, OnClickListener listener) {
			item_title = (TextView) view.findViewById(R.id.item_title);
			item_title.setOnClickListener(listener);
			item_browsers = (TextView) view.findViewById(R.id.item_browsers);
			item_forward = (TextView) view.findViewById(R.id.item_forward);
			item_comments = (TextView) view.findViewById(R.id.item_comments);
			item_praise = (TextView) view.findViewById(R.id.item_praise);
			item_description = (TextView) view
					.findViewById(R.id.item_description);
			item_speak_num = (TextView) view.findViewById(R.id.item_speak_num);
			item_forward_btn = (LinearLayout) view
					.findViewById(R.id.item_forward_btn);
			item_forward_btn.setOnClickListener(listener);
			item_comments_btn = (LinearLayout) view
					.findViewById(R.id.item_comments_btn);
			item_comments_btn.setOnClickListener(listener);
			item_praise_btn = (LinearLayout) view
					.findViewById(R.id.item_praise_btn);
			item_praise_btn.setOnClickListener(listener);
			item_praise_person_btn = (LinearLayout) view
					.findViewById(R.id.item_praise_person_btn);
			item_praise_person_btn.setOnClickListener(listener);

			rl_message_wrapper = (RelativeLayout) view
					.findViewById(R.id.rl_message_wrapper);
			ll_image_wrapper = (LinearLayout) view
					.findViewById(R.id.ll_image_wrapper);

			iv_sound = (ImageView) view.findViewById(R.id.iv_sound);
		}

		/**
		 * This method only ever hides views, never re-shows them; that holds because every row
		 * comes from a fresh inflation.
		 */
		public void setValue(NoteDetail item) {
			List<Pic> pics = item.getPic();

			// The forward button's tag holds four strings, in order: the first picture URL (or ""
			// with no pictures), the title, the content and the id. onClick passes them as ATTRS.
			String[] forward_attrs = new String[4];
			forward_attrs[0] = pics.size() > 0 ? pics.get(0).getProUrl() : "";
			forward_attrs[1] = item.getMsgTitle();
			forward_attrs[2] = item.getContent();
			forward_attrs[3] = item.getId();
			item_title.setText(item.getMsgTitle());
			item_title.setTag(item);
			item_forward_btn.setTag(forward_attrs);
			// Each thumbnail opens the image detail screen with a single "url||description" entry.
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
						String[] imgs = new String[] { pic + "||" + des };
						intent.putExtra("ITEMS", imgs);
						startActivity(intent);
					}
				});
				ll_image_wrapper.addView(iv);
				// The break comes after the add, so at most four thumbnails are added (indices 0
				// to 3).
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

			SpannableString ss = ExpressionUtil.getExpressionString(
					getActivity(), item.getContent());
			item_description.setText(ss);

			String num;
			// With more than four pictures only four are shown, so the counter reads "4/N"; for
			// example, six pictures give "4/6".
			if (item.getPic().size() > 4) {
				num = "4/" + item.getPic().size();
			} else {
				num = item.getPic().size() + "";
			}

			// The counter is hidden unless some pictures were left out, that is, with five or
			// more.
			if (pics.size() < 5) {
				item_speak_num.setVisibility(View.GONE);
			}
			item_speak_num.setText(num);

			boolean hasYuyin = true;
			// A null or blank voice value hides the sound icon; otherwise the icon's tag holds the
			// clip source played by onClick.
			if (item.getYuyin() == null || item.getYuyin().trim().equals("")) {
				iv_sound.setVisibility(View.GONE);
				hasYuyin = false;
			} else {
				iv_sound.setTag(item.getYuyin());
				iv_sound.setOnClickListener(ShuoShuoFragment.this);
			}

			// The media area is hidden only when the post has neither pictures nor voice.
			if (pics.size() == 0 && !hasYuyin) {
				rl_message_wrapper.setVisibility(View.GONE);
			}
		}

		/**
		 * 60dp square thumbnail with a 10dp right gap, stretched to fill with FIT_XY.
		 */
		private ImageView newImageview() {
			ImageView iv = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dp1 * 60, dp1 * 60);
			lp.setMargins(0, 0, dp1 * 10, 0);
			iv.setLayoutParams(lp);
			iv.setScaleType(ScaleType.FIT_XY);
			return iv;
		}
	}

	/**
	 * Sends a like for the note id on the pool; success is reported with ZAN_SUCCESS, failure with
	 * code 0 and a description or the exception.
	 */
	public void zan(final String id) {
		final NoteTalkRequest req = new NoteTalkRequest();
		AppContext.getInstance().pool.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage(0);
				req.setId(id); // ID
				req.setOpType("2"); // 操作类型：点赞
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sound:
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			try {
				// reset returns a reused player to the idle state, which setDataSource requires.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(v.getTag().toString());
				mediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mediaPlayer.release();
								mediaPlayer = null;
							}
						});
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				// Returning true marks the error as handled, so the completion listener is not
				// also called for this failure.
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mp.release();
						// The field is cleared only if it still points at the failed player, so a
						// player created later is not lost.
						if (mediaPlayer == mp) {
							mediaPlayer = null;
						}
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "语音加载失败！", Toast.LENGTH_LONG).show();
						}
						return true;
					}
				});
				// Preparing asynchronously keeps the UI thread free, and playback starts from
				// onPrepared.
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
				Toast.makeText(getActivity(), "语音加载失败！", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.iv_btn_emotion:
			// The panel is made visible before the slide-in so the animation can be seen.
			if (!isShown) {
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
						// The panel is hidden only after the slide-out ends, so it stays visible
						// while it moves.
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
		case R.id.item_title:
			NoteDetail dtl = (NoteDetail) v.getTag();
			Intent info = new Intent(hostActivity, WeiTieActivity.class);
			info.putExtra("ID", dtl.getId());
			// Picture URLs are joined with commas; a note without pictures sends "".
			String pics_str = "";
			if (dtl.getPic() != null && dtl.getPic().size() > 0) {
				String[] pics = new String[dtl.getPic().size()];
				for (int i = 0; i < dtl.getPic().size(); i++) {
					pics[i] = dtl.getPic().get(i).getProUrl();
				}
				pics_str = org.apache.commons.lang3.StringUtils.join(pics, ",");
			}
			// DATA carries seven strings, in order: content, pictures, voice, forward count,
			// comment count, like count and title.
			info.putExtra(
					"DATA",
					new String[] { dtl.getContent(), pics_str, dtl.getYuyin(),
							dtl.getZzCount(), dtl.getDisCount(),
							dtl.getZaCount(), dtl.getMsgTitle() });
			startActivity(info);
			break;
		case R.id.item_forward_btn:
			Intent info1 = new Intent(hostActivity, ForwardWeiTieActivity.class);
			info1.putExtra("ATTRS", (String[]) v.getTag());
			startActivity(info1);
			break;
		case R.id.item_comments_btn:
			Intent info2 = new Intent(hostActivity, CommentsActivity.class);
			info2.putExtra("ID", v.getTag().toString());
			startActivity(info2);
			break;
		case R.id.item_praise_btn: // 赞
			zan(v.getTag().toString());
			break;
		case R.id.item_praise_person_btn: // 赞人数
			Intent intent1 = new Intent(getActivity(),
					AttendeeWeiteiActivity.class);
			intent1.putExtra("zan", "weitie");
			intent1.putExtra("id", v.getTag().toString());
			startActivity(intent1);
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:"+scrollState);
		// For example, with 11 rows, the first visible row at 5 and 6 rows visible,
		// scroll_last_item is 11, so coming to rest loads the next page unless paging is stopped
		// or a query is running.
		if (scroll_last_item == lv_listview.getAdapter().getCount()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& !noMoreData && !loading) {
			queryData();
		}
	}

	@Override
	public void onDestroyView() {
		// Releases any playing clip when the view is torn down, and nulls the field so the next
		// tap builds a new player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The sum is one past the index of the last visible row, so it equals the adapter count
		// only when the bottom row is on screen.
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:"
				+ firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
	}
}
