/*
 * An ImageView that starts with an add icon and, after a bitmap is set through setImageBitmap, can
 * show a delete badge in its top-left corner on long press. onLongClick sets showDeleteButton and
 * redraws, and onDraw paints the scaled close icon while that flag is on. The next touch-down
 * either hits the badge square, which restores the add icon and notifies the
 * OnImageDeleteListener, or lands elsewhere. In both cases the badge is hidden and the event
 * consumed.
 */
package cn.soltera.wc.shopapp.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;

/**
 * 长按显示删除按钮、可删除图片的可编辑ImageView
 * 
 */
public class EditableImageView extends ImageView implements View.OnLongClickListener{
    private static final String TAG = "EditableImageView";
    private OnImageDeleteListener onImageDeleteListener;

    /**
     * Badge side in pixels, 20dp converted at construction, used both as the drawn size and as the
     * hit square measured from the view's top-left corner.
     */
    private int size_delete_btn = 0;
    private int view_size = 0;

    /**
     * Only setImageBitmap sets this flag, and only the delete button resets it; setImageDrawable
     * leaves it unchanged.
     */
    private boolean isImageViewSet = false;

    /**
     * Set by a long press on a real image; cleared by the next touch-down anywhere in the view.
     */
    boolean showDeleteButton = false;

    Paint mPaint = new Paint();

    public EditableImageView(Context context) {
        this(context, null);
    }

    public EditableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view listens to its own long presses, so onLongClick alone decides whether the badge
        // appears.
        setOnLongClickListener(this);
        //设置删除按钮大小
        size_delete_btn  = Utils.dip2px(getContext(), 20);
        Log.d(TAG, ">>>>>>>> SIZE:"+size_delete_btn);
        //设置默认的“+”按钮:
        setImageDrawable(getResources().getDrawable(R.drawable.icon_image_add));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // While the badge shows, only ACTION_DOWN is taken here; other actions, and all events
        // without the badge, go to ImageView's normal handling, which also detects the long press.
        if(showDeleteButton && event.getAction() == MotionEvent.ACTION_DOWN){
            int x = (int)event.getX();
            int y = (int)event.getY();
            // The hit square runs from (0,0) to the badge size, e.g. at 40px a press at (30,38)
            // deletes while (45,10) only hides the badge; the icon itself is drawn 5px in.
            if(x<=size_delete_btn && y<=size_delete_btn){
                //恢复初始状态：
                super.setImageDrawable(getResources().getDrawable(R.drawable.icon_image_add));
                isImageViewSet = false;
                if(onImageDeleteListener != null){
                    onImageDeleteListener.onDelete(EditableImageView.this);
                }
            }
            showDeleteButton = false;
            invalidate();
            ret = true;
        } else {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        isImageViewSet = true;
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showDeleteButton){
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_close_50_50);
            Bitmap bm = bd.getBitmap();
            Matrix matrix = new Matrix();
            // The close icon is fetched and rescaled on every draw while the badge shows, and the
            // identity matrix adds no transform to the following copy.
            bm = Bitmap.createScaledBitmap(bm, size_delete_btn, size_delete_btn, true);
            bm =  Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            /* 在左上角绘制删除按钮 */
            canvas.drawBitmap(bm, 5, 5, mPaint);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(isImageViewSet){
            Log.d(TAG, ">>>>>>>>>>Show del button");
            showDeleteButton = true;
            invalidate();
        }else{
            Log.d(TAG, ">>>>>>>>>>Keep Hide del button");
        }
        // Returning true consumes the long press even when no badge is shown, so no click follows
        // it.
        return true;
    }

    public void setOnImageDeleteListener(OnImageDeleteListener listener){
        onImageDeleteListener = listener;
    }

    /**
     * 删除事件监听
     */
    public interface OnImageDeleteListener{
        public void onDelete(View v);
    }
}
