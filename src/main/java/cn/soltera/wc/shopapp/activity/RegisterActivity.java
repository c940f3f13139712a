/*
 * Runs the phone-number registration screen: the user requests an SMS verification code, waits out
 * a 60-second resend countdown, then submits mobile number, code and password. Network calls run
 * on AppContext.pool and report back through the shared handler with message codes, so view
 * updates happen in handleMessage. The captcha field holds the last server reply, is compared with
 * the typed code on submit, and is cleared after a submission passes validation. captcha_wait and
 * ses drive the countdown together, and a click only starts a new request once captcha_wait has
 * reached zero.
 */
package cn.soltera.wc.shopapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.StringUtils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.APIResponse;
import cn.soltera.wc.shopapp.bean.User;
import cn.soltera.wc.shopapp.bean.wapi.CaptchaResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.IndexService;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		View.OnFocusChangeListener {

	private EditText captcha_et;
	private EditText mobile_et;
	private EditText password_et;
	private ImageView confirm_btn;
	private CheckBox agree_cb;

	/**
	 * Last code response from UserService.getCaptcha; null until a request finishes, when the
	 * request returned null, and after a submission passes validation.
	 */
	private CaptchaResponse captcha;

	private TextView captcha_btn;
	/**
	 * Message codes for handler; failures below are posted with code 0, which no case here
	 * matches.
	 */
	private final int MSG_CAPTCHA = 1;
	private final int MSG_REGISTER_SUCCESS = 2;
	private final int MSG_CAPTCHA_COUNT_DOWN = 3;

	private final int DEFAULT_CAPTCHA_WAIT = 60;
	/**
	 * Seconds left before a new code may be requested; zero means the button is idle.
	 */
	private Integer captcha_wait = 0;
	private ScheduledExecutorService ses;

	private Handler handler = new AppBaseHandler(
			this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CAPTCHA: {
				String text = "验证码发送成功！";
				// A null reply is reported as a send failure, and a reply that is not successful
				// shows the server's own description instead.
				if (captcha == null) {
					text = "验证码发送失败！";
				} else if (!captcha.isSuccess()) {
					text = captcha.getResultDesc();
				}
				Toast.makeText(RegisterActivity.this, text,
						Toast.LENGTH_LONG).show();
				break;
			}
			case MSG_REGISTER_SUCCESS:
				clearInput();
				Toast.makeText(RegisterActivity.this, "注册成功！",
						Toast.LENGTH_LONG).show();
				break;
			case MSG_CAPTCHA_COUNT_DOWN:
				// Each tick pre-decrements, so starting from 60 the label reads 59, 58 … 0 over
				// sixty ticks; the sixty-first tick finds zero, restores the label and stops the
				// executor, and onClick can then start a new request.
				if (captcha_wait > 0) {
					captcha_btn
							.setTextColor(getResources().getColor(
									R.color.captcha_disabled));
					captcha_btn.setText("发送验证码（" + (--captcha_wait) + "）");
				} else {
					captcha_btn.setText("发送验证码");
					captcha_btn.setTextColor(getResources().getColor(
							R.color.captcha_enabled));
					ses.shutdown();
				}
				break;
			default:
				break;
			}
			// Codes not matched above, such as the 0 sent on failures, get only AppBaseHandler's
			// handling.
			super.handleMessage(msg);
		};
	};

	private void clearInput() {
		mobile_et.setText("");
		captcha_et.setText("");
		password_et.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		captcha_btn = (TextView) findViewById(R.id.captcha_btn);
		captcha_btn.setOnClickListener(this);

		captcha_et = (EditText) findViewById(R.id.captcha_et);
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		mobile_et.setOnFocusChangeListener(this);
		password_et = (EditText) findViewById(R.id.password_et);
		agree_cb = (CheckBox) findViewById(R.id.agree_cb);
		agree_cb.setOnCheckedChangeListener(this);

		confirm_btn = (ImageView) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.captcha_btn:
			String mobile = mobile_et.getText().toString();
			if (StringUtils.isEmpty(mobile)) {
				Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_LONG).show();
				break;
			}
			if (!StringUtils.isMobile(mobile)) {
				Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_LONG).show();
				break;
			}
			// Taps during the countdown pass validation but send nothing, so one request goes out
			// per 60-second window.
			if (captcha_wait <= 0) {
				captcha_wait = DEFAULT_CAPTCHA_WAIT;
				ses = Executors.newSingleThreadScheduledExecutor();
				// First tick after one second, then every second; the task only posts messages,
				// and the label itself changes in handleMessage.
				ses.scheduleAtFixedRate(new Runnable() {

					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = MSG_CAPTCHA_COUNT_DOWN;
						handler.sendMessage(msg);
					}
				}, 1, 1, TimeUnit.SECONDS);

				AppContext.pool.execute(new Runnable() {
					@Override
					public void run() {
						// Stores the reply in the field before posting, so a later submit compares
						// against it.
						captcha = UserService.getCaptcha(mobile);
						Message msg = Message.obtain();
						msg.what = MSG_CAPTCHA;
						msg.obj = captcha;
						handler.sendMessage(msg);
					}
				});
			}
			break;
		case R.id.confirm_btn:
			// Every check runs even after one fails, so a single tap can show several toasts.
			boolean valid = true;
			String mobile2 = mobile_et.getText().toString();
			String code = captcha_et.getText().toString();
			String pwd = password_et.getText().toString();
			if (StringUtils.isEmpty(mobile2)) {
				Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_LONG).show();
				valid = false;
			} else if (!StringUtils.isMobile(mobile2)) {
				Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_LONG).show();
				valid = false;
			}

			if (StringUtils.isEmpty(code)) {
				Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_LONG).show();
				valid = false;
			} else if (captcha == null || captcha.getCheckCode() == null
					|| !captcha.getCheckCode().equals(code)) {
				Toast.makeText(this, "验证码不正确！", Toast.LENGTH_LONG).show();
				valid = false;
			}

			if (StringUtils.isEmpty(pwd)) {
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_LONG).show();
				valid = false;
			} else if (!isValidPwd(pwd)) {
				Toast.makeText(this, "密码格式不正确！", Toast.LENGTH_LONG).show();
				valid = false;
			}

			if (!agree_cb.isChecked()) {
				Toast.makeText(this, "请认真阅读并接受《便利橙用户协议》！",
						Toast.LENGTH_LONG).show();
				valid = false;
			}

			if (valid) {
				// Cleared so the same code cannot pass a second submission without requesting a
				// new one.
				captcha = null;
				final User user = new User();
				user.setUsername(mobile2);
				// The password is put on the User only as Utils.md5 of the typed text.
				user.setPassword(Utils.md5(pwd));

				AppContext.pool.execute(new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						APIResponse res;
						try {
							res = IndexService.register(user);
						} catch (AppException e) {
							handler.sendMessage(handler.obtainMessage(0, e));
							return;
						}
						if (res.isSuccess()) {
							msg.what = MSG_REGISTER_SUCCESS;
							// On success the new user becomes the app-wide logged-in user before
							// the success message clears the form.
							AppContext.getInstance().setLogin(true);
							AppContext.getInstance().setUser(user);
						} else {
							msg.what = 0;
							msg.obj = res.getResultDesc();
						}
						handler.sendMessage(msg);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts 6 to 20 word characters (letters, digits, underscore): abc12 fails at five
	 * characters, abc_123 passes, and spaces or other symbols fail.
	 */
	private boolean isValidPwd(String pwd) {
		Pattern ptn = Pattern.compile("^\\w{6,20}$");
		return ptn.matcher(pwd).matches();
	}

	/**
	 * Registered as a listener in onCreate but does nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
	}
}
