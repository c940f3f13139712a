/*
 * Loads one post's details by id and fills a fixed layout with its title, text, time, images,
 * participant icons and comments. setId must run before the view is created, because onCreateView
 * starts queryData, which reads id on the pool thread. A successful reply is stored in data, and
 * DATA_QUERY_SUCCESS makes the handler call Holder.setValue, which reads data; a failed reply
 * sends what 0 with its description. Each comment row is inflated from its own layout and bound by
 * a CommentHolder that finds its views by child position.
 */
package cn.soltera.wc.shopapp.activity.fragment.ch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.AttendeeWeiteiActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.util.CircleImageView;
import cn.soltera.wc.shopapp.bean.wapi.ChengHDetailQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.DetailQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.UserComment;
import cn.soltera.wc.shopapp.bean.wapi.UserDetail;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ContentFragment extends BaseFragment implements View.OnClickListener{

	private static final int DATA_QUERY_SUCCESS = 1;

	private MainActivity hostActivity;
	
	/**
	 * Written on the pool thread in queryData and read by Holder.setValue once the success message
	 * arrives.
	 */
	private ChengHDetailQueryResponse data;
	
	Holder holder;
	

	/**
	 * Post id from setId; it is sent in the detail query and passed to the attendee screen.
	 */
	private String id;
	
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        dp1 = Utils.dip2px(getActivity(), 1);
        hostActivity=(MainActivity)getActivity();
        hostActivity.initiateFragment(view);
        
        // Holder binds to the views now but fills them only when the query succeeds.
        holder = new Holder();
        holder.fromView(view, this);
        
        handler=new AppBaseHandler(getActivity()){
            public void handleMessage(Message msg){
                switch(msg.what){
                case DATA_QUERY_SUCCESS:
                	
                	// setValue only appends images, icons and comment rows, so each success
                	// message adds another full set to the wrappers.
                	holder.setValue();
                	
                    break;
                }
                super.handleMessage(msg);
            };
        };
        
        queryData();
        
        return view;
	}
	
	public class CommentHolder {

		private CircleImageView itm_icon;
		private TextView itm_name;
		private TextView address;
		private TextView time;
		private TextView comment;
		private TextView praise_num;


		/**
		 * Finds views by child index rather than by id, so it depends on the exact nesting of the
		 * comment layout. The comment text is the root's second child and the icon is the first
		 * child of its first child. Name, like count, city and time sit deeper inside that first
		 * child, so reordering the layout breaks these casts.
		 */
		public void fromView(LinearLayout view) {
			comment = (TextView) view.getChildAt(1);
			LinearLayout view1 = (LinearLayout) view.getChildAt(0);
			
			itm_icon = (CircleImageView) view1.getChildAt(0);
			LinearLayout view2 = (LinearLayout) view1.getChildAt(1);
			LinearLayout tv1 = (LinearLayout) view2.getChildAt(0);
			itm_name = (TextView) tv1.getChildAt(0);
			LinearLayout tv11 = (LinearLayout) tv1.getChildAt(1);
			praise_num= (TextView) tv11.getChildAt(1);
			
			LinearLayout tv12 = (LinearLayout) view2.getChildAt(1);
			address= (TextView) tv12.getChildAt(0);
			time=(TextView) tv12.getChildAt(1);
		}
		public void setValue(UserComment item) {

			// A missing or blank logo leaves the icon showing its default image.
			if (item.getLogo() != null && !"".equals(item.getLogo().trim())) {
				imageLoader.displayImage(item.getLogo(), itm_icon);
			}
			itm_name.setText(item.getNick());
			address.setText(item.getCity());
			// Shows the creation time as the interval text returned by Utils.getInterval, not the
			// raw value.
			time.setText(cn.soltera.wc.shopapp.util.Utils.getInterval(item.getCreateTime()));
			comment.setText(item.getContent());
			praise_num.setText(item.getZaCount());
		}
		
	}

	public class Holder {

		private TextView tv_title;

		private TextView tv_content;
		private TextView tv_time;
		private LinearLayout ll_images_wrapper;
		private TextView tv_comment;
		private TextView tv_zan;

		private LinearLayout ll_users_wrapper;
		private LinearLayout ll_comment_wrapper;

		public void fromView(View view, View.OnClickListener listener) {

			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			ll_images_wrapper = (LinearLayout) view.findViewById(R.id.ll_images_wrapper);
			ll_users_wrapper = (LinearLayout) view.findViewById(R.id.ll_users_wrapper);
			tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			tv_zan = (TextView) view.findViewById(R.id.tv_zan);
			ll_comment_wrapper = (LinearLayout) view.findViewById(R.id.ll_comment_wrapper);
		}

		public void setValue() {

			tv_title.setText(data.getMsgTitle());
			tv_content.setText(data.getContent());
			tv_time.setText(data.getTime());
			
			// Each picture becomes a 60 dp square image loaded by imageLoader.
			String[] pics = data.getPic();
			for (String p : pics) {
				ImageView iv =newImage();
				imageLoader.displayImage(p,iv);
				ll_images_wrapper.addView(iv);
			}
			
			
			for (final UserDetail d : data.getUserId()) {
				CircleImageView iv = newUserIcon();
				ll_users_wrapper.addView(iv);
				
				imageLoader.displayImage(d.getImage(), iv);
			}

			// A fixed 30 dp "more" icon follows the user icons and carries the user list for
			// moreListener.
			ImageView iv_more = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dp1 * 30, dp1 * 30);

			lp.setMargins(0, 0, dp1 * 8, 0);
			iv_more.setLayoutParams(lp);
			iv_more.setScaleType(ImageView.ScaleType.FIT_XY);

			iv_more.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_more_r));
			iv_more.setOnClickListener(moreListener);
			iv_more.setTag(data.getUserId());
			ll_users_wrapper.addView(iv_more);
			
			// Counts appear as "评论(n)" and "赞(n)", where n is the reply's value formatted with %s.
			tv_comment.setText(String.format("评论(%s)", data.getDisCount()));
			tv_zan.setText(String.format("赞(%s)", data.getZaCount()));
			
			for (UserComment c: data.getListPl()) {
				// With no parent given, the layout params on the row's root XML are dropped, and
				// addView applies the wrapper's defaults.
				LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.wei_tie_content_comments, null);
				CommentHolder ch = new CommentHolder();
				ch.fromView(view);
				ch.setValue(c);
				
				ll_comment_wrapper.addView(view);
			}
		}

		private ImageView newImage() {
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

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
	 * Builds DATA the same way as the list screen, as comma-joined toString() values in brackets
	 * ("[]" when empty), but opens AttendeeWeiteiActivity and also passes the post id as "id".
	 */
	private View.OnClickListener moreListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			List<UserDetail> od = (List<UserDetail>) v.getTag();
			String[] s = new String[od.size()];
			for (int i = 0; i < od.size(); i++) {
				s[i] = od.get(i).toString();
			}

			Intent intent = new Intent(getActivity(), AttendeeWeiteiActivity.class);

			intent.putExtra("DATA", "[" + StringUtils.join(s, ",") + "]");
			intent.putExtra("id", id);

			startActivity(intent);

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void queryData() {
		// The reply is stored in data before msg is sent, so the handler finds it when setValue
		// runs.
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					DetailQueryRequest req = new DetailQueryRequest();
					req.setId(id);

					ChengHDetailQueryResponse res= UserService.queryChengHDetail(req);
					
					if (res.isSuccess()) {
						data = res;
						msg.what = DATA_QUERY_SUCCESS;
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj=e;
					msg.sendToTarget();
				}
			}
		});
	}

}
