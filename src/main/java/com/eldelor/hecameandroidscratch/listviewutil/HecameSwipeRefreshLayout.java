package com.eldelor.hecameandroidscratch.listviewutil;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container around the main and public lists, declared in the layouts.
 */
public class HecameSwipeRefreshLayout extends SwipeRefreshLayout {

    public HecameSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HecameSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
