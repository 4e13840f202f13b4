package com.eldelor.hecameandroidscratch.hecameapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.activity.PublicUserActivity;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.PublicUser;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.listviewutil.MyPublicListAdaptor;
import com.eldelor.hecameandroidscratch.listviewutil.PublicListAdaptor;
import com.eldelor.hecameandroidscratch.restfulapi.PublicUserApi;

import java.util.List;

/**
 * Holds the AsyncTasks for public entries (公共词条). As in FriendsRest, each task reads an
 * untyped Object array whose positions are fixed.
 */
public class PublicUserRest {

	/**
	 * Loads one page of entries into a tab. The order is the adaptor (a PublicListAdaptor or a
	 * MyPublicListAdaptor), env, api, the signed-in user, the tab's list data, the fragment id, the
	 * page, the SwipeRefreshLayout, then the activity. Page 1 replaces the rows; later pages are
	 * appended.
	 */
	public class getPublicRest extends AsyncTask<Object, Void, List<PublicUser>> {
		private BaseAdapter adaptor;
		private int page;
		private SwipeRefreshLayout refreshableView;
		private Activity mActivity;

		@Override
		protected List<PublicUser> doInBackground(Object... params) {
			adaptor = (BaseAdapter) params[0];
			String env = (String) params[1];
			String api = (String) params[2];
			User user = (User) params[3];
			page = (Integer) params[6];
			refreshableView = (SwipeRefreshLayout) params[7];
			mActivity = (Activity) params[8];
			return PublicUserApi.getPublicUser(env, api, user.getUsername(), user.getAccessToken(), page);
		}

		@Override
		protected void onPostExecute(List<PublicUser> result) {
			if (result != null) {
				if (page == 1) {
					if (adaptor instanceof MyPublicListAdaptor) {
						// The own tab keeps its add-button row at position 0.
						((MyPublicListAdaptor) adaptor).clearList();
						((MyPublicListAdaptor) adaptor).addAddButton();
					} else {
						((PublicListAdaptor) adaptor).clearList();
					}
				}
				for (PublicUser entry : result) {
					if (adaptor instanceof MyPublicListAdaptor) {
						((MyPublicListAdaptor) adaptor).addItem(entry);
					} else {
						((PublicListAdaptor) adaptor).addItem(entry);
					}
				}
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "刷新失败", Toast.LENGTH_LONG).show();
			}
			// Runs after both success and failure, so the refresh spinner always stops.
			refreshableView.setRefreshing(false);
		}
	}

	/**
	 * Creates an entry from CreatePublicUserActivity. The order is the activity, the saved
	 * picture's jpegName, the title, then the description. The picture goes to the
	 * "hecame-public-img" bucket and its URL is sent as both the profile and the story picture.
	 */
	public class CreatePublicUser extends AsyncTask<Object, Void, Boolean> {
		private Activity mActivity;

		@Override
		protected Boolean doInBackground(Object... params) {
			mActivity = (Activity) params[0];
			String jpegName = (String) params[1];
			String title = (String) params[2];
			String description = (String) params[3];

			User user = MyselfData.getMyselfData(mActivity);
			if (user == null) {
				return false;
			}
			String url = UserRest.uploadToUpYun(mActivity, jpegName, "hecame-public-img", "YOUR_UPYUN_FORM_API_SECRET");
			if (url == null) {
				return false;
			}
			return PublicUserApi.createPublicUserForApproval(mActivity.getString(R.string.env),
					mActivity.getString(R.string.create_public_user_for_approval),
					user.getUsername(), user.getAccessToken(), title, description, url, url);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Intent intent = new Intent(mActivity, PublicUserActivity.class);
				mActivity.startActivity(intent);
			} else {
				Log.v("Hecame create public user", "failed");
				Toast.makeText(mActivity.getApplicationContext(), "创建失败", Toast.LENGTH_LONG).show();
				View confirm = mActivity.findViewById(R.id.button_confirm);
				if (confirm != null) {
					confirm.setEnabled(true);
					confirm.setClickable(true);
				}
			}
		}
	}
}
