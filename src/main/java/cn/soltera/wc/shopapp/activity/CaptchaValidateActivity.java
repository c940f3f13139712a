/*
 * Screen that checks a typed code against the expected one passed in the CAPTCHA extra, returning
 * RESULT_OK and closing on an exact match.
 */
package cn.soltera.wc.shopapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;

/**
 * 验证码界面
 * 
 */
public class CaptchaValidateActivity extends BaseActivity implements
		View.OnClickListener {
	
	public static final String VALUE = "VALUE";
	public static final String TITLE = "title";	
	public static final String INPUT_TYPE = "INPUT_TYPE";
	
	

	private ImageView btn_back;
	private String code;
	private EditText et_value;
	private Button btn_confirm;

	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so BaseActivity can find back_btn; its listener
		// is later replaced with this activity's own onClick.
		this.setContentView(R.layout.activity_captcha_validate);
		code = getIntent().getStringExtra("CAPTCHA");
		et_value = (EditText) findViewById(R.id.et_value);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	
		btn_back = (ImageView) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// The back button closes without calling setResult, so the caller receives the default
			// canceled result.
			Intent intent = new Intent();
			intent.putExtra(VALUE, et_value.getText().toString());
			this.finish();
			break;
		case R.id.btn_confirm:
			// The comparison is exact and case-sensitive with no trimming; if the CAPTCHA extra
			// was absent, no input can match.
			if (!et_value.getText().toString().equals(code)) {
				Toast.makeText(this, "验证码不正确！", Toast.LENGTH_LONG).show();
			} else {
				CaptchaValidateActivity.this.setResult(RESULT_OK);
				CaptchaValidateActivity.this.finish();
			}
			break;
		}
	}
}
