/*
 * Form for creating a sub-account. onCreate binds the phone, nickname, gender and password views,
 * plus a handler that on ADD_SUCCESS shows a toast, returns RESULT_OK and closes. The gender
 * control opens a two-choice popup that sets the gender code and its label together. add checks
 * the phone and password, builds an OpSubAccountRequest with status "1", and runs
 * UserService.opSubAccount on the shared pool, posting the outcome to the handler.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.StringUtils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.PopupButtonView;
import cn.soltera.wc.shopapp.bean.wapi.OpSubAccountRequest;
import cn.soltera.wc.shopapp.bean.wapi.OpSubAccountResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

/**
 * 添加子账户：账号（手机号）、昵称、性别、密码，提交成功后返回RESULT_OK，子账户列表重新加载
 */
public class AddSubAccountActivity extends BaseActivity implements View.OnClickListener {

	private static final int ADD_SUCCESS = 1;

	private ImageView back_btn;
	private EditText et_user_name;
	private EditText et_nickname;
	private TextView tv_btn_sex;
	private EditText et_password;
	private Button btn_submit;

	private PopupButtonView sexSel;

	/**
	 * 性别 "1" 男 "0" 女
	 */
	private String gender = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_subaccount);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		tv_btn_sex = (TextView) findViewById(R.id.tv_btn_sex);
		// The label starts as 男 to match the default gender "1".
		tv_btn_sex.setText("男");
		tv_btn_sex.setOnClickListener(this);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		// Only ADD_SUCCESS is handled here. Every message, including a failure with what 0, also
		// goes on to the base handler.
		handler = new AppBaseHandler(this) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ADD_SUCCESS:
					Toast.makeText(AddSubAccountActivity.this, "子账户添加成功！",
							Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
					finish();
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_btn_sex:
			// The popup is built on the first tap and reused after that, so its listener is
			// created only once.
			if (sexSel == null) {
				sexSel = new PopupButtonView(this, new String[] { "男", "女" },
						new View.OnClickListener() {
							public void onClick(View v) {
								// The tapped button carries its index as its tag. Index 0 is 男 and
								// gives gender "1"; any other index gives "0".
								Integer index = (Integer) v.getTag();
								if (index == 0) {
									gender = "1";
									tv_btn_sex.setText("男");
								} else {
									gender = "0";
									tv_btn_sex.setText("女");
								}
							}
						});
			}
			sexSel.show(findViewById(R.id.ll_add_sub_account));
			break;
		case R.id.btn_submit:
			add();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交新的子账户，status "1" 且不带subUserId
	 */
	private void add() {
		// The phone and nickname are trimmed but the password is not, so leading and trailing
		// spaces count as part of the password.
		String userName = et_user_name.getText().toString().trim();
		String nick = et_nickname.getText().toString().trim();
		String pwd = et_password.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_LONG).show();
			return;
		}
		// isMobile runs only on non-empty input, so a blank field gets the empty-field toast
		// instead.
		if (!StringUtils.isMobile(userName)) {
			Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_LONG).show();
			return;
		}
		// The nickname is not checked, so an empty nickname is sent as an empty string.
		if (StringUtils.isEmpty(pwd)) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_LONG).show();
			return;
		}
		// Declared final so the pool task can read it. It is filled on the main thread from the
		// values already checked.
		final OpSubAccountRequest req = new OpSubAccountRequest();
		req.setUserName(userName);
		req.setNick(nick);
		req.setGender(gender);
		req.setPwd(pwd);
		req.setStatus("1");
		AppContext.getInstance().pool.execute(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					OpSubAccountResponse res = UserService.opSubAccount(req);
					if (res.isSuccess()) {
						msg.what = ADD_SUCCESS;
					} else {
						// A server refusal posts what 0 with the server's text. An AppException
						// also leaves what at 0 and sets obj to the exception.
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
