/*
 * Builds a row of product tiles for a pager page: each product in list becomes a square tile with
 * its logo and a price label along the bottom, added in order to ll_combo_wrapper. setList must be
 * called before the view is created, since onCreateView walks list, and setImageLoader too
 * whenever any product has a logo.
 */
package cn.soltera.wc.shopapp.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltera.util.ImageLoader;
import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.bean.wapi.Product;

import java.util.List;

public class ViewPagerKKFragment extends Fragment {
	private static final String TAG = "ViewPagerKKFragment";

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),
				R.layout.fragment_view_pager_combo, null);
		LinearLayout ll_combo_wrapper = (LinearLayout) view.findViewById(R.id.ll_combo_wrapper);
		
		for(int i = 0 ; i < list.size() ; i ++){
			Product p = list.get(i);
			ll_combo_wrapper.addView(newComboItem(p));
		}
		
		return view;
	}
	private List<Product> list;
	public List<Product> getList() {
		return list;
	}
	public void setList(List<Product> list) {
		this.list = list;
	}
	
	/**
	 * Returns a centered "+" label at size 20 in the default text colour; onCreateView does not
	 * add it.
	 */
	public TextView newPuls(){
		TextView tv = new TextView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		tv.setLayoutParams(lp);
		tv.setText("+");
		tv.setTextColor(getResources().getColor(R.color.default_text_color));
		tv.setTextSize(20);
		return tv;
	}
	
	/**
	 * Tile is a 100dp square with weight 1 in the wrapper, holding a 95dp image inset 5dp and a
	 * 95dp-wide price label pinned to the bottom; the label is added second, so it draws over the
	 * image.
	 */
	private RelativeLayout newComboItem(Product product){
		RelativeLayout rl = new RelativeLayout(getActivity());
		rl.setGravity(Gravity.CENTER);
		int width = Utils.dip2px(getActivity(), 100);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width , 1);
		rl.setLayoutParams(lp);
		
		ImageView iv = new ImageView(getActivity());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// A null or blank logo leaves the image empty and never touches the loader.
		if(product.getLogo() != null && !"".equals(product.getLogo().trim())){
			
			imageLoader.displayImage(product.getLogo(), iv);
		}
		// Reuses width for both the image and the label, so both are 95dp wide.
		width = Utils.dip2px(getActivity(), 95);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, width);
		
		int dp5 = Utils.dip2px(getActivity(), 5);
		rlp.setMargins(dp5, dp5, dp5, dp5);
		iv.setLayoutParams(rlp);
		rl.addView(iv);
		
		TextView tv = new TextView(getActivity());
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		rlp1.setMargins(dp5, dp5, dp5, dp5);
		tv.setLayoutParams(rlp1);
		int dp2 = Utils.dip2px(getActivity(), 2);
		// Label padding is 2dp at the sides and 5dp top and bottom.
		tv.setPadding(dp2, dp5, dp2, dp5);
		tv.setBackgroundColor(getResources().getColor(R.color.trans_def));
		
		
		// The price follows a currency sign character as plain text, without formatting.
		tv.setText("\uffe5" + product.getPrice());
		
		tv.setTextColor(getResources().getColor(R.color.text_white));
		rl.addView(tv);
		return rl;
	}
	/**
	 * Loader for product logos, supplied by the caller through setImageLoader.
	 */
	private ImageLoader imageLoader;
	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
}
