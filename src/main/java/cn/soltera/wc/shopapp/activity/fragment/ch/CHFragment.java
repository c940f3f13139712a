/*
 * Shows a list of posts fetched from UserService and lets the user like, join, comment on or open
 * each one. Network calls run on the shared pool, and each sends a Message to the fragment's
 * handler; the Message's what code picks the UI step, and a failed reply uses 0. A like or join
 * success starts a fresh query, clears dataList and redraws. The query then appends its results to
 * dataList on the handler's thread before the QUERY_SUCCESS redraw. MyAdapter builds a Holder for
 * each row, and the Holder tags the buttons with the post id that onClick reads back.
 */
package cn.soltera.wc.shopapp.activity.fragment.ch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.ch.activity.AttendeeActivity;
import cn.soltera.wc.shopapp.activity.fragment.ch.activity.SendCommentActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodImageDetailActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.util.CircleImageView;
import cn.soltera.wc.shopapp.bean.wapi.ChengHDetail;
import cn.soltera.wc.shopapp.bean.wapi.ChengHJoinRequest;
import cn.soltera.wc.shopapp.bean.wapi.ChengHQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ChengHQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ChengHjoinResponse;
import cn.soltera.wc.shopapp.bean.wapi.UserDetail;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CHFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = CHFragment.class.getSimpleName();
	/**
	 * These are the what codes the handler switches on; failures arrive with what 0, the default
	 * of an obtained Message.
	 */
	private static final int QUERY_SUCCESS = 1;
	private static final int ZAN_SUCCESS = 2;
	private static final int JION_SUCCESS = 3;
	private static final int COMMENT_SUCCESS = 4;

	private TextView ad_btn;
	private ListView lv_listview;

	private MainActivity hostActivity;

	/**
	 * Backing list for MyAdapter, changed only on the handler's thread: addAll is posted from
	 * queryData and clear runs inside handleMessage.
	 */
	private List<ChengHDetail> dataList = new ArrayList<ChengHDetail>();

	/**
	 * Page number sent with each query; nothing in this class changes it, so every query asks for
	 * page 1.
	 */
	private Integer queryPage = 1;//城 惠 页数

	/**
	 * Pixel size of 1 dp, used as a multiplier for every size and margin built in code; if it is
	 * 3, a 30 dp icon becomes 90 px.
	 */
	private int dp1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ch, container, false);

		hostActivity = (MainActivity) getActivity();

		hostActivity.initiateFragment(view);

		ad_btn = (TextView) view.findViewById(R.id.ad_btn);
		ad_btn.setOnClickListener(this);
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		// The adapter is attached before any data arrives; getCount reads dataList.size(), so the
		// list starts empty.
		lv_listview.setAdapter(new MyAdapter());

		dp1 = Utils.dip2px(getActivity(), 1);

		handler = new AppBaseHandler(getActivity()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_SUCCESS:

					((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();

					break;
				case ZAN_SUCCESS:
					// queryData only queues work, and its addAll is posted to this same handler,
					// so addAll cannot run until this method returns; the clear below therefore
					// removes the old rows before the new ones are added.
					queryData();
					dataList.clear();
					((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "赞成功", Toast.LENGTH_SHORT).show();
					}
					break;
				case JION_SUCCESS:
					queryData();
					dataList.clear();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "成功参与", Toast.LENGTH_SHORT).show();
					}
					((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					break;
				case COMMENT_SUCCESS:
					queryData();
					dataList.clear();
					((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
				// Every message, success or not, is also passed on to AppBaseHandler.
				super.handleMessage(msg);
			};
		};
		queryData();

		return view;
	}

	/**
	 * The addAll is posted before msg is sent, and both go through the same handler queue, so
	 * dataList is filled before the QUERY_SUCCESS branch calls notifyDataSetChanged.
	 */
	private void queryData() {
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ChengHQueryRequest req = new ChengHQueryRequest();
					req.setPage(queryPage.toString());
					ChengHQueryResponse res = UserService.chengHQuery(req);

					if (res.isSuccess()) {
						final List<ChengHDetail> list = res.getList();
						handler.post(new Runnable() {
							@Override
							public void run() {
								dataList.addAll(list);
							}
						});
						msg.what = QUERY_SUCCESS;
					} else {
						// A failed reply carries its description in obj; the exception path below
						// leaves what at 0 and sends the exception instead.
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
					msg.sendToTarget();
				}
			}
		});
	}

	/**
	 * Sends op "1" with the post id and empty content; success sends ZAN_SUCCESS, which reloads
	 * the list.
	 */
	private void chZan(final String chId) {
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ChengHJoinRequest req = new ChengHJoinRequest();
					req.setOp("1");
					req.setId(chId);
					req.setContent("");
					ChengHjoinResponse res = UserService.joinChengH(req);

					if (res.isSuccess()) {
						msg.what = ZAN_SUCCESS;
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
					msg.sendToTarget();
				}
			}
		});
	}

	/**
	 * Same service call as chZan, but only the id is set and op and content keep the request's
	 * defaults; success sends JION_SUCCESS.
	 */
	private void chJoin(final String chId) {
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ChengHJoinRequest req = new ChengHJoinRequest();
					req.setId(chId);
					ChengHjoinResponse res = UserService.joinChengH(req);

					if (res.isSuccess()) {
						msg.what = JION_SUCCESS;
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
					msg.sendToTarget();
				}
			}
		});
	}

	public class MyAdapter extends BaseAdapter {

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
			// Each call inflates a new row and ignores convertView, so the containers that
			// setValue appends images and icons to always start empty.
			View view = View.inflate(getActivity(), R.layout.list_item_ch_message, null);
			Holder holder = new Holder();
			holder.from(view, CHFragment.this);
			holder.setValue(dataList.get(position));

			return view;
		}
	}

	public class Holder {

		private TextView iv_participate;

		private TextView tv_join;

		private TextView tvTitle;

		private TextView tvContent;

		private TableRow trImages;

		private TextView tvComment;

		private TextView tvZan;

		private LinearLayout llBtnZan;
		private LinearLayout llBtnComment;
		private LinearLayout llBtnParticipate;
		private LinearLayout llUsers;

		/**
		 * The title and the three button layouts report to listener, which getView passes as the
		 * fragment; the tags set in setValue tell onClick which post was hit.
		 */
		public void from(View view, View.OnClickListener listener) {

			iv_participate = (TextView) view.findViewById(R.id.iv_participate);
			iv_participate.setOnClickListener(CHFragment.this);
			tv_join = (TextView) view.findViewById(R.id.tv_join);
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			tvTitle.setOnClickListener(listener);
			tvContent = (TextView) view.findViewById(R.id.tv_content);
			trImages = (TableRow) view.findViewById(R.id.tr_images);
			tvComment = (TextView) view.findViewById(R.id.tv_comment);
			tvZan = (TextView) view.findViewById(R.id.tv_zan);
			llBtnParticipate = (LinearLayout) view.findViewById(R.id.ll_btn_participate);
			llBtnParticipate.setOnClickListener(listener);
			llBtnComment = (LinearLayout) view.findViewById(R.id.ll_btn_comment);
			llBtnComment.setOnClickListener(listener);
			llBtnZan = (LinearLayout) view.findViewById(R.id.ll_btn_zan);
			llBtnZan.setOnClickListener(listener);
			llUsers = (LinearLayout) view.findViewById(R.id.ll_users);

			llBtnParticipate.setOnClickListener(listener);
			llBtnComment.setOnClickListener(listener);
			llBtnZan.setOnClickListener(listener);
		}

		public void setValue(ChengHDetail data) {

			tvTitle.setText(data.getMsgTitle());
			// onClick reads this tag back through toString() and hands it to ContentFragment.
			tvTitle.setTag(data.getId());
			tvContent.setText(data.getContent());

			tvZan.setText("("+data.getZaCount()+")");

			// Button tags hold the id as a String so onClick can pass it straight to chZan or
			// chJoin.
			llBtnZan.setTag(String.valueOf(data.getId()));
			llBtnComment.setTag(String.valueOf(data.getId()));
			llBtnParticipate.setTag(String.valueOf(data.getId()));
			// "1" marks a post the user has already joined or liked: the button gets the selected
			// background, and a joined post also gets a new label; other values keep the layout's
			// default look.
			if (data.getIsCr().equals("1")) {
				llBtnParticipate.setBackgroundResource(R.drawable.shape_button_simple2_select);
				tv_join.setText("我已参与");
			}
			if (data.getIsZan().equals("1")) {
				llBtnZan.setBackgroundResource(R.drawable.shape_button_simple2_select);
			}
			tvComment.setText("("+data.getDisCount()+")");

			String[] pcs = data.getPic();
			for (int i = 0; i < pcs.length; i++) {
				final String pic = pcs[i];
				ImageView iv = newImage();
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), GoodImageDetailActivity.class);
						
						// The detail screen receives a one-element array whose entry is the image
						// URL followed by "||" and a label.
						String[] imgs = new String[] { pic + "||" + "橙会" };
						intent.putExtra("ITEMS", imgs);

						startActivity(intent);
					}
				});
				imageLoader.displayImage(pcs[i], iv);
				trImages.addView(iv);
			}

			// One round icon is added per user, followed by a fixed "more" icon.
			for (final UserDetail d : data.getUserId()) {
				CircleImageView iv = newUserIcon();
				llUsers.addView(iv);
				imageLoader.displayImage(d.getImage(), iv);
			}

			ImageView iv_more = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dp1 * 30, dp1 * 30);

			lp.setMargins(0, 0, dp1 * 8, 0);
			iv_more.setLayoutParams(lp);
			iv_more.setScaleType(ImageView.ScaleType.FIT_XY);

			iv_more.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_more_r));
			iv_more.setOnClickListener(moreListener);
			// The whole user list rides on the tag so moreListener can read it.
			iv_more.setTag(data.getUserId());
			llUsers.addView(iv_more);
		}

		private ImageView newImage() {
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			// 60 dp square with 10 dp margins on the left, top and bottom and none on the right.
			TableRow.LayoutParams trlp = new TableRow.LayoutParams(dp1 * 60, dp1 * 60);

			trlp.setMargins(dp1 * 10, dp1 * 10, 0, dp1 * 10);

			iv.setLayoutParams(trlp);
			return iv;
		}

		private CircleImageView newUserIcon() {
			CircleImageView iv = new CircleImageView(getActivity());

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dp1 * 30, dp1 * 30);

			lp.setMargins(0, 0, dp1 * 8, 0);

			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			iv.setLayoutParams(lp);

			return iv;
		}

	}

	/**
	 * Joins each tagged UserDetail's toString() with commas inside brackets and passes the result
	 * as DATA to AttendeeActivity; two users give "[a,b]" and an empty list gives "[]".
	 */
	private View.OnClickListener moreListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			List<UserDetail> od = (List<UserDetail>) v.getTag();
			String[] s = new String[od.size()];
			for (int i = 0; i < od.size(); i++) {
				s[i] = od.get(i).toString();
			}

			Intent intent = new Intent(getActivity(), AttendeeActivity.class);
			intent.putExtra("DATA", "["+StringUtils.join(s, ",")+"]");

			startActivity(intent);

		}
	};

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id; every case except ad_btn reads the post id from the view's
		// tag.
		switch (v.getId()) {

		case R.id.tv_title:

			ContentFragment fragment = new ContentFragment();
			// The id must be set before the fragment is shown, because its query reads the id when
			// the fragment's view is created.
			fragment.setId(v.getTag().toString());

			hostActivity.showFragment(fragment);

			break;
		case R.id.ll_btn_comment:
			Intent intent = new Intent();
			intent.setClass(getActivity(), SendCommentActivity.class);
			intent.putExtra("ID", v.getTag().toString());
			startActivity(intent);
			android.util.Log.v(TAG, "评论CH ID IS:" + v.getTag().toString());
			break;
		case R.id.ll_btn_zan:
			android.util.Log.v(TAG, "赞CH ID IS:" + v.getTag().toString());
			
			chZan(v.getTag().toString());

			break;
		case R.id.ad_btn:

			AdvertiseFragment f = new AdvertiseFragment();

			hostActivity.showFragment(f);

			break;
		case R.id.ll_btn_participate:
			android.util.Log.v(TAG, "我要参与CH ID IS:" + v.getTag().toString());
			
			chJoin(v.getTag().toString());
			
			break;
		}
	}
}
