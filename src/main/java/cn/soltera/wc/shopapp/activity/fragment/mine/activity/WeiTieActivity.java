/*
 * Shows one post handed in by the caller and lets the user share it, play its voice clip, forward
 * it, comment on it and like it. onCreate binds the views through Holder and fills them from the
 * "DATA" string array. It then creates the handler, starts background queries for the forward,
 * comment and like lists, and records a view of the post with browse. Each background task runs on
 * the AppContext pool and reports back by sending a Message to the handler. On the main thread the
 * handler swaps the matching list field and tells that list's adapter to redraw. The adapters read
 * the list fields on every call, so replacing a field and notifying is how a list refreshes.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.util.CircleImageView;
import cn.soltera.wc.shopapp.bean.wapi.DetailQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.NoteDetailQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkRequest;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkResponse;
import cn.soltera.wc.shopapp.bean.wapi.TalkRecord;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WeiTieActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes the background tasks put in what. Failures set what to 0, and exceptions leave
	 * it at the default of 0, so both fall to the handler's default case.
	 */
	private static final int DATA_QUERY_SUCCESS = 1;
	private static final int FORWARD_QUERY_SUCCESS = 2;
	private static final int COMMENT_QUERY_SUCCESS = 3;
	private static final int ZAN_QUERY_SUCCESS = 4;
	private static final int ZAN_SUCCESS = 5;
	/**
	 * Starts as an empty response and is replaced only by queryData when the detail query
	 * succeeds.
	 */
	private NoteDetailQueryResponse data = new NoteDetailQueryResponse();
	/**
	 * Created on the first voice click. It is released on completion, on a load error or in
	 * onDestroy, so null means no clip is loaded.
	 */
	MediaPlayer mediaPlayer = null;
	/**
	 * Post fields from the "DATA" extra: 0 is the text, 1 holds comma-separated image URLs, 2 is
	 * the voice URL, 3 to 5 are the forward, comment and like counts, and 6 is passed on when
	 * forwarding. At least seven entries are needed because index 6 is read.
	 */
	String[] args = null;
	private ImageView back_btn;
	private String id;
	/**
	 * Number of pixels in one dp, used by newImage to size the thumbnails.
	 */
	private int dp1;
	/**
	 * Umeng share controller used by the share button. The field initializer builds it before the
	 * constructor body runs and sets its platform order.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	public WeiTieActivity() {
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS);
		// The lists are created here, before onCreate, so the adapters bound in Holder.from can
		// report a size of zero before any query returns.
		forwordList = new ArrayList<TalkRecord>();
		commentList = new ArrayList<TalkRecord>();
		zanList = new ArrayList<TalkRecord>();

		// Each query asks for the page held here, and all three start at the first page.
		this.forwardPage = 1;
		this.commentPage = 1;
		this.zanPage = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wei_tie);
		dp1 = Utils.dip2px(this, 1);
		// Holder.from must run before setValues and before the queries, because it finds the views
		// and binds the adapters that the handler later notifies.
		holder = new Holder();
		holder.from();
		// ID names the post in every request, while DATA supplies the displayed fields.
		id = getIntent().getStringExtra("ID");
		args = getIntent().getStringArrayExtra("DATA");
		holder.setValues();
		Log.d(StringUtils.join(args, ","));
		dp1 = Utils.dip2px(this, 1);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		// The handler is assigned before the queries are started, because their tasks call
		// handler.obtainMessage.
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				// A success message replaces the matching list with the one in obj and refreshes
				// its adapter.
				switch (msg.what) {
				case FORWARD_QUERY_SUCCESS:
					// A null list from the server becomes an empty list, so getCount never sees
					// null.
					forwordList = msg.obj != null ? (List<TalkRecord>) msg.obj
							: new ArrayList<TalkRecord>();
					((BaseAdapter) holder.lv_forward.getAdapter())
							.notifyDataSetChanged();
					break;
				case COMMENT_QUERY_SUCCESS:
					commentList = msg.obj != null ? (List<TalkRecord>) msg.obj
							: new ArrayList<TalkRecord>();
					((BaseAdapter) holder.lv_comment.getAdapter())
							.notifyDataSetChanged();
					break;
				case ZAN_QUERY_SUCCESS:
					zanList = msg.obj != null ? (List<TalkRecord>) msg.obj
							: new ArrayList<TalkRecord>();
					((BaseAdapter) holder.lv_zan.getAdapter())
							.notifyDataSetChanged();
					break;
				// A successful like only shows a toast and leaves the lists and the count labels
				// as they are.
				case ZAN_SUCCESS:
					Toast.makeText(WeiTieActivity.this, "赞+1",
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				// Every message, including failures with what 0, goes on to AppBaseHandler after
				// the switch.
				super.handleMessage(msg);
			}
		};
		// The four tasks are queued on the pool independently. Each result is applied by its own
		// case, so the order they finish in does not matter.
		queryForward();
		queryComment();
		queryZan();
		browse(id);
	}

	@Override
	protected void onDestroy() {
		// Releases a player still alive when the screen closes. The null check covers the cases
		// where no clip was played or it already finished.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Records a view of the post with opType 3. The result is only logged and no message is sent,
	 * so the screen never changes because of it.
	 */
	public void browse(final String id) {
		final NoteTalkRequest req = new NoteTalkRequest();
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				req.setId(id);
				req.setOpType("3");
				try {
					NoteTalkResponse res = UserService.talkNote(req);
					if (!res.isSuccess()) {
						Log.d(res.getResultDesc());
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
				}
			}
		});
	}

	/**
	 * Sends a like for the post with opType 2 and reports back through the handler. On success it
	 * sends ZAN_SUCCESS; otherwise it sends what 0 with the server's description, or the exception
	 * in obj if the call throws.
	 */
	public void zan(final String id) {
		final NoteTalkRequest req = new NoteTalkRequest();
		AppContext.getInstance().pool.execute(new Runnable() {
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
	 * Each successful query replaces its list rather than appending to it, and the adapters read
	 * these fields on every getView.
	 */
	private List<TalkRecord> forwordList;
	private List<TalkRecord> commentList;
	private List<TalkRecord> zanList;
	private Integer forwardPage;
	private Integer commentPage;
	private Integer zanPage;

	/**
	 * Loads one page of forwards for the post with opType 4 and msgType 1. On success the response
	 * list goes in obj with FORWARD_QUERY_SUCCESS.
	 */
	private void queryForward() {
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				NoteTalkQueryRequest req = new NoteTalkQueryRequest();
				req.setPage(forwardPage.toString());
				req.setMsgType("1");
				req.setId(id);
				req.setOpType("4");
				try {
					NoteTalkQueryResponse res = UserService.queryTalkNote(req);
					if (res.isSuccess()) {
						msg.obj = res.getList();
						msg.what = FORWARD_QUERY_SUCCESS;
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
	 * Works like queryForward but uses opType 1 and commentPage, and answers with
	 * COMMENT_QUERY_SUCCESS.
	 */
	private void queryComment() {
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				NoteTalkQueryRequest req = new NoteTalkQueryRequest();
				req.setMsgType("1");
				req.setId(id);
				req.setOpType("1");
				req.setPage(commentPage.toString());
				try {
					NoteTalkQueryResponse res = UserService.queryTalkNote(req);
					if (res.isSuccess()) {
						msg.obj = res.getList();
						msg.what = COMMENT_QUERY_SUCCESS;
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
	 * Works like queryForward but uses opType 2 and zanPage, and answers with ZAN_QUERY_SUCCESS.
	 */
	private void queryZan() {
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				NoteTalkQueryRequest req = new NoteTalkQueryRequest();
				req.setMsgType("1");
				req.setId(id);
				req.setOpType("2");
				req.setPage(zanPage.toString());
				try {
					NoteTalkQueryResponse res = UserService.queryTalkNote(req);
					if (res.isSuccess()) {
						msg.obj = res.getList();
						msg.what = ZAN_QUERY_SUCCESS;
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
	 * Fetches the full post detail. On success the response is stored in data and the message
	 * carries DATA_QUERY_SUCCESS with no obj.
	 */
	private void queryData() {
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				DetailQueryRequest req = new DetailQueryRequest();
				req.setId(id);
				try {
					NoteDetailQueryResponse res = UserService.queryNoteDetail(req);
					if (res.isSuccess()) {
						data = res;
						msg.what = DATA_QUERY_SUCCESS;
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
		case R.id.back_btn:
			finish();
			break;
		case R.id.iv_btn_share:
			// The first URL of the comma-separated image list is shared; for "a.jpg,b.jpg" that is
			// a.jpg. A blank or null list leaves img null, and the share goes out as text only.
			String img = null;
			if (args[1] != null && !args[1].equals("")) {
				String[] imgs = args[1].split(",");
				img=imgs[0];
			}
			if (img != null && !img.trim().equals("")) {
				mController.setShareMedia(new UMImage(this, img));
			}
			mController.setShareContent(args[0]);
			mController.openShare(this, false);
			break;
		// The three tab labels work alike: show one list, hide the other two, and color only the
		// chosen label red.
		case R.id.tv_label_forward:
			holder.lv_forward.setVisibility(View.VISIBLE);
			holder.lv_comment.setVisibility(View.GONE);
			holder.lv_zan.setVisibility(View.GONE);
			holder.tv_label_forward.setTextColor(getResources().getColor(
					R.color.text_red));
			holder.tv_label_comment.setTextColor(getResources().getColor(
					R.color.default_text_color_light));
			holder.tv_label_zan.setTextColor(getResources().getColor(
					R.color.default_text_color_light));
			break;
		case R.id.iv_sound:
			// setValues stored the voice URL in this tag, so a null or blank tag means the post
			// has no clip.
			if (v.getTag() == null || v.getTag().toString().trim().equals("")) {
				Toast.makeText(this, "没有语音消息！", Toast.LENGTH_SHORT).show();
			} else {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
				try {
					// reset returns a reused player to its idle state, which setDataSource
					// requires; without it a second click on the same player would fail.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(v.getTag().toString());
					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									// Releasing on completion means the next click builds a fresh
									// player.
									mediaPlayer.release();
									mediaPlayer = null;
								}
							});
					// prepareAsync loads in the background and playback starts once prepared.
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									mp.start();
								}
							});
					mediaPlayer.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed setDataSource leaves the player unusable, so it is dropped and the
					// user is told the clip could not load.
					mediaPlayer.release();
					mediaPlayer = null;
					Toast.makeText(this, "语音加载失败！", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.tv_label_comment:
			holder.lv_forward.setVisibility(View.GONE);
			holder.lv_comment.setVisibility(View.VISIBLE);
			holder.lv_zan.setVisibility(View.GONE);
			holder.tv_label_forward.setTextColor(getResources().getColor(
					R.color.default_text_color_light));
			holder.tv_label_comment.setTextColor(getResources().getColor(
					R.color.text_red));
			holder.tv_label_zan.setTextColor(getResources().getColor(
					R.color.default_text_color_light));
			break;
		case R.id.tv_label_zan:
			holder.lv_forward.setVisibility(View.GONE);
			holder.lv_comment.setVisibility(View.GONE);
			holder.lv_zan.setVisibility(View.VISIBLE);
			holder.tv_label_forward.setTextColor(getResources().getColor(
					R.color.default_text_color_light));
			holder.tv_label_comment.setTextColor(getResources().getColor(
					R.color.default_text_color_light));
			holder.tv_label_zan.setTextColor(getResources().getColor(
					R.color.text_red));
			break;
		case R.id.ll_btn_forward:
			// Unlike the share path, this defaults to an empty string, so the forwarding screen
			// always gets a non-null first entry.
			String img2 = "";
			if (args[1] != null && !args[1].equals("")) {
				String[] imgs = args[1].split(",");
				img2= imgs[0];
			}

			Intent info = new Intent(this, ForwardWeiTieActivity.class);
			// The ATTRS entries are, in order, the first image, args[6], the post text and the
			// post id.
			info.putExtra("ATTRS", new String[] { img2, args[6], args[0], id });
			startActivity(info);
			break;
		case R.id.ll_btn_comment:
			Intent intent = new Intent(this, CommentsActivity.class);
			intent.putExtra("ID", id);
			startActivity(intent);
			break;
		case R.id.ll_btn_zan:
			zan(id);
			break;
		default:
			break;
		}
	}

	/**
	 * Set in onCreate before any click or message can reach it.
	 */
	Holder holder;

	/**
	 * Holds the views of the post header, the action buttons and the three tabbed lists.
	 */
	private class Holder {
		ImageView iv_btn_share;
		TextView tv_content;
		LinearLayout ll_image_wrapper;
		TextView tv_img_count;
		ImageView iv_sound;
		TextView tv_label_forward;
		TextView tv_label_comment;
		TextView tv_label_zan;
		LinearLayout ll_btn_forward;
		LinearLayout ll_btn_comment;
		LinearLayout ll_btn_zan;
		ListView lv_forward;
		ListView lv_comment;
		ListView lv_zan;

		/**
		 * Finds each view, registers the activity as click listener for the share, sound, tab and
		 * action views, and binds one adapter per list.
		 */
		public void from() {
			iv_btn_share = (ImageView) findViewById(R.id.iv_btn_share);
			iv_btn_share.setOnClickListener(WeiTieActivity.this);
			this.tv_content = (TextView) findViewById(R.id.tv_content);
			this.ll_image_wrapper = (LinearLayout) findViewById(R.id.ll_image_wrapper);
			this.tv_img_count = (TextView) findViewById(R.id.tv_img_count);
			this.iv_sound = (ImageView) findViewById(R.id.iv_sound);
			this.iv_sound.setOnClickListener(WeiTieActivity.this);
			this.tv_label_forward = (TextView) findViewById(R.id.tv_label_forward);
			this.tv_label_forward.setOnClickListener(WeiTieActivity.this);
			this.tv_label_comment = (TextView) findViewById(R.id.tv_label_comment);
			this.tv_label_comment.setOnClickListener(WeiTieActivity.this);
			this.tv_label_zan = (TextView) findViewById(R.id.tv_label_zan);
			this.tv_label_zan.setOnClickListener(WeiTieActivity.this);
			ll_btn_forward = (LinearLayout) findViewById(R.id.ll_btn_forward);
			ll_btn_forward.setOnClickListener(WeiTieActivity.this);
			ll_btn_comment = (LinearLayout) findViewById(R.id.ll_btn_comment);
			ll_btn_comment.setOnClickListener(WeiTieActivity.this);
			ll_btn_zan = (LinearLayout) findViewById(R.id.ll_btn_zan);
			ll_btn_zan.setOnClickListener(WeiTieActivity.this);
			lv_forward = (ListView) findViewById(R.id.lv_forward);
			// Each adapter inflates a new row on every getView and ignores convertView, and every
			// item id is 0. Rows are drawn from the list field current at call time.
			lv_forward.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return forwordList.size();
				}

				@Override
				public Object getItem(int position) {
					return forwordList.get(position);
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = getLayoutInflater().inflate(
							R.layout.wei_tie_content_forward, null);
					// This local holder shadows the activity's holder field and only fills the new
					// row.
					ForwardHolder holder = new ForwardHolder();
					holder.fromView(view);
					holder.setValue(forwordList.get(position));
					return view;
				}
			});
			lv_comment = (ListView) findViewById(R.id.lv_comment);
			lv_comment.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return commentList.size();
				}

				@Override
				public Object getItem(int position) {
					return commentList.get(position);
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = getLayoutInflater().inflate(
							R.layout.wei_tie_content_comments, null);
					CommentHolder holder = new CommentHolder();
					holder.fromView(view);
					holder.setValue(commentList.get(position));
					return view;
				}
			});
			lv_zan = (ListView) findViewById(R.id.lv_zan);
			lv_zan.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return zanList.size();
				}

				@Override
				public Object getItem(int position) {
					return zanList.get(position);
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = getLayoutInflater().inflate(
							R.layout.wei_tie_content_praise, null);
					PraiseHolder holder = new PraiseHolder();
					holder.fromView(view);
					holder.setValue(zanList.get(position));
					return view;
				}
			});
		}

		/**
		 * Thumbnails are capped at four. With seven URLs the first four show and the counter reads
		 * 4/7; with three URLs all show and it reads 3/3.
		 */
		public void setValues() {
			this.tv_content.setText(args[0]);
			this.iv_sound.setTag(args[2]);
			if (args[1] != null && !args[1].equals("")) {
				String[] imgs = args[1].split(",");
				int i = 0;
				for (String p : imgs) {
					if (i == 4) {
						break;
					}
					ImageView iv = newImage();
					imageLoader.displayImage(p, iv);
					ll_image_wrapper.addView(iv);
					i++;
				}
				tv_img_count.setText(imgs.length > 4 ? "4/" + imgs.length
						: imgs.length + "/" + imgs.length);
			}
			// The counts come straight from the DATA array, so neither the queries nor a like
			// change them.
			this.tv_label_forward.setText(String.format("转发(%s)", args[3]));
			this.tv_label_comment.setText(String.format("评论(%s)", args[4]));
			this.tv_label_zan.setText(String.format("赞(%s)", args[5]));
		}

		/**
		 * Each thumbnail is a 60 dp square stretched to fit, with a 10 dp gap on the right. At a
		 * dp1 of 2 that is 120 by 120 pixels with a 20 pixel margin.
		 */
		public ImageView newImage() {
			ImageView iv = new ImageView(WeiTieActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					60 * dp1, 60 * dp1);
			lp.setMargins(0, 0, 10 * dp1, 0);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(lp);
			return iv;
		}
	}

	/**
	 * Fills a comment row with the avatar, nickname, city, time text from getInterval, comment
	 * text and like count in parentheses, such as (5).
	 */
	public class CommentHolder {
		private CircleImageView civ_image;
		private TextView tv_title;
		private TextView tv_address;
		private TextView tv_time;
		private TextView tv_content;
		private TextView tv_zan;

		public void fromView(View view) {
			this.civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
			this.tv_title = (TextView) view.findViewById(R.id.tv_title);
			this.tv_address = (TextView) view.findViewById(R.id.tv_address);
			this.tv_time = (TextView) view.findViewById(R.id.tv_time);
			this.tv_content = (TextView) view.findViewById(R.id.tv_content);
			this.tv_zan = (TextView) view.findViewById(R.id.tv_zan);
		}

		public void setValue(TalkRecord item) {
			// A null or blank logo skips loading, leaving the avatar as the layout defines it.
			if(item.getLogo()!=null && !item.getLogo().trim().equals("")){
				imageLoader.displayImage(item.getLogo(), this.civ_image);
			}
			this.tv_title.setText(item.getNick());
			this.tv_address.setText(item.getCity());
			this.tv_time.setText(cn.soltera.wc.shopapp.util.Utils.getInterval(item.getCreateTime()));
			this.tv_content.setText(item.getContent());
			this.tv_zan.setText("(" + item.getZaCount() + ")");
		}
	}

	/**
	 * Fills a forward row like CommentHolder, but with no like count.
	 */
	public class ForwardHolder {
		private CircleImageView civ_image;
		private TextView tv_title;
		private TextView tv_address;
		private TextView tv_time;
		private TextView tv_content;

		public void fromView(View view) {
			this.civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
			this.tv_title = (TextView) view.findViewById(R.id.tv_title);
			this.tv_address = (TextView) view.findViewById(R.id.tv_address);
			this.tv_time = (TextView) view.findViewById(R.id.tv_time);
			this.tv_content = (TextView) view.findViewById(R.id.tv_content);
		}

		public void setValue(TalkRecord item) {
			if(item.getLogo()!=null && !item.getLogo().trim().equals("")){
				imageLoader.displayImage(item.getLogo(), this.civ_image);
			}
			this.tv_title.setText(item.getNick());
			this.tv_address.setText(item.getCity());
			this.tv_time.setText(cn.soltera.wc.shopapp.util.Utils.getInterval(item.getCreateTime()));
			this.tv_content.setText(item.getContent());
		}
	}

	/**
	 * Like rows show only the avatar and nickname, and a blank logo skips the image load.
	 */
	public class PraiseHolder {
		private CircleImageView civ_image;
		private TextView tv_title;

		public void fromView(View view) {
			this.civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
			this.tv_title = (TextView) view.findViewById(R.id.tv_title);
		}

		public void setValue(TalkRecord item) {
			if(item.getLogo()!=null && !item.getLogo().trim().equals("")){
				imageLoader.displayImage(item.getLogo(), this.civ_image);
			}
			this.tv_title.setText(item.getNick());
		}
	}

}
