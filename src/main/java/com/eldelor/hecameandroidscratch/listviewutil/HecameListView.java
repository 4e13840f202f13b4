package com.eldelor.hecameandroidscratch.listviewutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView the main and public lists are declared with in the layouts.
 */
public class HecameListView extends ListView {

    public HecameListView(Context context) {
        super(context);
    }

    public HecameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HecameListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
