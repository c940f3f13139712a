package cn.soltera.wc.shopapp.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.MyAccountSettingFragment;

/**
 * 应用设置页面
 */
public class AppSettingFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "AppSettingFragment";

    private MainActivity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_setting, container, false);

        // Opened from MeFragment, so the host is MainActivity; onClick uses it to push the next page.
        hostActivity = (MainActivity) getActivity();

        LinearLayout account_setting_btn = (LinearLayout) view.findViewById(R.id.ll_account_setting);
        account_setting_btn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_account_setting: // 我的账户设置
                Fragment info = new MyAccountSettingFragment();
                hostActivity.showFragment(info);
                break;
        }
    }
}
