/*
 * Feeds a list of PublicUser entries to a HecameListView, drawing each as a row with the creator's
 * nickname, description, story picture, profile picture and three counts. Entries arrive one at a
 * time through addItem, which appends to three parallel lists: the users, whether each row is
 * expanded, and whether it is unread. clearList empties all three, and both methods call
 * notifyDataSetChanged so the list redraws. getView builds every row from those lists and hands
 * them, with the row's views, to a SwipeTouchAnimation that handles touches on the row. Tapping a
 * profile picture asks for confirmation and then sends a friend request for that entry's creator.
 */
package com.eldelor.hecameandroidscratch.listviewutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.FriendsRest;
import com.eldelor.hecameandroidscratch.hecameobjects.PublicUser;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PublicListAdaptor extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_PROFILE = 1;

    private LayoutInflater mInflater;

    /**
     * Static, so every instance shares one list, and each constructor call replaces it with an
     * empty one. Index i here lines up with index i in collapseState and unreadState.
     */
    private static ArrayList<PublicUser> items;
    private List<Boolean> collapseState;
    private List<Boolean> unreadState;

    /**
     * Row backgrounds cycle through these six colours by position, so position 8 takes index 2,
     * "#005c7f".
     */
    private static final String[] COLOR = { "#5fa9dd", "#4982ad", "#005c7f",
            "#4ebd96", "#ff774d", "#fc9e81" };

    private HecameListView mListView;
    private Activity mActivity;

    private PublicListAdaptor my_self;

    private boolean isEditing = false;

    private Typeface font;

    public static class ViewHolder {
        public TextView textView;
        public TextView heCountView;
        public TextView caCountView;
        public TextView meCountView;
    }

    /**
     * The font is loaded from the app assets once here and then applied to every label that
     * getView builds.
     */
    public PublicListAdaptor(Activity activity, HecameListView listView) {
        mActivity = activity;
        mListView = listView;
        font = Typeface.createFromAsset(activity.getAssets(), "hecame_font.ttf");
        items = new ArrayList<PublicUser>();
        collapseState = new ArrayList<Boolean>();
        unreadState = new ArrayList<Boolean>();
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Empties all three lists together so their indexes stay aligned, then asks the list to
     * redraw.
     */
    public void clearList() {
        items.clear();
        collapseState.clear();
        unreadState.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the three parallel lists in step, copying the entry's own collapse and unread
     * flags, so getView can read any index from all three.
     */
    public void addItem(PublicUser item) {
        items.add(item);
        collapseState.add(item.getCollapseState());
        unreadState.add(item.getUnreadState());
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row reports a separate view type, and getView does not branch on it.
        return (position == 0) ? TYPE_PROFILE : TYPE_ITEM;
    }

    @Override
    public User getItem(int position) {
        // The return type is User, so callers receive the stored PublicUser as its supertype.
        return items.get(position);
    }

    /**
     * A new row is inflated on every call and convertView is never reused. No state carries over
     * from another position, and each row opens or stays collapsed as collapseState holds.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        convertView = mInflater.inflate(R.layout.public_list_cell, null);

        holder.textView = (TextView) convertView.findViewById(R.id.label);
        holder.textView.setTypeface(font);

        holder.heCountView = (TextView) convertView.findViewById(R.id.button_he_count);
        holder.caCountView = (TextView) convertView.findViewById(R.id.button_ca_count);
        holder.meCountView = (TextView) convertView.findViewById(R.id.button_me_count);

        // Hide the description when there's not one
        TextView descriptionView = (TextView) convertView.findViewById(R.id.description);
        descriptionView.setTypeface(font);
        descriptionView.setText(items.get(position).getDescription());
        if (items.get(position).getDescription().equals("")) {
            descriptionView.setVisibility(View.GONE);
        }

        ImageView profileView = (ImageView) convertView.findViewById(R.id.profile);
        // The tag carries the row position to profileListener, which uses it to find the entry's
        // creator.
        profileView.setTag(position);
        profileView.setOnClickListener(profileListener);

        String profileImgurl = items.get(position).getCreatorProfileImgUrl();

        String storyImgurl = items.get(position).getStoryImgUrl();

        ImageView storyImageView = (ImageView) convertView.findViewById(R.id.picture);
        // A null or empty story URL falls back to a fixed image URL, so the picture slot is always
        // given something to load.
        if (storyImgurl == null || storyImgurl.equals("")) {

            storyImgurl = "http://photo-cdn.example/32d0b0882b45e900fd102b823a5d0fc0.jpg";
        }
        // Any exception thrown while starting the load is printed, and the row is still returned
        // without that image.
        try {
            Picasso.with(mActivity).load(storyImgurl).into(storyImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // only load the profile image when a url is given
        if (null != profileImgurl && !profileImgurl.equals("")) {
            try {
                Picasso.with(mActivity).load(profileImgurl).noFade().into(profileView);
                profileView.setTag(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ImageView expand_button = (ImageView) convertView.findViewById(R.id.expandButton);

        expand_button.setTag(position);

        View combo = convertView.findViewById(R.id.combo);
        combo.setTag(position);

        View expandable = convertView.findViewById(R.id.expandable);
        // Each row gets its own SwipeTouchAnimation holding the shared lists plus this row's
        // expand button and expandable area, so touches on the combo area act on this row.
        SwipeTouchAnimation swipeTouchAnimation = new SwipeTouchAnimation(mActivity, my_self, mListView, items, collapseState, unreadState, expand_button, expandable, mActivity, false);
        combo.setOnTouchListener(swipeTouchAnimation);

        View move_cell = convertView.findViewById(R.id.move_cell);

        String color = COLOR[position % COLOR.length];
        move_cell.setBackgroundColor(Color.parseColor(color));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) expandable.getLayoutParams();
        // Unless collapseState holds the row open, a negative bottom margin equal to the picture
        // height, together with GONE, keeps the area collapsed. With a 200px dimension it is -200.
        params.bottomMargin = collapseState.get(position) ? 0 : 0 - (int)mActivity.getResources().getDimension(R.dimen.list_picture_height);
        expandable.setVisibility(collapseState.get(position) ? View.VISIBLE : View.GONE);
        // The expand button's drawable follows the same collapseState flag as the margin and
        // visibility above.
        expand_button.setBackgroundResource(collapseState.get(position) ? R.drawable.public_collapse : R.drawable.public_expand);

        holder.textView.setText(items.get(position).getNickName());
        holder.heCountView.setText(items.get(position).getHeCount());
        holder.caCountView.setText(items.get(position).getCaCount());
        holder.meCountView.setText(items.get(position).getMeCount());
        holder.textView.setTypeface(font);

        return convertView;
    }

    private void setEditing(View v, boolean isEditing) {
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

    private View.OnClickListener profileListener = new View.OnClickListener() {
        public void onClick(final View v) {
            // The position tag set in getView selects the entry whose creator is requested.
            final int position = (Integer) v.getTag();
            new AlertDialog.Builder(mActivity).setTitle("加好友").setMessage("想要加这条词条的创建者为好友么？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, the request is built from the stored own user's username
                            // and access token and the creator's username, and it runs through
                            // FriendsRest with the environment and request strings from resources.
                            User myself = MyselfData.getMyselfData(mActivity);

                            String friendname = items.get(position).getCreatorUsername();
                            FriendsRest.addFriendsRequest request = new FriendsRest().new addFriendsRequest();
                            request.execute(mActivity.getString(R.string.env), mActivity.getString(R.string.request_add_friend),
                                    myself.getUsername(), myself.getAccessToken(), friendname, mActivity);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                // Cancelling only closes the dialog.
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setIcon(android.R.drawable.ic_dialog_info).show();
        }
    };
}
