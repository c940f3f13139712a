/*
 * Stand-in for the QR code scanner screen. Scanning needs the camera, a device this build does not
 * drive, so this is a plain screen: the code is typed into an EditText and the confirm button returns
 * it the way the scanner would, as RESULT_OK with the text in the "result" extra.
 */
package cn.soltera.wc.shopapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;

/**
 * 扫一扫（二维码）
 * 
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_code;
	private Button btn_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_capture);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			String code = et_code.getText().toString().trim();
			if ("".equals(code)) {
				Toast.makeText(this, "请输入二维码内容！", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", code);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
