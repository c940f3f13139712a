/*
 * Turns messages into toasts on the handler's thread, using the Context passed at construction. An
 * AppException in obj takes priority and shows itself. Otherwise the what code picks the action.
 */
package cn.soltera.wc.shopapp.activity.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.soltera.wc.shopapp.exception.AppException;

public class AppBaseHandler extends Handler{
	
	/* 向用户显示Toast消息 */
    public final static int MSG_TOAST_MESSAGE = 0;
    /* 无法预知的异常 */
    public final static int MSG_EXCEPTION     = -10;
    
    private Context context;
    
    public AppBaseHandler(Context context){
    	this.context = context;
    }
    
    // 处理异常消息
	@Override
	public void handleMessage(Message msg) {
        // Checked before the what code, so an AppException is shown whatever what holds.
        if(msg.obj instanceof AppException){
        	((AppException) msg.obj).makeToast(context);
        }else{
	    	// Only MSG_TOAST_MESSAGE has a case, so other what values with a non-AppException obj
	    	// do nothing.
	    	switch (msg.what) {
	    		case MSG_TOAST_MESSAGE: // 向用户显示Toast消息
	        	    // A null obj shows nothing. Any other object is shown through its toString.
	        	    if (msg.obj != null) {         	        
	        	        Toast.makeText(context, msg.obj.toString(),
	        	                            Toast.LENGTH_LONG).show();
	        	    }
	            	break;
	    	}
        }
	}

}
