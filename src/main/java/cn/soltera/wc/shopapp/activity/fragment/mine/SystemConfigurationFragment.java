/*
 * Builds a settings screen whose rows open other activities, show a share popup, show the account
 * fragment or log the user out, and it checks for a newer app version in the background.
 * onCreateView wires the rows to onClick, creates the handler and then calls checkUpdate.
 * checkUpdate runs UserService.queryVersionUpdate on the AppContext pool, keeps a successful
 * response in version and posts a code to the handler. Only the success code attaches the update
 * row's click listener, so the version data that click reads has been set by then.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.LoginActivity;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.AboutCHActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.ChatConfigurationActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.CooperationAndSuggestionActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.TextRemindActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.VersionUpdateActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.SharePopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.QueryUpdateResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 系统配置
 * 
 * @description SystemConfigurationFragment.java
 */
public class SystemConfigurationFragment extends BaseFragment
		implements View.OnClickListener {

	private MyStoreActivity hostActivity;

	private View view;

	private static final int CHECK_UPDATE_SUCCESS = 1;
	private static final int ALREADY_LATEST_VERSION = 2;
	private TextView tv_version_info;
	private LinearLayout ll_btn_version_update;
	private ImageView iv_version_arrow;
	private QueryUpdateResponse version;
	
	private LinearLayout ll_instant_msg_notification_btn;
	private LinearLayout ll_btn_chat_setting;
	private LinearLayout my_account_configuration;
	private LinearLayout recommendation_share_btn;
	private LinearLayout cooperation_and_advice_btn;
	private LinearLayout about_orange_club_btn;
	private Button btn_logout;
	private SharePopupWindow sharePopupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_system_configuration,
				container, false);
		ll_btn_chat_setting = (LinearLayout) view.findViewById(R.id.ll_btn_chat_setting);
		ll_btn_chat_setting.setOnClickListener(SystemConfigurationFragment.this);
		about_orange_club_btn = (LinearLayout) view.findViewById(R.id.about_orange_club_btn);
		about_orange_club_btn.setOnClickListener(SystemConfigurationFragment.this);
		my_account_configuration = (LinearLayout) view
				.findViewById(R.id.my_account_configuration);
		my_account_configuration.setOnClickListener(this);
		ll_instant_msg_notification_btn = (LinearLayout) view
				.findViewById(R.id.ll_instant_msg_notification_btn);
		ll_instant_msg_notification_btn.setOnClickListener(this);

		recommendation_share_btn = (LinearLayout) view
				.findViewById(R.id.recommendation_share_btn);
		recommendation_share_btn.setOnClickListener(this);

		// The cast throws ClassCastException if the fragment sits in any other host activity; the
		// popup and showFragment both depend on it.
		hostActivity = (MyStoreActivity) getActivity();

		tv_version_info = (TextView) view.findViewById(R.id.tv_version_info);
		ll_btn_version_update = (LinearLayout) view.findViewById(R.id.ll_btn_version_update);
		iv_version_arrow = (ImageView) view.findViewById(R.id.iv_version_arrow);

		cooperation_and_advice_btn = (LinearLayout) view.findViewById(
				R.id.cooperation_and_advice_btn);
		cooperation_and_advice_btn.setOnClickListener(this);

		// 退出登录按钮
		btn_logout = (Button) view.findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);

		// The handler must exist before checkUpdate runs, because the worker calls
		// handler.obtainMessage.
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CHECK_UPDATE_SUCCESS:
					tv_version_info.setText("有更新");
					iv_version_arrow.setVisibility(View.VISIBLE);
					// The update row becomes clickable only here, after version was assigned on
					// the worker thread ahead of this message, so the click case can read it.
					ll_btn_version_update.setOnClickListener(SystemConfigurationFragment.this);
					break;
				case ALREADY_LATEST_VERSION:
					tv_version_info.setText("最新版本");
					break;
				default:
					break;
				}
				// Every message, including code 0 with a description or an exception in obj, is
				// also passed to AppBaseHandler.
				super.handleMessage(msg);
			}
		};
		checkUpdate();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_instant_msg_notification_btn: // 信息通知
			Intent info = new Intent(getActivity(), TextRemindActivity.class);
			startActivityForResult(info, 0);
			break;
		case R.id.ll_btn_chat_setting: // 会话设置
			Intent intent = new Intent(getActivity(), ChatConfigurationActivity.class);
			startActivity(intent);
			break;
		case R.id.recommendation_share_btn: // 推荐分享
			// A new popup is made on each click and given this fragment as its second argument;
			// the share cases below dismiss whichever popup was made last.
			sharePopupWindow = new SharePopupWindow(hostActivity, SystemConfigurationFragment.this);
			sharePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		// These ids need sharePopupWindow to exist, which is true only after the share row has
		// been clicked at least once.
		case R.id.share_sina: // 分享到新浪微博、QQ、微信
		case R.id.share_qq:
		case R.id.share_weixin:
			sharePopupWindow.dismiss();
			UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			mController.setShareContent(getString(R.string.app_name));
			mController.openShare(hostActivity, false);
			break;
		case R.id.ll_btn_version_update: // 版本更新
			Intent btn_version_update = new Intent(getActivity(), VersionUpdateActivity.class);
			// Passes the version, the description and the download value, in that order, as one
			// String array under "DATA".
			btn_version_update.putExtra("DATA", new String[]{version.getVersion(), version.getDescription(), version.getDownload()});
			startActivity(btn_version_update);
			break;
		case R.id.cooperation_and_advice_btn: // 合作与建议
			Intent suggestion = new Intent(getActivity(),
					CooperationAndSuggestionActivity.class);
			startActivityForResult(suggestion, 0);
			break;
		case R.id.about_orange_club_btn:// 关于
			Intent about = new Intent(getActivity(),
					AboutCHActivity.class);
			startActivityForResult(about, 0);
			break;
		case R.id.my_account_configuration: // 我的账户设置
			MyAccountSettingFragment info1 = new MyAccountSettingFragment();
			hostActivity.showFragment(info1);
			break;
		case R.id.btn_logout: // 退出登录
			// Logout clears the user and the login flag, then removes the two stored keys. It
			// opens LoginActivity and finishes the host, so Back does not return to this screen.
			AppContext.getInstance().setUser(null);
			AppContext.getInstance().setLogin(false);
			AppContext.getInstance().removeProperty("keep_secret", "auto_login");
			Intent intent2 = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent2);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 版本检测 更新方法
	 */
	private void checkUpdate() {
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				// A message from obtainMessage starts with what 0; the exception path leaves it at
				// 0 with the exception in obj.
				Message msg = handler.obtainMessage();
				try {
					QueryUpdateResponse res = UserService.queryVersionUpdate();
					
					if (res.isSuccess()) {
						msg.what = CHECK_UPDATE_SUCCESS;
						// Stored before sendToTarget, so the handler and the later click see it.
						version = res;
					}else if(res.getResultCode().equals("2009")) {
						msg.what = ALREADY_LATEST_VERSION;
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

}
