/*
 * Hosts a two-page ViewPager with a MessageFragment at index 0 and a ContactsFragment at index 1,
 * and two tab TextViews above it that act as a segmented switch. Tapping a tab restyles both tabs
 * and moves the pager, and swiping fires onPageSelected, which applies the same styles, so the
 * tabs follow the page either way. The head message button opens a MessageTypeSelView popup; the
 * tag of the item picked there is passed to the message page's queryData. The QR button starts
 * CaptureActivity for a result with request code 0.
 */
package cn.soltera.wc.shopapp.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.CaptureActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.popwindow.MessageTypeSelView;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CustomerServiceFragment";
    /**
     * The cast requires a MainActivity host; any other host throws ClassCastException as soon as
     * the view is created.
     */
    private MainActivity hostActivity;

    private ViewPager viewPager;
    private TextView tv_tab_msg;
    private TextView tv_tab_contacts;

    private ImageView iv_head_msg_btn;

    private ImageView zxing_button; //二维码按钮

    /**
     * Holds the pager's page fragments by index. Index 0 must stay the MessageFragment, because
     * the popup menu listener casts fragments.get(0) to that type.
     */
    private List<Fragment> fragments = new ArrayList<>(2);


    private MessageTypeSelView messageTypeSelView;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_customer_service, null);

        hostActivity = (MainActivity) getActivity();

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tv_tab_msg = (TextView) view.findViewById(R.id.tv_tab_msg);
        tv_tab_msg.setOnClickListener(this);
        tv_tab_contacts = (TextView) view.findViewById(R.id.tv_tab_contacts);
        tv_tab_contacts.setOnClickListener(this);

        iv_head_msg_btn = (ImageView) view.findViewById(R.id.iv_head_msg_btn);
        iv_head_msg_btn.setOnClickListener(this);

        //二维码绑定单击监听
        zxing_button = (ImageView) view.findViewById(R.id.zxing_button);
        zxing_button.setOnClickListener(this);

        // The list is a field, so when the view is created again the existing instances are reused
        // instead of being added twice.
        if (fragments.isEmpty()) {
            fragments.add(new MessageFragment());
            fragments.add(new ContactsFragment());
        }

        // The child fragment manager nests the pages under this fragment. FragmentPagerAdapter
        // calls getItem only when that manager holds no fragment yet for a position, so each list
        // entry is handed out once per position.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only indices 0 and 1 exist. The active style goes to the tab that matches the
                // selected page and the inactive style goes to the other tab.
                if (i == 0) {
                    tv_tab_msg.setTextAppearance(getActivity(), R.style.btn_group_left_active);
                    tv_tab_msg.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_left_active));
                    tv_tab_contacts.setTextAppearance(getActivity(), R.style.btn_group_right);
                    tv_tab_contacts.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_right));
                } else if (i == 1) {
                    tv_tab_msg.setTextAppearance(getActivity(), R.style.btn_group_left);
                    tv_tab_msg.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_left));
                    tv_tab_contacts.setTextAppearance(getActivity(), R.style.btn_group_right_active);
                    tv_tab_contacts.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_right_active));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击二维码按钮，跳转至二维码页面
            case R.id.zxing_button:
                // Because startActivityForResult is called on the fragment, the scan result comes
                // back to this fragment with request code 0.
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
                break;
            // Restyles the tabs directly before moving the pager. When the page actually changes,
            // onPageSelected then applies the same styles again.
            case R.id.tv_tab_msg:
                tv_tab_msg.setTextAppearance(getActivity(), R.style.btn_group_left_active);
                tv_tab_msg.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_left_active));
                tv_tab_contacts.setTextAppearance(getActivity(), R.style.btn_group_right);
                tv_tab_contacts.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_right));
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_tab_contacts:
                tv_tab_msg.setTextAppearance(getActivity(), R.style.btn_group_left);
                tv_tab_msg.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_left));
                tv_tab_contacts.setTextAppearance(getActivity(), R.style.btn_group_right_active);
                tv_tab_contacts.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_right_active));
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_head_msg_btn:
                // The popup is built on the first tap and reused afterwards. Its menu listener
                // reads the tapped item's tag as a String, asks the MessageFragment to query with
                // it, and then dismisses the popup.
                if (messageTypeSelView == null) {
                    messageTypeSelView = new MessageTypeSelView(getActivity());
                    messageTypeSelView.setOnMenuClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageFragment f = (MessageFragment) fragments.get(0);
                            f.queryData((String) v.getTag());
                            messageTypeSelView.dismiss();
                        }
                    });
                }
                messageTypeSelView.show(v);
                break;
        }
    }
}
