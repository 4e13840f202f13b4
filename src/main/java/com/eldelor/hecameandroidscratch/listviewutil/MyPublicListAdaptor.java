/*
 * Backs the public-user list: position 0 is drawn as an add button, and every later position as a
 * colored card for one PublicUser with counts, a description, a story picture and a collapsible
 * section. Three index-aligned lists, items, collapseState and unreadState, are kept in step by
 * clearList, addItem and addAddButton, and each card's SwipeTouchAnimation receives all three.
 * Header click listeners flip an isEditing flag, which setEditing mirrors onto the list view's
 * header controls and which decides what the center button opens. Cards are inflated anew on each
 * getView call, so per-row state lives in these fields, not in recycled views.
 */
package com.eldelor.hecameandroidscratch.listviewutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.activity.CameraActivity;
import com.eldelor.hecameandroidscratch.activity.CreatePublicUserActivity;
import com.eldelor.hecameandroidscratch.activity.PublicUserActivity;
import com.eldelor.hecameandroidscratch.hecameobjects.PublicUser;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyPublicListAdaptor extends BaseAdapter {

    /**
     * View-type codes from getItemViewType; only position 0 is TYPE_ADD.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ADD = 1;
    /**
     * Card background colors, cycled by position in getView.
     */
    private static final String[] COLOR = {"#5fa9dd", "#4982ad", "#005c7f", "#4ebd96", "#ff774d", "#fc9e81"};


    private boolean isEditing           = false;
    /**
     * Lets the anonymous listeners below refer to this adapter, where a bare this would mean the
     * listener itself.
     */
    private MyPublicListAdaptor my_self = this;
    private ArrayList<PublicUser> items;
    /**
     * Entry i belongs to items.get(i); true means the card's expandable part is shown with the
     * collapse icon.
     */
    private List<Boolean> collapseState;
    private List<Boolean> unreadState;
    private Typeface font;
    private LayoutInflater mInflater;
    private Activity mActivity;
    private HecameListView mListView;


    /**
     * Attached to the add-button cell at position 0; opens the screen for creating a public user.
     */
    private View.OnClickListener createPublicUserListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //user wants to create public user
            Intent intent = new Intent(mActivity, CreatePublicUserActivity.class);
            mActivity.startActivity(intent);
        }
    };

    private View.OnClickListener editListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // edit button clicked

            isEditing = true;
            setEditing(mListView, isEditing);
            // Entering edit mode also asks the window to show the soft keyboard.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        }

    };

    private View.OnClickListener header_center_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The same center button leads to the camera while editing and to the public user
            // screen otherwise.
            if(isEditing){

                // 上传/拍照
                Log.v("Hecame", "上传/拍照");
                Intent intent = new Intent(mActivity, CameraActivity.class);
                mActivity.startActivity(intent);

            }else{

                // 公共词条
                Log.v("Hecame", "公共词条");

                Intent intent = new Intent(mActivity, PublicUserActivity.class);
                mActivity.startActivity(intent);

            }
        }

    };


    private View.OnClickListener header_left_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Outside edit mode the left and right header buttons only log. In edit mode both
            // simply leave it, so cancel and confirm act the same here.
            if(isEditing){

                // 取消
                Log.v("Hecame", "取消");
                isEditing = false;
                setEditing(mListView, isEditing);

            }else{

                // 设置
                Log.v("Hecame", "设置");

            }

        }

    };

    private View.OnClickListener header_right_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(isEditing){

                // 确认
                Log.v("Hecame", "确认");
                isEditing = false;
                setEditing(mListView, isEditing);

            }else{

                // 消息盒子
                Log.v("Hecame", "消息盒子");

            }

        }

    };

    /**
     * Flips the collapse flag of the row whose position is in the clicked view's tag, then forces
     * a full rebuild by setting this adapter on the list again. The first visible position and its
     * top offset are read first and restored with setSelectionFromTop, so the rebuild does not
     * jump the list to the top.
     */
    private View.OnClickListener profileListener = new View.OnClickListener() {
        public void onClick(View view) {

            int lastViewedPosition = 0;
            int topOfFirstVisibleElement = 0;

            // get position
            int position = (Integer) view.getTag();

            // get state
            boolean currentState = collapseState.get(position);

            // opposite
            if(currentState){
                collapseState.set(position, false);
            }else{
                collapseState.set(position, true);
            }

            // for list view to stay in position
            lastViewedPosition = mListView.getFirstVisiblePosition();
            View v = mListView.getChildAt(0);
            // With no visible child, the offset defaults to 0.
            topOfFirstVisibleElement = (v == null) ? 0 : v.getTop();

            mListView.setAdapter(my_self);
            mListView.setSelectionFromTop(lastViewedPosition, topOfFirstVisibleElement);

        }
    };

    /**
     * On UP, the sign of the finger's travel and whether the cell sits at window x 0 pick a
     * target. With width 400, a rightward drag from 0 targets 300, a leftward one targets -100,
     * and a tap from 0 opens right to 300.
     */
    private View.OnTouchListener gestureListener = new View.OnTouchListener() {

        private VelocityTracker mVelocityTracker = null;
        private float startPoint;
        private float endPoint;

        public boolean onTouch(View view, MotionEvent event) {

            int action = event.getActionMasked();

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


                    break;

                // UP
                case MotionEvent.ACTION_UP:

                    ListViewAnimationHelper animation = new ListViewAnimationHelper(my_self, mListView, items);
                    View move_cell = view.findViewById(R.id.move_cell);

                    int width       = move_cell.getMeasuredWidth();
                    int location[]  = new int[2];

                    move_cell.getLocationInWindow(location);
                    Log.v("Hecame", Integer.toString(location[0]));

                    endPoint = event.getX();

                    float xDistance = endPoint - startPoint;

                    // Start values here are the fixed resting points -width/4 and width/4*3 rather
                    // than the measured x. The one exception is a tap on a displaced cell, which
                    // starts from its measured x.
                    if(xDistance > 0){

                        if(location[0] == 0) {
                            // move right
                            animation.moveView(move_cell, 0, width/4 * 3, 0, 0, null, 150);
                        }else{
                            // move left
                            animation.moveView(move_cell, 0 - width/4, 0, 0, 0, null, 150);
                        }
                    }else if(xDistance < 0){

                        if(location[0] == 0){

                            // show profile
                            animation.moveView(move_cell, 0, 0 - width/4, 0, 0, null, 150);

                        }else{

                            // reset
                            animation.moveView(move_cell, width/4 * 3, 0, 0, 0, null, 150);

                        }

                    }else{

                        if(location[0] == 0){
                            // show profile
                            animation.moveView(move_cell, 0, width/4 * 3, 0, 0, null, 150);

                        }else{
                            move_cell.getLocationInWindow(location);
                            // reset
                            animation.moveView(move_cell, location[0], 0, 0, 0, null, 150);

                        }

                    }

                    break;

                // MOVE
                case MotionEvent.ACTION_MOVE:
                    mVelocityTracker.addMovement(event);

                    // When you want to determine the velocity, call
                    // computeCurrentVelocity(). Then call getXVelocity()
                    // and getYVelocity() to retrieve the velocity for each pointer ID.

                    mVelocityTracker.computeCurrentVelocity(1000);

                    break;

                case MotionEvent.ACTION_OUTSIDE:{
                    Log.d("Hecame","Movement occurred outside bounds of current screen element");
                    break;

                }
            }
            return true;

        }
    };

    /**
     * Loads the asset font once and starts with all three lists empty, so the list shows nothing
     * until rows are added.
     */
    public MyPublicListAdaptor(Activity mActivity, HecameListView mListView) {

        this.mActivity = mActivity;
        this.mListView = mListView;
        font = Typeface.createFromAsset(mActivity.getAssets(), "hecame_font.ttf");
        items = new ArrayList<PublicUser>();
        collapseState = new ArrayList<Boolean>();
        unreadState = new ArrayList<Boolean>();
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Clears all three lists together so their indexes stay aligned.
     */
    public void clearList(){

        items.clear();
        collapseState.clear();
        unreadState.clear();
        this.notifyDataSetChanged();

    }

    /**
     * The user's collapse and unread flags are stored at the same index as the user. Because the
     * values are copied, later changes to the user object's flags are not seen here.
     */
    public void addItem(PublicUser user){

        items.add(user);
        collapseState.add(user.getCollapseState());
        unreadState.add(user.getUnreadState());

        this.notifyDataSetChanged();
    }

    /**
     * Appends a default PublicUser as a placeholder. getView draws position 0 as the add button
     * whatever it holds, so calling this right after clearList and before any addItem keeps a real
     * user from being hidden there.
     */
    public void addAddButton() {

        PublicUser user = new PublicUser();
        items.add(user);
        collapseState.add(user.getCollapseState());
        unreadState.add(user.getUnreadState());

        this.notifyDataSetChanged();

    }

    @Override
    public long getItemId(int position){

        return position;

    }

    @Override
    public int getCount(){

        return items.size();

    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_ADD : TYPE_ITEM;
    }

    @Override
    public User getItem(int position){

        return items.get(position);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View cell;
        int type = getItemViewType(position);

        if (type == TYPE_ADD) {

            // Each call inflates a new view and ignores convertView, so listeners and tags are
            // bound afresh for the given position.
            cell = mInflater.inflate(R.layout.add_button_list_cell, null);
            TextView addButton = (TextView) cell.findViewById(R.id.add_button);
            addButton.setOnClickListener(createPublicUserListener);

        } else {

            ViewHolder holder = new ViewHolder();

            cell = mInflater.inflate(R.layout.public_list_cell, null);

            holder.textView = (TextView) cell.findViewById(R.id.label);
            holder.textView.setTypeface(font);

            holder.heCountView = (TextView) cell.findViewById(R.id.button_he_count);
            holder.caCountView = (TextView) cell.findViewById(R.id.button_ca_count);
            holder.meCountView = (TextView) cell.findViewById(R.id.button_me_count);

            TextView description = (TextView) cell.findViewById(R.id.description);
            description.setTypeface(font);
            description.setText(items.get(position).getDescription());
            // An empty description hides its view entirely.
            if(items.get(position).getDescription().equals("")){
               description.setVisibility(View.GONE);
            }

            ImageView profile = (ImageView) cell.findViewById(R.id.profile);
            String profileImgUrl = items.get(position).getCreatorProfileImgUrl();
            String storyImgUrl = items.get(position).getStoryImgUrl();

            ImageView pictureView = (ImageView) cell.findViewById(R.id.picture);
            // A missing story image URL falls back to a fixed default picture; load failures are
            // only logged.
            if(storyImgUrl == null || storyImgUrl.equals("")){
                storyImgUrl = "http://photo.example/32d0b0882b45e900fd102b823a5d0fc0.jpg";
            }
            try{
                Picasso.with(mActivity).load(storyImgUrl).into(pictureView);
            }catch(Exception e){
                e.printStackTrace();
            }


            // The profile image is loaded only for a non-empty URL, and only then does the image
            // view get its position tag, in the Integer form profileListener reads.
            if ((profileImgUrl != null && !profileImgUrl.equals(""))) {
                try {
                    Picasso.with(mActivity).load(profileImgUrl).noFade().into(profile);
                    profile.setTag(position);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            ImageView expandButton = (ImageView) cell.findViewById(R.id.expandButton);
            // The position tag tells handlers on these views which row they belong to.
            expandButton.setTag(position);

            View combo = cell.findViewById(R.id.combo);
            combo.setTag(position);
            View expandable = cell.findViewById(R.id.expandable);

            // Each card gets its own SwipeTouchAnimation on the combo view, and every one receives
            // the same adapter, list view and shared lists.
            SwipeTouchAnimation swipeTouchAnimation = new SwipeTouchAnimation(mActivity, my_self,
                    mListView, items, collapseState, unreadState, expandButton, expandable, mActivity, false);
            combo.setOnTouchListener(swipeTouchAnimation);

            //set color
            View moveView = cell.findViewById(R.id.move_cell);
            // Colors are offset by one because position 0 is the add button: position 1 takes
            // COLOR[0], and position 7 wraps to (7 - 1) % 6 = 0, the same color again.
            String currentColor = COLOR[(position - 1) % COLOR.length];
            moveView.setBackgroundColor(Color.parseColor(currentColor));

            //set collapse state
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) expandable.getLayoutParams();
            // Unless collapseState holds the row open, the negative bottom margin equal to the
            // picture height and GONE visibility keep the expandable part out of sight.
            layoutParams.bottomMargin = collapseState.get(position) ? 0 : 0 - (int) mActivity.getResources().getDimension(R.dimen.list_picture_height);
            expandable.setVisibility(collapseState.get(position) ? View.VISIBLE : View.GONE);
            // The expand button shows the collapse icon when the section is open and the expand
            // icon when it is closed.
            expandButton.setBackgroundResource(collapseState.get(position) ? R.drawable.public_collapse : R.drawable.public_expand);

            holder.textView.setText(items.get(position).getNickName());
            holder.heCountView.setText(items.get(position).getHeCount());
            holder.caCountView.setText(items.get(position).getCaCount());
            holder.meCountView.setText(items.get(position).getMeCount());

            holder.textView.setTypeface(font);
        }

        return cell;
    }

    /* helper method */

    private void setEditing(View v, boolean isEditing) {

        // Edit mode hides the edit button and profile controls and shows the edit label, all
        // looked up inside the given view. INVISIBLE rather than GONE keeps their space, so the
        // header layout does not shift.
        if (isEditing) {
            v.findViewById(R.id.edit).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.my_profile).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.profile_label).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.edit_label).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.edit).setVisibility(View.VISIBLE);
            v.findViewById(R.id.my_profile).setVisibility(View.VISIBLE);
            v.findViewById(R.id.profile_label).setVisibility(View.VISIBLE);
            v.findViewById(R.id.edit_label).setVisibility(View.INVISIBLE);

        }

    }

    public static class ViewHolder {

        public TextView textView;
        public TextView heCountView;
        public TextView caCountView;
        public TextView meCountView;

    }

}
