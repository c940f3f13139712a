package cn.soltera.wc.shopapp.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ImageView;

import cn.soltera.util.ImageLoader;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.TitleBarHolder;
import cn.soltera.wc.shopapp.util.AppContext;

/**
 * 基础Fragment
 */
public class BaseFragment extends Fragment {
	protected AppContext appContext = AppContext.getInstance();
	protected AppBaseHandler handler;
	protected ImageLoader imageLoader;
	protected TitleBarHolder titleBarHolder = new TitleBarHolder();
	protected int dp1;
	protected ImageView backBtn;
	protected Button functionButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = AppContext.getImageLoader(getActivity());
	}
}
