/*
 * Lets the user pan the image with one finger and zoom it by pinching with two. The first touch
 * switches from the layout's scale type to matrix display, and the scale shown at that moment
 * becomes the zoom floor. Each move is applied to savedMatrix from the gesture's start, and
 * checkBounds then centres the result or keeps its edges in view. Setting a new drawable restores
 * the layout's scale type, so the next touch takes over again.
 */
package cn.soltera.wc.shopapp.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的ImageView（查看大图用）
 * 
 */
public class DragImageView extends ImageView {

	/** 最大放大倍数（相对初始显示大小） */
	private static final float MAX_SCALE = 4.0f;

	/** 屏幕宽高，视图尚未布局时作为拖动范围 */
	private int screen_W, screen_H;

	/**
	 * matrix is what is shown; savedMatrix is its copy from the start of the gesture, so each move
	 * is applied afresh rather than adding up.
	 */
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	/** 开始拖动/缩放时图片的显示比例 */
	private float initScale = 0;
	/** 接管为矩阵显示前布局给定的显示方式 */
	private ScaleType layoutScaleType;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;

	private float startX, startY;
	private float startDistance;
	private float midX, midY;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Needed only if the view can be touched before it has a size; checkBounds uses these sizes
	 * while getWidth or getHeight is 0.
	 */
	public void setmActivity(Activity mActivity) {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_W = dm.widthPixels;
		screen_H = dm.heightPixels;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 新图片按布局给定的方式重新显示
		if (layoutScaleType != null) {
			setScaleType(layoutScaleType);
			setImageMatrix(null);
		}
		initScale = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (initScale == 0) {
			// 第一次触摸时从当前显示方式（如fitCenter）接管为矩阵显示
			matrix.set(getImageMatrix());
			layoutScaleType = getScaleType();
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
			initScale = getScale(matrix);
			// A zero x scale falls back to 1 so the zoom limits stay positive.
			if (initScale <= 0) {
				initScale = 1;
			}
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// Fingers 10 pixels apart or less start no pinch, which keeps startDistance, the later
			// divisor, above zero.
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			} else if (mode == ZOOM && event.getPointerCount() >= 2) {
				float newDistance = distance(event);
				if (newDistance > 10f) {
					matrix.set(savedMatrix);
					// Example: with initScale 1 and a saved scale of 1.5, fingers going from 100
					// to 400 apart give 4 and a target of 6, so scale becomes 4 / 1.5 and the
					// image ends at the cap of 4.
					float scale = newDistance / startDistance;
					// 缩放范围：初始大小 ~ MAX_SCALE 倍
					float target = getScale(savedMatrix) * scale;
					if (target < initScale) {
						scale = initScale / getScale(savedMatrix);
					} else if (target > initScale * MAX_SCALE) {
						scale = initScale * MAX_SCALE / getScale(savedMatrix);
					}
					matrix.postScale(scale, scale, midX, midY);
				}
			}
			checkBounds();
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		// Every event is consumed once an image is set, and super is not called, so click
		// listeners are not triggered.
		return true;
	}

	/**
	 * 图片比可视范围大时边缘不能进入范围内，比范围小时居中
	 */
	private void checkBounds() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		int w = getWidth() > 0 ? getWidth() : screen_W;
		int h = getHeight() > 0 ? getHeight() : screen_H;
		float dx = 0, dy = 0;
		if (rect.width() <= w) {
			// Example: a width of 1000 and an image 600 wide at left 100 give dx = 200 - 100 =
			// 100, which centres it.
			dx = (w - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = (h - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	private float getScale(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		// Only the x scale is read, because every scale applied here uses the same factor on both
		// axes.
		return values[Matrix.MSCALE_X];
	}

	private float distance(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
