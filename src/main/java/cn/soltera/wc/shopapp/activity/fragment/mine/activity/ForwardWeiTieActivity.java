/*
 * Shows a post passed in by the caller and lets the user add a message and forward it. The caller
 * supplies an "ATTRS" string array: index 0 is an image URL, 1 the subject, 2 the description, and
 * 3 the id put into the request. Sending runs on the worker pool and posts the outcome to the
 * handler, which shows a success alert whose confirm button closes the screen.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.util.StringUtils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.AlertPopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkRequest;
import cn.soltera.wc.shopapp.bean.wapi.NoteTalkResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.ExpressionUtil;
import cn.soltera.wc.shopapp.util.Log;

public class ForwardWeiTieActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Handler code for a completed forward; failures keep what at 0.
	 */
	private static final int FORWARD_SUCCESS=1;
	private ViewHolder holder;
	private NoteTalkRequest req=new NoteTalkRequest();
	private TextView tv_send;
	private AlertPopupWindow alert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forward_wei_tie);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		String[] attrs=getIntent().getStringArrayExtra("ATTRS");
		Log.d(attrs.toString());
		// The id comes from index 3, so the array needs at least four entries.
		req.setId(attrs[3]);
		holder=new ViewHolder();
		holder.fromView(this);
		holder.setValue(attrs);
		
		handler=new AppBaseHandler(this){
			public void handleMessage(Message msg) {
				switch(msg.what){
				case FORWARD_SUCCESS:
					// The alert's confirm button uses this activity as its listener, which routes
					// the tap to the btn_confirm case in onClick.
					alert=new AlertPopupWindow(ForwardWeiTieActivity.this,"转发成功！");
					alert.getBtn_confirm().setOnClickListener(ForwardWeiTieActivity.this);
					alert.show(findViewById(R.id.rl_page));
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	public void forward() {
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				// The message starts with what 0 and is switched to FORWARD_SUCCESS only on
				// success; obj carries the failure text or the exception.
				Message msg=handler.obtainMessage(0);
				req.setContent(holder.et_forward_msg.getText().toString());
				// Each send takes the current text of the message box and op type "4".
				req.setOpType("4");
				try {
					NoteTalkResponse res=UserService.talkNote(req);
					if(res.isSuccess()){
						msg.what=FORWARD_SUCCESS;
					}else{
						msg.what=0;
						msg.obj=res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj=e;
				}
				msg.sendToTarget();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_confirm:
			// No break: after dismissing the alert, the case falls through to back_btn and
			// finishes the activity.
			alert.dismiss();
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.tv_send:
			forward();
			break;
		}
	}
	
	/**
	 * Inner class so it can call the activity's findViewById and imageLoader; fromView must run
	 * before setValue.
	 */
	public class ViewHolder{
        private EditText et_forward_msg;
        private ImageView itm_image;
        private TextView itm_subject;
        private TextView itm_description;
        private ImageView back_btn;

        public void fromView(View.OnClickListener listener){
            et_forward_msg=(EditText) findViewById(R.id.et_forward_msg);
            itm_image=(ImageView) findViewById(R.id.itm_image);
            itm_subject=(TextView) findViewById(R.id.itm_subject);
            itm_description=(TextView) findViewById(R.id.itm_description);
            back_btn=(ImageView) findViewById(R.id.back_btn);
            back_btn.setOnClickListener(listener);
        }

        public void setValue(String[] attrs){
            // The image is loaded only when a URL was given. Subject and description are always
            // set, and the description's expression markup is rendered through ExpressionUtil.
            if(!StringUtils.isEmpty(attrs[0])){
                imageLoader.displayImage(attrs[0], itm_image);
            }
            itm_subject.setText(attrs[1]);
            itm_description.setText(ExpressionUtil.getExpressionString(ForwardWeiTieActivity.this, attrs[2]));
        }
    }

}
