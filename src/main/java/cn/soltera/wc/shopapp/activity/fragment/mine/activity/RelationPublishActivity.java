/*
 * Shows a list of rows, each holding three images with a price under each. getData builds a fixed
 * list of three rows, all using the ex_gi_01 drawable and the price "80", and stores it in
 * dataList before the layout is set. MyAdapter reads dataList for its count and items, and for
 * each row it inflates relation_publish_item and binds it through a new Holder. Holder.setValue
 * substitutes default_icon for a null image and prefixes each price with "￥". The back button is
 * the only click handled, and it finishes the activity.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易管理
 */
public class RelationPublishActivity extends Activity implements
		View.OnClickListener {

	private ImageView back_btn;
	private ListView list_view;
	/**
	 * Starts empty and is replaced in onCreate; the adapter reads this field on every call, so it
	 * must be filled before the ListView asks for rows.
	 */
	private List<ImageInfo> dataList = new ArrayList<ImageInfo>();
	
	@Override
	public void onClick(View v) {
		// Any other view id falls through with no action.
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Filled before the adapter is attached, so the first layout pass already sees all three
		// rows.
		dataList = getData();
		setContentView(R.layout.activity_relation_publish);
		
		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setAdapter(new MyAdapter(this));
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
	}
	
	private List<ImageInfo> getData(){
		List<ImageInfo> list = new ArrayList<ImageInfo>();
		
		// Each of the three rows holds the same drawable three times with the price "80", so the
		// list always shows three identical rows.
		list.add(new ImageInfo(getResources().getDrawable(R.drawable.ex_gi_01),"80",getResources().getDrawable(R.drawable.ex_gi_01),"80",getResources().getDrawable(R.drawable.ex_gi_01),"80"));
		list.add(new ImageInfo(getResources().getDrawable(R.drawable.ex_gi_01),"80",getResources().getDrawable(R.drawable.ex_gi_01),"80",getResources().getDrawable(R.drawable.ex_gi_01),"80"));
		list.add(new ImageInfo(getResources().getDrawable(R.drawable.ex_gi_01),"80",getResources().getDrawable(R.drawable.ex_gi_01),"80",getResources().getDrawable(R.drawable.ex_gi_01),"80"));
		
		return list;
	}
	
	public class Holder {
		private ImageView image1;
		private TextView price1;
		private ImageView image2;
		private TextView price2;
		private ImageView image3;
		private TextView price3;
		
		public void fromView(View view, View.OnClickListener listener) {
			// Looks up the six views by id inside one inflated row; the ids must exist in
			// relation_publish_item, or findViewById returns null.
			image1 = (ImageView) view.findViewById(R.id.item_image1);
			price1 = (TextView) view.findViewById(R.id.money1);
			
			image2 = (ImageView) view.findViewById(R.id.item_image2);
			price2 = (TextView) view.findViewById(R.id.money2);

			image3 = (ImageView) view.findViewById(R.id.item_image3);
			price3 = (TextView) view.findViewById(R.id.money3);

		}

		public void setValue(ImageInfo item) {
			// A null drawable falls back to default_icon. A price of "80" is shown as "￥80", and a
			// null price becomes "￥null" through string concatenation.
			image1.setImageDrawable(item.image1 != null ? item.image1 : getResources().getDrawable(R.drawable.default_icon));
			price1.setText("￥"+item.price1);

			image2.setImageDrawable(item.image2 != null ? item.image2 : getResources().getDrawable(R.drawable.default_icon));
			price2.setText("￥"+item.price2);

			image3.setImageDrawable(item.image3 != null ? item.image3 : getResources().getDrawable(R.drawable.default_icon));
			price3.setText("￥"+item.price3);
		}
	}

	/**
	 * Holds the data for one row as three drawable and price pairs; Holder.setValue reads the
	 * private fields directly, because both are inner classes of the same activity.
	 */
	public class ImageInfo{
		private Drawable image1;
		private String price1;
		private Drawable image2;
		private String price2;
		private Drawable image3;
		private String price3;
		
		public ImageInfo() {
			super();
		}
		public ImageInfo(Drawable image1, String price1, Drawable image2,
				String price2, Drawable image3, String price3) { 
			super(); 
			this.image1 = image1;
			this.price1 = price1;
			this.image2 = image2;
			this.price2 = price2;
			this.image3 = image3;
			this.price3 = price3;
		}
		public Drawable getImage1() {
			return image1;
		}
		public void setImage1(Drawable image1) {
			this.image1 = image1;
		}
		public String getPrice1() {
			return price1;
		}
		public void setPrice1(String price1) {
			this.price1 = price1;
		}
		public Drawable getImage2() {
			return image2;
		}
		public void setImage2(Drawable image2) {
			this.image2 = image2;
		}
		public String getPrice2() {
			return price2;
		}
		public void setPrice2(String price2) {
			this.price2 = price2;
		}
		public Drawable getImage3() {
			return image3;
		}
		public void setImage3(Drawable image3) {
			this.image3 = image3;
		}
		public String getPrice3() {
			return price3;
		}
		public void setPrice3(String price3) {
			this.price3 = price3;
		}
	}
	
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every position reports the id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row and Holder are built on every call and convertView is not reused; the
			// tag is set, but nothing in this class reads it back.
			View view = inflater.inflate(R.layout.relation_publish_item, null);
			Holder holder = new Holder();
			holder.fromView(view,RelationPublishActivity.this);
			
			holder.setValue(dataList.get(position));
			view.setTag(holder);
			
			return view;
		}
	}
}
