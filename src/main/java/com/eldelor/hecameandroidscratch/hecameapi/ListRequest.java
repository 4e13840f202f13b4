/*
 * Refreshes the main friend list. In the background it first reloads the cached list into the
 * screen, then fetches the friend map and the current user's profile from the server, and stores
 * the profile in the user_information preferences. On the UI thread it rebuilds the adapter as the
 * profile row, then the friends passed through HecameListManager.setUserListTransaction, then the
 * add button. If either fetch fails, the result is null and a toast is shown without rebuilding
 * the adapter. The refresh spinner is stopped in both cases.
 */
package com.eldelor.hecameandroidscratch.hecameapi;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.hecameobjects.HecameUserList;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.listviewutil.HecameListManager;
import com.eldelor.hecameandroidscratch.listviewutil.MainListAdaptor;
import com.eldelor.hecameandroidscratch.restfulapi.FriendsApi;
import com.eldelor.hecameandroidscratch.restfulapi.UserApi;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ListRequest {
	public class RefreshList extends AsyncTask<Object, Void, Map<String, User>>{
        private User myselfData;
        private HecameListManager hecameListManager;
        private SwipeRefreshLayout refreshableView;
        private MainListAdaptor mainListAdaptor;
		@Override
		protected Map<String, User> doInBackground(Object... params) {
		    // Expected params: [0] a MainListAdaptor whose getmActivity returns a MainActivity,
		    // [1] passed to both API calls, [2] to getFriends, [3] the current User, [4] to
		    // getUserInfoGet, [5] the SwipeRefreshLayout, [6] the HecameListManager.
		    hecameListManager = (HecameListManager)params[6];
			mainListAdaptor = (MainListAdaptor) params[0];
			MainActivity context = (MainActivity)mainListAdaptor.getmActivity();
			
			//Reload the cached list
	         HecameListManager.reloadCachedList(hecameListManager, context);
			
			myselfData = (User) params[3];
			refreshableView = (SwipeRefreshLayout) params[5];
			HecameUserList hecameUserList = 
					FriendsApi.getFriends((String) params[1], (String) params[2], myselfData.getUsername(), myselfData.getAccessToken());
			Map<String, User> result;
			if(hecameUserList!=null)
			    result = hecameUserList.getUserMap();
			else
			    result = null;
			//Update the user information if necessary
            myselfData = UserApi.getUserInfoGet((String) params[1], (String) params[4], myselfData.getAccessToken());
            if(result != null && myselfData != null){
                SharedPreferences settings = context.getSharedPreferences("user_information", context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("nickName", myselfData.getNickName());
                editor.putString("userName", myselfData.getUsername());
                editor.putString("profile_img_url", myselfData.getProfileImgUrl());
                editor.putString("story_img_url", myselfData.getStoryImgUrl());
                editor.putString("he", myselfData.getHeCount());
                editor.putString("ca", myselfData.getCaCount());
                editor.putString("me", myselfData.getMeCount());
                editor.commit();
            }
            else
            {
                // A null result here makes onPostExecute show the failure toast instead of
                // rebuilding the list.
                result = null;
            }

			return result;
		}
		
		@Override
		protected void onPostExecute(Map<String, User> result) {
			if(result!=null){
			    HecameUserList hecameUserList = new HecameUserList();
			    List<User> users = new LinkedList<User>();
				// The adapter is cleared, then filled with the profile row first, the friends next
				// and the add button last, which fixes the row order on screen.
				mainListAdaptor.clearList();
				mainListAdaptor.addProfileItem(myselfData);
				Iterator<String> it = result.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					users.add(result.get(key));
				}
				hecameUserList.setUserList(users);
				hecameUserList.setUserMap(result);
				try{
				    // If setUserListTransaction throws JSONException, the trace is printed and the
				    // unprocessed list built above is shown.
				    hecameUserList = hecameListManager.setUserListTransaction(hecameUserList);
				}catch(JSONException e){
				    e.printStackTrace();
				}
				for(User friend : hecameUserList.getUserList()){
				    mainListAdaptor.addItem(friend);
                }
				mainListAdaptor.addAddButton();
			}
			else{
				Toast.makeText(mainListAdaptor.getmActivity().getApplicationContext(), "刷新失败", Toast.LENGTH_LONG).show();
			}
			// This runs on both branches, so the spinner stops whether or not the refresh worked.
			refreshableView.setRefreshing(false);
		}
	}
}
