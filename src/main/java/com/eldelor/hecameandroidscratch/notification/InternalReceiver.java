/*
 * Shows a coloured in-app toast for a rebroadcast message, built from its m, t and n extras. The
 * Activity given to the constructor supplies the layout inflater and the application context for
 * the toast.
 */
package com.eldelor.hecameandroidscratch.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.User;

public class InternalReceiver extends BroadcastReceiver
{
    /**
     * Activity whose inflater builds the toast view; only the one-argument constructor sets it.
     */
    private Activity mActivity;
    
    public InternalReceiver() {
    }
    
    public InternalReceiver(final Activity mActivity) {
        this.mActivity = mActivity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            final String type = intent.getExtras().getString("m");
            final String addition = intent.getExtras().getString("t");
            String from = intent.getExtras().getString("n");
            final User user = MyselfData.getMyselfData(context);
            // A sender named "xhj_" plus the local username is shown under the same fixed display
            // name used in notifications.
            if (from.equals("xhj_" + user.getUsername())) {
                from = "司马特·鸡";
            }
            String displayText = "来自：" + from;
            // A friend request gets the full request sentence in place of the sender line.
            if (addition.equals("add_friend")) {
                displayText = from + " 加你为好友啦，赶快和ta一起呵擦么吧！";
            }
            String typeLabel;
            String bgColor;
            // Types "2" and "3" select their own label and background colour; any other type uses
            // the default pair.
            if (type.equals("2")) {
                typeLabel = "擦";
                bgColor = "#515156";
            }
            else if (type.equals("3")) {
                typeLabel = "么";
                bgColor = "#ffe14d";
            }
            else {
                typeLabel = "呵";
                bgColor = "#8dcab1";
            }
            // Removals and approvals produce no toast.
            if (!addition.equals("remove_friend") && !addition.equals("approve_friend")) {
                final View layout = mActivity.getLayoutInflater().inflate(R.layout.toast_messaging, null);
                layout.setBackgroundColor(Color.parseColor(bgColor));
                final TextView messageTypeText = (TextView)layout.findViewById(R.id.type);
                final TextView messageLabel = (TextView)layout.findViewById(R.id.label);
                messageTypeText.setText(typeLabel);
                messageLabel.setText(displayText);
                final Toast toast = new Toast(mActivity.getApplicationContext());
                // Converts 50dp to pixels, so a density of 2.0 gives a 100px offset below the top
                // of the screen.
                final float scale = context.getResources().getDisplayMetrics().density;
                final int px = (int)(50.0f * scale);
                toast.setGravity(Gravity.TOP, 0, px);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
        }
        catch (Exception ex) {
            // Any failure, such as a missing extra, is logged and no toast appears.
            Log.e("Hecame notification", "Toast not shown", ex);
        }
    }
}
