/*
 * ListView adapter for pending friend requests. Each row shows the requester's username in the
 * asset font, a Picasso-loaded profile picture with a fixed fallback URL, a background color
 * cycled from six values, and accept and reject buttons. Both buttons are tagged with the row
 * position and share two listeners, which read the current user's name and token and start the
 * matching FriendsRest task. The backing list is static, and each mutator calls
 * notifyDataSetChanged so the ListView redraws.
 */
package com.eldelor.hecameandroidscratch.listviewutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.FriendsRest;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FriendsRequestAdaptor extends BaseAdapter {
    /**
     * Static, so every instance shares it, and each constructor call replaces it with a new empty
     * list.
     */
    private static ArrayList<User> items;

    /**
     * The row color is COLOR[position % 6]; position 7 gives index 1, which is "#4982ad".
     */
    private final static String[] COLOR = {
            "#5fa9dd",
            "#4982ad",
            "#005c7f",
            "#4ebd96",
            "#ff774d",
            "#fc9e81",
    };

    private FriendsRequestAdaptor my_self = this;
    public Activity getmActivity() {
        return mActivity;
    }

    private Activity mActivity;
    private LayoutInflater mInflater;
    private Typeface font;

    private OnClickListener rejectListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in getView when this row was last drawn.
            int position = (Integer) v.getTag();
            User myselfData = MyselfData.getMyselfData(mActivity);
            String username = myselfData.getUsername();
            String access_token = myselfData.getAccessToken();
            String api =  mActivity.getString(R.string.reject_friend_request);
            // Credentials are read through MyselfData on each click; execute receives the
            // environment, API path, username, token, position and activity in that order.
            String devEnv = mActivity.getString(R.string.env);
            (new FriendsRest()).new RejectFriendRequest().execute(devEnv, api, username, access_token, position, mActivity);
        }
    };

    private OnClickListener acceptListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            User myselfData = MyselfData.getMyselfData(mActivity);
            String username = myselfData.getUsername();
            String access_token = myselfData.getAccessToken();
            String api =  mActivity.getString(R.string.approve_friend_request);
            String devEnv = mActivity.getString(R.string.env);
            (new FriendsRest()).new ApproveFriendRequest().execute(devEnv, api, username, access_token, position, mActivity);
        }
    };

    public FriendsRequestAdaptor(Activity activity, ListView listView) {
        mActivity = activity;
        // Loaded once per adapter and shared by every row.
        font = Typeface.createFromAsset(activity.getAssets(), "hecame_font.ttf");
        items = new ArrayList<User>();
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clearList() {
        items.clear();
        this.notifyDataSetChanged();
    }

    public void addItem(User item) {
        items.add(item);
        this.notifyDataSetChanged();
    }

    public void deleteItem(int index) {
        // remove(int) shifts later rows up by one; notifyDataSetChanged redraws them so their
        // button tags match their new positions.
        items.remove(index);
        this.notifyDataSetChanged();
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        return items.size();
    }

    public User getItem(int position) {
        return items.get(position);
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call and convertView is not reused, so nothing from an
        // earlier row carries over.
        View v = mInflater.inflate(R.layout.friend_request_list_cell, null);

        holder.textView = (TextView) v.findViewById(R.id.username);
        holder.textView.setTypeface(font);

        TextView textView = (TextView) v.findViewById(R.id.username);
        textView.setTypeface(font);
        textView.setText(items.get(position).getUsername());

        String url = items.get(position).getProfileImgUrl();
        // A null or empty URL falls back to the fixed default picture.
        if (url == null || url.equals("")) {
            url = "http://profile-images.example/cbc2390adf82825f48069e215669eae0.jpg";
        }

        ImageView img = (ImageView) v.findViewById(R.id.profile);
        try {
            // Exceptions thrown while starting the load are printed, and the row is still
            // returned.
            Picasso.with(mActivity).load(url).noFade().into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String color = COLOR[position % COLOR.length];
        v.setBackgroundColor(Color.parseColor(color));

        TextView acceptTextView = (TextView) v.findViewById(R.id.accept_friend);
        // The shared listeners read this position tag to tell which request was clicked.
        acceptTextView.setTag(position);
        acceptTextView.setTypeface(font);
        acceptTextView.setOnClickListener(acceptListener);

        TextView rejectTextView = (TextView) v.findViewById(R.id.reject_friend);
        rejectTextView.setTag(position);
        rejectTextView.setTypeface(font);
        rejectTextView.setOnClickListener(rejectListener);

        return v;
    }

    public static class ViewHolder {
        public TextView textView;
    }
}
