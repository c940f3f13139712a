/*
 * Login screen that restores the two checkbox settings and any saved credentials from AppContext,
 * and logs in at once when auto login is on. The login runs on the AppContext pool and sends the
 * password as an MD5 hash. A success records the user in AppContext, saves or clears the
 * credentials and opens MainActivity, and the outcome is sent to an AppBaseHandler. The checkbox
 * listener keeps the two options consistent: turning auto login on turns password keeping on, and
 * turning keeping off turns auto login off.
 */
package cn.soltera.wc.shopapp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.LoginRequest;
import cn.soltera.wc.shopapp.bean.wapi.LoginResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;
import cn.soltera.wc.shopapp.util.Utils;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private TextView forgetPwdTv;

    private ImageView login_btn;

    private EditText et_username;

    private EditText et_password;

    private CheckBox cb_keep_secret; // 保持密码

    private CheckBox cb_auto_login; // 自动登录

    private Handler handler;

    private AppContext appContext = AppContext.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.v(TAG, "手机型号" + Build.MODEL);
        Log.v(TAG, "手机版本号" + Build.VERSION.RELEASE);
        // The device model and OS release are stored in AppContext.
        appContext.setMobleType(Build.MODEL);
        appContext.setMobleVersion(Build.VERSION.RELEASE);

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        cb_keep_secret = (CheckBox) findViewById(R.id.cb_keep_secret);
        cb_keep_secret.setOnCheckedChangeListener(this);
        cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);
        cb_auto_login.setOnCheckedChangeListener(this);

        forgetPwdTv = (TextView) findViewById(R.id.forget_pwd_tv);
        forgetPwdTv.setOnClickListener(this);

        login_btn = (ImageView) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);

        handler = new AppBaseHandler(this) {
        };


        // The listeners are already attached, so when setChecked changes a box's state,
        // onCheckedChanged runs and writes the value back; the defaults are keep password on and
        // auto login off.
        cb_keep_secret.setChecked(appContext.getBoolean("keep_secret", true));
        cb_auto_login.setChecked(appContext.getBoolean("auto_login", false));

        // The fields are filled only when both a username and a password were saved.
        if (appContext.getProperty("username") != null && appContext.getProperty("password") != null) {
            et_username.setText(appContext.getProperty("username"));
            et_password.setText(appContext.getProperty("password"));

            // Auto login goes through the button's own click handling rather than a separate path.
            if (cb_auto_login.isChecked()) {
                onClick(login_btn);
            }

        }
    }

    /**
     * Stores the typed password, not its hash, so it can be put back in the field on the next
     * launch.
     */
    public void persistUserInfo(String username, String password) {
        appContext.setProperty("username", username);
        appContext.setProperty("password", password);
    }

    /**
     * Passes null for both keys through persistUserInfo.
     */
    public void clearUserInfo() {
        persistUserInfo(null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                AppContext.pool.execute(new Runnable() {

                    @Override
                    public void run() {
                        // The field text is read on the worker thread when the task runs, not at
                        // the moment of the click.
                        String username = et_username.getText().toString();
                        String password = et_password.getText().toString();
                        LoginRequest lr = new LoginRequest();
                        lr.setUsername(username);
                        lr.setPassword(Utils.md5(password));
                        // Obtained before the call, so one message is sent whatever the outcome,
                        // even after a success, when it carries what 0 and no obj.
                        Message msg = handler.obtainMessage();
                        try {
                            LoginResponse res = UserService.login(lr);
                            if (res.isSuccess()) {
                                appContext.setLogin(true); // 设置登录状态
                                appContext.setUser(res.toUser());
                                if (cb_keep_secret.isChecked()) {
                                    persistUserInfo(username, password);
                                } else {
                                    clearUserInfo();
                                }
                                // 进入系统首页
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else { // 失败
                                // A failure carries the server's description text as obj; an
                                // AppException instead puts the exception itself in obj and leaves
                                // what at its default.
                                msg.what = 0;
                                msg.obj = res.getResultDesc();
                            }
                        } catch (AppException e) {
                            Log.e(e.toString());
                            msg.obj = e;
                        }
                        handler.sendMessage(msg);
                    }

                });
                break;
            case R.id.forget_pwd_tv:
                Intent intent = new Intent();
                intent.setClass(this, ForgetPasswordActivity.class);
                // The typed username is passed on so the next screen can use it.
                intent.putExtra("username", et_username.getText().toString());
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_keep_secret:
                // Turning keep password off also turns auto login off, because auto login runs
                // only on saved credentials; that setChecked re-enters this method for
                // cb_auto_login, which saves false.
                if (!isChecked) {
                    cb_auto_login.setChecked(false);
                }
                appContext.setProperty("keep_secret", isChecked);
                break;
            case R.id.cb_auto_login:
                // Turning auto login on forces keep password on; the re-entrant call for
                // cb_keep_secret saves true and changes nothing more, because its isChecked is
                // true.
                if (isChecked) {
                    cb_keep_secret.setChecked(true);
                }
                appContext.setProperty("auto_login", isChecked);
                break;
            default:
                break;
        }
    }
}
