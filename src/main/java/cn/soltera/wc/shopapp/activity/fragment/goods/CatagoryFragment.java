/*
 * Shows the shop's goods categories in a drag-sortable list and lets the user reorder, create,
 * rename, delete or open them. Every server call runs on AppContext.pool and reports back through
 * one AppBaseHandler, using the Message.what codes declared at the bottom of the class. The
 * handler runs on the main thread, shows a toast and usually re-queries the list. dataList is the
 * shared model: the adapter reads it, the drop listener reorders it and sends the new order, and
 * the handler replaces it. onCreateView must run before onResume or any click, because it creates
 * the handler and the adapter.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ManageGoodCategoryRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ManageGoodCategoryResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.QueryInnerShopCategoryResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.SetGoodCategorySeqResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.EditCategoryPopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.ShopStyle;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import com.mobeta.android.dslv.DragSortItemView;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick serves the new-category button, each row, each row's edit and delete icons, and
 * the popup's confirm button. The popup receives this fragment as its listener, so its btn_sure
 * click arrives here too.
 */
public class CatagoryFragment extends Fragment implements View.OnClickListener{
	private static final String TAG = "CatagoryFragment";
	private DragSortListView dslv_category;
	private GoodsActivity hostActivity;
	private AppBaseHandler handler;
	private MyAdapter adapter = null;
	private LinearLayout ll_btn_wraper;
	private static AppContext appContext = AppContext.getInstance();
	/**
	 * QUERY_SUCCESS replaces this list with a new object. The adapter therefore reads the field on
	 * every call instead of keeping its own reference.
	 */
	private List<ShopStyle> dataList = new ArrayList<ShopStyle>();
	private Button btn_new_category;
	/**
	 * Created on the first create or edit click. The handler's new-category and update cases
	 * dismiss it, so they rely on one of those clicks having happened first.
	 */
	private EditCategoryPopupWindow pop_new_category;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),
				R.layout.fragment_catagory_manage, null);
		// The cast requires the host to be a GoodsActivity; any other host throws
		// ClassCastException here.
		hostActivity = (GoodsActivity) getActivity();
		hostActivity.initiateFragment(view);
		
		ll_btn_wraper = (LinearLayout) view.findViewById(R.id.ll_btn_wrapper);
		btn_new_category = (Button) ll_btn_wraper
				.findViewById(R.id.btn_new_category);
		btn_new_category.setOnClickListener(this);
		handler = new AppBaseHandler(getActivity()) {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_SUCCESS:
					dataList = (List<ShopStyle>) msg.obj;
					adapter.notifyDataSetChanged();
					break;
				case SET_SEQ_FAIL:
					// Re-querying puts the list back into the server's order after the local drag
					// was not accepted.
					queryCategory();
					if (getActivity() != null) {
						Toast.makeText(CatagoryFragment.this.getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
					}
					break;
				case NEW_CATEGORY_SUCCESS:
					if (getActivity() != null) {
						Toast.makeText(CatagoryFragment.this.getActivity(), "创建成功！", Toast.LENGTH_LONG).show();
					}
					queryCategory();
					pop_new_category.dismiss();
					break;
				case NEW_CATEGORY_FAIL:
					if (getActivity() != null) {
						Toast.makeText(CatagoryFragment.this.getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
					}
					pop_new_category.dismiss();
					break;
				case UPDATE_CATEGORY_SUCCESS:
					if (getActivity() != null) {
						Toast.makeText(CatagoryFragment.this.getActivity(), "更新成功！", Toast.LENGTH_LONG).show();
					}
					queryCategory();
					pop_new_category.dismiss();
					break;	
				case DEL_CATEGORY_SUCCESS:
					if (getActivity() != null) {
						Toast.makeText(CatagoryFragment.this.getActivity(), "删除成功！", Toast.LENGTH_LONG).show();
					}
					queryCategory();
					break;					
				}
				// Runs after the switch for every message. Codes this switch does not handle, such
				// as 0 or a message carrying an exception, are left to AppBaseHandler.
				super.handleMessage(msg);
			}
		};
		dslv_category = (DragSortListView) view
				.findViewById(R.id.dslv_category);
		dslv_category.setDropListener(new DragSortListView.DropListener() {

			@Override
			public void drop(int from, int to) {
				// Example: dragging row 0 to row 2 in [A,B,C]. remove(0) gives [B,C], and
				// insert(A,2) then gives [B,C,A]. When from equals to, nothing moves, but the
				// unchanged order is still sent.
				if (from != to) {
					ShopStyle item = (ShopStyle) adapter.getItem(from);
					adapter.remove(from);
					adapter.insert(item, to);
				}
				adapter.notifyDataSetChanged();
				AppContext.pool.execute(new Runnable() {
					public void run() {
						// Builds the ordered array of style ids from dataList on the pool thread.
						// The server receives the ids in their current list positions.
						String[] strs = new String[dataList.size()];
						for (int i = 0; i < dataList.size(); i++) {
							ShopStyle s = dataList.get(i);
							strs[i] = s.getStyId();
						}
						Message msg = handler.obtainMessage();
						try {
							SetGoodCategorySeqResponse res = GoodService
									.setGoodCategorySeq(strs);
							// Only a rejected request gets a code of this class. On success the
							// message is still sent, but its what value is not handled by the
							// switch.
							if (!res.isSuccess()) {
								msg.what = SET_SEQ_FAIL;
								msg.obj = res.getResultDesc();
							}
						} catch (AppException e) {
							Log.e(e.getMessage());
							// The exception is placed in obj and what is left unset here, so
							// AppBaseHandler decides how to report it.
							msg.obj = e;
						}
						msg.sendToTarget();
					}
				});

			}
		});
		adapter = new MyAdapter();
		dslv_category.setAdapter(adapter);
		
		return view;
	}
	
	
	@Override
	public void onResume() {
		// The list is cleared first, so it shows empty until the server answers and QUERY_SUCCESS
		// fills it.
		dataList.clear();
		adapter.notifyDataSetChanged();
		queryCategory();
		super.onResume();
	}


	private void queryCategory(){
		
		AppContext.pool.execute(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					QueryInnerShopCategoryResponse res = GoodService.queryInnerShopCategory();
					if(res.isSuccess()){
						msg.what = QUERY_SUCCESS;
						// The new list travels in the message. The handler assigns it to the field
						// on the main thread and then calls notifyDataSetChanged.
						List<ShopStyle> list = res.getList();
						msg.obj = list;
						android.util.Log.v(TAG, "dataList is:" + list);
					}else{
						// Code 0 has no case in this fragment's switch. The failure text in obj
						// goes only to the base handler.
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				}catch(AppException e){
					Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_new_category:
			// The popup is reused between clicks. Type 1 marks a create and type 2 an edit; the
			// btn_sure branch reads the type back to decide whether to send an id and which
			// success code to post.
			if(pop_new_category == null){
				pop_new_category = new EditCategoryPopupWindow(getActivity(),this);
			}
			pop_new_category.setType(1);
			pop_new_category.showAtLocation((View) getActivity().findViewById(R.id.rl_goods_main), Gravity.CENTER, 0, 0);
			break;
		case R.id.ll_list_item:
			GoodsListFragment glf = new GoodsListFragment();
			// The tag is the row's ShopStyle, set in ItemHolder.setValue. The whole list is also
			// passed so the next fragment gets every category.
			ShopStyle ss = (ShopStyle) v.getTag();
			glf.setShopStyle(ss);
			glf.setStyles(dataList);
			hostActivity.showFragment(glf);
			break;
		case R.id.itm_attr_1:
			//编辑操作
			if(pop_new_category == null){
				pop_new_category = new EditCategoryPopupWindow(getActivity(),this);
			}
			// This depends on the icon's direct parent being ll_edit_attrs, which fromView tagged
			// with the row's ItemHolder.
			ItemHolder holder = (ItemHolder)((LinearLayout)v.getParent()).getTag();
			
			pop_new_category.setId(holder.data.getStyId());
			pop_new_category.setType(2);
			pop_new_category.showAtLocation((View) getActivity().findViewById(R.id.rl_goods_main), Gravity.CENTER, 0, 0);
			break;
		case R.id.itm_attr_2:
			//删除操作
			AppContext.pool.execute(new Runnable() {
				public void run() {
					// The delete request sends a one-element JSON array holding only the id and
					// status "0". The save branch sends status "1" along with the name.
					ItemHolder holder = (ItemHolder)((LinearLayout)v.getParent()).getTag();
					ManageGoodCategoryRequest req = new ManageGoodCategoryRequest();
					ShopStyle ss = new ShopStyle();
					ss.setStyId(holder.data.getStyId());
					ss.setStatus("0");
					req.setShopStyle("[" + ss.toJSON() + "]");
					Message msg = handler.obtainMessage();
					try {
						ManageGoodCategoryResponse res = GoodService.manageGoodCategories(req);
						if (res.isSuccess()) {
							msg.what = DEL_CATEGORY_SUCCESS;
						}else{
							// A failure replaces the message with a new one whose code is 0. That
							// code reaches only the base handler.
							msg = handler.obtainMessage(0);
							msg.obj = res.getResultDesc();
						}
					} catch (AppException e) {
						Log.e(e.getMessage());
						msg.obj = e;
					}
					
					msg.sendToTarget();
				}
			});
			break;
		case R.id.btn_sure:
			//保存类别
			final String category = pop_new_category.getCategory().getText().toString();
			// Only an exactly empty name is rejected. A name made only of spaces is sent to the
			// server.
			if(category.equals("")){
				Toast.makeText(getActivity(), "请输入分类名称！", Toast.LENGTH_LONG).show();
				break;
			}
			AppContext.pool.execute(new Runnable() {
				public void run() {
					ManageGoodCategoryRequest req = new ManageGoodCategoryRequest();
					ShopStyle ss = new ShopStyle();
					// An id is set only for edits. Without an id, the same manageGoodCategories
					// call creates a new category.
					if(pop_new_category.getType() == 2){
						ss.setStyId(pop_new_category.getId());
					}
					ss.setName(category);
					ss.setStatus("1");
					req.setShopStyle("[" + ss.toJSON() + "]");
					Message msg = handler.obtainMessage();
					try {
						ManageGoodCategoryResponse res = GoodService.manageGoodCategories(req);
						if (res.isSuccess()) {
							if(pop_new_category.getType() == 2){
								msg.what = UPDATE_CATEGORY_SUCCESS;
							}else{
								msg.what = NEW_CATEGORY_SUCCESS;
							}
						}else{
							// Both create and update failures use this code, and both then dismiss
							// the popup.
							msg.what = NEW_CATEGORY_FAIL;
							msg.obj = res.getResultDesc();
						}
					} catch (AppException e) {
						Log.e(e.getMessage());
						msg.obj = e;
					}
					
					msg.sendToTarget();
				}
			});
			break;
		default:
			break;
		}
	}

	public class MyAdapter extends BaseAdapter {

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
			// The position serves as the id, so a row's id changes whenever dragging moves it.
			return position;
		}

		/**
		 * remove and insert each notify the list, and the drop listener notifies once more
		 * afterwards.
		 */
		public void remove(int position) {
			dataList.remove(position);
			notifyDataSetChanged();
		}

		public void insert(ShopStyle shopStyle, int position) {
			dataList.add(position, shopStyle);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used, so the holder is
			// normally built from scratch for each row.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.list_item_category, null);
			ItemHolder holder = (ItemHolder) view.getTag();
			if (holder == null) {
				holder = new ItemHolder();
				holder.fromView(view,CatagoryFragment.this);
			}
			holder.setValue(dataList.get(position));

			// The row is inflated with a null parent, so it gets list layout params here: full
			// width and its own height.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);

			return view;
		}

	}

	private LinearLayout getBtnWrapper() {
		// If the shared button wrapper is attached to a drag-sort row view, it is detached from
		// that row before being returned.
		DragSortItemView itemView = (DragSortItemView) ll_btn_wraper
				.getParent();
		if (itemView != null) {
			itemView.removeView(ll_btn_wraper);
		}
		return ll_btn_wraper;
	}

	public class ItemHolder {
		/**
		 * The row body always reports clicks to the enclosing fragment. The two icons report to
		 * the given listener, which getView sets to the same fragment.
		 */
		public void fromView(View view,View.OnClickListener listener) {
			ll_list_item = (LinearLayout) view.findViewById(R.id.ll_list_item);
			ll_list_item.setOnClickListener(CatagoryFragment.this);
			ll_edit_attrs = (LinearLayout) view.findViewById(R.id.ll_edit_attrs);
			ll_edit_attrs.setTag(this);
			tv_cat_name = (TextView) view.findViewById(R.id.tv_cat_name);
			tv_cat_count = (TextView) view.findViewById(R.id.tv_cat_count);
			itm_attr_1 = (ImageView) view.findViewById(R.id.itm_attr_1);
			itm_attr_1.setOnClickListener(listener);
			itm_attr_2 = (ImageView) view.findViewById(R.id.itm_attr_2);
			itm_attr_2.setOnClickListener(listener);
			ll_bottom_separator = (LinearLayout) view.findViewById(R.id.ll_bottom_separator);
		}

		public void setValue(ShopStyle value) {
			data = value;
			ll_list_item.setTag(value);
			tv_cat_name.setText(value.getName());
			tv_cat_count.setText(value.getCount());
			// For the category with exactly this name, the edit icons and bottom separator are
			// hidden. Nothing shows them again, but each row is freshly inflated, so this does not
			// carry over to other rows.
			if(value.getName().equals("未分类")){
				ll_edit_attrs.setVisibility(View.GONE);
				ll_bottom_separator.setVisibility(View.GONE);
			}
		}

		private LinearLayout ll_list_item;
		private LinearLayout ll_edit_attrs;
		private LinearLayout ll_bottom_separator;
		private TextView tv_cat_name;
		private TextView tv_cat_count;
		private ImageView itm_attr_1;
		private ImageView itm_attr_2;
		private ShopStyle data;
	}
	
	/**
	 * These are the message codes shared by the worker runnables and the handler. Failures marked
	 * with code 0 fall outside this set.
	 */
	private static final int QUERY_SUCCESS = 1;
	private static final int SET_SEQ_FAIL = 2;
	private static final int NEW_CATEGORY_SUCCESS = 3;
	private static final int NEW_CATEGORY_FAIL = 4;
	private static final int UPDATE_CATEGORY_SUCCESS = 5;
	private static final int DEL_CATEGORY_SUCCESS = 6;
	private static final int DEL_CATEGORY_FAIL = 7;
}
