package com.em.mwsafers.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A vertical ScrollView that leaves drags more horizontal than vertical to its children, such as
 * an image pager.
 */
public class OneDirectionScrollView extends ScrollView {
	private float startX, startY;

	public OneDirectionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startX = ev.getX();
			startY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) {
			// Returning false leaves the move to the child. For example, a drag of 30 px across
			// and 10 px down stays with the pager. A tie stays with the scroll view.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
