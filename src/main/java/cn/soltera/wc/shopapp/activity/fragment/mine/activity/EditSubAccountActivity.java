/*
 * Lets the user change one sub-account's avatar, nickname, gender and password, and submits all of
 * them in one request when the back button is pressed. The account arrives as JSON under the
 * "data" extra. Its values prefill both the screen and the shared request object, and every popup
 * or picker writes its change into that same request. Avatar changes go through the camera or the
 * album, then a crop activity, and the cropped bitmap is uploaded on the worker pool so that only
 * the returned URL goes into the request. A successful save sets RESULT_OK and closes the screen.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.ImageSelectPopupWindow;
import cn.soltera.wc.shopapp.activity.popwindow.PasswordEditPopupWindow;
import cn.soltera.wc.shopapp.activity.popwindow.PopupButtonView;
import cn.soltera.wc.shopapp.activity.popwindow.TextEditPopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.FileUploadResponse;
import cn.soltera.wc.shopapp.bean.wapi.OpSubAccountRequest;
import cn.soltera.wc.shopapp.bean.wapi.OpSubAccountResponse;
import cn.soltera.wc.shopapp.bean.wapi.UserDetail;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;
import cn.soltera.wc.shopapp.util.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;

public class EditSubAccountActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "EditSubAccountActivity";
	/**
	 * Handler code for a saved update; other outcomes are sent with what left at 0.
	 */
	private static final int UPDATE_SUCCESS = 1;

	private Button cancel_btn = null;
	private Button confirm_btn = null;

	private EditText password_edit_btn = null;

	private TextView tv_btn_image_upd;

	private ImageView iv_image;

	private TextView tv_nickname;

	private TextView tv_btn_sex;

	private TextView tv_btn_passwd;
	
	private ImageSelectPopupWindow imageSelectPopupWindow;
	
	private PopupButtonView sexSel;

	private TextEditPopupWindow nicknameEditView;

	private PasswordEditPopupWindow pwdEditView;

	private TextView change_password_text_view;
	
	/**
	 * Single request shared by onCreate, the popups and the upload thread; whatever it holds when
	 * back is pressed is what gets sent.
	 */
	private OpSubAccountRequest req = new OpSubAccountRequest();
	
	private UserDetail userDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_subaccount);
		
		String json=getIntent().getStringExtra("data");
		Gson gson=new Gson();
		Type type=new TypeToken<UserDetail>(){}.getType();
		// The extra must hold a UserDetail JSON, and every field below is read from it.
		userDetail=gson.fromJson(json, type);
		
		tv_btn_image_upd = (TextView) findViewById(R.id.tv_btn_image_upd);
		tv_btn_image_upd.setOnClickListener(this);
		iv_image=(ImageView) findViewById(R.id.iv_image);
		// Seeding the request with the current values means a field the user never touches is sent
		// unchanged.
		req.setImage(userDetail.getImage());
		
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_nickname.setText(userDetail.getNick());
		tv_nickname.setOnClickListener(this);
		req.setNick(userDetail.getNick());
		
		tv_btn_sex = (TextView) findViewById(R.id.tv_btn_sex);
		// Gender code "1" shows 男 and any other code shows 女; the raw code is kept in the request.
		tv_btn_sex.setText(userDetail.getGender().equals("1")?"男":"女");
		tv_btn_sex.setOnClickListener(this);
		req.setGender(userDetail.getGender());
		
		tv_btn_passwd = (TextView) findViewById(R.id.tv_btn_passwd);
		tv_btn_passwd.setOnClickListener(this);
		tv_btn_passwd.setText("********");
		
		// Views are bound before super.onCreate, and imageLoader is used only after it returns.
		super.onCreate(savedInstanceState);
		imageLoader.displayImage(userDetail.getImage(), iv_image);
		
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);

		// Runs on the main thread; on UPDATE_SUCCESS the RESULT_OK lets the list screen reload,
		// and every message then goes on to the base handler.
		handler=new AppBaseHandler(this) {
			public void handleMessage(Message msg) {
				switch(msg.what){
				case UPDATE_SUCCESS:
					setResult(RESULT_OK);
					finish();
					break;
				}
				super.handleMessage(msg);
			};
		};
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 10 returns from the camera and 11 from the album picker, and both feed
        // the crop step, which returns under 12.
        switch (requestCode) {  
        // 如果是直接从相册获取  
        case 11:  
            if (data != null) {  
                // 得到图片的 Uri  
                Uri uri = data.getData();  
                // The picked image URI goes straight to the crop intent; this case skips only a
                // null result intent and does not check the result code.
                startActivityForResult(Utils.startPhotoZoom(uri), 12);  
            }  
            break;  
        case 10:  
        	if (resultCode != RESULT_OK) {
        		break;
        	}
        	// The camera wrote its photo to tmp.jpg on external storage, as asked in the capture
        	// intent, so that file is cropped rather than anything in the returned intent.
        	File temp = new File(Environment.getExternalStorageDirectory(), "tmp.jpg");
            startActivityForResult(Utils.startPhotoZoom(Uri.fromFile(temp)), 12);  
            break;  
  
        case 12:  
            if (data != null) {  
                Bundle bundle = data.getExtras();  
                if (bundle != null) {
                // The crop activity returns the bitmap itself under the "data" extra.
                final Bitmap photo = bundle.getParcelable("data");  
                ByteArrayOutputStream baos = new ByteArrayOutputStream();  
                // Compressed as JPEG at quality 75.
                photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);  
                // The new image is shown at once, before the upload finishes.
                iv_image.setImageBitmap(photo);  
                // 调用上传方法
                AppContext.getInstance().pool.execute(new Runnable() {  
                	public void run() {
                		Message msg=handler.obtainMessage();
                		try {
                			// On success only the request's image URL changes, and the avatar
                			// reaches the account when back is pressed. The message is sent in
                			// every case and carries the failure description or the exception in
                			// obj.
                			FileUploadResponse res = UserService.uploadIcon(photo);
                			if (res.isSuccess()) {
                				req.setImage(res.getUrl());
                			} else {
                				msg.obj=res.getResultDesc();
                				msg.what=0;
                			}
                		} catch (AppException e) {
                			Log.e(e.getMessage());
                			msg.obj=e;
                		}
                		handler.sendMessage(msg);
                	}
                });
                }
                // The popup was created when the avatar button started this flow, so it exists
                // whenever a crop result arrives.
                imageSelectPopupWindow.dismiss(); 
            }  
            break;
        } 
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			AppContext.getInstance().pool.execute(new Runnable() {  
				public void run() {
					// Pressing back saves instead of just leaving: the request gets the account id
					// and status "1", and the screen closes only once the handler sees
					// UPDATE_SUCCESS.
					req.setSubUserId(userDetail.getId());
					req.setStatus("1");
					Message msg=handler.obtainMessage();
					try {
						OpSubAccountResponse res = UserService.opSubAccount(req);
						if (res.isSuccess()) {
							msg.what=UPDATE_SUCCESS;
						} else {
							msg.what=0;
							msg.obj=res.getResultDesc();
						}
					} catch (AppException e) {
						Log.e(e.getMessage());
						msg.obj=e;
					}
					msg.sendToTarget();
				}
			});
			break;
		case R.id.tv_btn_image_upd:
			// Each popup is built once on first use and then reused, so its listeners are attached
			// only once.
			if (imageSelectPopupWindow == null) {
				imageSelectPopupWindow = new ImageSelectPopupWindow(EditSubAccountActivity.this,
						new View.OnClickListener() {
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.tv_take_photo:
									// 指定调用相机拍照后照片的储存路径  
									Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
									// The camera saves its photo to this file, which the code-10
									// result reads back.
									intent1.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.jpg")));
									startActivityForResult(intent1, 10);
									break;
								case R.id.tv_from_album:
									Intent intent2 = new Intent(Intent.ACTION_PICK, null);  
									intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
									startActivityForResult(intent2, 11);  
									break;
								}
							}
						});
			}
			imageSelectPopupWindow.showAtLocation((View) findViewById(R.id.ll_edit_sub_account),Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_nickname:
			if (nicknameEditView == null) {
				// The prefilled text is the nickname from the passed account, taken when the popup
				// is first built.
				nicknameEditView = new TextEditPopupWindow(this, "修改昵称",userDetail.getNick());
				nicknameEditView.getBtn_confirm().setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								tv_nickname.setText(nicknameEditView.getValue());
								req.setNick(nicknameEditView.getValue());
								nicknameEditView.dismiss();
							}
						});
			}
			nicknameEditView.show(findViewById(R.id.ll_edit_sub_account));
			break;
		case R.id.tv_btn_sex:
			if (sexSel == null) {
				sexSel = new PopupButtonView(this,new String[]{"男","女"},
						new View.OnClickListener() {
							public void onClick(View v) {
								Integer index = (Integer) v.getTag();
								// The tag carries the chosen option's index: 0 (男) stores "1", and
								// any other index stores "0".
								if (index == 0) {
									req.setGender("1");
									tv_btn_sex.setText("男");
								}else{
									req.setGender("0");
									tv_btn_sex.setText("女");
								}
							}
						});
			}
			sexSel.show(findViewById(R.id.ll_edit_sub_account));
			break;
		case R.id.tv_btn_passwd:
			if (pwdEditView == null) {
				pwdEditView = new PasswordEditPopupWindow(this);
				pwdEditView.getBtn_confirm().setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// The new password goes into the request and is also written to
								// the password row.
								req.setPwd(pwdEditView.getNewPassword());
								tv_btn_passwd.setText(pwdEditView.getNewPassword());
								pwdEditView.dismiss();
							}
						});
			}
			pwdEditView.show(findViewById(R.id.ll_edit_sub_account));
			break;
		}
	}
}
