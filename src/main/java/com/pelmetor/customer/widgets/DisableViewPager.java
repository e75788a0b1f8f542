/*
 * Gates a ViewPager's touch handling on one flag, which starts out true.
 */
package com.pelmetor.customer.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping setPagingEnabled(false) turns off; setCurrentItem still changes pages.
 */
public class DisableViewPager extends ViewPager {

    private boolean isPagingEnabled = true;

    public DisableViewPager(Context context) {
        super(context);
    }

    public DisableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits when paging is off, so the pager neither consumes the touch nor starts a
        // drag.
        return isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves touches to child views, so controls inside a page keep
        // working while swiping is off.
        return isPagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean isPagingEnabled) {
        this.isPagingEnabled = isPagingEnabled;
    }
}
