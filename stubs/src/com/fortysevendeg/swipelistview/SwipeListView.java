/*
 * Stand-in for com.fortysevendeg.swipelistview.SwipeListView (the 47 Degrees swipe-to-reveal ListView,
 * which no registry serves). The app only uses it as a list (setAdapter, getAdapter,
 * setOnScrollListener), so this is a plain ListView: rows do not slide to reveal their back view.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeListView extends ListView {

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
