/*
 * Shows a checkbox list of sale types for the user to choose from and returns the choice to the
 * caller. One query on the shared pool loads the general sale types. When the logged-in user's
 * shop type is "1", a second query loads dish sale types, and each reply adds its rows as it
 * arrives, so the order of the two groups is not fixed. Ids passed in the "id" extra are ticked as
 * their rows are built, ticks keep the selected list in step, and the back button returns the
 * selected ids and names.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ItemQueryResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.ItemType;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SaleTypeSelectActivity extends BaseListItemSelectActivity  {
	private LinearLayout ll_list_items_wrapper;
	private List <Holder> list_items=new ArrayList<Holder>();
	private List<Holder> selected=new ArrayList<Holder>();
	private Handler handler;
	private String[] checkedId;
	/**
	 * A linear scan by equals that stops early on a match, so an index below the length means the
	 * id was found; an empty array gives false.
	 */
	private boolean isInArray(String id,String[] arrays){
		int i;
		for(i=0;i<arrays.length;i++){
			if(arrays[i].equals(id))
				break;
		}
		if(i<arrays.length)
			return true;
		else 
			return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sale_type_select);
		ll_list_items_wrapper = (LinearLayout) findViewById(R.id.ll_list_items_wrapper);
		Intent intent=getIntent();
		intent.getStringExtra("title");
		// Null when the caller passed no "id" extra; setValues checks for that before matching.
		checkedId=intent.getStringArrayExtra("id");
		
		// The content view is set before super.onCreate, and the handler exists before either
		// query starts, as both post to it.
		super.onCreate(savedInstanceState);
		btn_back=(ImageView)findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
		
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1:
					// Each reply brings its own list, as the two queries may both end before either is shown.
					for (ItemType itm : (List<ItemType>) msg.obj) {
						ll_list_items_wrapper.addView(addListItem(itm));
					}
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
					ItemQueryResponse res = GoodService.querySaleType();
					if (res.isSuccess()) {
						msg.what = 1;
						// The list itself travels in obj, so the handler reads no shared field.
						msg.obj = res.getList();
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					// what is not set here, so case 1 does not match and the base handler gets the
					// exception.
					msg.obj = e;
				}
				msg.sendToTarget();
			}

		});
		if(AppContext.getInstance().getUser_2().getShopType().equals("1"))
		AppContext.pool.execute(new Runnable() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			try {
				ItemQueryResponse res = GoodService.queryDishSaleType();
				if (res.isSuccess()) {
					msg.what = 1;
					msg.obj = res.getList();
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
	}

	public LinearLayout addListItem(ItemType ditem) {
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.list_item_sale_type, null);
		Holder holder = new Holder();
		holder.fromView((LinearLayout) view.getChildAt(0));
		holder.setValues(ditem);
		list_items.add(holder);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// A result is set only when at least one row is ticked; with nothing ticked the
			// activity just finishes.
			if(selected.size()>0){
				Intent intent=new Intent();
				String ids[];
				String names[];
				ids=new String[selected.size()];
				names=new String[selected.size()];
				int i=0;
				// ids and names share an index, in the order the rows were ticked, counting those
				// ticked while their rows were built.
				for(Holder t:selected){
					ids[i]=String.valueOf(t.model.getId());
					names[i++]=t.model.getTypeName();
				}
				intent.putExtra("id", ids);
				intent.putExtra("name", names);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}

	}
	
	public class Holder {
		private TextView tv1;
		private ItemType model;
		private CheckBox cb;

		/**
		 * Child 0 is the label and child 1 the checkbox, the reverse of the push page's rows; the
		 * holder itself is the checkbox tag so onCheckedChanged can find it.
		 */
		public void fromView(LinearLayout view) {
			tv1 = (TextView) view.getChildAt(0);
			cb = (CheckBox) view.getChildAt(1);
			cb.setTag(this);
			cb.setOnCheckedChangeListener(SaleTypeSelectActivity.this);
		}

		public void setValues(ItemType item) {
			tv1.setText(item.getTypeName());
			model=item;
			// The listener is already registered, so setChecked adds the row to selected. Every
			// item in checkedId is preselected.
			if(checkedId!=null&&isInArray(String.valueOf(item.getId()),checkedId)){
				cb.setChecked(true);
			}
		}

	}

	@Override
	String getTag() {
		return "SaleTypeSelectActivity";
	}

	@Override
	String getHeadTitle() {
		return "销售类型设置";
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Holder h=(Holder)buttonView.getTag();
		// setChecked(true) on a box that is already ticked raises no change, so that call never
		// adds the same holder twice.
		if(isChecked)
			selected.add(h);
		else
			selected.remove(h);

	}
}
