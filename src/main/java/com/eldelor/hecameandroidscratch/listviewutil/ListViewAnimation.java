/*
 * Drags a list cell sideways under the finger and settles it when the finger lifts. DOWN records
 * the touch x and the cell's window x. MOVE feeds a velocity tracker and repositions the cell
 * instantly by the finger's offset. UP picks a resting place from that start position and the last
 * velocity. All motion goes through a ListViewAnimationHelper built fresh for each event.
 */
package com.eldelor.hecameandroidscratch.listviewutil;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.eldelor.hecameandroidscratch.R;

public class ListViewAnimation implements View.OnTouchListener {

    private VelocityTracker mVelocityTracker = null;
    private ListView mListView;
    private BaseAdapter adapter;
    private Object items;

    private float startPoint;
    private float endPoint;
    // Kept across events: MOVE sets the velocity and DOWN the cell's start, both read on UP.
    private float xVelocity = 0;
    private int beginLocation[] = new int[2];

    public ListViewAnimation(BaseAdapter adapter, ListView listView, Object items){
        this.adapter = adapter;
        this.mListView = listView;
        this.items = items;
    }

    /**
     * Returns true for every action, so this view keeps receiving the rest of the gesture.
     */
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();

        ListViewAnimationHelper animation = new ListViewAnimationHelper(adapter, mListView, items);
        // The child with id move_cell inside the touched view is what slides.
        View move_cell = view.findViewById(R.id.move_cell);

        switch (action) {

            // DOWN
            case MotionEvent.ACTION_DOWN:

                // get mVelocityTracker
                if(mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                else {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(event);
                startPoint = event.getX();
                xVelocity = 0;

                // This start x decides the UP branch: 0 means the cell began at rest.
                move_cell.getLocationInWindow(beginLocation);
                Log.v("Hecame", Integer.toString(beginLocation[0]));

                break;

            // UP
            case MotionEvent.ACTION_UP:

                int duration = 150;
                int width       = move_cell.getMeasuredWidth();
                int location[]  = new int[2];

                move_cell.getLocationInWindow(location);

                // From rest, the fling's sign picks the side: with width 400, a velocity of zero
                // or more targets 400/4*3 = 300, and a negative one targets -100. A tap with no
                // MOVE leaves the velocity at 0 and so opens right. A cell that began elsewhere
                // goes back to 0.
                if(beginLocation[0] == 0){

                    if(xVelocity >= 0) {
                        // move right
                        animation.moveView(move_cell, location[0], width/4 * 3, 0, 0, null, duration);
                    }else{
                        // move left
                        animation.moveView(move_cell, location[0], 0 - width/4, 0, 0, null, duration);
                    }
                }else{
                    // move back
                    animation.moveView(move_cell, location[0], 0, 0, 0, null, duration);
                }

                break;

            // MOVE
            case MotionEvent.ACTION_MOVE:
                // MOVE relies on the tracker obtained during an earlier DOWN.
                mVelocityTracker.addMovement(event);

                // When you want to determine the velocity, call
                // computeCurrentVelocity(). Then call getXVelocity()
                // and getYVelocity() to retrieve the velocity for each pointer ID.
                mVelocityTracker.computeCurrentVelocity(1000);
                // Best practice to use VelocityTrackerCompat where possible.
                xVelocity = mVelocityTracker.getXVelocity();
                // The velocity is in pixels per second because of the 1000 units passed above.
                // endPoint minus the DOWN x gives the drag offset.
                endPoint = event.getX();

                float xMove = endPoint - startPoint;

                // A zero duration makes the cell follow the finger, offset from where it started
                // rather than from where it currently is.
                animation.moveView(move_cell, beginLocation[0], beginLocation[0]+xMove, 0, 0, null, 0);

                break;

            case MotionEvent.ACTION_CANCEL: {
                Log.v("Hecame", "action cancle");
                break;
            }
            case MotionEvent.ACTION_OUTSIDE:{
                Log.d("Hecame","Movement occurred outside bounds of current screen element");
                break;

            }
        }
        return true;

    }

}
