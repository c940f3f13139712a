/*
 * Account settings screen shown inside the store activity: it fetches the current user's details,
 * displays them, and gathers the user's edits to nickname, gender, avatar and mobile into one
 * shared ModifyUserRequest that the title-bar function button submits. Each server call runs on
 * AppContext.pool and reports back by posting a Message to the handler built in onCreateView,
 * which then updates the views on the UI thread. Sub-screens are started with
 * startActivityForResult, and onActivityResult chains them by request code: changing the mobile
 * goes confirm, fetch captcha, validate, edit, then bind, and changing the avatar goes camera or
 * album, crop, then upload. The last fetched user detail and the pending request are the state
 * shared between worker threads and the UI thread.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.CaptchaValidateActivity;
import cn.soltera.wc.shopapp.activity.DefaultSingleAttrEditActivity;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.PasswordResetActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.ManageSubAccountActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.MyWalletActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.ShopPaymentActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.ConfirmPopupWindow;
import cn.soltera.wc.shopapp.activity.popwindow.ImageSelectPopupWindow;
import cn.soltera.wc.shopapp.activity.popwindow.PopupButtonView;
import cn.soltera.wc.shopapp.bean.wapi.CaptchaResponse;
import cn.soltera.wc.shopapp.bean.wapi.CheckMobileBdResponse;
import cn.soltera.wc.shopapp.bean.wapi.FileUploadResponse;
import cn.soltera.wc.shopapp.bean.wapi.ModifyUserRequest;
import cn.soltera.wc.shopapp.bean.wapi.ModifyUserResponse;
import cn.soltera.wc.shopapp.bean.wapi.UserDetailResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;
import cn.soltera.wc.shopapp.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/***
 * @description:我的设置
 */
public class MyAccountSettingFragment extends BaseFragment implements OnClickListener
{
    /**
     * Tag for the verbose log written after a successful detail query.
     */
    private static final String TAG = "MyAccountSettingFragment";
    private LinearLayout ll_manage_subaccount;// 子帐号管理
    private LinearLayout ll_password_reset;// 重置登录密码
    private TextView tv_btn_image_upd;// 图片更新按钮
    private ImageView iv_image;// 头像
    private TextView tv_nickname;// 昵称
    private LinearLayout ll_nick_edit_btn;// 修改昵称按钮
    private TextView tv_sex_btn;// 性别按钮
    private TextView tv_mobile;// 手机号
    private TextView tv_password;// 密码
    private LinearLayout shop_pay_fee_btn;// 商铺缴费
    /**
     * The three popups are created lazily on first click and then reused for the fragment's
     * lifetime.
     */
    private PopupButtonView sexSel;// 性别弹出框
    private ImageSelectPopupWindow imageSelectPopupWindow;// 头像来源选择弹出框
    private ConfirmPopupWindow confirm;
    private LinearLayout ll_btn_my_wallet;// 钱包账户
    /**
     * Set by a cast of getActivity(), so the fragment can only be hosted by MyStoreActivity; any
     * other host throws ClassCastException.
     */
    private MyStoreActivity hostActivity;// 宿主Activity

    /**
     * These constants serve two roles: some are Message.what values for the handler, and
     * NICK_NAME_EDIT, MOBILE_EDIT, CAPTCHA_SUCCESS and PASSWORD_RESET are also request codes
     * matched in onActivityResult. Failure messages use what 0 and fall to the handler's default
     * branch.
     */
    private static final int DATA_QUERY_SUCCESS = 1;
    private static final int NICK_NAME_EDIT = 2;
    private static final int UPDATE_SUCCESS = 3;
    private static final int MOBILE_EDIT = 4;
    private static final int PASSWORD_EDIT = 5;
    private static final int CAPTCHA_SUCCESS = 6;
    private static final int BIND_MOBILE_SUCCESS = 7;
    private static final int BIND_MOBILE_FAIL = 8;
    private static final int PASSWORD_RESET = 9;

