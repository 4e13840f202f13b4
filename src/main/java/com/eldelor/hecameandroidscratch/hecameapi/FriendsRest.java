/*
 * Runs FriendsApi calls for friends and friend requests off the UI thread as AsyncTask subclasses,
 * then applies each result to the screen that started the call. Each task takes its inputs as an
 * Object array with fixed positions and casts them in doInBackground. It keeps the activity or
 * adapter in fields so onPostExecute, which runs on the UI thread, can use them. These are
 * non-static inner classes, so creating one needs an enclosing FriendsRest instance. Results lead
 * to list updates, new screens, toasts, a per-user preference flag, cached-list reloads or log
 * lines.
 */
package com.eldelor.hecameandroidscratch.hecameapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.eldelor.hecameandroidscratch.HecameApplication;
import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.activity.ConfirmAddFriendActivity;
import com.eldelor.hecameandroidscratch.activity.FriendsRequestActivity;
import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.hecameobjects.HecameUserList;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.listviewutil.FriendsRequestAdaptor;
import com.eldelor.hecameandroidscratch.listviewutil.HecameListManager;
import com.eldelor.hecameandroidscratch.listviewutil.MainListAdaptor;
import com.eldelor.hecameandroidscratch.restfulapi.FriendsApi;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class FriendsRest {

	/**
	 * Rest call to get the friends information and add them to the main list.
	 *
	 */
	@Deprecated
	public class GetFriendsRest extends AsyncTask<Object, Void, Map<String, User>>{
	    private MainListAdaptor mainListAdaptor;
		@Override
		protected Map<String, User> doInBackground(Object... params) {
			// Expected params: [0] MainListAdaptor, [1] and [2] strings handed on to
			// FriendsApi.getFriends, [3] the User whose username and access token go with them.
			mainListAdaptor = (MainListAdaptor) params[0];
			User user = (User) params[3];
			HecameUserList hecameUserList = FriendsApi.getFriends((String) params[1], (String) params[2], user.getUsername(), user.getAccessToken());
			// A null list becomes a null result, which onPostExecute treats as nothing to add.
			return hecameUserList == null ? null : hecameUserList.getUserMap();
		}
		
		@Override
		protected void onPostExecute(Map<String, User> result) {
			if(result!=null)
			{
				// Friends are appended in the map's key iteration order, after whatever the
				// adapter already holds.
				for(String key: result.keySet()){
					mainListAdaptor.addItem(result.get(key));
				}
			}
		}
		
	}
	
	/**
	 * Rest call to addfriends.
	 *
	 */
	public class addFriendsRest extends AsyncTask<Object, Void, User>{
	    Activity mActivity;
	    @Override
		protected User doInBackground(Object... args) {
	    	// Expected params: [0] Activity, [1] and [2] strings for FriendsApi.addFriend, [3] the
	    	// current User (only its token is used), [4] a string passed as addFriend's third
	    	// argument.
	    	mActivity = (Activity)args[0];
	    	User existingUser = (User)args[3];
			return FriendsApi.addFriend((String)args[1],(String)args[2],(String)args[4],existingUser.getAccessToken());
		}
		
		@Override
		protected void onPostExecute(User result) {
			// A non-null User is handed to ConfirmAddFriendActivity under the extras keys
			// "username" and "profile_image", which that screen must read back.
			if(result != null){
			    //extract user information
			    Intent intent = new Intent(mActivity, ConfirmAddFriendActivity.class);
			    Bundle mBundle = new Bundle();
			    mBundle.putString("username", result.getUsername());
			    mBundle.putString("profile_image", result.getProfileImgUrl());
			    intent.putExtras(mBundle);
			    //start activity
			    mActivity.startActivity(intent); 
			}
			else
			{
				// A null result only shows a long toast, and the current screen stays.
				Toast.makeText(mActivity.getApplicationContext(), "未找到", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public class addFriendsRequest extends AsyncTask<Object, Void, Boolean>{
		String env, api, username, accessToken, friend;
		Activity mActivity;

		@Override
		protected Boolean doInBackground(Object... params) {
			// Expected params: env, api, username, accessToken and friend as strings, then [5] the
			// Activity used for toasts and navigation.
			env = (String)params[0];
			api = (String)params[1];
			username = (String)params[2];
			accessToken = (String)params[3];
			friend = (String)params[4];
			mActivity = (Activity)params[5];
			return FriendsApi.requestAddFriend(env, api, username, accessToken, friend);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the user stays on the current screen with a toast. On success the task
			// also opens MainActivity and records an analytics event named addFriends.
			if(result == false)
				Toast.makeText(mActivity.getApplicationContext(), "好友请求发送失败", Toast.LENGTH_LONG).show();
			else {
				Toast.makeText(mActivity.getApplicationContext(), "好友请求已发送", Toast.LENGTH_LONG).show();
	            Intent intent = new Intent(mActivity, MainActivity.class);
	            mActivity.startActivity(intent);
	            MobclickAgent.onEvent(mActivity, "addFriends");
			}
		}
		
	}
	
	
	public class CheckFriendsRequest extends AsyncTask<Object, Void, List<User>>{
		private MainActivity mActivity; 
		private String username;

		@Override
		protected List<User> doInBackground(Object... params) {
			String env = (String)params[0];
			String api = (String)params[1];
			username = (String)params[2];
			String accessToken = (String)params[3];
			// [4] must be a MainActivity, because onPostExecute looks up R.id.request_button in
			// its layout and calls its setRequestFriendsList.
			mActivity = (MainActivity)params[4];
			
			return FriendsApi.getRequestFriendList(env,api,username,accessToken);
		}
		
		@Override
		protected void onPostExecute(List<User> result) {
			View v = mActivity.findViewById(R.id.request_button);
			// A null result and an empty list are handled alike: the request button is hidden and
			// false is stored.
			if(result != null && result.size() != 0) {
				v.setVisibility(View.VISIBLE);
				mActivity.setRequestFriendsList(result);
				// The flag is keyed by username in the hecame_add_friend_preference file, so each
				// account on the device keeps its own pending-request state. commit writes
				// synchronously on the UI thread.
				SharedPreferences sharedPref = mActivity.getSharedPreferences("hecame_add_friend_preference", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean(username, true);
				editor.commit();
			}
			else {
				v.setVisibility(View.GONE);
				SharedPreferences sharedPref = mActivity.getSharedPreferences("hecame_add_friend_preference", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean(username, false);
				editor.commit();
			}
		}
	}
	
	
	public class ApproveFriendRequest extends AsyncTask<Object, Void, Boolean>{
		private FriendsRequestActivity mActivity; 
		private FriendsRequestAdaptor friendsRequestAdaptor;
		private int position;

		@Override
		protected Boolean doInBackground(Object... params) {
			String env = (String)params[0];
			String api = (String)params[1];
			String username = (String)params[2];
			String accessToken = (String)params[3];
			position = (Integer)params[4];
			// Expected params: env, api, username, accessToken, then [4] the Integer row position
			// and [5] the FriendsRequestActivity whose adapter holds the request.
			mActivity = (FriendsRequestActivity)params[5];
			
			friendsRequestAdaptor = mActivity.getFriendsRequestAdaptor();
			// The User is read here, before the removal queued below, so the server call names the
			// request at the tapped position.
			final User user = friendsRequestAdaptor.getItem(position);
			// The row is removed on the UI thread without waiting for the server. If the call then
			// fails, onPostExecute only logs it and the row stays removed.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					friendsRequestAdaptor.deleteItem(position);
				}
			});
			
			return FriendsApi.approveFriendRequest(env,api,username,accessToken,user.getUsername());
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(!result){
				Log.v("Hecame approve friend request", "failed");
			}
		}
	}
	
	public class RejectFriendRequest extends AsyncTask<Object, Void, Boolean>{
		private FriendsRequestActivity mActivity; 
		private FriendsRequestAdaptor friendsRequestAdaptor;
		private int position;

		@Override
		protected Boolean doInBackground(Object... params) {
			String env = (String)params[0];
			String api = (String)params[1];
			String username = (String)params[2];
			String accessToken = (String)params[3];
			position = (Integer)params[4];
			mActivity = (FriendsRequestActivity)params[5];
			
			friendsRequestAdaptor = mActivity.getFriendsRequestAdaptor();
			// Uses the same read-then-remove sequence as ApproveFriendRequest. Only the FriendsApi
			// call that follows differs.
			final User user = friendsRequestAdaptor.getItem(position);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					friendsRequestAdaptor.deleteItem(position);
				}
			});
			
			return FriendsApi.rejectFriendRequest(env,api,username,accessToken,user.getUsername());
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(!result){
				Log.v("Hecame reject friend request", "failed");
			}
		}
	}
	
	public class DeleteFriendRequest extends AsyncTask<Object, Void, Boolean>{
		private MainActivity mActivity; 
		private String friend;

		@Override
		protected Boolean doInBackground(Object... params) {
			// Expected params: env, api, username, accessToken, [4] the friend's name, [5] the
			// MainActivity used after the call.
			mActivity = (MainActivity)params[5];
			String env = (String)params[0];
			String api = (String)params[1];
			String username = (String)params[2];
			String accessToken = (String)params[3];
			friend = (String)params[4];
			return FriendsApi.deleteFriendRequest(env,api,username,accessToken,friend);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the friend is removed from the shared HecameListManager held by
			// HecameApplication, and the cached list is reloaded into MainActivity. On failure
			// only a log line is written.
			if(result) {
				HecameListManager hecameListManager = HecameApplication.getHecameListManager();
				hecameListManager.deleteFriendTransaction(friend);
				HecameListManager.reloadCachedList(hecameListManager, mActivity);
				MobclickAgent.onEvent(mActivity, "deleteFriend");
			}
			else
			{
				Log.v("Hecame delete friend request", "failed");
			}
		}
		
	}
}
