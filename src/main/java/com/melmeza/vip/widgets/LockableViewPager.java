/*
 * Gates both touch entry points on one flag: when locked, the pager neither intercepts its
 * children's touches nor handles its own, so both return false and the events are left to other
 * views.
 */
package com.melmeza.vip.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off; pages still change through setCurrentItem.
 */
public class LockableViewPager extends ViewPager {

    /**
     * Starts unlocked, so a pager inflated from XML swipes until setSwipeLocked(true).
     */
    private boolean mSwipeLocked = false;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLocked(boolean swipeLocked) {
        mSwipeLocked = swipeLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !mSwipeLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !mSwipeLocked && super.onTouchEvent(event);
    }
}
