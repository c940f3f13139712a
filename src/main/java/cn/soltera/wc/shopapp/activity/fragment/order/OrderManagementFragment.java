/*
 * Shows a dashboard of order counts per status, refreshes it on every resume, and sends taps on
 * each status tile to the matching order list or to a code scanner. onCreateView wires the tiles,
 * builds a Holder over the count labels and installs a handler. queryOrderStatics runs on
 * AppContext.pool and posts the server reply to that handler, which copies the seven totals into
 * an ItemDetails and passes it to Holder.setValue on the UI thread. A scan result that arrives in
 * onActivityResult goes to scanOrder, which posts through the same handler. The fragment lifecycle
 * runs onCreateView before onResume, so the handler exists before the first query starts.
 */
package cn.soltera.wc.shopapp.activity.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.CaptureActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderStaticsQueryResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.ScanOrderResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.OrderService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

public class OrderManagementFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Message code for a successful statistics reply. Failure descriptions and exceptions keep
     * what at 0 and are left to the base handler.
     */
    private static final int QUERY_ORDER_STATICS_SUCCESS = 1;
    /**
     * Status tiles. Each one is a click target, and its view id picks the destination fragment in
     * onClick.
     */
    private LinearLayout for_collection, for_send_out, for_sending,
            for_refunding, accomplish, closed, last_month_order;

    /**
     * Host activity. It sets up the shared view and swaps in the per-status list fragments.
     */
    private MainActivity hostActivity;
    private Holder holder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order_management,
                container, false);
        // The cast expects MainActivity as host; any other host throws ClassCastException here.
        hostActivity = (MainActivity) getActivity();
        hostActivity.initiateFragment(view);

        for_collection = (LinearLayout) view.findViewById(R.id.for_collection);
        for_collection.setOnClickListener(this);

        for_send_out = (LinearLayout) view.findViewById(R.id.for_send_out);
        for_send_out.setOnClickListener(this);

        for_sending = (LinearLayout) view.findViewById(R.id.for_sending);
        for_sending.setOnClickListener(this);

        for_refunding = (LinearLayout) view.findViewById(R.id.for_refunding);
        for_refunding.setOnClickListener(this);

        accomplish = (LinearLayout) view.findViewById(R.id.accomplish);
        accomplish.setOnClickListener(this);

        closed = (LinearLayout) view.findViewById(R.id.closed);
        closed.setOnClickListener(this);
        last_month_order = (LinearLayout) view.findViewById(R.id.last_month_order);
        last_month_order.setOnClickListener(this);
        // The scanner button field is declared further down the class but is wired here along with
        // the tiles.
        zxing_button = (ImageView) view.findViewById(R.id.zxing_button);
        zxing_button.setOnClickListener(this);
        // Holder keeps direct references to the seven count labels, so a reply can be written
        // without looking the views up again.
        holder = new Holder().fromView(view);

        // Created in onCreateView, before onResume calls queryOrderStatics, so the background task
        // has a handler to post to.
        handler = new AppBaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case QUERY_ORDER_STATICS_SUCCESS:
                        // Only the success path puts a response object in obj. Failure messages
                        // carry a String or an exception instead.
                        OrderStaticsQueryResponse res = (OrderStaticsQueryResponse) msg.obj;
                        ItemDetails info = new ItemDetails();

                        // Totals A to G map in order onto the seven tiles, from to-collect down to
                        // last-month orders. Reordering either side shifts every count shown.
                        info.setFor_collection_num(res.getTotalA());
                        info.setFor_send_out_num(res.getTotalB());
                        info.setFor_sending_num(res.getTotalC());
                        info.setFor_refunding_num(res.getTotalD());
                        info.setAccomplish_num(res.getTotalE());
                        info.setClosed_num(res.getTotalF());
                        info.setLast_month_order_num(res.getTotalG());

                        holder.setValue(info);
                        break;
                }
                // Every message, including one handled above, is also passed to the base handler.
                super.handleMessage(msg);
            }
        };

        return view;
    }

    /**
     * 订单分项目统计
     */
    private void queryOrderStatics() {
        // The network call runs on the shared pool, and the result reaches the UI thread only
        // through the handler message.
        AppContext.pool.execute(new Runnable() {
            @Override
            public void run() {
                // The message is obtained before the call, so success, refusal and exception each
                // end in exactly one message sent.
                Message msg = handler.obtainMessage();
                try {
                    OrderStaticsQueryResponse res = OrderService
                            .queryOrderStatics();
                    if (res.isSuccess()) {
                        msg.obj = res;
                        msg.what = QUERY_ORDER_STATICS_SUCCESS;
                    } else {
                        // A refusal sends the server's description as a String under what 0.
                        msg.obj = res.getResultDesc();
                        msg.what = 0;
                    }
                } catch (AppException e) {
                    Log.e(e.getMessage());
                    // On an exception, what keeps the 0 it had when obtained, and obj holds the
                    // exception itself.
                    msg.obj = e;
                }
                msg.sendToTarget();
            }

        });
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the counts refresh when the user comes back from a list
        // fragment or the scanner.
        queryOrderStatics();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Every tap creates a new fragment instance.
        switch (v.getId()) {
            case R.id.zxing_button:
                // Opens the scanner with request code 0; the code comes back in onActivityResult.
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 0);
                break;
            case R.id.for_collection:
                hostActivity.showFragment(new OrderToCollectFragment());
                break;
            case R.id.for_send_out:
                hostActivity.showFragment(new OrderToSendFragment());
                break;
            case R.id.for_sending:
                hostActivity.showFragment(new OrderSendingFragment());
                break;
            case R.id.for_refunding:
                hostActivity.showFragment(new OrderRefundingFragment());
                break;
            case R.id.accomplish:
                hostActivity.showFragment(new OrderFinishedFragment());
                break;
            case R.id.closed:
                hostActivity.showFragment(new OrderClosedFragment());
                break;
            case R.id.last_month_order:
                hostActivity.showFragment(new OrderLatestMonthFragment());
                break;
            default:
                break;
        }
    }

    /**
     * View holder for the count labels. fromView must run before setValue, otherwise every field
     * is null.
     */
    public class Holder {
        private TextView for_collection_num, for_send_out_num, for_sending_num,
                for_refunding_num, accomplish_num, closed_num,
                last_month_order_num;

        /**
         * 获取视图
         *
         * @param view
         */
        public Holder fromView(View view) {
            for_collection_num = (TextView) view
                    .findViewById(R.id.for_collection_num);
            for_send_out_num = (TextView) view
                    .findViewById(R.id.for_send_out_num);
            for_sending_num = (TextView) view.findViewById(R.id.for_sending_num);
            for_refunding_num = (TextView) view
                    .findViewById(R.id.for_refunding_num);
            accomplish_num = (TextView) view.findViewById(R.id.accomplish_num);
            closed_num = (TextView) view.findViewById(R.id.closed_num);
            last_month_order_num = (TextView) view
                    .findViewById(R.id.last_month_order_num);
            return this;
        }

        /**
         * 设置显示值
         *
         * @param info
         */
        public void setValue(ItemDetails info) {
            // The counts are Strings from the server and are shown as they are, with no number
            // formatting.
            for_collection_num.setText(info.getFor_collection_num());
            ;
            for_send_out_num.setText(info.getFor_send_out_num());
            ;
            for_sending_num.setText(info.getFor_sending_num());
            ;
            for_refunding_num.setText(info.getFor_refunding_num());
            ;
            accomplish_num.setText(info.getAccomplish_num());
            ;
            closed_num.setText(info.getClosed_num());
            ;
            last_month_order_num.setText(info.getLast_month_order_num());
        }
    }

    private ImageView zxing_button;

    // zxing二维码标回。
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result is handled whatever the request code is. A cancelled scan does nothing.
        if (resultCode == getActivity().RESULT_OK) {
            // Reads the scanned code from the "result" extra of the returned intent.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            scanOrder(scanResult);
        }
    }

    /**
     * Sends a scanned order code to the server. Its reply, success or refusal, comes back as a
     * description string with what 0, which the base handler toasts.
     */
    private void scanOrder(final String orderId) {
        AppContext.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    ScanOrderResponse res = OrderService.scanOrder(orderId);
                    msg.obj = res.getResultDesc();
                } catch (AppException e) {
                    Log.e(e.getMessage());
                    msg.obj = e;
                }
                msg.sendToTarget();
            }
        });
    }

    /**
     * Carrier for the seven count strings, passed from the handler to Holder.setValue. The handler
     * fills it through its setters.
     */
    private class ItemDetails {
        private String for_collection_num, for_send_out_num, for_sending_num,
                for_refunding_num, accomplish_num, closed_num,
                last_month_order_num;

        private ItemDetails() {
        }

        private ItemDetails(String for_collection_num, String for_send_out_num,
                            String for_sending_num, String for_refunding_num,
                            String accomplish_num, String closed_num,
                            String last_month_order_num) {
            this.for_collection_num = for_collection_num;
            this.for_send_out_num = for_send_out_num;
            this.for_sending_num = for_sending_num;
            this.for_refunding_num = for_refunding_num;
            this.accomplish_num = accomplish_num;
            this.closed_num = closed_num;
            this.last_month_order_num = last_month_order_num;
        }

        public String getFor_collection_num() {
            return for_collection_num;
        }

        public void setFor_collection_num(String for_collection_num) {
            this.for_collection_num = for_collection_num;
        }

        public String getFor_send_out_num() {
            return for_send_out_num;
        }

        public void setFor_send_out_num(String for_send_out_num) {
            this.for_send_out_num = for_send_out_num;
        }

        public String getFor_sending_num() {
            return for_sending_num;
        }

        public void setFor_sending_num(String for_sending_num) {
            this.for_sending_num = for_sending_num;
        }

        public String getFor_refunding_num() {
            return for_refunding_num;
        }

        public void setFor_refunding_num(String for_refunding_num) {
            this.for_refunding_num = for_refunding_num;
        }

        public String getAccomplish_num() {
            return accomplish_num;
        }

        public void setAccomplish_num(String accomplish_num) {
            this.accomplish_num = accomplish_num;
        }

        public String getClosed_num() {
            return closed_num;
        }

        public void setClosed_num(String closed_num) {
            this.closed_num = closed_num;
        }

        public String getLast_month_order_num() {
            return last_month_order_num;
        }

        public void setLast_month_order_num(String last_month_order_num) {
            this.last_month_order_num = last_month_order_num;
        }
    }
}
