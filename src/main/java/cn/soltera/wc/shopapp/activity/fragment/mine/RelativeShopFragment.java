/*
 * Shows a list of shops from a ShopDetail list supplied by the caller, inside a MyStoreActivity
 * whose title view it relabels. onCreateView inflates the layout and attaches a
 * MultipleLinkAdapter, which reads dataList on every count and row request, so setDataList has to
 * be called before the list first lays out. Each row is filled by a Holder that looks up the row's
 * views and copies the shop image, name, description, read count and favorite count into them.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.bean.wapi.ShopDetail;

import java.util.List;

public class RelativeShopFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	
	private MyStoreActivity hostActivity;
	private ListView listView;
	private List<ShopDetail> dataList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_relative_shop, container, false);
		// The cast assumes the host is a MyStoreActivity; the title view belongs to the activity's
		// layout, not to this fragment's view.
		hostActivity = (MyStoreActivity) getActivity();
		((TextView)hostActivity.findViewById(R.id.title)).setText("相关店铺");
		listView=(ListView)view.findViewById(R.id.lv_list_items);
		MultipleLinkAdapter adapter = new MultipleLinkAdapter(getActivity());
		listView.setAdapter(adapter); 		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	/**
	 * 列表适配器
	 */
	public class MultipleLinkAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MultipleLinkAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return dataList.size();
		}
 
		public Object getItem(int position) { 
			return dataList.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0, so rows cannot be told apart by id.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated on each call without reusing convertView, then given a Holder
			// bound to that row's own views.
			View view = inflater.inflate(R.layout.relative_shop_item, null);
			Holder holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.fromView(view);
			}
			holder.setValue(dataList.get(position));
			return view;
		}
	}
	/**
	 * 列表项
	 */
	public class Holder {
		private ImageView iv_image;
		private TextView tv_title;
		private TextView tv_description;
		private TextView tv_visitors;
		private TextView tv_favorite_count;
		
		public void fromView(View view) {
			iv_image=(ImageView) view.findViewById(R.id.iv_image);
			tv_title=(TextView) view.findViewById(R.id.tv_title);
			tv_description=(TextView)view.findViewById(R.id.tv_description);
			tv_visitors=(TextView)view.findViewById(R.id.tv_visitors);
			tv_favorite_count=(TextView)view.findViewById(R.id.tv_favorite_count);
		}
		/**
		 * Needs fromView to have run on this holder first, since it writes into the views that
		 * fromView looked up.
		 */
		public void setValue(ShopDetail item) {
			imageLoader.displayImage(item.getImage(), iv_image);
			tv_title.setText(item.getShopName());
			tv_description.setText(item.getShopDesc());
			tv_visitors.setText(item.getReadTimes());
			tv_favorite_count.setText(item.getScTimes());
		}
	}
	
	public List<ShopDetail> getDataList() {
		return dataList;
	}
	public void setDataList(List<ShopDetail> dataList) {
		this.dataList = dataList;
	}

	
}
