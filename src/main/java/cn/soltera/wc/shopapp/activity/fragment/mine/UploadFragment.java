/*
 * Works as an activity, despite its name: it previews a photo handed in by the caller and returns
 * the description the user types. onCreate reads the bitmap from the "data" extra and shows it.
 * The submit button puts the text under "des" and finishes with result code PHONTO_DES.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.soltera.wc.shopapp.R;

import java.io.ByteArrayOutputStream;

/**
 * 上传说说
 * 
 * @description UploadFragment.java 上传说说
 */
public class UploadFragment extends Activity implements  View.OnClickListener{
	/** The TAG. */
	private static String TAG = "UploadFragment";
	private ImageView iv_photo;

	protected Bitmap photo;
	private EditText tv_ms;
	private Handler handler;
    private boolean imageUploading=false;
    private final int UPLOAD_SUCCESS = 1;
    private final int PHONTO_DES = 8;
    
	 protected void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState); 
		setContentView(R.layout.fragment_wc_upload_image);
		initTop();
		tv_ms=(EditText) findViewById(R.id.tv_ms);
		iv_photo=(ImageView) findViewById(R.id.iv_photo);
		if(getIntent()!=null){
			 // The extras must hold a Bitmap under "data"; missing extras or a missing bitmap
			 // throws NullPointerException here or on the next call.
			 Bitmap photo=(Bitmap)getIntent().getExtras().getParcelable("data");  
			 ByteArrayOutputStream baos = new ByteArrayOutputStream();   
			  photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);   
			  iv_photo.setImageBitmap(photo);   
		}
		 
	};
	public void initTop(){
		ImageView titleBack = (ImageView) findViewById(R.id.back_btn);
		ImageView top_right = (ImageView) findViewById(R.id.iv_btn_submit);
		
		titleBack.setOnClickListener(this);
		top_right.setOnClickListener(this);
	}
	
	public void onResume() {
		super.onResume();
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:// 返回
			finish();
			break;
		case R.id.iv_btn_submit:// 提交
			Intent intent= new Intent();
			intent.setClass(this, WriteWeiXinActivity.class);
			intent.putExtra("des", tv_ms.getText().toString());
			// The result code is 8 rather than RESULT_OK, so the caller must compare against 8.
			// The intent only carries data back, and setting its class starts nothing.
			setResult(PHONTO_DES, intent);
			finish();
			break;
		default:
			break;
		}
	}

	
}
