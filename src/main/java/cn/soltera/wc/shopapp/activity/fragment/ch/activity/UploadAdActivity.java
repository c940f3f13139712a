/*
 * Lets the user set two ad images, a guide image and a detail image, kept as URLs in the two slots
 * of ads. Tapping either image stores its slot in the popup view's tag and opens a chooser for
 * camera or album; onActivityResult then reads the chosen bitmap, shows it in the matching view,
 * and uploads it on AppContext.pool, writing the returned URL into ads[slot] on success. The
 * imageUploading flag blocks a new pick while an upload runs. The back button hands the ads array
 * back to the caller under "DATA" with result code 1.
 */
package cn.soltera.wc.shopapp.activity.fragment.ch.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.soltera.util.PictureUtil;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.ImageSelectPopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.FileUploadResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class UploadAdActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = UploadAdActivity.class.getSimpleName();

	// 上传notice
	private final int UPLOAD_SUCCESS = 4;
	/** 浏览识相册 */
	private final int FROM_ALBUM_PHOTO = 1;
	/** 调用摄像头 */
	private final int FROM_CAMERA_PHOTO = 2;
	/**
	 * Request codes used by the chooser popup: camera and album results that skip the crop step.
	 */
	private final int NO_CROP_CAMERA_PHOTO = 6;
	private final int FROM_NO_ALBUM_PHOTO = 5;
	/** 结果 */
	private final int PHOTO_RESULT = 3;

	private ImageView back_btn;

	private ImageView guide;
	private ImageView detail;
	/**
	 * Slot 0 holds the guide image URL, slot 1 the detail image URL; an empty string means no
	 * image yet.
	 */
	private String[] ads = { "", "" };
	/**
	 * Slot picked by the last image tap; the upload code reads the slot back from the popup tag
	 * instead.
	 */
	Integer index;

	// 弹出窗口选择相机和相册选项
	private ImageSelectPopupWindow imageSelectPopupWindow;
	/**
	 * Volatile because pool threads clear it while click handlers read it on the main thread.
	 */
	private volatile boolean imageUploading = false;

	/**
	 * Intent extra key for the incoming URL array.
	 */
	public static final String ARG_DATA = "arg_data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_ad);

		String[] tads = getIntent().getStringArrayExtra(ARG_DATA);
		// Incoming URLs overwrite ads slot by slot; a null extra keeps both slots empty.
		if (tads != null) {
			for (int i = 0; i < tads.length; i++) {
				ads[i] = tads[i];

			}
		}

		guide = (ImageView) findViewById(R.id.guide);
		guide.setOnClickListener(this);

		// Only a non-blank URL is loaded, so an empty slot leaves the view as laid out.
		if (ads[0] != null && !ads[0].trim().equals("")) {

			imageLoader.displayImage(ads[0], guide);
		}

		detail = (ImageView) findViewById(R.id.detail);
		detail.setOnClickListener(this);

		if (ads[1] != null && !ads[1].trim().equals("")) {

			imageLoader.displayImage(ads[1], detail);
		}

		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		imageSelectPopupWindow = new ImageSelectPopupWindow(this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {

						case R.id.tv_take_photo:
							// Camera capture without an output file returns a small bitmap in the
							// result extras, handled under NO_CROP_CAMERA_PHOTO.
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
							startActivityForResult(intent,
									NO_CROP_CAMERA_PHOTO);
							break;

						case R.id.tv_from_album:
							// Album pick returns a content URI, handled under FROM_NO_ALBUM_PHOTO.
							Intent albumIntent = new Intent(Intent.ACTION_PICK,
									null);
							albumIntent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(albumIntent,
									FROM_NO_ALBUM_PHOTO);
							break;

						}

					}
				});

		// 消息句柄处理
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				// No codes are handled here; UPLOAD_SUCCESS and failure messages go straight to
				// the base handler.
				super.handleMessage(msg);
			}

		};

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back_btn:
			intent = new Intent();
			// Returns the current URLs, including any replaced by finished uploads.
			intent.putExtra("DATA", ads);
			setResult(1, intent);
			finish();
			break;
		case R.id.guide:
			// The slot travels to onActivityResult through the popup view's tag; for example,
			// tapping detail stores 1 and the uploaded URL lands in ads[1].
			index = 0;
			if (imageUploading) {
				Toast.makeText(UploadAdActivity.this, "图片正在上传中，请稍候再试！",
						Toast.LENGTH_LONG).show();
			}

			else {
				imageSelectPopupWindow.getPopView().setTag(index);
				imageSelectPopupWindow.show(findViewById(R.id.rl_upload_ad));
			}
			break;

		case R.id.detail:
			index = 1;
			if (imageUploading) {
				Toast.makeText(UploadAdActivity.this, "图片正在上传中，请稍候再试！",
						Toast.LENGTH_LONG).show();
			}

			else {
				imageSelectPopupWindow.getPopView().setTag(index);
				imageSelectPopupWindow.show(findViewById(R.id.rl_upload_ad));
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case FROM_ALBUM_PHOTO:

			if (resultCode == RESULT_OK && data != null) {
				// The album image is first sent to the crop screen; the cropped bitmap comes back
				// under PHOTO_RESULT.
				startPhotoZoom(data.getData());
			}
			break;

		// 调用相机返回
		case FROM_CAMERA_PHOTO:

			if (resultCode == RESULT_OK) {
				// Reads the capture from tmp.jpg in the external storage root and sends it to
				// cropping.
				File tempFile = new File(
						Environment.getExternalStorageDirectory(), "tmp.jpg");
				startPhotoZoom(Uri.fromFile(tempFile));
			}

			break;

		// 取得裁剪后的图片
		case PHOTO_RESULT:
			if (resultCode == RESULT_OK && data != null) {
				Bundle extras = data.getExtras();

				if (extras != null) {

					// The crop screen returns the bitmap itself because startPhotoZoom asks for
					// return-data.
					final Bitmap photo = extras.getParcelable("data");

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

					// Slot set by the tap that opened the popup; 0 targets guide, any other value
					// detail.
					final Integer index = (Integer) imageSelectPopupWindow
							.getPopView().getTag();

					// Set on the main thread before queuing, so a tap that arrives before the task
					// starts is already refused.
					imageUploading = true;
					if (index == 0) {
						guide.setImageBitmap(photo);
					} else {
						detail.setImageBitmap(photo);
					}

					// 上传本地图片
					AppContext.pool.execute(new Runnable() {

						@Override
						public void run() {
							// Set before the task is queued and cleared after the message is sent,
							// whether the upload succeeded or not.
							imageUploading = true;
							Message msg = handler.obtainMessage();
							try {

								FileUploadResponse res = UserService
										.uploadIcon(photo);

								if (res.isSuccess()) {
									msg.what = UPLOAD_SUCCESS;

									// The URL is written only on success; on failure the view
									// shows the new bitmap while ads keeps the previous URL.
									ads[index] = res.getUrl();

								} else {
									msg.obj = res.getResultDesc();
									msg.what = 0;
								}

							} catch (AppException e) {
								// On an AppException, what keeps its obtained value and obj
								// carries the exception.
								msg.obj = e;
							}
							handler.sendMessage(msg);
							imageUploading = false;
						}
					});

				}

				// Dismissed once a successful result is processed, whether or not extras were
				// present.
				imageSelectPopupWindow.dismiss();
			}
			break;

		// 从相册选择返回
		case FROM_NO_ALBUM_PHOTO:

			if (resultCode == RESULT_OK && data != null) {
				getContentResolver();

				Uri originalUri = data.getData(); // 获得图片的uri
				// Returns the raw bytes of the image file found through MediaStore, or null when
				// the URI yields no path.
				byte[] tempMap = getCompressedBase64String(originalUri);
				// No bytes: close the popup, forward to super and return, so super runs once
				// instead of again at the end.
				if (tempMap == null) {
					imageSelectPopupWindow.dismiss();
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				imageUploading = true;
				// The file bytes are decoded into the bitmap that is shown and uploaded.
				final Bitmap photo = BitmapFactory.decodeByteArray(tempMap, 0,
						tempMap.length);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				final Integer index = (Integer) imageSelectPopupWindow
						.getPopView().getTag();

				if (index == 0) {
					guide.setImageBitmap(photo);
				} else {
					detail.setImageBitmap(photo);
				}

				// 上传本地图片
				AppContext.pool.execute(new Runnable() {

					@Override
					public void run() {
						imageUploading = true;
						Message msg = handler.obtainMessage();
						try {

							FileUploadResponse res = UserService
									.uploadIcon(photo);

							if (res.isSuccess()) {
								msg.what = UPLOAD_SUCCESS;

								ads[index] = res.getUrl();

							} else {
								msg.obj = res.getResultDesc();
								msg.what = 0;
							}

						} catch (AppException e) {
							msg.obj = e;
						}
						handler.sendMessage(msg);
						imageUploading = false;
					}
				});
			}

			// Dismissed for every result on this code, including a cancelled pick.
			imageSelectPopupWindow.dismiss();

			break;

		// 调用本地相机返回
		case NO_CROP_CAMERA_PHOTO:

			if (resultCode == RESULT_OK && data != null) {
				Bundle extras = data.getExtras();

				if (extras != null) {

					// Camera without crop: the bitmap comes from the "data" extra of the capture
					// result.
					final Bitmap photo = extras.getParcelable("data");

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					imageUploading = true;
					final Integer index = (Integer) imageSelectPopupWindow
							.getPopView().getTag();

					if (index == 0) {
						guide.setImageBitmap(photo);
					} else {
						detail.setImageBitmap(photo);
					}

					// 上传本地图片
					AppContext.pool.execute(new Runnable() {

						@Override
						public void run() {
							imageUploading = true;
							Message msg = handler.obtainMessage();
							try {

								FileUploadResponse res = UserService
										.uploadIcon(photo);

								if (res.isSuccess()) {
									msg.what = UPLOAD_SUCCESS;

									ads[index] = res.getUrl();

								} else {
									msg.obj = res.getResultDesc();
									msg.what = 0;
								}

							} catch (AppException e) {
								msg.obj = e;
							}
							handler.sendMessage(msg);
							imageUploading = false;
						}
					});

				}

				imageSelectPopupWindow.dismiss();
			}

			break;

		default:
			break;

		}

		// Forwarded for every request code except the early return on a failed album read.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 对bitmap进行裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Opens a crop screen for the image at uri; its result comes back under PHOTO_RESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// Square crop frame, since aspectX and aspectY are both 1.
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 600);
		// Requested output is 600 wide by 400 high.
		intent.putExtra("outputY", 400);
		// Makes the crop screen return the bitmap in the "data" extra, which the PHOTO_RESULT
		// branch reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * 根据图片uri读取图片文件的字节
	 * 
	 * @return 图片文件的字节
	 */
	private byte[] getCompressedBase64String(Uri originalUri) {
		// 获取图片路径
		String[] proj = { MediaStore.Images.Media.DATA };

		// Queries the DATA column, which holds the image's file path.
		Cursor cursor = managedQuery(originalUri, proj, null, null, null);
		// Each missing step (no cursor, no first row, no path) returns null, which the caller
		// treats like a cancelled pick.
		if (cursor == null) {
			return null;
		}

		// 获得图片路径所在列的索引值
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界

		if (!cursor.moveToFirst()) {
			return null;
		}
		// 最后根据索引值获取图片路径

		String path = cursor.getString(column_index);
		if (path == null) {
			return null;
		}

		// Reads the file at that path into a byte array.
		byte[] b = PictureUtil.translate2ByteArray(path);

		return b;

	}

}
