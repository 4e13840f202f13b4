/*
 * Sends one notification message to a friend in the background, then restores the tapped button in
 * the row's view. The sender's name and token come from the user stored locally through
 * MyselfData. Message "1" maps to the he button, "2" to the ca button, and any other value to the
 * me button. For the main list it also updates the cached list through HecameListManager and
 * reloads it into MainActivity.
 */
package com.eldelor.hecameandroidscratch.hecameapi;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.eldelor.hecameandroidscratch.HecameApplication;
import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.HecameUserList;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.listviewutil.HecameListManager;
import com.eldelor.hecameandroidscratch.restfulapi.NotificationApi;

public class NotificationRest {
	public class SendIndividualRest extends AsyncTask<Object, Void, Boolean>{
		private User myselfData;
		private Activity mActivity;
		private User temp;
		private String message;
		private HecameUserList hecameUserList;
		private View view;
		private String friend;
		private MainActivity mainActivity;
		private Boolean isMainList;
		
		@Override
		protected Boolean doInBackground(Object... params) {
			// Expected params: [0] and [1] passed on to sendIndividual, [2] the friend's name, [3]
			// the message, [4] the Activity, [5] the row View holding the buttons, [6] a Boolean
			// set when the row belongs to the main list.
			mActivity = (Activity)params[4];
			// A user must already be stored: getMyselfData returns null on an empty table, and its
			// token and username are read below.
			myselfData = MyselfData.getMyselfData(mActivity);
			view = (View)params[5];
			message = (String)params[3];
			friend = (String)params[2];
			isMainList = (Boolean)params[6];
			
			return NotificationApi.sendIndividual((String)params[0], (String)params[1], myselfData.getAccessToken(), myselfData.getUsername(), friend, message);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(!result){
				Toast.makeText(mActivity.getApplicationContext(), "消息发送失败", Toast.LENGTH_LONG).show();
			}
			//Rollback the button status
			if("1".equals(message)){
			    view.findViewById(R.id.button_he).setVisibility(View.VISIBLE);
			    if(!isMainList)
			        view.findViewById(R.id.button_he_count).setVisibility(View.VISIBLE);
			    view.findViewById(R.id.progressBar_he).setVisibility(View.INVISIBLE);
			}
			else if("2".equals(message)){
			    view.findViewById(R.id.button_ca).setVisibility(View.VISIBLE);
			    if(!isMainList)
                    view.findViewById(R.id.button_ca_count).setVisibility(View.VISIBLE);
			    view.findViewById(R.id.progressBar_ca).setVisibility(View.INVISIBLE);
			}
			else{
			    view.findViewById(R.id.button_me).setVisibility(View.VISIBLE);
			    if(!isMainList)
                    view.findViewById(R.id.button_me_count).setVisibility(View.VISIBLE);
			    view.findViewById(R.id.progressBar_me).setVisibility(View.INVISIBLE);
			}
			//If it is main list, update the cached list
			if(isMainList){
                HecameListManager hecameListManager = HecameApplication.getHecameListManager();
                hecameUserList = hecameListManager.sendNotificationTransaction(friend);
                HecameListManager.reloadCachedList(hecameListManager, (MainActivity)mActivity);
			}
		}
	}
}
