/*
 * Changes the user's password. resetPassword checks that the two new entries match, then a pool
 * worker sends the old and new passwords through Utils.md5 to UserService.changePassword. The
 * worker reports back through the activity's handler, which clears the fields and shows a toast on
 * success and hands every message on to AppBaseHandler. The back button returns the current
 * new-password text as the VALUE extra with RESULT_OK.
 */
package cn.soltera.wc.shopapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.UserChangePassRequest;
import cn.soltera.wc.shopapp.bean.wapi.UserChangePassResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;

/**
 * 用户修改密码
 *
 */
public class PasswordResetActivity extends BaseActivity implements View.OnClickListener {

    /**密码修改成功*/
    public static final int CHANGE_PASSWORD_SUCCESS = 1;

    public static final String INPUT_TYPE = "INPUT_TYPE";

    /**标题参数*/
    public static final String TITLE = "title";

    /**返回时传递新密码的参数*/
    public static final String VALUE = "VALUE";

    private ImageView btn_back;
    private Button btn_confirm;

    /**原有密码*/
    private EditText et_old_password;
    /**密码*/
    private EditText et_password;
    /**重复密码*/
    private EditText et_password_repeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_reset);
        et_old_password  = (EditText) findViewById(R.id.et_old_password);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_repeat = (EditText) findViewById(R.id.et_password_repeat);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        super.onCreate(savedInstanceState);
        btn_back = (ImageView) findViewById(R.id.back_btn);
        btn_back.setOnClickListener(this);

        //重写Handler,密码修改成功或失败后的弹出信息
        handler = new AppBaseHandler(this){

            @Override
            public void handleMessage(Message msg) {

                switch(msg.what)
                {
                    case CHANGE_PASSWORD_SUCCESS:
                        et_old_password.setText("");
                        et_password.setText("");
                        et_password_repeat.setText("");
                        Toast.makeText(PasswordResetActivity.this, "密码更新成功！", Toast.LENGTH_LONG).show();
                        break;

                    default:

                }

                super.handleMessage(msg);

            };



        };
    }

    /**
     * 重置密码
     */
    public void resetPassword() {

        final String oldPwd = et_old_password.getText().toString();
        final String newPwd = et_password.getText().toString();
        String newPwdR = et_password_repeat.getText().toString();

        // Only the two new entries are compared, so two empty fields count as matching and are
        // sent.
        if(newPwd.equals(newPwdR)){

            //设置密码
            AppContext.getInstance().pool.execute(new Runnable() {

                @Override
                public void run() {

                    Message msg = null;
                    UserChangePassRequest req = new UserChangePassRequest();
                    req.setPwd(Utils.md5(oldPwd));
                    req.setNewPwd(Utils.md5(newPwd));
                    try{
                        UserChangePassResponse res = UserService.changePassword(req);
                        if(res.isSuccess()){

                            msg = handler.obtainMessage(CHANGE_PASSWORD_SUCCESS);


                        }else{
                            // Failures use what 0, and obj holds either the server's result
                            // description or, below, the thrown AppException.
                            msg = handler.obtainMessage(0);
                            msg.obj = res.getResultDesc();

                        }

                    }catch (AppException e) {
                        msg = handler.obtainMessage(0);
                        msg.obj = e;
                    }
                    // Each branch assigns msg, so one message is sent per attempt.
                    msg.sendToTarget();
                }
            });

        }else {
            Toast.makeText(this, "密码输入不一致！", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_confirm:
                resetPassword();
                break;
            case R.id.back_btn:
                Intent intent = new Intent();
                // The literal matches the VALUE constant; the field's text is returned whether or
                // not a change was made.
                intent.putExtra("VALUE", et_password.getText().toString());
                this.setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }

    }

}
