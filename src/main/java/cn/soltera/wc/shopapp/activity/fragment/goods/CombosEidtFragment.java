/*
 * Shows the shop's combos as a paged list that loads more rows as you scroll, and lays out each
 * combo's products as image tiles joined by plus signs. Each row also has an editable discount
 * price, a confirm button and a delete button. Every server call (page query, price update,
 * delete) runs as a Runnable on appContext.pool and reports back by filling a Message for the
 * handler built in onCreateView. That handler owns the shared state: it appends pages to dataList
 * and advances queryPage, and after an update or delete it empties the list, rewinds queryPage to
 * 1 and queries again. onCreateView must run before queryData, refreshData or any click handling,
 * since it creates the handler and adapter they use.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.ImageLoader;
import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodComboResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodComboSetRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodComboSetResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.CombProduct;
import cn.soltera.wc.shopapp.bean.wapi.Product;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CombosEidtFragment extends BaseFragment implements AbsListView.OnScrollListener, View.OnClickListener {
	protected static final String TAG = "CombosEidtFragment";
	/**
	 * Message what codes that the background tasks set and the handler switches on; failures use
	 * what 0, which matches none of them.
	 */
	protected static final int DATA_QUERY_SUCCESS = 1;
	protected static final int NO_MORE_DATA = 2;
	private static final int COMBO_UPDATE_SUCCESS = 3;
	private static final int COMBO_DEL_SUCCESS = 4;
	protected boolean noMoreData = false;
	/**
	 * Keeps the "all loaded" toast to one showing; nothing in this class sets it back to false, so
	 * it stays true for the life of the fragment instance.
	 */
	protected boolean isToastedNoMoreData = false;
	private List<CombProduct> dataList = new ArrayList<CombProduct>();
	/**
	 * Next page number to request, starting at 1; it is advanced only by the handler, when the
	 * reply for that page arrives.
	 */
	protected Integer queryPage = 1;
	/**
	 * Count of rows up to the bottom of the visible window, recorded by onScroll and compared with
	 * the adapter count in onScrollStateChanged.
	 */
	protected int scroll_last_item = 0;
	protected ListView lv_listview;
	protected GoodsActivity hostActivity;
    private ImageLoader imageLoader;

    /**
     * Holds a row's view references and the combo bound to them; the confirm button carries the
     * Holder itself as its tag, so onClick can read both the combo and the edited price.
     */
    public class Holder {
		private TextView comboName;
		private LinearLayout comboWraper;
		private EditText priceEdit;
		private Button delBtn;
		private Button confirmBtn;
		private CombProduct data;
		public void fromView(View view) {
			comboName = (TextView) view.findViewById(R.id.tv_comb_name);
			delBtn = (Button) view.findViewById(R.id.btn_item_del);
			priceEdit = (EditText) view.findViewById(R.id.et_price);
			comboWraper = (LinearLayout) view.findViewById(R.id.ll_combo_wraper);
			confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		}
		/**
		 * Requires getPriceDiscount and getId to be non-null, since both are converted with
		 * toString. The delete button's tag is the combo id as a string, which onClick passes
		 * straight to removeItem.
		 */
		public void setValues(CombProduct data) {
			this.data = data;
			comboName.setText(data.getCombName());
			priceEdit.setText(data.getPriceDiscount().toString());
			delBtn.setTag(data.getId().toString());
			confirmBtn.setTag(this);
		}
	}

    /**
     * Reads straight from dataList, so each change to that list is followed by
     * notifyDataSetChanged before the ListView relies on the new count.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public long getItemId(int position) {
            // All rows report id 0.
            return 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not used, so the tag starts
            // empty and the branch below builds a new Holder each time; comboWraper therefore
            // begins empty before the tiles are added.
            View view = CombosEidtFragment.this.getActivity().getLayoutInflater().inflate(R.layout.list_item_combo, null);
			Holder holder = (Holder) view.getTag();
			if(holder == null){
				holder = new Holder();
				holder.fromView(view);
                holder.delBtn.setOnClickListener(CombosEidtFragment.this);
                holder.confirmBtn.setOnClickListener(CombosEidtFragment.this);
                view.setTag(holder);
            }
            CombProduct cp = dataList.get(position);
            // Puts a plus sign before every product except the first, so three products give tile,
            // +, tile, +, tile.
            for (int i = 0; i < cp.getListProduct().size(); i++) {
                Product p = cp.getListProduct().get(i);
                if(i>0)
                    holder.comboWraper.addView(newPuls());
                holder.comboWraper.addView(newComboItem(p));
            }
            holder.setValues(cp);
            return view;
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_combo_edit, null);
        imageLoader = AppContext.getImageLoader(getActivity());
        this.hostActivity = (GoodsActivity) this.getActivity();
		this.lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		this.lv_listview.setAdapter(new MyAdapter());
		this.lv_listview.setOnScrollListener(this);
		
		handler = new AppBaseHandler(this.getActivity()) {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
                    case DATA_QUERY_SUCCESS:
                        // Appends only when the reply is for the page still expected. If the list
                        // reaches its end twice before a reply, both queries ask for, say, page 2;
                        // the first reply appends and moves queryPage to 3, and the second carries
                        // arg1 2 and is dropped.
                        if(msg.arg1 == queryPage){
                            dataList.addAll((List<CombProduct>) msg.obj);
                            queryPage++;
                        }
                        ((MyAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
                        break;
                    // Sent when a requested page comes back empty.
                    case NO_MORE_DATA:
                        if(!isToastedNoMoreData){
                            // The fragment may be detached by the time the message is handled, so
                            // the toast is skipped when there is no activity.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
                            }
                            isToastedNoMoreData = true;
                        }
                        noMoreData = true;
                        break;
                    case COMBO_UPDATE_SUCCESS:
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "修改成功！", Toast.LENGTH_LONG).show();
                        }
                        // After an edit, the list is rebuilt from page 1 so the rows show the
                        // server's current values.
                        dataList.clear();
                        ((MyAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
                        queryPage = 1;
                        queryData();
                        break;
                    case COMBO_DEL_SUCCESS:
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_LONG).show();
                        }
                        // Same reload as after an update, so the deleted combo drops out; the
                        // adapter is notified after the query starts, still before its reply can
                        // be handled by this same handler.
                        dataList.clear();
                        queryPage = 1;
                        queryData();
                        ((MyAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
                        break;
				}
				// Every message, including the what 0 failures that carry a description or an
				// exception in obj, is then passed to AppBaseHandler.
				super.handleMessage(msg);
			}
		};
		
		// Starts each new view from page 1 with an empty list before loading the first page.
		queryPage = 1;
		dataList.clear();
		((MyAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
		queryData();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btn_item_del:
                removeItem(v.getTag().toString());
                break;
            case R.id.btn_confirm:
                // Takes the combo and the current price text from the row's Holder; product ids
                // are joined with commas, so products 11 and 12 give "11,12".
                Holder holder = (Holder) v.getTag();
                List<Product> productList = holder.data.getListProduct();
                List<String> productIdList = new ArrayList<String>();
                for (int i = 0; i < productList.size(); i++) {
                    productIdList.add(productList.get(i).getProductId()+"");
                }
                Log.v(TAG, "productIdList is:"+StringUtils.join(productIdList,","));
                // resetPrice expects exactly this order: combo id, new price text, joined product
                // ids.
                resetPrice(new String[]{holder.data.getId().toString(),holder.priceEdit.getText().toString(),StringUtils.join(productIdList,",")});
                break;
		}
	}
	
	/**
	 * Asks the server to set the combo's status to "0" through the same setGoodCombo call used for
	 * price changes. On success the handler gets COMBO_DEL_SUCCESS; otherwise it gets what 0 with
	 * the server's description or the caught AppException in obj.
	 */
	private void removeItem(final String id){
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					GoodComboSetRequest req = new GoodComboSetRequest();
					req.setStatus("0");
					req.setCombId(id);
					GoodComboSetResponse res = GoodService.setGoodCombo(req);
					if(res.isSuccess()){
						msg.what = COMBO_DEL_SUCCESS;
					}else {
						msg.what = 0;
                        msg.obj = res.getResultDesc();
					}
				}catch(AppException e){
					cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
					// what keeps the 0 from obtainMessage here, so this message matches no case in
					// the handler's switch.
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * data must hold at least three entries: data[0] is the combo id, data[1] the price text sent
	 * as is, and data[2] the comma-joined product ids. The request is sent with status "1", and
	 * results reach the handler the same way as in removeItem.
	 */
	protected void resetPrice(final String[] data) {
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					GoodComboSetRequest req = new GoodComboSetRequest();
					req.setStatus("1");
					req.setCombId(data[0]);
					req.setPriceDiscount(data[1]);
					req.setProductId(data[2]);
					GoodComboSetResponse res = GoodService.setGoodCombo(req);
					if(res.isSuccess()){
						msg.what = COMBO_UPDATE_SUCCESS;
					}else {
						msg.what = 0;
                        msg.obj = res.getResultDesc();
					}
				}catch(AppException e){
					cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Builds the centered "+" label placed between product tiles in a row.
	 */
	public TextView newPuls(){
		TextView tv = new TextView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		tv.setLayoutParams(lp);
		tv.setText("+");
		tv.setTextColor(this.getActivity().getResources().getColor(R.color.default_text_color));
		tv.setTextSize(20f);
		return tv;
	}
	
	/**
	 * Builds one product tile: a 100dp square cell that shares the row's width by weight 1. It
	 * holds a 95dp image inset by 5dp and a price label, prefixed with the yuan sign, pinned to
	 * the cell's bottom. The image is requested only when the logo is non-null and not blank, so a
	 * product without one shows an empty square.
	 */
	private RelativeLayout newComboItem(Product product){
		RelativeLayout rl = new RelativeLayout(getActivity());
		rl.setGravity(Gravity.CENTER);
		int width = Utils.dip2px(this.getActivity(), 100);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
		lp.weight = 1;
		rl.setLayoutParams(lp);
		
		ImageView iv = new ImageView(getActivity());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if(product.getLogo() != null && !"".equals(product.getLogo().trim())){
			imageLoader.displayImage(product.getLogo(), iv);
		}
		// width is reused here, so the image and the price label are both 95dp wide.
		width = Utils.dip2px(this.getActivity(), 95);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, width);
        int dp5 = Utils.dip2px(getActivity(), 5f);
        rlp.setMargins(dp5, dp5, dp5, dp5);
        iv.setLayoutParams(rlp);
		rl.addView(iv);
		
		TextView tv = new TextView(getActivity());
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp1.setMargins(dp5, dp5, dp5, dp5);
        tv.setLayoutParams(rlp1);
		int dp2 = Utils.dip2px(getActivity(), 2f);
        tv.setPadding(dp2, dp5, dp2, dp5);
		tv.setBackgroundColor(getActivity().getResources().getColor(R.color.trans_def));
		tv.setText("￥"+product.getPrice());
		tv.setTextColor(getActivity().getResources().getColor(R.color.text_white));
		rl.addView(tv);
		return rl;
	}
	
	/**
	 * Same reset-and-reload as in onCreateView; GoodComboFragment calls it whenever the first tab
	 * is selected.
	 */
	public void refreshData() {
		this.queryPage = 1;
		this.dataList.clear();
		((MyAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
		queryData();
	}

	public void queryData() {
		// Captures queryPage now, so the reply's arg1 names the page that was requested even if
		// queryPage moves before the reply arrives.
		final int page = queryPage;
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					// Asks for 10 rows per page; a non-empty page becomes DATA_QUERY_SUCCESS and
					// an empty one NO_MORE_DATA.
					GoodComboResponse res = GoodService.queryGoodCombo(String.valueOf(page), "10");
					if(res.isSuccess()){
						if(res.getList().size()>0){
							msg.arg1 = page;
							msg.obj = res.getList();
							msg.what = DATA_QUERY_SUCCESS;
						}else {
							msg.what = NO_MORE_DATA;
						}
					}else {
						// A fresh message with what 0 replaces the one obtained above.
						msg = handler.obtainMessage(0);
                        msg.obj = res.getResultDesc();
					}
				}catch(AppException e){
					cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		cn.soltera.wc.shopapp.util.Log.d("LAST ITEM:"+scroll_last_item+"   scroll state:"+scrollState);
		// Loads the next page when scrolling stops (state 0 is SCROLL_STATE_IDLE) with the last
		// row in view. For example, with 10 rows, first visible 6 and 4 visible, scroll_last_item
		// is 10 and a query starts.
		if(scroll_last_item == this.lv_listview.getAdapter().getCount() && scrollState == 0){
			this.queryData();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// One past the index of the last visible row.
		this.scroll_last_item = firstVisibleItem + visibleItemCount;
		cn.soltera.wc.shopapp.util.Log.d("scroll_last_item:"+scroll_last_item+"  firstVisibleItem:"+firstVisibleItem+"  visibleItemCount:"+visibleItemCount);
	}
}
