/*
 * Lets the user compose a post with a title, body text, keywords, up to eight images, one voice
 * recording, linked goods and mentioned friends, then sends it through UserService.writeNote.
 * Images and the recording are uploaded on background threads from AppContext's pool as soon as
 * they are chosen, and the returned URLs are kept in images and voicePath. Upload and post results
 * come back to the main thread as Message codes on the AppBaseHandler built in onCreate, while
 * picker screens report back through onActivityResult by request code. Unsent work can be saved as
 * a JSON draft under the "DRAFT" property of AppContext, which onCreate reloads.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.ImageLoader;
import cn.soltera.util.PictureUtil;
import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodMultiSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.ChooseFriendActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.NoteWriteRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.NoteWriteResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.ImageSelectPopupWindow;
import cn.soltera.wc.shopapp.activity.popwindow.PopupButtonView;
import cn.soltera.wc.shopapp.activity.view.RecordButton;
import cn.soltera.wc.shopapp.bean.wapi.FileUploadResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.ExpressionUtil;
import cn.soltera.wc.shopapp.util.Log;

import com.czt.mp3recorder.MP3Recorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WriteWeiXinActivity extends BaseActivity implements
		OnClickListener {
	private final String TAG = "WriteWeiXinActivity";
	/**
	 * WRITE_NOTE_SUCCESS and VOICE_UPLOAD_SUCCESS are Message.what codes for the handler, with 0
	 * used for failures; the other constants are startActivityForResult request codes that
	 * onActivityResult switches on.
	 */
	private final int WRITE_NOTE_SUCCESS = 4;
	private final int FROM_ALBUM_PHOTO = 1;
	private final int FROM_CAMERA_PHOTO = 2;
	private final int PHOTO_RESULT = 3;
	private final int RESULT_FOR_GOODS = 5;
	private final int RESULT_FOR_FRIENDS = 6;
	private final int VOICE_UPLOAD_SUCCESS = 7;
	private final int PHONTO_DES = 8;
	private Holder holder;
	private PopupButtonView confirmView;
	private PopupButtonView publishView;
	private int dp1;
	private ImageLoader imageLoader;
	private JSONObject draft;
	/**
	 * Photo descriptions, one per image slot, parallel to images; writeNote sends des[i] as the
	 * desc of the image in slot i.
	 */
	private  String[] des={"","","","","","","",""};
	/** the slot of the camera photo whose description UploadFragment is asking for */
	private int desIndex;
	private boolean imageUploading = false;
	/** slots chosen for a photo whose upload has not returned yet */
	private boolean[] imageReserved = new boolean[8];
	private AppContext appContext = AppContext.getInstance();
	/**
	 * Rebuilt from scratch by each writeNote call and then read by its background thread to build
	 * the request body.
	 */
	private List<Content> contents = new ArrayList<Content>(); // some thing
																// post to
																// server
	private MP3Recorder mRecorder = null;
	/**
	 * Full path of the single recording file, set in onCreate before Holder runs initRecoder,
	 * which needs it.
	 */
	private String REC_FILE_NAME = null;
	private String voicePath;
	private boolean isEmotionShow = false;
	private ImageView more;
	private ImageView back_btn;
	private LinearLayout ll_emotion_wrapper;
	private TableLayout tl_emotion_wrapper;
	private String isPublic;
	// save post to server parameter
	private String[] goods;
	private String[] friends;
	/**
	 * Eight image slots where "" marks a free slot and any other value is the URL an upload
	 * returned; a slot counts as taken once it is non-empty or reserved in imageReserved.
	 */
	private String[] images = { "", "", "", "", "", "", "", "" }; // use
																	// for
																	// save
																	// draft
																	// and
																	// post
																	// to
																	// server
																	// ,length
																	// =8
	private ArrayList<Content> photos;
	private ImageSelectPopupWindow imageSelectPopupWindow;
	
	/** reset state*/
	private void clearContent() {
		// Runs after a successful post, so the next post starts with all eight slots free and
		// every thumbnail showing the add image again.
		images = new String[] { "", "", "", "", "", "", "", "" };
		int c = holder.ll_image_wrapper.getChildCount();
		for (int i = 0; i < c; i++) {
			ImageView iv = (ImageView) holder.ll_image_wrapper.getChildAt(i);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
		}
		holder.et_weitie_content.setText("");
		holder.et_weitie_title.setText("");
		holder.et_keywords.setText("");
		contents.clear();
		goods = null;
		friends = null;
		photos = null;
		// Removing the saved draft keeps onCreate from restoring a post that has already been
		// sent.
		appContext.removeProperty("DRAFT");
		voicePath = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = AppContext.getImageLoader(this);
		// The recording always lives at rec.mp3 under the external storage root, so each new
		// recording reuses the same file.
		REC_FILE_NAME = android.os.Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		REC_FILE_NAME += "/rec.mp3";
		setContentView(R.layout.activity_write_wei_tie);
		// dp1 holds the value Utils.dip2px returns for 1 dp, and every size in this class is built
		// by multiplying it, e.g. 60 * dp1 for the thumbnails.
		dp1 = Utils.dip2px(this, 1);
		// Holder must come after setContentView because it looks up views, and before the draft is
		// read because the draft text is written into its fields.
		holder = new Holder();
		String draft_str = appContext.getProperty("DRAFT");
		if (draft_str != null && !"".equals(draft_str.trim())) {
			JSONTokener parser = new JSONTokener(draft_str);
			try {
				draft = (JSONObject) parser.nextValue();
				// StringUtils.split drops empty tokens, so a saved "a,,b" fills slots 0 and 1 with
				// a and b; the slots are compacted rather than kept in place.
				String[] timgs = StringUtils.split(draft.getString("images"),
						",");
				images = new String[] { "", "", "", "", "", "", "", "" };
				for (int i = 0; i < timgs.length; i++) {
					images[i] = timgs[i];
				}
				holder.et_weitie_title.setText(draft.getString("title"));
				holder.et_weitie_content.setText(draft.getString("content"));
				holder.et_keywords.setText(draft.getString("keywords"));
				// getString throws when a key is missing, so a draft saved without a voice lands
				// in the catch after the text fields are filled and voicePath stays null.
				voicePath = draft.getString("voice");
			} catch (Exception e) {
				Log.d(e.getMessage());
			}
		}
		// initUI runs only after images is filled from the draft, because it loads each non-empty
		// slot into its thumbnail.
		initUI();
		more = (ImageView) findViewById(R.id.iv_more);
		more.setOnClickListener(this);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		// Every background task in this class reports here; a successful post clears the form and
		// a voice upload stores the returned URL, which writeNote later sends as type 3 content
		// and the draft saves.
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WRITE_NOTE_SUCCESS:
					clearContent();
					Toast.makeText(WriteWeiXinActivity.this, "微贴发布成功！",
							Toast.LENGTH_LONG).show();
					break;
				case VOICE_UPLOAD_SUCCESS:
					voicePath = msg.obj.toString();
					break;
				default:
					break;
				}
				// Every message, including code 0 failures and those carrying an AppException in
				// obj, is passed on to AppBaseHandler after the local switch.
				super.handleMessage(msg);
			}

		};
		ll_emotion_wrapper = (LinearLayout) findViewById(R.id.ll_emotion_wrapper);
		tl_emotion_wrapper = (TableLayout) findViewById(R.id.tl_emotion_wrapper);
		try {
			// A missing emo_ drawable stops the loop with NoSuchFieldException, leaving the panel
			// with only the icons added so far.
			initEmotion();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initEmotion() throws NoSuchFieldException,
			IllegalAccessException {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpannableString ss = ExpressionUtil.getExpressionString(
						WriteWeiXinActivity.this, v.getTag().toString());
				// The expression span is inserted at the cursor of the body field, not appended at
				// its end.
				int start = holder.et_weitie_content.getSelectionStart();
				holder.et_weitie_content.getText().insert(start, ss);
			}
		};
		TableRow tr = null;
		for (int i = 1; i <= 28; i++) {
			// A new row starts at i = 1, 8, 15 and 22, so the 28 icons form 4 rows of 7.
			if (i % 7 == 1) {
				tr = new TableRow(this);
				tl_emotion_wrapper.addView(tr);
			}
			ImageView iv = new ImageView(this);
			iv.setOnClickListener(listener);
			TableRow.LayoutParams lp = new TableRow.LayoutParams(40 * dp1, 40 * dp1, 1);
			iv.setLayoutParams(lp);
			Class<?> drawableClass = R.drawable.class;
			String filename = "emo_" + ExpressionUtil.df.format(i);
			// The drawable id is found by reflection on R.drawable using the formatted file name,
			// so each of the 28 names must exist as a resource.
			Field field = drawableClass.getDeclaredField(filename);
			int resId = Integer.parseInt(field.get(null).toString());
			iv.setTag("BQ0" + "&" + ExpressionUtil.df2.format(i));
			// The icon's tag, not its image, is what the click listener turns into the inserted
			// expression.
			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						resId);
				iv.setImageBitmap(bitmap);
			}
			tr.addView(iv);
		}
	}

	
	
	/**
	 * upload sound file to server
	 * 
	 * @param file
	 */
	public void uploadRec(final File file) {
		// Uploads on the shared pool and posts the result to handler, which stores the returned
		// URL in voicePath when it is handled.
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					FileUploadResponse res = UserService.uploadVoice(file);
					if (res.isSuccess()) {
						msg.what = VOICE_UPLOAD_SUCCESS;
						msg.obj = res.getUrl();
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
	 * slide the emotion panel by height dp, then set its bottom margin to
	 * margin dp
	 * @param height
	 * @param margin
	 * @return
	 */
	public Animation getAnimation(int height, final int margin) {
		// The panel moves by height dp, e.g. -170 shifts it up by 170 dp, which is 340 px when dp1
		// is 2.
		Animation animation = new TranslateAnimation(0, 0, 0, dp1 * height);
		animation.setDuration(300);
		// With fillAfter off the view would jump back when the animation ends, so onAnimationEnd
		// fixes the final position through the bottom margin instead.
		animation.setFillAfter(false);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d("animation end!");
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_emotion_wrapper
						.getLayoutParams();
				// Showing uses getAnimation(-170, 0) and hiding uses getAnimation(170, -170), so
				// the margin set here must mirror the distance moved.
				lp.setMargins(0, 0, 0, margin * dp1);
				ll_emotion_wrapper.clearAnimation();
				ll_emotion_wrapper.setLayoutParams(lp);
			}
		});
		return animation;
	}
	
	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		switch (v.getId()) {
		case R.id.back_btn: // 返回按钮
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0);
			}
			// The dialog is built once and reused on later back presses.
			if (confirmView == null) { // ask whether to save the draft
				confirmView = new PopupButtonView(this, new String[] { "保存草稿",
						"放弃" }, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The clicked button's tag, read as an Integer, picks the action: 0 saves
						// the draft and closes, 1 deletes any saved draft and closes.
						Integer index = (Integer) v.getTag();
						switch (index) {
						case 0:
							// save to draft
							JSONObject jo = new JSONObject();
							try {
								jo.put("title", holder.et_weitie_title
										.getText().toString());
								jo.put("content",
										holder.et_weitie_content.getText()
												.toString());
								jo.put("keywords", holder.et_keywords
										.getText().toString());
								// All eight slots are joined, including empty ones, and onCreate
								// drops the empty ones again when it splits them.
								jo.put("images",
										StringUtils.join(images, ","));
								if (voicePath != null) {
									jo.put("voice", voicePath);
								}
								appContext.setProperty("DRAFT", jo.toString());
								confirmView.dismiss();
								WriteWeiXinActivity.this.finish();
							} catch (Exception e) {
								Log.d(e.getMessage());
							}
							break;
						case 1:
							// discard the draft
							appContext.removeProperty("DRAFT");
							confirmView.dismiss();
							WriteWeiXinActivity.this.finish();
							break;
						default:
							break;
						}
					}
				});
			}
			confirmView.show(findViewById(R.id.ll_write_wei_tie));
			break;
		case R.id.iv_btn_submit: // 提交发布
			// Option 0 posts with "1" and option 1 with "2"; the screen closes only when writeNote
			// accepts the input.
			if (publishView == null) {
				publishView = new PopupButtonView(this, new String[] { "发布到广场",
						"发布到说说" }, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer index = (Integer) v.getTag();
						switch (index) {
						case 0:
							publishView.dismiss();
							if (writeNote("1"))
								WriteWeiXinActivity.this.finish();
							break;
						case 1:
							publishView.dismiss();
							if (writeNote("2"))
								WriteWeiXinActivity.this.finish();
							break;

						default:
							break;
						}
					}
				});
			}
			publishView.show(findViewById(R.id.ll_write_wei_tie));
			break;
		case R.id.iv_btn_1: // 添加图片
			// A new popup is created on each press, and the album and camera results dismiss
			// whichever one was shown last.
			imageSelectPopupWindow = new ImageSelectPopupWindow(this,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.tv_take_photo:// 拍照
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(intent,
										FROM_CAMERA_PHOTO);
								break;
							case R.id.tv_from_album:// 从相册中取
								Intent intent1 = new Intent(Intent.ACTION_PICK,
										null);
								intent1.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent1,
										FROM_ALBUM_PHOTO);
								break;
							default:
								break;
							}
						}
					});
			imageSelectPopupWindow.showAtLocation(
					(View) findViewById(R.id.ll_write_wei_tie),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_btn_6:// 艾特好友
			Intent intent6 = new Intent(WriteWeiXinActivity.this,
					ChooseFriendActivity.class);
			// The current selection is sent back to the picker, which returns the new one under
			// res_friends.
			intent6.putExtra("friends", friends);
			startActivityForResult(intent6, RESULT_FOR_FRIENDS);
			break;
		case R.id.iv_btn_2:
			// 拍照
			// Without EXTRA_OUTPUT the camera returns the photo in the "data" extra, which
			// FROM_CAMERA_PHOTO reads.
			Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(intent2, FROM_CAMERA_PHOTO);

			break;
		case R.id.iv_btn_3: // 表情
			// The keyboard is hidden before the panel slides up so the two do not overlap.
			if (!isEmotionShow) {
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(), 0);
				}
				ll_emotion_wrapper.startAnimation(getAnimation(-170, 0));
				isEmotionShow = true;
			} else {
				ll_emotion_wrapper.startAnimation(getAnimation(170, -170));
				isEmotionShow = false;
			}
			break;
		case R.id.iv_btn_5:
			Intent intent5 = new Intent(WriteWeiXinActivity.this,
					GoodMultiSelectActivity.class);
			intent5.putExtra("title", "关联商品");
			// The current goods selection is passed as "data", and the picker's reply arrives
			// under "values".
			intent5.putExtra("data", goods);
			startActivityForResult(intent5, RESULT_FOR_GOODS);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		Log.d("RESULT CODE:" + resultCode + "    REQUEST CODE:" + requestCode);
		switch (requestCode) {
		case FROM_ALBUM_PHOTO:
			// getUploadImageIndex returns 8 when every slot is taken or reserved, so a ninth image
			// is ignored.
			if (resultCode == Activity.RESULT_OK && data != null && getUploadImageIndex() < 8) {
				ContentResolver cr = getContentResolver();
				Uri uri = data.getData();
				// The picked URI is resolved to a file path through MediaStore and read into
				// bytes, which are then decoded into the preview bitmap.
				byte[] tempMap = getCompressedBase64String(uri);
				final Bitmap photo = BitmapFactory.decodeByteArray(tempMap, 0,
						tempMap.length);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				final int index = getUploadImageIndex();
				// Reserving the slot before the upload starts keeps another pick made during the
				// upload from choosing the same slot.
				imageReserved[index] = true;
				ImageView iv = (ImageView) holder.ll_image_wrapper
						.getChildAt(index);
				iv.setImageBitmap(photo);
				// The counter shows the slot number from 1, e.g. index 2 shows 3/8.
				holder.item_speak_num.setText((index + 1) + "/8");
				appContext.pool.execute(new Runnable() {

					@Override
					public void run() {
						imageUploading = true;
						Message msg = handler.obtainMessage();
						try {
							FileUploadResponse res = UserService
									.uploadIcon(photo);
							if (res.isSuccess()) {
								// On success the URL fills the slot, which makes writeNote include
								// it; on failure the slot stays "" and is freed once the
								// reservation is released.
								images[index] = res.getUrl();
							} else {
								msg.obj = res.getResultDesc();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} catch (AppException e) {
							Log.e(e.getMessage());
							msg.obj = e;
							handler.sendMessage(msg);
						}
						// The reservation is released whether the upload succeeded or failed.
						imageReserved[index] = false;
						imageUploading = false;
					}
				});
				imageSelectPopupWindow.dismiss();
			}
			break;
		case FROM_CAMERA_PHOTO:
			if (resultCode == Activity.RESULT_OK && data != null) {

				Bundle bundle = data.getExtras();
				if (bundle != null && getUploadImageIndex() < 8) {
					// Without EXTRA_OUTPUT the camera returns its bitmap in the "data" extra.
					Bitmap photo = (Bitmap) bundle.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(this, UploadFragment.class);
					// The same extras are handed to UploadFragment, whose result arrives as
					// PHONTO_DES with the description.
					startActivityForResult(intent, PHONTO_DES);

					final int index = getUploadImageIndex();
					imageReserved[index] = true;
					// desIndex is set before the description screen can return, so PHONTO_DES
					// stores the text in this photo's slot.
					desIndex = index;
					ImageView iv = (ImageView) holder.ll_image_wrapper
							.getChildAt(index);
					iv.setImageBitmap(photo);
					holder.item_speak_num.setText((index + 1) + "/8");
					final Bitmap file = photo;
					appContext.pool.execute(new Runnable() {

						@Override
						public void run() {
							imageUploading = true;
							Message msg = handler.obtainMessage();
							try {
								FileUploadResponse res = UserService
										.uploadIcon(file);
								if (res.isSuccess()) {
									images[index] = res.getUrl();
								} else {
									msg.obj = res.getResultDesc();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							} catch (AppException e) {
								Log.e(e.getMessage());
								msg.obj = e;
								handler.sendMessage(msg);
							}
							imageReserved[index] = false;
							imageUploading = false;
						}
					});
				}
				// iv_btn_2 takes a photo without opening the popup.
				if (imageSelectPopupWindow != null)
					imageSelectPopupWindow.dismiss();
			}

			break;
		case PHOTO_RESULT:
			// Receives the cropped bitmap that startPhotoZoom asked to come back in the "data"
			// extra, and uploads it like a camera photo.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null && getUploadImageIndex() < 8) {
					Bitmap photo = (Bitmap) bundle.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					final int index = getUploadImageIndex();
					imageReserved[index] = true;
					ImageView iv = (ImageView) holder.ll_image_wrapper
							.getChildAt(index);
					iv.setImageBitmap(photo);
					holder.item_speak_num.setText(index + "/8");
					final Bitmap file = photo;
					AppContext.getInstance().pool.execute(new Runnable() {
						@Override
						public void run() {
							imageUploading = true;
							Message msg = handler.obtainMessage();
							try {
								FileUploadResponse res = UserService
										.uploadIcon(file);
								if (res.isSuccess()) {
									images[index] = res.getUrl();
								} else {
									msg.obj = res.getResultDesc();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							} catch (AppException e) {
								Log.e(e.getMessage());
								msg.obj = e;
								handler.sendMessage(msg);
							}
							imageReserved[index] = false;
							imageUploading = false;
						}
					});
				}
			}
			break;
		case RESULT_FOR_GOODS:
			if (data != null && data.getStringArrayExtra("values") != null) {
				// A null array, for example on cancel, keeps the previous goods selection.
				goods = data.getStringArrayExtra("values");
				android.util.Log.v(TAG, "goods is:" + goods);
			}
			break;
		case RESULT_FOR_FRIENDS:
			if (data != null && data.getStringArrayExtra("res_friends") != null) {
				// Same rule as goods: a missing array keeps the previous friends.
				friends = data.getStringArrayExtra("res_friends");
				android.util.Log.v(TAG, "friends is:" + friends);
			}
			break;
		case PHONTO_DES:
			if (data != null && data.getExtras() != null) {
				// The description goes to the slot of the photo it was asked for.
				des[desIndex]=""+data.getExtras().get("des");
			}
			
			
			break;
		default:
			break;
		}
		// The base class sees every result after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Recreates an empty recording file at REC_FILE_NAME and builds the MP3Recorder on it; Holder
	 * passes that recorder to the record button, so this must run before setAudioRecord.
	 */
	private void initRecoder() {
		File f = new File(REC_FILE_NAME);
		if (!f.getParentFile().exists()) {
			f.mkdirs();
		}
		try {
			// An existing file is deleted and recreated so a new recording never starts from old
			// data.
			if (!f.exists()) {
				f.createNewFile();
			} else {
				f.delete();
				f.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mRecorder = new MP3Recorder(f);
	}

	/**
	 * write a note to server; false when the title or content is missing
	 */
	private boolean writeNote(String isPuliuc) {
		final String title = holder.et_weitie_title.getText().toString().trim();
		String content = holder.et_weitie_content.getText().toString().trim();
		final String keywords = holder.et_keywords.getText().toString()
				.trim();
		if (StringUtils.isEmpty(title)) {
			Toast.makeText(WriteWeiXinActivity.this, "请输入标题！",
					Toast.LENGTH_LONG).show();
			return false;
		}
		if (StringUtils.isEmpty(content)) {
			Toast.makeText(WriteWeiXinActivity.this, "请输入正文！",
					Toast.LENGTH_LONG).show();
			return false;
		}
		// Items go in a fixed order, goods as type 4, then images as type 2, then body text as
		// type 1, then voice as type 3.
		contents.clear();
		if (goods != null && goods.length > 0) {
			for (String good : goods) {
				contents.add(new Content("4", "", good, ""));
			}
		}
		// Only slots holding an uploaded URL are sent; an upload still running leaves its slot ""
		// and is skipped.
		for (int i = 0; i < images.length; i++) {
			if (!images[i].trim().equals(""))
				contents.add(new Content("2", images[i],"0",des[i]));
		}
		// Goods carry their id as bussId, while text, image and voice items carry "0".
		Content c = new Content("1", content, "0","");
		contents.add(c);
		if (voicePath != null && !voicePath.trim().equals("")) {
			contents.add(new Content("3", voicePath,"0",""));
		}

		// The request is built and sent on the pool; the outcome comes back to handler as
		// WRITE_NOTE_SUCCESS or code 0.
		AppContext.getInstance().pool.execute(new Runnable() {

			@Override
			public void run() {
				android.util.Log.v(TAG, "isPuliuc is:" + isPuliuc);
				Message msg = handler.obtainMessage();
				NoteWriteRequest req = new NoteWriteRequest();
				// Only "2" gives message type 2; every other value, including "1", gives type 1,
				// and the same value is sent as isPublic.
				if (isPuliuc.equals("2")) {
					req.setMsgType("2");
				} else {
					req.setMsgType("1");
				}

				req.setMsgTitle(title);
				req.setKeyWord(keywords);
				if (friends != null && friends.length > 0) {
					req.setAtFriends(StringUtils.join(friends, ","));
				}
				String[] strs = new String[contents.size()];
				int i = 0;
				for (Content c : contents) {
					strs[i++] = c.toString();
				}
				// Each Content renders itself, e.g. two items become "[{...},{...}]".
				req.setContent("[" + StringUtils.join(strs, ",") + "]");
				req.setStatus("1");
				req.setAtFriends(StringUtils.join(friends, ","));
				req.setIsPublic(isPuliuc);
				try {
					NoteWriteResponse res = UserService.writeNote(req);
					if (res.isSuccess()) {
						msg.what = WRITE_NOTE_SUCCESS;
						msg.obj = "微贴发布成功！";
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
		// True means the post was queued, not that the server accepted it.
		return true;
	}

	/**
	 * Adds eight 60 dp square thumbnails with a 15 dp gap, tagged 0 to 7, and loads the URL of
	 * every non-empty slot into its thumbnail.
	 */
	private void initUI() {
		try {
			for (int i = 0; i < 8; i++) {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						60 * dp1, 60 * dp1);
				lp.setMargins(0, 0, 15 * dp1, 0);
				iv.setLayoutParams(lp);
				iv.setTag(i);
				if (!images[i].equals(""))
					imageLoader.displayImage(images[i], iv);
				holder.ll_image_wrapper.addView(iv);
			}
		} catch (Exception e) {
			Log.d(e.getMessage());
		}
	}

	/**
	 * Asks a crop screen for a 1:1 crop scaled to 500 by 500 and returned as data, which
	 * PHOTO_RESULT then reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY is the ratio of width and height
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY is width and height
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * get the index of upload Icon
	 * 
	 * @return
	 */
	private int getUploadImageIndex() {
		// Returns the first slot that is both empty and not reserved, e.g. {url, "", "", ...} with
		// slot 1 reserved gives 2; 8 means none is free.
		int i;
		for (i = 0; i < 8; i++) {
			if (!images[i].equals("") || imageReserved[i]) {
				continue;
			} else {
				break;
			}
		}
		return i;
	}

	/**
	 * One item of the post body; writeNote turns a list of these into the content array sent to
	 * the server.
	 */
	private class Content {
		private String msgType;
		private String msgContent;
		private String bussId;
		private String desc;

		public Content(String msgType, String msgContent, String bussId,
				String desc) {
			this.msgType = msgType;
			this.msgContent = msgContent;
			this.bussId = bussId;
			this.desc=desc;
		}

		@Override
		public String toString() {
			// The output uses unquoted keys and single quotes around msgType and bussId, so it is
			// not strict JSON, while msgContent and desc are escaped by JSONObject.quote.
			StringBuilder json = new StringBuilder();
			json.append("{msgType:'").append(msgType);
			json.append("', msgContent:").append(JSONObject.quote(msgContent));
			json.append(", desc:").append(JSONObject.quote(desc));
			// bussId is written only when non-empty, e.g. Content("1", "hi", "0", "") gives
			// {msgType:'1', msgContent:"hi", desc:"", bussId:'0'}.
			if (!StringUtils.isEmpty(bussId)) {
				json.append(", bussId:'").append(bussId).append("'");
			}
			json.append("}");
			return json.toString();
		}
	}

	/**
	 * Looks up the form's views and wires their clicks to the activity, so it can only be built
	 * after setContentView.
	 */
	private class Holder {
		private EditText et_weitie_title;
		private EditText et_weitie_content;
		private EditText et_keywords;
		private LinearLayout ll_image_wrapper;
		private TextView item_speak_num;
		private ImageView iv_btn_1;
		private ImageView iv_btn_2;
		private ImageView iv_btn_3;
		private RecordButton iv_btn_4;
		private ImageView iv_btn_5;
		private ImageView iv_btn_6;
		private ImageView iv_btn_7;
		private ImageView iv_btn_8;
		private ImageView iv_btn_submit;
		private TextView recoder_length;

		/** initial state bind the listener */
		public Holder() {
			et_weitie_title = (EditText) findViewById(R.id.et_weitie_title);
			et_weitie_content = (EditText) findViewById(R.id.et_weitie_content);
			et_keywords = (EditText) findViewById(R.id.et_keywords);
			ll_image_wrapper = (LinearLayout) findViewById(R.id.ll_image_wrapper);
			iv_btn_submit = (ImageView) findViewById(R.id.iv_btn_submit);
			iv_btn_submit.setOnClickListener(WriteWeiXinActivity.this);
			item_speak_num = (TextView) findViewById(R.id.item_speak_num);
			iv_btn_1 = (ImageView) findViewById(R.id.iv_btn_1);
			iv_btn_2 = (ImageView) findViewById(R.id.iv_btn_2);
			iv_btn_3 = (ImageView) findViewById(R.id.iv_btn_3);
			iv_btn_4 = (RecordButton) findViewById(R.id.iv_btn_4);
			iv_btn_5 = (ImageView) findViewById(R.id.iv_btn_5);
			iv_btn_6 = (ImageView) findViewById(R.id.iv_btn_6);
			iv_btn_7 = (ImageView) findViewById(R.id.iv_btn_7);
			iv_btn_8 = (ImageView) findViewById(R.id.iv_btn_8);

			iv_btn_1.setOnClickListener(WriteWeiXinActivity.this);
			iv_btn_2.setOnClickListener(WriteWeiXinActivity.this);
			iv_btn_3.setOnClickListener(WriteWeiXinActivity.this);
			iv_btn_4.setOnClickListener(WriteWeiXinActivity.this);
			// initRecoder has to run here, before setAudioRecord, so the button receives a
			// recorder bound to a fresh file.
			initRecoder();
			iv_btn_4.setAudioRecord(mRecorder);
			iv_btn_4.setRecordListener(new RecordButton.RecordListener() {
				public void recordEnd(float length) {
					if (recoder_length != null) {
						// The length is truncated to whole seconds, e.g. 3.7 shows as 3.
						recoder_length.setText((int) length + "秒");
					}
					// Recordings shorter than 1 second are deleted and not uploaded. Longer ones
					// are uploaded, and until the upload returns, voicePath is null.
					if (length < 1) {
						deleterecodeFile();
						voicePath = null;
					} else {
						voicePath = REC_FILE_NAME;
					}
					if (voicePath != null) {
						File f = new File(voicePath);
						if (f.exists()) {
							uploadRec(f);
						}
						voicePath = null;
					}
				}
			});

			iv_btn_5.setOnClickListener(WriteWeiXinActivity.this);
			iv_btn_6.setOnClickListener(WriteWeiXinActivity.this);
			iv_btn_7.setOnClickListener(WriteWeiXinActivity.this);
			iv_btn_8.setOnClickListener(WriteWeiXinActivity.this);
		}
	}

	/**
	 * Looks up the DATA column of the image URI to get its file path, and returns the bytes
	 * PictureUtil.translate2ByteArray reads for that path.
	 */
	private byte[] getCompressedBase64String(Uri uri) {
		// convert to byte[]
		Uri originalUri = uri;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(originalUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		byte[] b = PictureUtil.translate2ByteArray(path);
		return b;
	}

	/**
	 * Used for recordings under one second so no short file is left at REC_FILE_NAME.
	 */
	private void deleterecodeFile() {
		File f = new File(REC_FILE_NAME);
		if (f.exists()) {
			f.delete();
		}
	}
}
