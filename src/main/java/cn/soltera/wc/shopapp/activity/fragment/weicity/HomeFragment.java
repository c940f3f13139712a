package cn.soltera.wc.shopapp.activity.fragment.weicity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.view.SlideShowView;
import cn.soltera.wc.shopapp.bean.wapi.IndexAdResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.IndexService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

/**
 * 微城 -- 首页：首页的广告轮播（MainPageFragment 只能放在 MainActivity 里）。
 */
public class HomeFragment extends Fragment {

	private static final int INDEX_AD_SUCCESS = 1;

	private SlideShowView adView;

	private AppBaseHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_main_page, null);
		adView = (SlideShowView) view.findViewById(R.id.slider_view);

		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INDEX_AD_SUCCESS:
					IndexAdResponse res = (IndexAdResponse) msg.obj;
					adView.setItems(res.getList());
					adView.start();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					IndexAdResponse res = IndexService.getAds();
					if (res.isSuccess()) {
						msg.what = INDEX_AD_SUCCESS;
						msg.obj = res;
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
		return view;
	}
}
