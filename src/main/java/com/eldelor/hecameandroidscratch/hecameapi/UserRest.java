package com.eldelor.hecameandroidscratch.hecameapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.activity.FirstActivity;
import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.listviewutil.MainListAdaptor;
import com.eldelor.hecameandroidscratch.restfulapi.UserApi;
import com.eldelor.hecameandroidscratch.utilities.Hash;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Holds the AsyncTasks for the account: login, registration, access check, logout, status and
 * pictures. Like FriendsRest, each task reads an untyped Object array whose positions are fixed
 * for that task, and a wrong order or type throws ClassCastException.
 */
public class UserRest {

	/**
	 * Posts Pictures/呵擦么图片/jpegName to UpYun's form API (policy, signature, file) at
	 * R.string.upyun_api + "/" + bucket. Returns the picture's URL, upyun_api + "/" + bucket +
	 * "/" + jpegName, or null when the file is missing or the upload is refused.
	 */
	public static String uploadToUpYun(Context ctx, String jpegName, String bucket, String secret) {
		HttpURLConnection connection = null;
		try {
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "呵擦么图片/" + jpegName);
			if (!file.exists()) {
				Log.v("Hecame UpYun:", "no file " + file.getAbsolutePath());
				return null;
			}
			String upyunApi = ctx.getString(R.string.upyun_api);

			// The policy is written by hand so that "/" is not escaped as org.json would do.
			long expiration = System.currentTimeMillis() / 1000 + 600;
			String policyJson = "{\"bucket\":\"" + bucket + "\",\"expiration\":" + expiration
					+ ",\"save-key\":\"/" + jpegName + "\"}";
			String policy = Base64.encodeToString(policyJson.getBytes("UTF-8"), Base64.NO_WRAP);
			String signature = Hash.getHash(policy + "&" + secret, "MD5");

			String boundary = "----HecameBoundary" + System.currentTimeMillis();
			String lineEnd = "\r\n";
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(body);
			out.write(("--" + boundary + lineEnd
					+ "Content-Disposition: form-data; name=\"policy\"" + lineEnd + lineEnd
					+ policy + lineEnd).getBytes("UTF-8"));
			out.write(("--" + boundary + lineEnd
					+ "Content-Disposition: form-data; name=\"signature\"" + lineEnd + lineEnd
					+ signature + lineEnd).getBytes("UTF-8"));
			out.write(("--" + boundary + lineEnd
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + jpegName + "\"" + lineEnd
					+ "Content-Type: image/jpeg" + lineEnd + lineEnd).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				out.write(chunk, 0, n);
			}
			in.close();
			out.write((lineEnd + "--" + boundary + "--" + lineEnd).getBytes("UTF-8"));
			out.flush();
			byte[] bytes = body.toByteArray();

			connection = (HttpURLConnection) new URL(upyunApi + "/" + bucket).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			connection.setFixedLengthStreamingMode(bytes.length);
			connection.getOutputStream().write(bytes);
			connection.getOutputStream().close();

			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.v("Hecame UpYun:", "upload refused " + code);
				return null;
			}
			InputStream replyStream = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			while ((n = replyStream.read(chunk)) != -1) {
				reply.write(chunk, 0, n);
			}
			replyStream.close();
			JSONObject jsonObject = new JSONObject(new String(reply.toByteArray(), "UTF-8"));
			if (jsonObject.getInt("code") != 200) {
				return null;
			}
			// The reply's url is the save-key, "/" + jpegName.
			return upyunApi + "/" + bucket + jsonObject.getString("url");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The device id sent with logout and the reqId update. Robolectric may have none, then "" is
	 * sent.
	 */
	private static String getDeviceId(Activity activity) {
		String deviceId = null;
		try {
			deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * Sends the push installation id as the user's reqId. The order is env, api, username, access
	 * token, installation id, app version, then the activity. Only the result is logged.
	 */
	public class UpdateUserReqId extends AsyncTask<Object, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			String env = (String) params[0];
			String api = (String) params[1];
			String username = (String) params[2];
			String accessToken = (String) params[3];
			String installId = (String) params[4];
			String appVersion = (String) params[5];
			Activity activity = (Activity) params[6];
			String deviceId = getDeviceId(activity);
			return UserApi.updateUserReqId(env, api, username, accessToken, deviceId, installId, appVersion);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				Log.v("Hecame update reqId", "failed");
			}
		}
	}

	/**
	 * Checks the stored token. Index 0 is the activity, then env, api and the access token. A
	 * refused token (or no reply) deletes the stored user and opens FirstActivity.
	 */
	public class HasAccessRest extends AsyncTask<Object, Void, Boolean> {
		private Activity mActivity;

		@Override
		protected Boolean doInBackground(Object... params) {
			mActivity = (Activity) params[0];
			String env = (String) params[1];
			String api = (String) params[2];
			String accessToken = (String) params[3];
			return UserApi.hasAccess(env, api, accessToken);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				MyselfData.deleteMyselfData(MyselfData.getMyselfData(mActivity), mActivity);
				Intent intent = new Intent(mActivity, FirstActivity.class);
				mActivity.startActivity(intent);
			}
		}
	}

	/**
	 * Index 0 is the LoginActivity, then the username and the md5 password. Success stores the
	 * user with its token and opens MainActivity; failure shows a toast and gives the login button
	 * back.
	 */
	public class LoginRest extends AsyncTask<Object, Void, User> {
		private Activity mActivity;

		@Override
		protected User doInBackground(Object... params) {
			mActivity = (Activity) params[0];
			String username = (String) params[1];
			String password = (String) params[2];
			User user = UserApi.login(mActivity.getString(R.string.env), mActivity.getString(R.string.login_api), username, password);
			if (user != null) {
				MyselfData.setMyselfData(user, mActivity);
			}
			return user;
		}

		@Override
		protected void onPostExecute(User result) {
			if (result != null) {
				Intent intent = new Intent(mActivity, MainActivity.class);
				mActivity.startActivity(intent);
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "用户名或密码错误", Toast.LENGTH_LONG).show();
				View loginButton = mActivity.findViewById(R.id.login_login);
				if (loginButton != null) {
					loginButton.setEnabled(true);
					loginButton.setClickable(true);
				}
				View progressBar = mActivity.findViewById(R.id.progress_bar);
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Index 0 is the RegisterActivity, then the username, the md5 password and the phone number.
	 * Registers, logs in, stores the user, sends the phone number and opens MainActivity. The
	 * phone number update is not required for success.
	 */
	public class RegisteUser extends AsyncTask<Object, Void, User> {
		private Activity mActivity;

		@Override
		protected User doInBackground(Object... params) {
			mActivity = (Activity) params[0];
			String username = (String) params[1];
			String password = (String) params[2];
			String phoneNumber = (String) params[3];
			String env = mActivity.getString(R.string.env);

			if (!UserApi.register(env, mActivity.getString(R.string.register), username, password)) {
				return null;
			}
			User user = UserApi.login(env, mActivity.getString(R.string.login_api), username, password);
			if (user != null) {
				MyselfData.setMyselfData(user, mActivity);
				if (!UserApi.updatePhoneNumber(env, mActivity.getString(R.string.update_user_phonenumber),
						user.getUsername(), user.getAccessToken(), phoneNumber)) {
					Log.v("Hecame update phone number", "failed");
				}
			}
			return user;
		}

		@Override
		protected void onPostExecute(User result) {
			if (result != null) {
				Intent intent = new Intent(mActivity, MainActivity.class);
				mActivity.startActivity(intent);
			} else {
				Toast.makeText(mActivity.getApplicationContext(), "注册失败，用户名可能已被使用", Toast.LENGTH_LONG).show();
				View registerButton = mActivity.findViewById(R.id.register_button);
				registerButton.setEnabled(true);
				registerButton.setClickable(true);
				mActivity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The new profile picture. The order is jpegName, bucket, form API secret, env, api, the
	 * activity, then the user whose token is sent. On success the stored user gets the new URL.
	 * MainActivity opens either way.
	 */
	public class UploadToUpYun extends AsyncTask<Object, Void, Boolean> {
		protected Activity mActivity;

		@Override
		protected Boolean doInBackground(Object... params) {
			String jpegName = (String) params[0];
			String bucket = (String) params[1];
			String secret = (String) params[2];
			String env = (String) params[3];
			String api = (String) params[4];
			mActivity = (Activity) params[5];
			User user = (User) params[6];

			String url = uploadToUpYun(mActivity, jpegName, bucket, secret);
			if (url == null) {
				return false;
			}
			return savePictureUrl(env, api, user, url);
		}

		/**
		 * Sends the uploaded picture's URL as the profile picture and keeps it in the stored user.
		 */
		protected boolean savePictureUrl(String env, String api, User user, String url) {
			boolean ret = UserApi.uploadProfileImg(env, api, user.getAccessToken(), user.getUsername(), url);
			if (ret) {
				user.setProfileImgUrl(url);
				MyselfData.setMyselfData(user, mActivity);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				Toast.makeText(mActivity.getApplicationContext(), "头像上传失败", Toast.LENGTH_LONG).show();
			}
			Intent intent = new Intent(mActivity, MainActivity.class);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * The new story picture. Same order as UploadToUpYun plus the status draft at index 7, which
	 * MainActivity gets back as the extra "draft" so the profile row reopens in edit mode.
	 */
	public class UploadStoryImgToUpYun extends UploadToUpYun {
		private String draft;

		@Override
		protected Boolean doInBackground(Object... params) {
			draft = (String) params[7];
			return super.doInBackground(params);
		}

		@Override
		protected boolean savePictureUrl(String env, String api, User user, String url) {
			boolean ret = UserApi.uploadStoryImg(env, api, user.getAccessToken(), user.getUsername(), url);
			if (ret) {
				user.setStoryImgUrl(url);
				MyselfData.setMyselfData(user, mActivity);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				Toast.makeText(mActivity.getApplicationContext(), "图片上传失败", Toast.LENGTH_LONG).show();
			}
			Intent intent = new Intent(mActivity, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("draft", draft);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * The status line. The order is env, api, the stored user (for its token), username, the new
	 * status, then the MainListAdaptor whose profile row (row 0) shows it after success.
	 */
	public class UpdateUserNicknameRest extends AsyncTask<Object, Void, Boolean> {
		private User user;
		private String nickname;
		private MainListAdaptor mainListAdaptor;

		@Override
		protected Boolean doInBackground(Object... params) {
			String env = (String) params[0];
			String api = (String) params[1];
			user = (User) params[2];
			String username = (String) params[3];
			nickname = (String) params[4];
			mainListAdaptor = (MainListAdaptor) params[5];
			return UserApi.updateUserNickname(env, api, user.getAccessToken(), username, nickname);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Activity activity = mainListAdaptor.getmActivity();
			if (result) {
				user.setNickName(nickname);
				MyselfData.setMyselfData(user, activity);
				if (mainListAdaptor.getCount() > 0) {
					mainListAdaptor.getItem(0).setNickName(nickname);
					mainListAdaptor.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(activity.getApplicationContext(), "状态更新失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Index 0 is the activity, then the username and the access token. The stored user is deleted
	 * and FirstActivity opens whatever the server answers.
	 */
	public class Logout extends AsyncTask<Object, Void, Boolean> {
		private Activity mActivity;

		@Override
		protected Boolean doInBackground(Object... params) {
			mActivity = (Activity) params[0];
			String username = (String) params[1];
			String accessToken = (String) params[2];
			String deviceId = getDeviceId(mActivity);
			return UserApi.logout(mActivity.getString(R.string.env), mActivity.getString(R.string.logout_android), username, accessToken, deviceId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				Log.v("Hecame logout", "failed");
			}
			MyselfData.deleteMyselfData(MyselfData.getMyselfData(mActivity), mActivity);
			Intent intent = new Intent(mActivity, FirstActivity.class);
			mActivity.startActivity(intent);
		}
	}
}
