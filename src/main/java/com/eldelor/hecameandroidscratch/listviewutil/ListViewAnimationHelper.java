package com.eldelor.hecameandroidscratch.listviewutil;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Slides a row's move_cell sideways. x values are window coordinates: after moveView the view's
 * getLocationInWindow x is toX, and it stays there, which is how callers tell an open cell from one
 * at rest (0). y values are offsets from the view's laid-out place; every caller passes 0.
 */
public class ListViewAnimationHelper {

    private BaseAdapter adapter;
    private ListView listView;
    private Object items;

    public ListViewAnimationHelper(BaseAdapter adapter, ListView listView, Object items) {
        this.adapter = adapter;
        this.listView = listView;
        this.items = items;
    }

    /**
     * The final place is set at once through the view's translation, so it holds even before the
     * animation has run; the animation only shows the slide from fromX. The listener may be null.
     */
    public void moveView(View view, float fromX, float toX, float fromY, float toY,
                         Animation.AnimationListener listener, long duration) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Window x the view would have with no translation.
        float restX = location[0] - view.getTranslationX();

        view.clearAnimation();
        view.setTranslationX(toX - restX);
        view.setTranslationY(toY);

        if (duration > 0 || listener != null) {
            // Deltas are relative to the new place: start where fromX was, end at the new place.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, fromX - toX, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, fromY - toY, Animation.ABSOLUTE, 0);
            animation.setDuration(duration);
            if (listener != null) {
                animation.setAnimationListener(listener);
            }
            view.startAnimation(animation);
        }
    }
}
