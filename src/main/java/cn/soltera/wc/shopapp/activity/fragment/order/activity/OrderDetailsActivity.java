/*
 * Shows one order's details, loaded by the order number passed in the intent extra "ORDER_NUMBER".
 * onCreate binds the views through Holder, then queryData calls UserService.queryOrderDetail on
 * the shared pool. On success it stores the response in data and posts DATA_QUERY_SUCCESS, and the
 * handler fills the views on the UI thread and caches the buyer's mobile, id and name. onClick
 * relies on that cached state: back closes, contact-buyer opens MessageBoxFragment with the
 * buyer's id and name, and call dials the order's mobile. Holder binds the fixed views once and
 * inflates one row per goods item into llgood.
 */
package cn.soltera.wc.shopapp.activity.fragment.order.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.fragment.MessageBoxFragment;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.ItemOrderdetail;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.ShopOrderDetailQueryResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built in onCreate after setContentView; its setValue is called only from the handler once a
     * query succeeds.
     */
    private Holder holder;
    private String orderNumber;
    /**
     * Written by the pool thread only for a successful response, before the message is sent. It
     * stays null until then, which the call button checks.
     */
    private ShopOrderDetailQueryResponse data;

    private final static String TAG = OrderDetailsActivity.class.getSimpleName();
    private final static int DATA_QUERY_SUCCESS = 1;

    private ImageView iv_call;
    /**
     * userMobile, userName and userId are copied from data in the handler, so they stay null until
     * the query succeeds and contact-buyer sends null extras before that.
     */
    private String userMobile;
    private String userName;

    private ImageView tv_contact_buyer;
    private String userId;

    private ListView mListView;
    private LinearLayout ll_orderdetail_mainui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        orderNumber = getIntent().getStringExtra("ORDER_NUMBER");
        // fromView also assigns iv_call and tv_contact_buyer and registers this activity as click
        // listener for them and the back button, so the clicks reach onClick.
        holder = new Holder().fromView();
        mListView = (ListView)findViewById(R.id.lv);
        ll_orderdetail_mainui = (LinearLayout)findViewById(R.id.ll_orderdetail_mainui);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Uses the inherited handler field. It must be assigned before queryData runs, because the
        // pool task calls handler.obtainMessage.
        handler = new AppBaseHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DATA_QUERY_SUCCESS:
                        // Fills the views first, then copies the contact fields that onClick
                        // reads.
                        holder.setValue(data);
                        userMobile = data.getMobile();
                        userId = data.getUserId();
                        userName = data.getName();

                        break;
                }
                // Every message reaches the base handler, including a failed response (what 0) and
                // an AppException carried in obj.
                super.handleMessage(msg);
            }
        };
        queryData();
    }

    private void queryData() {
        AppContext.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                // The message is obtained before the request so that each outcome, whether
                // success, failed response or exception, sends exactly one message at the end. On
                // an exception, what keeps its obtained value.
                Message msg = handler.obtainMessage();
                try {
                    ShopOrderDetailQueryResponse res = UserService.queryOrderDetail(orderNumber);
                    if (res.isSuccess()) {
                        msg.what = DATA_QUERY_SUCCESS;
                        // Assigned before sendToTarget, so the handler always sees the new
                        // response.
                        data = res;
                    } else {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                OrderDetailsActivity.this.finish();
                break;
            case R.id.tv_contact_buyer:
                Intent intentBuyer = new Intent(this,MessageBoxFragment.class);
                intentBuyer.putExtra("USER_ID",userId);
                intentBuyer.putExtra("USERNAME",userName);

                startActivity(intentBuyer);
                break;
            case R.id.iv_call:
                // The call button does nothing until the query has succeeded.
                if (data == null) {
                    break;
                }
                // ACTION_CALL places the call directly rather than opening the dialer, for example
                // with the URI "tel:" followed by the order's mobile.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getMobile()));
                startActivity(intent);
                break;
        }
    }

    /**
     * An inner class, so it uses the activity's findViewById and inherited imageLoader directly.
     */
    public class  Holder{

        private TextView address;
        private TextView pay_status;
        private TextView order_amount_1;
        private TextView consignee;
        private TextView consignee_phone_num;

        private ImageView two_dimension_code;
        private TextView order_amount_3;
        private TextView buyer_name;
        private TextView order_number;
        private TextView trade_time;

        private TextView quantity;
        private TextView size;
        private TextView color;
        private TextView title;
        private TextView order_amount_2;
        private ImageView title_image;
        private ImageView back_btn;

        private LinearLayout llgood;
        private LinearLayout llsizeandcolor;

        /**
         * Returns this so onCreate can construct and bind in one expression. It must run after
         * setContentView or the lookups return null.
         */
        public Holder fromView(){
            llgood = (LinearLayout)findViewById(R.id.llgood);

            iv_call = (ImageView) findViewById(R.id.iv_call);
            iv_call.setOnClickListener(OrderDetailsActivity.this);

            tv_contact_buyer = (ImageView) findViewById(R.id.tv_contact_buyer);
            tv_contact_buyer.setOnClickListener(OrderDetailsActivity.this);

            address = (TextView)findViewById(R.id.address);
            pay_status = (TextView)findViewById(R.id.pay_status);
            order_amount_1 = (TextView)findViewById(R.id.order_amount_1);
            consignee = (TextView)findViewById(R.id.consignee);
            consignee_phone_num = (TextView)findViewById(R.id.consignee_phone_num);

            order_amount_3 = (TextView) findViewById(R.id.order_amount_3);
            buyer_name = (TextView) findViewById(R.id.buyer_name);
            order_number = (TextView) findViewById(R.id.order_number);
            trade_time = (TextView) findViewById(R.id.trade_time);
            two_dimension_code = (ImageView) findViewById(R.id.two_dimension_code);

            back_btn = (ImageView) findViewById(R.id.back_btn);
            back_btn.setOnClickListener(OrderDetailsActivity.this);
            return this;
        }

        public void setValue(ShopOrderDetailQueryResponse info){
            //订单信息模块
            address.setText(info.getAddress());
            // Maps status codes "0" to "6" to labels for awaiting payment, awaiting shipment,
            // awaiting receipt, shipping, completed, refunding and cancelled. Any other code is
            // shown as is, so "7" displays "7".
            String status=info.getStatus();
            if("0".equals(status)){
                status="待付款";
            }else if("1".equals(status)){
                status="待发货";
            }else if("2".equals(status)){
                status="待收货";
            }else if("3".equals(status)){
                status="发货中";
            }else if("4".equals(status)){
                status="已经完成";
            }else if("5".equals(status)){
                status="退款中";
            }else if("6".equals(status)){
                status="取消";
            }
            pay_status.setText(status);
            // The same amount is written here and again in the bottom summary.
            order_amount_1.setText(info.getAmount());
            consignee.setText(info.getReceiveName());
            consignee_phone_num.setText(info.getMobile());
            //二维码和底部汇总模块
            imageLoader.displayImage(info.getShopQrCode(),two_dimension_code);
            order_amount_3.setText(info.getAmount());
            buyer_name.setText(info.getName());
            order_number.setText(info.getOrderId());
            trade_time.setText(info.getCreateTime());

            //备注：商品信息是一个列表
            android.util.Log.v(TAG,"GOOD LIST SIZE IS:" + info.getList().size());
            // Rows are appended to llgood without clearing it, so each call adds a full set of
            // goods rows.
            for(int i = 0; i < info.getList().size(); i++){
                // Each goods item gets its own inflated row. The Holder row fields are reassigned
                // per row, so after the loop they point at the last row's views.
                View convertView = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.order_detail_item,null);
                llsizeandcolor = (LinearLayout) convertView.findViewById(R.id.llsizeandcolor);
                title_image = (ImageView)convertView.findViewById(R.id.title_image);
                title = (TextView)convertView.findViewById(R.id.title);
                order_amount_2 = (TextView) convertView.findViewById(R.id.order_amount_2);
                size = (TextView)convertView.findViewById(R.id.size);
                color = (TextView)convertView.findViewById(R.id.color);
                quantity = (TextView)convertView.findViewById(R.id.tv_quantity);
                imageLoader.displayImage(((ItemOrderdetail) info.getList().get(i)).logo,title_image);
                title.setText(((ItemOrderdetail) info.getList().get(i)).productName);
                // Concatenating with an empty string turns price into a String for setText.
                order_amount_2.setText(((ItemOrderdetail) info.getList().get(i)).price + "");
                size.setText(((ItemOrderdetail) info.getList().get(i)).itemStyle);
                color.setText(((ItemOrderdetail) info.getList().get(i)).itemCol);
                // A style equal to the placeholder "型号" (model) hides the size and colour block
                // for that row.
                if(((ItemOrderdetail) info.getList().get(i)).itemStyle.equals("型号")){
                    llsizeandcolor.setVisibility(View.GONE);
                }
                // Prefixes the count with x, so a PCount of 3 shows "x3".
                quantity.setText("x" + ((ItemOrderdetail) info.getList().get(i)).PCount);
                llgood.addView(convertView);

            }
        }
    }
}
