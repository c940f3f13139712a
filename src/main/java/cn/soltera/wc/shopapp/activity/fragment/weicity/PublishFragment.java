/*
 * Shows one button that opens WriteWeiXinActivity for writing a post.
 */
package cn.soltera.wc.shopapp.activity.fragment.weicity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.mine.WriteWeiXinActivity;

/**
 * 微城 -- 发布：进入写微帖页面。
 */
public class PublishFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The view is inflated with no parent, so container is unused and the root's layout_*
		// attributes that need a parent are not applied.
		View view = View.inflate(getActivity(), R.layout.fragment_wei_city_publish, null);
		view.findViewById(R.id.btn_write_wei_tie).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_write_wei_tie:
			// Each tap starts a new activity; nothing is returned to this fragment.
			startActivity(new Intent(getActivity(), WriteWeiXinActivity.class));
			break;
		default:
			break;
		}
	}
}
