/*
 * Abstract base for fragment activities that routes a back button click to back() and hands out
 * fragment transactions.
 */
package cn.soltera.wc.shopapp.activity;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.soltera.util.ImageLoader;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.util.Traceable;
import cn.soltera.wc.shopapp.util.AppContext;

/**
 * 
 * 基础Activity
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,Traceable,View.OnClickListener{
	protected ImageLoader imageLoader;
	/**
	 * Wires the back_btn found inside the given view, if there is one, to this activity's onClick,
	 * which calls back().
	 */
	public void initiateFragment(View view){
		imageLoader = AppContext.getImageLoader(this);
		ImageView back_btn = (ImageView) view.findViewById(R.id.back_btn);
		if (back_btn != null) {
			back_btn.setOnClickListener(this);
		}
	}

	/**
	 * Only begins the transaction; the caller must add operations and commit it.
	 */
	protected FragmentTransaction obtainFragmentTransaction() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		return ft;
	}
	

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		case R.id.back_btn:back();break;
		}
		
	}

}
