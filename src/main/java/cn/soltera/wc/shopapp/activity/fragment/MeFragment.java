/*
 * Wires the user info row and the settings icon to open, through the host MyStoreActivity's
 * showFragment, a MyAccountSettingFragment and a SystemConfigurationFragment. The host cast made
 * in onCreateView is what onClick later depends on. The handler created with the view passes every
 * message on to AppBaseHandler's own handling.
 */
package cn.soltera.wc.shopapp.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.MyAccountSettingFragment;
import cn.soltera.wc.shopapp.activity.fragment.mine.SystemConfigurationFragment;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.util.AppContext;

/**
 * 个人中心页面
 */
public class MeFragment extends Fragment implements View.OnClickListener {

    private static String TAG = "UserCenterFragment";

    private Handler handler;

    private MyStoreActivity hostActivity;

    private AppContext ctx = AppContext.getInstance();


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_user_center, null);

        // The cast requires MyStoreActivity as host, whose views the pages opened here use; onClick relies on it for showFragment.
        hostActivity = (MyStoreActivity) getActivity();

        LinearLayout info_btn = (LinearLayout) view.findViewById(R.id.ll_user_info);
        info_btn.setOnClickListener(this);

        ImageView setting_btn = (ImageView) view.findViewById(R.id.iv_app_setting);
        setting_btn.setOnClickListener(this);

        ImageView setting = (ImageView) view.findViewById(R.id.iv_app_setting);
        setting.setOnClickListener(this);

        // Reads msg.what but then delegates the whole message to AppBaseHandler.handleMessage, so
        // any message it receives is handled there.
        handler = new AppBaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;

                super.handleMessage(msg);
            }
        };


        AppContext.pool.execute(new Runnable() {
            @Override
            public void run() {
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each click builds a fresh page fragment and leaves showing it to the host activity, so
     * repeated taps hand over new instances instead of reusing one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_setting:
                Fragment setting = new SystemConfigurationFragment();
                hostActivity.showFragment(setting);
                break;
            // The info row, like the settings icon, only works if hostActivity was set in
            // onCreateView, which requires a MyStoreActivity host.
            case R.id.ll_user_info:
                Fragment info = new MyAccountSettingFragment();
                hostActivity.showFragment(info);
                break;
        }
    }
}
