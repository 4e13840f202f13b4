/*
 * Feeds a sticky-header inbox list. The constructor copies the current messages from the
 * application's inbox manager into a local list, and every count, item, row and header lookup
 * reads that list by position. Each message yields a body row (nickname and profile image) and a
 * header (a type character, username and timestamp), both tinted by the same message-type switch.
 * The copy is taken once, so later inbox changes appear only in a newly built adapter.
 */
package com.eldelor.hecameandroidscratch.listviewutil;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.HecameApplication;
import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.hecameobjects.HecameInboxList;
import com.eldelor.hecameandroidscratch.hecameobjects.InboxMessage;
import com.eldelor.hecameandroidscratch.inbox.HecameInboxManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class InboxAdaptor extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Snapshot of the inbox messages taken in the constructor; every position passed to the
     * adapter methods indexes into it.
     */
    private ArrayList<InboxMessage> inboxMessageList;
    private LayoutInflater inflater;
    private Context context;

    public InboxAdaptor(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        HecameInboxManager hecameInboxManager = HecameApplication.getHecameInboxManager();
        inboxMessageList = new ArrayList<InboxMessage>();
        // With no manager or no inbox list, the adapter simply has zero rows.
        if(hecameInboxManager != null){
            HecameInboxList hecameInboxList = hecameInboxManager.getInboxListTransaction();
            if(hecameInboxList != null){
                // The cast requires the returned list to be a LinkedList, or a ClassCastException
                // is thrown. Messages are appended in iteration order, so row order matches the
                // source list.
                LinkedList<InboxMessage> inboxMessageLinkedList = (LinkedList) hecameInboxManager.getInboxListTransaction().getInboxMessageList();
                        for (InboxMessage message : inboxMessageLinkedList) {
                            inboxMessageList.add(message);
                        }

            }
        }
    }

    @Override
    public int getCount() {
        return inboxMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return inboxMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A cell is inflated and its children cached in a ViewHolder tag only when there is
        // nothing to recycle. A recycled view brings its holder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.inbox_cell_body, parent, false);
            holder.nickname = (TextView) convertView.findViewById(R.id.label);
            holder.profileImg = (ImageView) convertView.findViewById(R.id.profile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nickname.setText(inboxMessageList.get(position).getNickName());
        String profileImgUrl = inboxMessageList.get(position).getProfileImgUrl();
        // A null or empty URL falls back to a fixed default image, so every row loads some
        // picture.
        if (profileImgUrl == null || profileImgUrl.equals("")) {
            profileImgUrl = "http://profile-img.example/cbc2390adf82825f48069e215669eae0.jpg";
        }
        // A Picasso failure is only logged, leaving the image view with whatever it showed before.
        try {
            Picasso.with(context).load(profileImgUrl).noFade().into(holder.profileImg);
        }catch (Exception e){
            e.printStackTrace();
        }

        String type = inboxMessageList.get(position).getMessageType();
        int color;
        // Types "1" and "2" each get a color, and every other value falls to the third.
        // getHeaderView uses the same mapping, so a row and its header match.
        if (type.equals("1")) {
            color = Color.parseColor("#8dcab1");
        }else if(type.equals("2")){
            color = Color.parseColor("#515156");
        }else{
            color = Color.parseColor("#ffe14d");
        }
        convertView.setBackgroundColor(color);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent){
        HeaderViewHolder holder;

        int color;
        String hecame;
        if(convertView == null){
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.inbox_cell_header, parent, false);
            holder.hecame = (TextView) convertView.findViewById(R.id.type);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.timeStamp = (TextView) convertView.findViewById(R.id.timestamp);
            convertView.setTag(holder);
        }else{
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String type = inboxMessageList.get(position).getMessageType();

        if (type.equals("1")) {
            color = Color.parseColor("#8dcab1");
            hecame = "呵";
        }else if(type.equals("2")){
            color = Color.parseColor("#515156");
            hecame = "擦";
        }else{
            color = Color.parseColor("#ffe14d");
            hecame = "么";
        }
        holder.hecame.setText(hecame);
        holder.username.setText(inboxMessageList.get(position).getUsername());
        holder.timeStamp.setText(inboxMessageList.get(position).getTimeStamp());
        convertView.setBackgroundColor(color);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Each position returns a distinct id, so the sticky-list library never groups rows under
        // one header and every message shows its own.
        return position;
    }

    class ViewHolder{
        TextView nickname;
        ImageView profileImg;
    }

    class HeaderViewHolder{
        TextView hecame;
        TextView username;
        TextView timeStamp;
    }
}
