/*
 * Shows one image at original size in a draggable view with an optional caption, both taken from
 * the fragment arguments IMAGE and TEXT; the ImageLoader must be supplied through setImageLoader
 * before the view is created.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.soltera.util.ImageLoader;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.view.DragImageView;

public class ImageFragment extends Fragment {

    private ImageLoader imageLoader;

    private int window_width; // 屏幕的宽
    private int window_height; // 屏幕的高
    private DragImageView iv_image_view;
    private String image;
    private ViewTreeObserver viewTreeObserver;
    private int state_height; // 状态栏的高度
    private TextView tv_bottom_text;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_image, null);
        tv_bottom_text = (TextView) view.findViewById(R.id.tv_bottom_text);
        iv_image_view = (DragImageView) view.findViewById(R.id.iv_image_view);
        Bundle args = getArguments();
        // Both arguments are required: title is compared with equals, so a missing TEXT fails
        // here.
        image = args.getString("IMAGE");
        title = args.getString("TEXT");
        // A caption equal to this fixed literal is hidden instead of shown.
        if (title.equals("橙会")) {
            tv_bottom_text.setVisibility(View.GONE);
        } else {
            tv_bottom_text.setText(title);
        }
        iv_image_view.setmActivity(getActivity());
        // imageLoader is not created in this class, so setImageLoader must have been called first.
        imageLoader.displayOrignlImage(image, iv_image_view);
        return view;
    }

    /**
     * Scales a bitmap by one factor on both axes so its width equals the screen width, keeping the
     * aspect ratio; e.g. a 540 by 300 bitmap on a 1080-wide screen gets scale 2.0 and comes back
     * 1080 by 600, built with filtering on.
     */
    public static Bitmap setImageSize(Activity context, Bitmap bm) {
        // 获取屏幕的宽度
        int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();

        float scale = (screenWidth * 1.0f) / ((float) bm.getWidth());
        int bmW = bm.getWidth();
        int bmH = bm.getHeight();
        Log.d("", "bmWidth==" + bmW + "------bmheight==" + bmH);
        // 计算原图像经过放大或缩小矩阵
        Matrix msize = new Matrix();
        msize.postScale(scale, scale);
        Bitmap bit = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                bm.getHeight(), msize, true);
        return bit;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TextView getTv_bottom_text() {
        return tv_bottom_text;
    }

    public void setTv_bottom_text(TextView tv_bottom_text) {
        this.tv_bottom_text = tv_bottom_text;
    }

    public DragImageView getIv_image_view() {
        return iv_image_view;
    }

    public void setIv_image_view(DragImageView iv_image_view) {
        this.iv_image_view = iv_image_view;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

}