    private AlertDialog sex_select_dialog;
    /**
     * Stays null until the first detail query succeeds; it is written on a pool thread before the
     * message is posted, and click handlers check it for null before reading nick, mobile or
     * balance.
     */
    private UserDetailResponse data;
    /**
     * Collects every pending edit (nick, gender, image URL, mobile) in memory; nothing reaches the
     * server until updateInfo sends it.
     */
    private ModifyUserRequest req = new ModifyUserRequest();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // With a null root, the layout's root keeps no parent layout params; the fragment's
        // container is not used.
        View view = View.inflate(getActivity(), R.layout.fragment_my_account_setting, null);

        hostActivity = (MyStoreActivity) getActivity();
        shop_pay_fee_btn = (LinearLayout) view.findViewById(R.id.shop_pay_fee_btn);
        shop_pay_fee_btn.setOnClickListener(this);
        ll_password_reset = (LinearLayout) view.findViewById(R.id.ll_password_reset);
        ll_password_reset.setOnClickListener(this);
        tv_btn_image_upd = (TextView) view.findViewById(R.id.tv_btn_image_upd);
        tv_btn_image_upd.setOnClickListener(this);
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        ll_nick_edit_btn = (LinearLayout) view.findViewById(R.id.ll_nick_edit_btn);
        ll_nick_edit_btn.setOnClickListener(this);
        tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
        tv_mobile.setOnClickListener(this);
        ll_manage_subaccount = (LinearLayout) view.findViewById(R.id.ll_manage_subaccount);
        ll_manage_subaccount.setOnClickListener(this);
        tv_sex_btn = (TextView) view.findViewById(R.id.tv_sex_btn);
        tv_sex_btn.setOnClickListener(this);
        tv_password = (TextView) view.findViewById(R.id.tv_password);
        tv_password.setOnClickListener(this);

        // The back and function buttons belong to the host's title bar, not to this fragment's
        // layout, so they are looked up on the host and stored in inherited fields.
        backBtn = (ImageView) hostActivity.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        functionButton = (Button) hostActivity.findViewById(R.id.title_btn_function);
        // Made visible here and hidden again in onDestroyView, so the shared title button only
        // shows while this screen is up.
        functionButton.setVisibility(View.VISIBLE);
        functionButton.setOnClickListener(this);

        ll_btn_my_wallet = (LinearLayout) view.findViewById(R.id.ll_btn_my_wallet);
        ll_btn_my_wallet.setOnClickListener(this);

        // The handler must exist before queryData runs, because the worker thread calls
        // handler.obtainMessage.
        handler = new AppBaseHandler(this.getActivity())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case DATA_QUERY_SUCCESS:
                    {
                        // data is non-null here because queryData assigns it before sending this
                        // message.
                        if (data.getImage() != null)
                            imageLoader.displayImage(data.getImage(), iv_image);
                        tv_nickname.setText(data.getNick());
                        // Gender "0" shows as female and any other value as male, matching the
                        // picker below, which writes "1" for 男 and "0" for 女.
                        tv_sex_btn.setText(data.getGender().equals("0") ? "女" : "男");
                        tv_mobile.setText(data.getMobile());
                    }
                    break;

                    case UPDATE_SUCCESS:
                    {
                        // Reached after a successful save; the screen closes by asking the host to
                        // go back.
                        hostActivity.back();
                    }
                    break;

                    case CAPTCHA_SUCCESS:
                    {
                        Intent intent = new Intent(getActivity(), CaptchaValidateActivity.class);
                        // msg.obj carries the check code returned by the server; the request code
                        // CAPTCHA_SUCCESS routes the validation result back to onActivityResult.
                        intent.putExtra("CAPTCHA", msg.obj.toString());
                        startActivityForResult(intent, CAPTCHA_SUCCESS);
                    }
                    break;

