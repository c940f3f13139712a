/*
 * Shows a bottom sheet with choices to take a photo, pick one from the album, or cancel. Both
 * choice rows share the one listener the caller passes, so that listener tells them apart by the
 * clicked view. The sheet slides in with share_popup_animation. It closes on cancel or on a touch
 * released above select_image_popup_view.
 */
package cn.soltera.wc.shopapp.activity.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

public class ImageSelectPopupWindow extends PopupWindow {
    private View popView;
    private TextView tv_take_photo;
    private TextView tv_from_album;
    private TextView tv_cancel;

    public static final int FROM_CAMERA_PHOTO = 10;

    public static final int FROM_ALBUM_PHOTO = 11;

    public static final int PHOTO_RESULT = 12;

    public ImageSelectPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        popView = LayoutInflater.from(activity).inflate(R.layout.popup_image_select, null);
        tv_take_photo = (TextView) popView.findViewById(R.id.tv_take_photo);
        // The popup does not close itself after either choice; the shared listener must dismiss it
        // if needed.
        tv_take_photo.setOnClickListener(listener);
        tv_from_album = (TextView) popView.findViewById(R.id.tv_from_album);
        tv_from_album.setOnClickListener(listener);

        tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(popView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the sheet takes key input, which includes back presses, while shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.share_popup_animation);
        // Fully transparent, so nothing dims behind the sheet.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        popView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Read on every touch so the current layout counts. Example: with the top at 900,
                // a release at y 400 dismisses and a release at y 1000 keeps the sheet open.
                int height = popView.findViewById(R.id.select_image_popup_view)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch that reaches the root, not only those that dismiss.
                return true;
            }
        });
    }

    public void show(View parent) {
        // Anchored to the bottom edge, centred horizontally, no offset.
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public TextView getTv_take_photo() {
        return tv_take_photo;
    }

    public void setTv_take_photo(TextView tv_take_photo) {
        this.tv_take_photo = tv_take_photo;
    }

    public TextView getTv_from_album() {
        return tv_from_album;
    }

    public void setTv_from_album(TextView tv_from_album) {
        this.tv_from_album = tv_from_album;
    }

    public TextView getTv_cancel() {
        return tv_cancel;
    }

    public void setTv_cancel(TextView tv_cancel) {
        this.tv_cancel = tv_cancel;
    }

    public View getPopView() {
        return popView;
    }

    public void setPopView(View popView) {
        // Only replaces the stored reference; the content view in use is unchanged.
        this.popView = popView;
    }
}
