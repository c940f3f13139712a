/*
 * Shows the newest version and its HTML release notes from the intent's "DATA" array. The update
 * button starts a download through GuideActivity.download, which returns the progress dialog.
 * Download events come back as messages to the handler built in onCreate: progress moves the bar
 * inside that dialog, the end message carries the file, and the error messages close the dialog
 * with a toast. progressDialog and bar are assigned only in onClick, so messages are expected only
 * after a download has been started.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.soltera.util.ToastUtil;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GuideActivity;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.DataBuffer;
import cn.soltera.wc.shopapp.util.Log;

import java.io.File;

/**
 * 版本更新：显示新版本号和更新说明，确认后下载安装包并安装。
 * "DATA" = {version, description, download}
 */
public class VersionUpdateActivity extends BaseActivity implements OnClickListener {

	private ImageView back_btn;
	private TextView tv_version;
	private TextView tv_description;
	private Button btn_update;

	private String version;
	private String description;
	private String download;

	private Dialog progressDialog = null;
	private ProgressBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_update);

		// Indices 0 to 2 are read without a length check, so the array needs three entries.
		String[] data = getIntent().getStringArrayExtra("DATA");
		version = data[0];
		description = data[1];
		download = data[2];

		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.tv_version);
		// For a version of "2.1" this shows "最新版本：V2.1".
		tv_version.setText("最新版本：V" + version);
		tv_description = (TextView) findViewById(R.id.tv_description);
		// A null description leaves the text view as laid out; otherwise the text is rendered as
		// HTML.
		if (description != null) {
			tv_description.setText(Html.fromHtml(description));
		}
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);

		// 下载文件通信handler
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 下载完成
				case DataBuffer.MESSAGE_DOWNLOAD_END:
					File file = (File) msg.obj;
					progressDialog.dismiss();
					// A file for which GuideActivity.hasSameSignature returns false is not
					// installed; a null file only closes the dialog.
					if (file != null && !GuideActivity.hasSameSignature(VersionUpdateActivity.this, file)) {
						ToastUtil.show(VersionUpdateActivity.this, "安装包校验失败");
					} else if (file != null) {
						Intent intent = new Intent();
						// The package installer is opened on the file in a new task, and exit() is
						// called on the application right after.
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
					Log.v("VersionUpdateActivity", "download is:" + msg.arg1);
					// arg1 carries the progress value, which is passed straight to the bar.
					bar.setProgress(msg.arg1);
					break;
				case DataBuffer.MSG_SD_MEMORY_NOTENOUGH:
					progressDialog.dismiss();
					ToastUtil.show(VersionUpdateActivity.this, "SD卡空间不足，无法下载");
					break;
				case DataBuffer.MSG_SDCARD_NOTMOUNT:
					progressDialog.dismiss();
					ToastUtil.show(VersionUpdateActivity.this, "没有SD卡，无法下载");
					break;
				case DataBuffer.MSG_ERROR:
					progressDialog.dismiss();
					ToastUtil.show(VersionUpdateActivity.this, "下载失败");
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
		case R.id.btn_update:
			progressDialog = GuideActivity.download(this, handler, download);
			bar = (ProgressBar) progressDialog.findViewById(R.id.progressBar_download);
			break;
		default:
			break;
		}
	}
}
