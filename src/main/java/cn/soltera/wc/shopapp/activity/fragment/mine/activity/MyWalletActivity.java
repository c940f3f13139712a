/*
 * Shows a balance passed in the launching intent and lets the user top it up through one of two
 * payment paths. The charge button opens a lazily built PayWaySelectView. Once a pay type and
 * amount are entered, queryTN calls UserService.incrementAcccount on the AppContext pool and posts
 * the returned tn to the handler. The handler then starts either the UPPayAssistEx control (type
 * "2") or ZfbPayDemo (type "1"). The UPPay outcome comes back through onActivityResult, which adds
 * the entered amount to the shown balance on success, while the ZfbPayDemo outcome reaches the
 * handler as SDK_PAY_FLAG. The popup, the request object and the balance string are shared by
 * these callbacks and the worker thread.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.ToastUtil;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.mine.ZfbPayDemo;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.PayWaySelectView;
import cn.soltera.wc.shopapp.bean.TitleBarHolder;
import cn.soltera.wc.shopapp.bean.wapi.IncrementAcccountRequest;
import cn.soltera.wc.shopapp.bean.wapi.IncrementAcccountResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;
import cn.soltera.wc.shopapp.util.PayResult;

import com.unionpay.UPPayAssistEx;

@SuppressLint("HandlerLeak")
public class MyWalletActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = MyWalletActivity.class.getSimpleName();
	
	private TitleBarHolder titleBarHolder = new TitleBarHolder();
	private PayWaySelectView payWaySelectView = null;
	private Button btn_charge;
	/**
	 * One request object is reused for every charge: queryTN fills its type and amount on the
	 * worker thread, and the TN_ALIPAY_QUERY_SUCCESS case later reads the amount back from it.
	 */
	private IncrementAcccountRequest req = new IncrementAcccountRequest();
	private TextView tv_balance;
	/**
	 * Balance text as taken from the intent extra "balance"; when it is null, onActivityResult
	 * skips the increment.
	 */
	private String balance;
	
	/**
	 * Message codes for the handler: 1 and 5 are set by queryTN according to the pay type, and 6
	 * is handed to ZfbPayDemo so its result is routed back here.
	 */
	private static final int TN_QUERY_SUCCESS = 1;
	private static final int TN_ALIPAY_QUERY_SUCCESS = 5;
	private static final int CHARGE_SUCCESS = 2;
	private static final int CHARGE_FAILED = 3;
	private static final int SDK_PAY_FLAG = 6;

	
	private AppBaseHandler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		balance = getIntent().getStringExtra("balance");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		
		titleBarHolder.from(this);
		titleBarHolder.getTb_tv_text_view().setText("我的钱包");
		titleBarHolder.getTb_iv_back_btn().setOnClickListener(this);
		btn_charge = (Button) findViewById(R.id.btn_charge);
		btn_charge.setOnClickListener(this);
		
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_balance.setText(balance);
		
		// Every message, whatever its code, is also passed on to AppBaseHandler.handleMessage at
		// the end, so failure messages (what 0, obj a description or an AppException) are left to
		// the base class.
		handler = new AppBaseHandler(this){
			@Override
			public void handleMessage(Message msg) {
				
				switch(msg.what) {
					case TN_QUERY_SUCCESS:
						payWaySelectView.dismiss();
						String tn = msg.obj.toString();
						Log.i(TAG, "tn is:"+tn);
						// mode is the field declared further down with the value "00"; ret is
						// compared with the PLUGIN_ constants at the end of the class.
						int ret = UPPayAssistEx.startPay(MyWalletActivity.this, null, null, tn, mode);
						if (ret == PLUGIN_NEED_UPGRADE
								|| ret == PLUGIN_NOT_INSTALLED) {
							Log.v(TAG,
									"plugin not found or need upgrade!!!");
							// 未安装银联安全支付服务或安全支付服务需要升级时会返回此码，商户需要在此回调中处理。
							AlertDialog.Builder builder = new AlertDialog.Builder(MyWalletActivity.this);
							builder.setTitle("提示");
							builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

							// The negative button, labelled 确定, launches the plugin installer,
							// while the positive one, 取消, only closes the dialog.
							builder.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											UPPayAssistEx.installUPPayPlugin(MyWalletActivity.this);

											dialog.dismiss();
										}
									});

							builder.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();

						}
						Log.v("TAG", ret + "");
						break;
					case TN_ALIPAY_QUERY_SUCCESS:
							
						String zfbtn =  msg.obj.toString();
						// tepamount is used only in the log line; for an amount of "500" it is
						// 5.0. Double.parseDouble throws NumberFormatException if the stored
						// amount is not numeric.
						double tepamount = Double.parseDouble(req.getAmount()) / (double)100.0;
						Log.v(MyWalletActivity.TAG, "zfbtn is:"+zfbtn+"---amount="+req.getAmount()+"==payamout=="+tepamount);
						// ZfbPayDemo is given this handler and SDK_PAY_FLAG, and the SDK_PAY_FLAG
						// case below expects msg.obj to be the result String.
						ZfbPayDemo zfbPayDemo = new ZfbPayDemo(MyWalletActivity.this, this, SDK_PAY_FLAG);
						zfbPayDemo.pay(zfbtn,req.getAmount());
						break;
					case SDK_PAY_FLAG: {
						// Only the status string decides the toast: "9000" gives the success
						// toast, "8000" the pending one, and anything else, null included, the
						// failure toast.
						PayResult payResult = new PayResult((String) msg.obj);
						// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
						payResult.getResult();
			
						String resultStatus = payResult.getResultStatus();
			
						// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
						if (TextUtils.equals(resultStatus, "9000")) {
							ToastUtil.show(MyWalletActivity.this, "支付成功");
						} else {
							// 判断resultStatus 为非“9000”则代表可能支付失败
							// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
							if (TextUtils.equals(resultStatus, "8000")) {
								ToastUtil.show(MyWalletActivity.this, "支付结果确认中");
			
							} else {
								ToastUtil.show(MyWalletActivity.this, "支付失败");
			
							}
						}
						break;
					}
					case CHARGE_SUCCESS:
						break;
					case CHARGE_FAILED:
						break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "ON ACTIVITY RESULT!");
		// With no result intent the method returns without showing a toast.
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String result = data.getExtras().getString("pay_result");
		// equalsIgnoreCase also accepts "SUCCESS". A value that matches none of the three branches
		// leaves msg empty, so an empty toast is shown.
		if (result.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			
			if (balance != null && payWaySelectView != null) {
				// The entered amount is read back from the popup, so it must still hold the
				// charged value; for example balance "10.5" plus an entered "20" becomes "30.5".
				// Both values are parsed with Double.valueOf, which throws on non-numeric text.
				balance = String.valueOf(Double.valueOf(balance).doubleValue() + Double.valueOf(payWaySelectView.getEt_amount().getText().toString()).doubleValue());
				tv_balance.setText(balance);
			}
				
		} else if (result.equalsIgnoreCase("fail")) {
			// 结果result为“fail”表示支付失败
			msg = "支付失败！";
		} else if (result.equalsIgnoreCase("cancel")) {
			// 结果为“cancel”则代表用户取消支付
			msg = "用户取消了支付";
		}
		
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_charge:
				// The popup and its confirm listener are built on the first click and reused on
				// later clicks.
				if(payWaySelectView == null){
					payWaySelectView = new PayWaySelectView(this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The checks run in order: a missing pay type is reported first, then
							// an empty amount, and only when both pass is the popup dismissed and
							// queryTN started. Amount text that is non-empty but not a number
							// passes this check.
							if(payWaySelectView.getPayType() == null){
								Toast.makeText(MyWalletActivity.this, "请选择支付方式！", Toast.LENGTH_LONG).show();
							}
							else if("".equals(payWaySelectView.getEt_amount().getText().toString())){
								Toast.makeText(MyWalletActivity.this, "请输入充值金额！", Toast.LENGTH_LONG).show();
							}
							else{
								payWaySelectView.dismiss();
								queryTN();
							}
							
						}
					});
				}
				payWaySelectView.show(findViewById(R.id.rl_activity));
			break;
			case R.id.tb_iv_back_btn:
				finish();
				break;
		}
	}
    
	/**
	 * Passed as the last argument to UPPayAssistEx.startPay.
	 */
	private String mode = "00";
	
    /**
     * 查询TN号
     */
    public void queryTN() {
    	// Runs off the calling thread; the response gets back only through the handler message
    	// sent at the end.
    	AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				// Type and amount are copied from the popup when the task runs, not when the
				// button was clicked.
				req.setTransType(payWaySelectView.getPayType());
				req.setAmount(payWaySelectView.getEt_amount().getText().toString());
				try{
					IncrementAcccountResponse res = UserService.incrementAcccount(req);
					
					if(res.isSuccess()){
						Log.v(TAG, "paytype=="+payWaySelectView.getPayType());
				        // Only "2" and "1" set a code; any other successful type leaves what at 0
				        // from obtainMessage, although obj still carries the tn.
				        if(payWaySelectView.getPayType().equals("2")){
				        	msg.what = TN_QUERY_SUCCESS;
						}
						else if(payWaySelectView.getPayType().equals("1")){
							msg.what = TN_ALIPAY_QUERY_SUCCESS;
						}
						msg.obj = res.getTn();
					}
					else{
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
					
				}
	     		catch(AppException e){
	     			// Here msg.what stays 0 and obj is the AppException itself rather than a
	     			// String.
	     			Log.v(TAG, e.getMessage());
	     			msg.obj = e;
				}
				
		        msg.sendToTarget();
			}
		});
        
    }

    /**
     * Return codes compared with the result of UPPayAssistEx.startPay; only -1 and 2 trigger the
     * install prompt.
     */
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
}
