/*
 * Shows a points report of seven totals, plus three buttons that open detail screens. onCreateView
 * binds the views, installs a handler, then starts queryData. queryData calls
 * UserService.queryJfRecord on the AppContext.pool worker and posts the outcome back as a Message,
 * and the handler writes the totals into the text views on its own thread. The handler must exist
 * before queryData runs, because the worker reads it to obtain the message.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.AdFeePaymentUntilToayActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.CollectMoneyListActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.CreditDeductionActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.ShopJfRecordQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

/**
 * 积分报表
 *
 */
public class ScoreReportFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "ScoreReportFragment";
	/**
	 * Message code for a successful query; the failure paths leave what at 0.
	 */
	private static final int DATA_QUERY_SUCCESS = 1;

	private LinearLayout ll_btn_current_period_collect;
	private LinearLayout ll_btn_till_now_ad_fee;
	private LinearLayout ll_btn_score_dk;

	private TextView total_revenue_text;
	private TextView sale_revenue_text ;
	private TextView income_text ;
	private TextView ads_payment_text;
	private TextView score_deduction_text;
	private TextView score_change_revenue_text;
	private TextView score_balance_text;
	/**
	 * Unit suffixes appended to the totals: money_unit for the first five, score_unit for the last
	 * two.
	 */
	private String money_unit = "元";
	private String score_unit = "积分";
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = View.inflate(getActivity(), R.layout.fragment_score_report, null);
		ll_btn_current_period_collect = (LinearLayout) view.findViewById(R.id.ll_btn_current_period_collect);
		ll_btn_current_period_collect.setOnClickListener(this);
		ll_btn_till_now_ad_fee = (LinearLayout) view.findViewById(R.id.ll_btn_till_now_ad_fee);
		ll_btn_till_now_ad_fee.setOnClickListener(this);
		ll_btn_score_dk = (LinearLayout) view.findViewById(R.id.ll_btn_score_dk);
		ll_btn_score_dk.setOnClickListener(this);

		total_revenue_text = (TextView) view.findViewById(R.id.total_revenue);
		sale_revenue_text = (TextView) view.findViewById(R.id.sale_revenue);
		income_text = (TextView) view.findViewById(R.id.income);
		ads_payment_text= (TextView) view.findViewById(R.id.ads_payment);
		score_deduction_text= (TextView) view.findViewById(R.id.score_deduction);
		score_change_revenue_text= (TextView) view.findViewById(R.id.score_change_revenue);
		score_balance_text = (TextView) view.findViewById(R.id.score_balance);

		// handler is an inherited field. It is replaced each time the view is created and is read
		// by the worker in queryData.
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case DATA_QUERY_SUCCESS:
						ShopJfRecordQueryResponse data = (ShopJfRecordQueryResponse) msg.obj;
						// Each total goes through String.valueOf and then gets its unit appended,
						// so a getTotalA() of 12.5 displays as "12.5元".
						total_revenue_text.setText(new StringBuilder(String.valueOf(data.getTotalA())).append(money_unit).toString());
						sale_revenue_text.setText(new StringBuilder(String.valueOf(data.getTotalB())).append(money_unit).toString());
						income_text.setText(new StringBuilder(String.valueOf(data.getTotalC())).append(money_unit).toString());
						ads_payment_text.setText(new StringBuilder(String.valueOf(data.getTotalD())).append(money_unit).toString());
						score_deduction_text.setText(new StringBuilder(String.valueOf(data.getTotalE())).append(money_unit).toString());
						score_change_revenue_text.setText(new StringBuilder(String.valueOf(data.getTotalF())).append(score_unit).toString());
						score_balance_text.setText(new StringBuilder(String.valueOf(data.getTotalG())).append(score_unit).toString());
						break;
				}
				// Every message, including the success case, is then passed on to AppBaseHandler.
				// That is where the failure messages, whose obj is a text or an exception, end up.
				super.handleMessage(msg);
			}
		};
		this.queryData();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Each button opens its own detail activity, and no extras are put on the intent.
			case R.id.ll_btn_current_period_collect:
				Intent intent = new Intent(getActivity(),CollectMoneyListActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_btn_till_now_ad_fee:
				Intent intent1 = new Intent(getActivity(),AdFeePaymentUntilToayActivity.class);
				startActivity(intent1);
				break;
			case R.id.ll_btn_score_dk:
				Intent intent2 = new Intent(getActivity(),CreditDeductionActivity.class);
				startActivity(intent2);
				break;
		}

	}

	public void queryData( ) {
		// The service call runs on the shared pool, so onCreateView returns without waiting for
		// it.
		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ShopJfRecordQueryResponse res = UserService.queryJfRecord();
					if (res.isSuccess()) {
						msg.what = DATA_QUERY_SUCCESS;
						msg.obj = res;
					} else {
						// A response whose isSuccess is false is reported with what 0 and a
						// failure text in obj.
						msg.what = 0;
						msg.obj = "数据查询失败！";
					}
				} catch (AppException e) {
					// An AppException is logged and the exception itself becomes obj, with what
					// left at the 0 that obtainMessage gives.
					Log.e(e.getMessage());
					msg.obj = e;
				}
				// Sending from the worker delivers the message to handleMessage on the handler's
				// thread, where the views can be updated.
				msg.sendToTarget();
			}
		});
	}


}
