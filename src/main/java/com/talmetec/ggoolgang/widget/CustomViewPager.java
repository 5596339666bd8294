/*
 * ViewPager whose swipe paging can be switched off. When it is disabled, both touch handling and
 * interception return false, so the pager neither pages nor takes touches from its children. Both
 * constructors start with paging enabled.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    boolean scrollEnable;

    public CustomViewPager(Context context) {
        super(context);

        setScrollEnable(true);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setScrollEnable(true);
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setScrollEnable(Boolean isEnabled) {
        scrollEnable = isEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnable)
            return false;
        else
            return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollEnable)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }
}