                    case BIND_MOBILE_SUCCESS:
                    {
                    
                        // The message can arrive after the fragment has been detached, when
                        // getActivity() returns null and no toast can be shown.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "手机号绑定成功！", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                    case BIND_MOBILE_FAIL:
                    {
                        // MOBILE_EDIT has already written the new number into the view and the
                        // request, so a rejected bind restores both from the last loaded detail.
                        tv_mobile.setText(data.getMobile());    // 还原
                        req.setMobile(data.getMobile());
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                    
                    default:
                        break;
                }
                // Every message, the handled ones included, is then passed to the base handler;
                // failure messages reach it with what 0 and either a description string or an
                // AppException in obj.
                super.handleMessage(msg);
            }
        };

        queryData();

        return view;
    }

    /**
     * Sends the accumulated request; only a success posts UPDATE_SUCCESS, which closes the screen.
     */
    public void updateInfo()
    {
        AppContext.pool.execute(new Runnable()
        {

            @Override
            public void run()
            {
                Message msg = handler.obtainMessage();

                try
                {
                    ModifyUserResponse res = UserService.userModify(req);
                    if (res.isSuccess())
                    {
                        msg.what = UPDATE_SUCCESS;
                    } else
                    {
                        msg.what = 0;
                        msg.obj = res.getResultDesc();
                    }

                } catch (AppException e)
                {
                    Log.e(e.getMessage());
                    // On an exception, what keeps the 0 that obtainMessage gives, so the handler
                    // sees it as a failure with the exception in obj.
                    msg.obj = e;
                }

                // Posted once on every path: success, server failure or exception.
                msg.sendToTarget();

            }
        });
    }

    public void queryData()
    {

        AppContext.pool.execute(new Runnable()
        {

            @Override
            public void run()
            {
                Message msg = handler.obtainMessage();

                try
                {
                    UserDetailResponse res = UserService.queryUserDetail();
                    // A response with result code "3003" is displayed the same way as a success.
                    if (res.isSuccess() || res.getResultCode().equals("3003"))
                    {
                        msg.what = DATA_QUERY_SUCCESS;
                        // Assigned on the worker thread before sendToTarget, so the handler reads
                        // the new value when it processes DATA_QUERY_SUCCESS.
                        data = res;
                        android.util.Log.v(TAG, "data nickname is:" + data.getNick());
                    } else
                    {
                        msg.what = 0;
                        msg.obj = res.getResultDesc();
                    }

                } catch (AppException e)
                {
                    Log.e(e.getMessage());
                    msg.obj = e;
                }

                msg.sendToTarget();

            }
        });
    }

    /**
     * Asks the server to bind the given number; a rejection posts BIND_MOBILE_FAIL with the
     * server's description text, which the handler shows as a toast.
     */
    public void bindMobile(final String mobile)
    {

        AppContext.pool.execute(new Runnable()
        {

            @Override
            public void run()
            {
                Message msg = handler.obtainMessage();

                try
                {
                    CheckMobileBdResponse res = UserService.checkMobileBd(mobile);
                    if (res.isSuccess())
                    {
                        msg.what = BIND_MOBILE_SUCCESS;
                    } else
                    {
                        msg.what = BIND_MOBILE_FAIL;
                        msg.obj = res.getResultDesc();
                    }

                } catch (AppException e)
                {
                    Log.e(e.getMessage());
                    // On an exception, what stays 0, so BIND_MOBILE_FAIL's restore does not run
                    // and the new number remains in the view and the request.
                    msg.obj = e;
                }

                msg.sendToTarget();

            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        functionButton.setVisibility(View.GONE);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_btn:
            {
                hostActivity.back();
            }
            break;

            case R.id.tv_btn_image_upd:
            {
                // The listener is fixed when the popup is first built: the camera writes to
                // tmp.jpg at the external storage root with request 10, and the album pick uses
                // request 11.
                if (imageSelectPopupWindow == null)
                {
                    imageSelectPopupWindow = new ImageSelectPopupWindow(getActivity(), new OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            switch (v.getId())
                            {
                                case R.id.tv_take_photo:
                                {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The same file path is rebuilt in onActivityResult case 10;
                                    // the two must match for the crop step to find the photo.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.jpg")));
                                    startActivityForResult(intent, 10);
                                }
                                break;

                                case R.id.tv_from_album:
                                {
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    startActivityForResult(intent, 11);
                                }
                                break;
                                
                                default:
                                    break;
                            }

                        }
                    });
                }
                // Anchored to the host's root layout so the popup appears at the bottom of the
                // whole screen.
                imageSelectPopupWindow.showAtLocation((View) hostActivity.findViewById(R.id.rl_my_store_activity), Gravity.BOTTOM, 0, 0);
            }
            break;

            case R.id.ll_nick_edit_btn:
            {
                Intent intent = new Intent(getActivity(), DefaultSingleAttrEditActivity.class);
                intent.putExtra("title", "用户昵称");
                // Passes the current nick, or null before the first load; the edit screen returns
                // the new text under "VALUE".
                intent.putExtra("VALUE", data == null ? null : data.getNick());
                startActivityForResult(intent, NICK_NAME_EDIT);
            }
            break;

            case R.id.title_btn_function:
            {
                // Submits all edits made so far in one request.
                updateInfo();
            }
            break;

            case R.id.tv_sex_btn:
            {
                if (sexSel == null)
                    sexSel = new PopupButtonView(getActivity(), new String[]
                    { "男", "女" }, new OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // The tag is the tapped button's index into the array above: index 0
                            // ("男") sets gender "1", any other index ("女") sets "0". Only the
                            // label and the request change; nothing is sent until save.
                            Integer index = (Integer) v.getTag();
                            if (index == 0)
                            {
                                req.setGender("1");
                                tv_sex_btn.setText("男");
                            } else
                            {
                                req.setGender("0");
                                tv_sex_btn.setText("女");
                            }

                        }
                    });
                sexSel.show(getActivity().findViewById(R.id.rl_my_store_activity));
            }
            break;
            case R.id.tv_mobile:
            {
                if (confirm == null)
                {
                    confirm = new ConfirmPopupWindow(getActivity(), "确定修改手机号？");
                    confirm.getBtn_confirm().setOnClickListener(new OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // 获取验证码，成功后跳转到验证码输入界面
                            confirm.dismiss();
                            // The captcha is sent to the currently bound number from data, so
                            // nothing happens before the details have loaded; the popup is
                            // dismissed either way.
                            if (data == null)
                                return;
                            
                            AppContext.pool.execute(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    Message msg = handler.obtainMessage();

                                    try
                                    {
                                        CaptchaResponse res = UserService.getCheckCode(data.getMobile());
                                        if (res.isSuccess())
                                        {
                                            msg.what = CAPTCHA_SUCCESS;
                                            msg.obj = res.getCheckCode();
                                        } else
                                        {
                                            msg.what = 0;
                                            msg.obj = res.getResultDesc();
                                        }

                                    } catch (AppException e)
                                    {
                                        Log.e(e.getMessage());
                                        msg.obj = e;
                                    }

                                    msg.sendToTarget();
                                }});
                        }

                    });

                }
                confirm.show(getActivity().findViewById(R.id.rl_my_store_activity));
            }
            break;
            // Both the row and the password text open the same reset screen.
            case R.id.ll_password_reset:
            case R.id.tv_password:
            {
                Intent intent = new Intent(getActivity(), PasswordResetActivity.class);
                startActivityForResult(intent, PASSWORD_RESET);
            }
            break;
            case R.id.ll_btn_my_wallet:
            {
                Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                // The wallet receives a null balance if the details have not loaded yet.
                intent.putExtra("balance", data == null ? null : data.getBalance());
                startActivity(intent);
            }
            break;
            case R.id.ll_manage_subaccount:
            {
                Intent intent = new Intent(getActivity(), ManageSubAccountActivity.class);
                // No case in onActivityResult matches request code 0, so this screen's result
                // falls to default.
                startActivityForResult(intent, 0);
            }
            break;
            case R.id.shop_pay_fee_btn:
            {
                Intent intent = new Intent(getActivity(), ShopPaymentActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }

    }

    /**
     * The parameter named data shadows the user-detail field, so inside this method data is the
     * returned Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        switch (requestCode)
        {
            case 10:
            {
                // The camera writes to the file given as EXTRA_OUTPUT rather than returning an
                // Intent, so only resultCode is checked and the photo is read back from tmp.jpg
                // before being sent to crop as request 12.
                if (resultCode != Activity.RESULT_OK)
                    break;
                File picture = new File(Environment.getExternalStorageDirectory(), "tmp.jpg");
                startActivityForResult(Utils.startPhotoZoom(Uri.fromFile(picture)), 12);
            }
            break;

            case 11:
                // A cancelled album pick returns a null Intent, which skips the crop.
                if (data != null)
                    startActivityForResult(Utils.startPhotoZoom(data.getData()), 12);
                break;

            case 12:
                if (data != null)
                {
                    Bundle extras = data.getExtras();
                    if (extras != null)
                    {
                        // The crop step returns the cropped image as a Bitmap under the "data"
                        // extra.
                        final Bitmap photo = extras.getParcelable("data");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                        // The new avatar is shown right away, before the upload finishes.
                        iv_image.setImageBitmap(photo);
                        
                        AppContext.pool.execute(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                Message msg = handler.obtainMessage();

                                try
                                {
                                    // Runs on the pool; a successful upload only stores the
                                    // returned URL in the request, so the avatar change is saved
                                    // with the next updateInfo.
                                    FileUploadResponse res = UserService.uploadIcon(photo);
                                    if (res.isSuccess())
                                    {
                                        req.setImage(res.getUrl());
                                    } else
                                    {
                                        msg.obj = res.getResultDesc();
                                        msg.what = 0;
                                    }

                                } catch (AppException e)
                                {
                                    Log.e(e.getMessage());
                                    msg.obj = e;
                                }

                                // A successful upload sends a message with what 0 and no obj.
                                handler.sendMessage(msg);
                            }});
                    }
                    // The popup already exists here, since the crop chain starts from its buttons.
                    imageSelectPopupWindow.dismiss();
                }
                break;

            case NICK_NAME_EDIT:
            {
                // Ignores a cancelled edit (null Intent or missing "VALUE") and keeps the old
                // nick.
                String value = data == null ? null : data.getStringExtra("VALUE");
                if (value != null)
                {
                    tv_nickname.setText(value);
                    req.setNick(value);
                }
            }
            break;

            case MOBILE_EDIT:
            {
                // The new number is shown and stored at once; bindMobile runs only when it is not
                // blank after trimming, e.g. "  " is stored in the request but never bound.
                String value = data == null ? null : data.getStringExtra("VALUE");
                if (value != null)
                {
                    tv_mobile.setText(value);
                    req.setMobile(value);
                    if (!value.trim().equals(""))
                        bindMobile(value);
                }
            }
            break;
            case CAPTCHA_SUCCESS:
            {
                Context ctx = getActivity();
                // A validated captcha opens the generic edit screen titled for binding a number,
                // whose result returns as MOBILE_EDIT.
                if (resultCode == Activity.RESULT_OK)
                {

                    Intent intent = new Intent(getActivity(), DefaultSingleAttrEditActivity.class);
                    intent.putExtra("title", "绑定手机号");
                    startActivityForResult(intent, MOBILE_EDIT);
                }
            }
            break;
            // 密码重置
            case PASSWORD_RESET:
            {
                Context ctx = getActivity();
                if (resultCode == Activity.RESULT_OK)
                {
                    // Shows the "VALUE" string returned by the reset screen in the password field;
                    // this case then falls through into default, which only breaks.
                    String value = data.getStringExtra("VALUE");
                    tv_password.setText(value);
                }
                
            }
        
            default:
                break;
        }
        // Every request code, handled or not, is also passed to the base implementation.
        super.onActivityResult(requestCode, resultCode, data);

    }

}
