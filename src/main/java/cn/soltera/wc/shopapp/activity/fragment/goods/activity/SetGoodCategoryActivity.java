/*
 * Lets the user pick one shop category for a product and hands the choice back to the calling
 * screen. On create it starts a background query for the current user's categories. The result
 * comes back through the handler as message 1, which builds one checkbox row per category. A row
 * whose id matches the "id" extra starts ticked, the checkbox listener keeps at most one row
 * ticked, and pressing back returns the ticked row's id and name with RESULT_OK.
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
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ShopGoodCategoryQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ShopGoodCategoryQueryResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.ShopStyle;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SetGoodCategoryActivity extends BaseListItemSelectActivity {
    private LinearLayout ll_list_items_wrapper;
    private Handler handler;

    /**
     * Holder of every row built so far, appended in addListItem; rows are not removed anywhere
     * here.
     */
    private List<Holder> list_items = new ArrayList<SetGoodCategoryActivity.Holder>();

    /**
     * Categories from the last successful query; the worker thread replaces it before sending
     * message 1, and the handler then reads it.
     */
    private List<ShopStyle> dataItems = new ArrayList<ShopStyle>();

    /**
     * Category id to preselect, from the "id" extra; cleared once a matching row is ticked, so
     * only the first match starts checked.
     */
    private String checkedId;

    /**
     * Row whose box is ticked now, or null; onClick reads it to build the result.
     */
    private Holder currentChecked = null;

    private AppContext appContext = AppContext.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_set_good_category);

        ll_list_items_wrapper = (LinearLayout) this
                .findViewById(R.id.ll_list_items_wrapper);
        handler = new AppBaseHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Success: dataItems already holds the list, so each entry becomes a row in
                    // the wrapper. Failure messages arrive with what 0 and are left to the base
                    // handler.
                    case 1:
                        // 根据dataItems填充list_items
                        for (ShopStyle d : dataItems) {
                            ll_list_items_wrapper
                                    .addView(addListItem(d));
                        }
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        queryData();

        checkedId = this.getIntent().getStringExtra("id");

        super.onCreate(savedInstanceState);

        btn_back = (ImageView) this.findViewById(R.id.back_btn);
        btn_back.setOnClickListener(this);
    }

    /**
     * Runs the category query on AppContext.pool and sends exactly one message back: what 1 on
     * success, or what 0 with the server's result text in obj. On an AppException, what keeps the
     * 0 that obtainMessage gives, and obj carries the exception.
     */
    private void queryData() {
        AppContext.pool.execute(new Runnable() {

            @Override
            public void run() {
                ShopGoodCategoryQueryRequest req = new ShopGoodCategoryQueryRequest();
                req.setUserId(AppContext.getInstance().getCurrentUserId());
                Message msg = handler.obtainMessage();
                try {
                    ShopGoodCategoryQueryResponse res = GoodService.queryShopGoodCatetory(req);
                    if (res.isSuccess()) {
                        msg.what = 1;
                        dataItems = res.getList();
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

    /**
     * Inflates one row without a parent and wires its first child into a new Holder. fromView must
     * run before setValues, so that a preselected box fires the listener and becomes
     * currentChecked.
     */
    public LinearLayout addListItem(ShopStyle ditem) {
        LinearLayout view = (LinearLayout) this.getLayoutInflater().inflate(
                R.layout.list_item_good_catagory_select, null);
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
                Intent intent = new Intent();
                // With nothing ticked the intent carries no extras, but the result is still
                // RESULT_OK.
                if (currentChecked != null) {
                    intent.putExtra("id", currentChecked.getModel()
                            .getStyId());
                    intent.putExtra("name", currentChecked.getModel()
                            .getName());
                }
                this.setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Unchecking the previous box re-enters this method. The outer call then sets currentChecked
     * to the newly ticked box; unticking one leaves none chosen.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (currentChecked != null)
            currentChecked.setUnchecked();
        // The Holder comes from the checkbox tag set in fromView.
        currentChecked = isChecked ? (Holder) buttonView.getTag() : null;
    }

    @Override
    String getTag() {
        return "SetGoodCategoryActivity";
    }

    @Override
    String getHeadTitle() {
        return "将商品加入指定分类";
    }

    /**
     * Binds one category to its row views; the row must have the name TextView at index 0 and the
     * CheckBox at index 1.
     */
    public class Holder {
        private ShopStyle model;
        private TextView tv1;
        private TextView tv2;
        private CheckBox cb;

        public void fromView(LinearLayout view) {
            tv1 = (TextView) view.getChildAt(0);
            cb = (CheckBox) (view.getChildAt(1));
            cb.setTag(this);
            cb.setOnCheckedChangeListener(SetGoodCategoryActivity.this);
        }

        public void setValues(ShopStyle item) {
            tv1.setText(item.getName());
            model = item;

            // Ticking here runs onCheckedChanged, which records this row as currentChecked.
            // Clearing checkedId stops later rows with the same id from also starting ticked.
            if (checkedId != null && item.getStyId().equals(checkedId)) {
                cb.setChecked(true);
                checkedId = null;
            }
        }

        private boolean isChecked() {
            return cb.isChecked();
        }

        public void setUnchecked() {
            cb.setChecked(false);
        }

        public ShopStyle getModel() {
            return model;
        }

        public void setModel(ShopStyle model) {
            this.model = model;
        }

        public TextView getTv1() {
            return tv1;
        }

        public void setTv1(TextView tv1) {
            this.tv1 = tv1;
        }

        public TextView getTv2() {
            return tv2;
        }

        public void setTv2(TextView tv2) {
            this.tv2 = tv2;
        }

        public CheckBox getCb() {
            return cb;
        }

        public void setCb(CheckBox cb) {
            this.cb = cb;
        }

    }

}
