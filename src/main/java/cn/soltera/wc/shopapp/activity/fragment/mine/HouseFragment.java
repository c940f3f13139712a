/*
 * Shows a profile header with counts and four switchable content tabs. onCreateView binds the
 * header through WholeViewHolder, creates one child fragment per tab keyed 0 to 3, and adds tab 0
 * to xiaowo_tab_content. It then installs the handler and only afterwards starts queryData,
 * because the worker calls handler.obtainMessage. The worker stores a successful
 * XiaoWoDataResponse in data before sending QUERY_DATA_SUCCESS, and the handler passes that
 * response to WholeViewHolder.setValue. onCheckedChanged switches the tab content, while clicks on
 * the same four buttons go to onClick, which only recolours them.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.view.MainTabRadioButton;
import cn.soltera.wc.shopapp.bean.wapi.XiaoWoDataResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 小窝
 * 
 */
public class HouseFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener , View.OnClickListener{

	private static final String TAG = HouseFragment.class.getSimpleName();
	private static final int QUERY_DATA_SUCCESS = 1;
	private MyStoreActivity hostActivtiy;
	private RadioGroup radioGroup;
	private View view;
	/**
	 * Key in tabFragmentMap of the tab now shown, equal to its child position in radioGroup; it
	 * starts at 0, matching the fragment added in onCreateView.
	 */
	private int currentTab = 0;
	
    /**
     * Keys must follow the child order of radioGroup, because onCheckedChanged looks fragments up
     * by child index.
     */
    private Map<Integer, Fragment> tabFragmentMap = new HashMap<Integer, Fragment>(4);
    /**
     * Written on the pool thread before the success message is sent, and read by the handler when
     * that message arrives.
     */
    private XiaoWoDataResponse data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_house, container,false);
		hostActivtiy = (MyStoreActivity) getActivity();
		
		holder = new WholeViewHolder();
		holder.fromView(view,this);
		
		radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		tabFragmentMap.put(0, new WeiTieFragment());
		tabFragmentMap.put(1, new PictureFragment());
		tabFragmentMap.put(2, new CYFragment());
		tabFragmentMap.put(3, new ShuoShuoFragment());
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.xiaowo_tab_content, tabFragmentMap.get(this.currentTab));
		ft.commit();
		
		handler = new AppBaseHandler(getActivity()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					holder.setValue(data);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		queryData();
		return view;
	}
	
	private void queryData() {
		AppContext.getInstance().pool.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					XiaoWoDataResponse res = UserService.queryXiaoWoData();
					if (res.isSuccess()) {// 成功加载数据
						msg.what = QUERY_DATA_SUCCESS;
						data = res;
					} else {
						// On failure what stays 0 and obj is left unset, so only AppBaseHandler
						// sees the message.
						msg.what = 0;
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}

	WholeViewHolder holder;
	public class WholeViewHolder
	{
		private ImageView title_image;
		private TextView title;
		private TextView level;
		private TextView praise;
		private TextView browse_num;
		private MainTabRadioButton wei_tie;
		private MainTabRadioButton pictures;
		private MainTabRadioButton cy;
		private MainTabRadioButton speak;
		
		public void fromView(View view,View.OnClickListener listener)
		{
			title_image=(ImageView) view.findViewById(R.id.title_image);
		    title=(TextView) view.findViewById(R.id.title);
		    level=(TextView) view.findViewById(R.id.level);
		    praise=(TextView) view.findViewById(R.id.praise);
		    browse_num=(TextView) view.findViewById(R.id.browse_num);
		    wei_tie=(MainTabRadioButton) view.findViewById(R.id.wei_tie);
		    // Each tab button reports clicks to this fragment, so onClick recolours the buttons
		    // alongside the RadioGroup's own checked-change callback.
		    wei_tie.setOnClickListener(listener);
		    pictures=(MainTabRadioButton) view.findViewById(R.id.pictures);
		    pictures.setOnClickListener(listener);
		    cy=(MainTabRadioButton) view.findViewById(R.id.cy);
		    cy.setOnClickListener(listener);
		    speak=(MainTabRadioButton) view.findViewById(R.id.speak);
		    speak.setOnClickListener(listener);
		}
		
		public void setValue(XiaoWoDataResponse item)
		{
			imageLoader.displayImage(item.getLogo(), title_image);
			title.setText(item.getName());
			level.setText(item.getDegree());
			praise.setText(item.getZanNum());
			browse_num.setText(item.getSeeNum());
			// Each label is a name plus a count in brackets, so a count of 3 gives 微帖(3); wei_tie
			// is painted pink because tab 0 is the one shown first.
			wei_tie.setText("微帖("+item.getWeiTCount()+")");
			wei_tie.setBackground(getResources().getDrawable(R.drawable.shape_button_simple_pink));
			pictures.setText("相册("+item.getPicCount()+")");
			cy.setText("橙友("+item.getFriendsCount()+")");
			speak.setText("说说("+item.getSsCount()+")");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wei_tie:
			changeColor(v.getId());
			break;
		case R.id.pictures:
			changeColor(v.getId());
			break;
		case R.id.cy:
			changeColor(v.getId());
			break;
		case R.id.speak:
			changeColor(v.getId());
			break;

		default:
			break;
		}
	}
	
	private void changeColor(int viewId)
	{
		// Grays every tab button except viewId, then paints viewId pink; for a click on cy,
		// wei_tie, pictures and speak turn gray and cy turns pink.
		if(R.id.wei_tie!=viewId)
		{
			holder.wei_tie.setBackground(getResources().getDrawable(R.drawable.shape_button_simple_gray));
		}
		if(R.id.cy!=viewId)
		{
			holder.cy.setBackground(getResources().getDrawable(R.drawable.shape_button_simple_gray));
		}
		if(R.id.pictures!=viewId)
		{
			holder.pictures.setBackground(getResources().getDrawable(R.drawable.shape_button_simple_gray));
		}
		if(R.id.speak!=viewId)
		{
			holder.speak.setBackground(getResources().getDrawable(R.drawable.shape_button_simple_gray));
		}
		View view_current=view.findViewById(viewId);
		view_current.setBackground(getResources().getDrawable(R.drawable.shape_button_simple_pink));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the child position of the checked button; if no child has checkedId, nothing
        // changes.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View view = radioGroup.getChildAt(i);
            if(view.getId()==checkedId)
            {
                Fragment content = this.tabFragmentMap.get(i);
                FragmentTransaction ft = this.getFragmentManager()
                        .beginTransaction();
                
                Fragment currentTabContent = this.tabFragmentMap
                        .get(this.currentTab);
                // hide and show change only visibility, so onPause and onResume are called
                // directly on the outgoing and incoming tabs; for CYFragment that onResume reloads
                // its list from page one.
                currentTabContent.onPause();
                ft.hide(currentTabContent);
                
                if (content.isAdded()) {
                    content.onResume();
                } else {
                    // A tab shown for the first time is added instead, and its lifecycle callbacks
                    // run through the fragment manager.
                    ft.add(R.id.xiaowo_tab_content, content);
                }
                ft.show(content);
                ft.commit();
                // Recorded after commit so that the next switch hides this tab.
                this.currentTab = i;
            	break;
            }
        }
	}
}
