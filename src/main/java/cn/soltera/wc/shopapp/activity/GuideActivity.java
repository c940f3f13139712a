/*
 * Startup screen that shows the installed version name and asks the server, on the AppContext
 * pool, whether an update exists. The worker posts its result to a main-thread handler: a
 * successful response opens an upgrade dialog, and anything else leads to LoginActivity.
 * Confirming the upgrade starts DownFileThread, which reports progress and the finished file to
 * the same handler. The file goes to the package installer only when its package name and signing
 * certificates match the running app, and the app then exits. Download errors, rejected packages
 * and cancelling lead to LoginActivity.
 */
package cn.soltera.wc.shopapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltera.util.ToastUtil;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.VersionUpdateRequest;
import cn.soltera.wc.shopapp.bean.wapi.VersionUpdateResponse;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.DataBuffer;
import cn.soltera.wc.shopapp.util.DialogTool;
import cn.soltera.wc.shopapp.util.DownFileThread;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class GuideActivity extends Activity {

	private static final String TAG = GuideActivity.class.getSimpleName();
	// 获取版本号
	private static final int REQUEST_VERSION = 1;
	private static final int REQUEST_VERSION1 = 2;
	/**
	 * Set in init from the package manager and exposed as a public static field.
	 */
	public static String version;
	private TextView textView;

	private RelativeLayout loading;// 增加加载页
	private Intent intent;
	private Context mContext;
	// 下载文件通信handler
	private AppBaseHandler handler;
	private Dialog progressDialog = null;
	private int type;
	private ProgressBar bar;
	private Activity activity;
	private String updateUrl;
	private String description;
	private String newVersion;
	/**
	 * Message codes for the version-check result, used only by this handler; the download codes
	 * come from DataBuffer.
	 */
	private final int MSG_UPDATE_SUCCESS = 10;
	private final int MSG_LOGO_ONTO = 11;
	private final int MSG_INTERPET_RUN = 12;
	public static int RE_CIShu = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guide_activity);
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		intent = new Intent();
		// Runs on the main thread, so every dialog, toast and activity switch triggered by
		// background work goes through here.
		handler = new AppBaseHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 下载完成
				case DataBuffer.MESSAGE_DOWNLOAD_END:
					File file = (File) msg.obj;
					progressDialog.dismiss();
					// A downloaded file that fails the signature check is not opened; the user
					// sees a toast and moves on to login.
					if (file != null && !hasSameSignature(GuideActivity.this, file)) {
						ToastUtil.show(GuideActivity.this, "安装包校验失败");
						gotoMain();
					} else if (file != null) {
						Intent intent = new Intent();
						// NEW_TASK plus ACTION_VIEW with the APK MIME type hands the file to the
						// system installer, and the app then shuts down through AppContext.exit.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						startActivity(intent);
						((AppContext) getApplication()).exit();

					}
					break;
				// 下载进度
				case DataBuffer.MSG_UPDATE_PROGRESS_BAR:
					// arg1 holds the progress value; bar is set when the user confirms the
					// upgrade, before the download thread starts posting.
					int download = msg.arg1;
					Log.v(TAG, "download is:" + download);
					bar.setProgress(download);
					break;
				case MSG_UPDATE_SUCCESS:
					VersionUpdateResponse res = (VersionUpdateResponse) msg.obj;
					// A non-null response that is not successful means no update is offered.
					if (res != null && res.isSuccess()) {
						// 版本更新
						updateClient(res);
					}
					// 跳转至登录界面或主页
					else {
						ToastUtil.show(GuideActivity.this, "当前为最新版本");
						gotoMain();

					}
					break;
				case MSG_LOGO_ONTO:
					gotoMain();
					break;
				// Only the download thread started by the confirm button posts this code, and that
				// button has already set progressDialog.
				case DataBuffer.MSG_ERROR:
					progressDialog.dismiss();
					ToastUtil.show(GuideActivity.this, "下载失败");
					gotoMain();
					break;
				}
			}

		};
		// Reset each time this screen is created.
		RE_CIShu = 0;
		init();
	}

	private void init() {
		mContext = this;
		activity = this;
		loading = (RelativeLayout) this.findViewById(R.id.loading);
		loading.setVisibility(View.GONE);

		TextView textView = (TextView) findViewById(R.id.textview_version);

		type = REQUEST_VERSION1;
		try {
			version = getPackageManager().getPackageInfo(
					"cn.soltera.wc.shopapp", PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		Log.i(TAG, "version is:" + version);

		String txtVersion;
		// With more than one dot the string is rebuilt around the last dot with a V prefix, so
		// "1.2.3" gives "V" + "1.2" + "." + "3" = "V1.2.3"; one dot or none, as in "1.2", gives
		// "Version 1.2".
		if (version.indexOf(".") != version.lastIndexOf(".")) {
			txtVersion = "V"
					+ version.substring(0, version.lastIndexOf("."))
					+ "."
					+ version.substring(version.lastIndexOf(".") + 1);
		} else {
			txtVersion = "Version " + version;
		}

		textView.setText(txtVersion);

		// 请求版本
		queryVersionUpdate(version);
	}

	private void queryVersionUpdate(final String version) {
		// The network call runs off the main thread, and a null response posts MSG_LOGO_ONTO, so a
		// failed check still leads on to login.
		AppContext.pool.execute(new Runnable() {

			@Override
			public void run() {
				VersionUpdateRequest req = new VersionUpdateRequest();
				req.setVersion(version);
				VersionUpdateResponse res = UserService
						.queryVersionUpdate(version);
				Message msg = Message.obtain();
				if (res != null) {
					msg.what = MSG_UPDATE_SUCCESS;
					msg.obj = res;
					handler.sendMessage(msg);
				} else {
					msg.what = MSG_LOGO_ONTO;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 显示版本更新弹框
	 * 
	 * @param versionInfo 版本更新信息
	 */
	public void updateClient(VersionUpdateResponse versionInfo) {

		final String url = versionInfo.download;
		Log.d(TAG, "downLoad==url==" + url);

		final String description = versionInfo.description;
		// The description is rendered as HTML with a trailing line break, and touching outside
		// does not close the dialog, so the user must pick one of its two buttons.
		final Dialog dialog = DialogTool.createDialog(this, -1,
				1, "版本升级",
				Html.fromHtml(description + "<br>"), "确认升级", -1, "取消升级", -1);
		dialog.setCanceledOnTouchOutside(false);
		// 取消升级
		Button cancel = (Button) dialog
				.findViewById(R.id.button_pop_onebutton_right);
		// Cancelling skips the download and opens LoginActivity directly.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ToastUtil.show(GuideActivity.this, "您已取消了下载");
				Intent intent = new Intent(GuideActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// 确认升级
		Button submit = (Button) dialog
				.findViewById(R.id.button_pop_onebutton_left);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// progressDialog and bar are kept in fields so the handler can update and dismiss
				// them when DownFileThread reports.
				progressDialog = download(GuideActivity.this, handler, url);
				bar = (ProgressBar) progressDialog
						.findViewById(R.id.progressBar_download);
				dialog.dismiss();
			}
		});
	}

	/** 显示下载进度框并下载安装包，进度和结果发给handler */
	public static Dialog download(Activity activity, Handler handler, String url) {
		// The dialog is returned rather than stored, so the caller keeps it and dismisses it when
		// the download ends or fails.
		Dialog progressDialog = DialogTool.createDialog(activity,
				-1, 5, "下载进度", Html
						.fromHtml("正在下载,请稍候......"), null, -1, null,
				-1);
		new DownFileThread(activity, handler, url).start();
		return progressDialog;
	}

	/** 下载的安装包必须与当前应用同包名、同签名 */
	public static boolean hasSameSignature(Context context, File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// An archive that cannot be parsed, has no signatures or names another package is rejected
		// before any certificates are compared.
		if (archive == null || archive.signatures == null
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// The signatures are compared as sets, so their order is ignored but both sides must
			// hold the same certificates; installed {A} against archive {A, B} gives false.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@SuppressLint("NewApi")
	private void gotoMain() {
		Log.d(TAG, "======gotoMain-====");
		// Both branches open LoginActivity, and finish then removes this screen from the back
		// stack.
		if (AppContext.getInstance().getUsedCount() > 0) {// 非初次安装
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {// 初次安装
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		AppContext.getInstance().setUsedCount(
				AppContext.getInstance().getUsedCount());
		finish();
	}

	/**
	 * Any message posted to this handler opens LoginActivity and closes this screen.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	};

}
