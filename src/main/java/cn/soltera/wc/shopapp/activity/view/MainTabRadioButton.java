/*
 * A RadioButton for the bottom tab bar. Only the three-argument constructor changes anything, by
 * altering the top compound drawable, and onDraw just defers to RadioButton.
 */
package cn.soltera.wc.shopapp.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 主界面底部RadioBox
 * 
 */
public class MainTabRadioButton extends RadioButton {

	
	public MainTabRadioButton(Context context) {
		super(context);
	}

	public MainTabRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainTabRadioButton(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		Drawable[] dbs = getCompoundDrawables();
		// Bounds of (1000,1000,1000,1000) give the top drawable zero width and height, so it draws
		// nothing; a top drawable must be set for this line.
		dbs[1].setBounds(1000,1000,1000,1000);
		setCompoundDrawables(dbs[0], dbs[1], dbs[2], dbs[3]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
