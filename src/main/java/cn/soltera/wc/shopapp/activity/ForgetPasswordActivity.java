/*
 * Resets a password by mobile number and SMS code. Asking for a code starts a 60-second countdown
 * on the button, driven by a scheduled task that posts a message each second. At the same time a
 * pool thread fetches the code. Confirming checks every field locally, including the typed code
 * against the one in the captcha response. It then sends the username and the MD5 of the new
 * password on a pool thread. Results come back as messages to the handler built in loadMethod.
 */
package cn.soltera.wc.shopapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.StringUtils;
import cn.soltera.util.ToastUtil;
import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.util.ViewTools;
import cn.soltera.wc.shopapp.bean.wapi.CaptchaResponse;
import cn.soltera.wc.shopapp.bean.wapi.UserChangePassRequest;
import cn.soltera.wc.shopapp.bean.wapi.UserChangePassResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private String TAG = "ForgetPasswordActivity";
	private EditText mobile_et, newPwd_et, captcha_et,newPwd_R_et;
	/**
	 * Response from the last code request; its check code is what confirm compares against, and it
	 * is cleared once a reset request is sent.
	 */
	private CaptchaResponse captcha;

	private TextView captcha_btn;
	private ImageView confirm_btn;
	private BaseActivity mActivity;

	/**
	 * Seconds left before another code may be requested; zero means the button is available.
	 */
	private Integer captcha_wait = 0;
	private final int DEFAULT_CAPTCHA_WAIT = 60;
	private Handler handler;
	private ScheduledExecutorService ses;
	private final int MSG_CAPTCHA_COUNT_DOWN = 3;
	private final int MSG_CAPTCHA = 1;
	private final int GET_PASSWORD_SUCCESS = 10;
	private AppContext ctx = AppContext.getInstance();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;

		// 发送验证码
		case R.id.captcha_btn:
			final String mobile = mobile_et.getText().toString();
			if (StringUtils.isEmpty(mobile)) {
				Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_LONG).show();
				break;
			} else {
				if (!StringUtils.isMobile(mobile)) {
					Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_LONG).show();
					break;
				}
			}
			// 避免重复点击
			if (captcha_wait <= 0) {
				// Countdown example: this sets 60 and the first tick a second later shows 59. The
				// tick that finds 0 restores the button and stops the scheduler, about 61 seconds
				// after the click.
				captcha_wait = DEFAULT_CAPTCHA_WAIT;
				ses = Executors.newSingleThreadScheduledExecutor();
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
						Message msg = Message.obtain();
						msg.what = MSG_CAPTCHA;
						captcha = UserService.getCaptcha(mobile);
						msg.obj = captcha;
						handler.sendMessage(msg);
					}
				});
			}

			break;

		// 确认按钮事件
		case R.id.confirm_btn:
			// Every check runs even after one fails, so several error toasts can appear from one
			// press.
			boolean flag = true;
			if (StringUtils.isEmpty(mobile_et.getText().toString())) {
				Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_LONG).show();
				flag = false;
			} else {
				if (!StringUtils.isMobile(mobile_et.getText().toString())) {
					Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_LONG).show();
					flag = false;
				}
			}
			if (StringUtils.isEmpty(captcha_et.getText().toString())) {
				Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_LONG).show();
				flag = false;
			} else {
				if (captcha == null
						|| captcha.getCheckCode() == null
						|| !captcha.getCheckCode().equals(
								captcha_et.getText().toString())) {
					Toast.makeText(this, "验证码不正确！", Toast.LENGTH_LONG).show();
					flag = false;
				}
			}
			if (StringUtils.isEmpty(newPwd_et.getText().toString())) {
				Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_LONG).show();
				flag = false;
			} else {
				if (!isValidPwd(newPwd_et.getText().toString())) {
					Toast.makeText(this, "密码格式不正确！", Toast.LENGTH_LONG).show();
					flag = false;
				}

			}
			if (ViewTools.strIsEmpty(newPwd_R_et.getText().toString())) {
				ToastUtil.show(this, "确认密码不能为空！");
				flag = false;
			}
			// Runs even when the confirm field is empty, so an empty confirm field with a filled
			// password gives two toasts.
			if (!newPwd_R_et.getText().toString().equals(newPwd_et.getText().toString())){
				Toast.makeText(this, "密码输入不一致！！",
						Toast.LENGTH_LONG).show();
				flag = false;
			}

			if (flag) {
				// Clearing the code before sending means a second confirm fails the code check
				// until a new code is requested.
				captcha = null;
				final String userName = mobile_et.getText().toString();
				final String newPwd = newPwd_et.getText().toString();
				AppContext.pool.execute(new Runnable() {

					@Override
					public void run() {
						UserChangePassRequest req = new UserChangePassRequest();
						req.setGetPassword("getPassword");
						req.setUserName(userName);
						req.setNewPwd(Utils.md5(newPwd));
						Message msg = null;
						try {
							UserChangePassResponse res = UserService
									.changePassword(req);

							if (res.isSuccess()) {
								msg = handler.obtainMessage(GET_PASSWORD_SUCCESS);
							} else {
								// Failures are sent with what 0 and either the result text or the
								// exception as obj. The switch in loadMethod has no case for 0, so
								// only super.handleMessage sees them.
								msg = handler.obtainMessage(0);
								msg.obj = res.getResultDesc();
							}
							msg.sendToTarget();
						} catch (AppException e) {
							Log.e(TAG, e.getMessage());
							msg = handler.obtainMessage(0);
							msg.obj = e;
							msg.sendToTarget();
						}
					}
				});
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_forget_password);
		initLayout();
		loadMethod();

	}

	public void initLayout() {
		initTop();
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		captcha_et = (EditText) findViewById(R.id.captcha_et);
		newPwd_et = (EditText) findViewById(R.id.new_pwd_et);
		newPwd_R_et = (EditText) findViewById(R.id.queren_new_pwd_et);

		captcha_btn = (TextView) findViewById(R.id.captcha_btn);
		confirm_btn = (ImageView) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		captcha_btn.setOnClickListener(this);
		// Requires the starting intent to carry extras; the "username" value prefills the mobile
		// field.
		String username = getIntent().getExtras().getString("username");
		mobile_et.setText(username);
	}

	private void initTop() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("忘记密码");
	}

	private boolean isValidPwd(String pwd) {
		// Accepts 6 to 20 word characters (letters, digits, underscore) and nothing else, so
		// "abc12" and "pass word" are both rejected.
		Pattern ptn = Pattern.compile("^\\w{6,20}$");
		if (ptn.matcher(pwd).matches()) {
			return true;
		} else {
			return false;
		}

	}

	public void loadMethod() {
		handler = new AppBaseHandler(this) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 发送验证码返回结果
				case MSG_CAPTCHA:
					String message = "验证码发送成功！";
					if (captcha == null) {
						message = "验证码发送失败！";
					} else if (!captcha.isSuccess()) {
						message = captcha.getResultDesc();
					}
					Toast.makeText(ForgetPasswordActivity.this, message,
							Toast.LENGTH_LONG).show();
					break;

				// 验证码按钮倒数计时
				case MSG_CAPTCHA_COUNT_DOWN:
					// The pre-decrement shows the remaining seconds and updates the shared counter
					// that the click handler checks.
					if (captcha_wait > 0) {
						captcha_btn.setTextColor(getResources().getColor(
								R.color.captcha_disabled));
						captcha_btn
								.setText("发送验证码（" + (--captcha_wait) + "）");
					} else {
						captcha_btn.setText("发送验证码");
						captcha_btn.setTextColor(getResources().getColor(
								R.color.captcha_enabled));
						ses.shutdown();
					}
					break;
				case GET_PASSWORD_SUCCESS:
					
					ToastUtil.show(ForgetPasswordActivity.this, "找回密码成功，请用新密码登录");
					// Stops the countdown scheduler as the screen is left, so no ticks keep
					// arriving.
					ses.shutdown();
					ForgetPasswordActivity.this.onBackPressed();
					break;
				}
				
			}
		};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returning true consumes every touch event this listener receives.
		return true;
	}



}
