/*
 * Stores the signed-in user as one row in the local SQLite user table and reads it back as a User.
 * Each method opens its own UserDbHelper and database, and closes the database before returning.
 * setMyselfData empties the table before it inserts, so the table holds one row afterwards, and
 * getMyselfData reads only the first row its query returns.
 */
package com.eldelor.hecameandroidscratch.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eldelor.hecameandroidscratch.dao.UserContract.UserEntry;
import com.eldelor.hecameandroidscratch.hecameobjects.User;

public class MyselfData {

	/**
	 * Reads the first row only. Returns null when the table is empty, because reading a cursor
	 * that is not on a row throws and the catch leaves user unset.
	 */
	public static User getMyselfData(Context context) {
		User user = null;
		UserDbHelper userDbHelper = new UserDbHelper(context);
		SQLiteDatabase db = userDbHelper.getReadableDatabase();
		// The read below copies all seven of these columns into the User. A column left out here
		// would make getColumnIndexOrThrow throw, and the catch would then return null.
		String[] projection = {
			    UserEntry.COLUMN_USER_NAME,
			    UserEntry.COLUMN_USER_PASSWORD,
			    UserEntry.COLUMN_ACCESS_TOKEN,
			    UserEntry.COLUMN_NICK_NAME,
			    UserEntry.COLUMN_QID,
			    UserEntry.COLUMN_STORY_IMG_URL,
			    UserEntry.COLUMN_PROFILE_IMG_URL
			    };
		
		// There is no selection, grouping or ordering, so every row comes back and only the first
		// one is used.
		Cursor cursor = db.query(UserEntry.TABLE_NAME,  // The table to query
			    projection,            // The columns to return
			    null,                     // The columns for the WHERE clause
			    null,                 		 // The values for the WHERE clause
			    null,                     	 // don't group the rows
			    null,                     // don't filter by row groups
			    null                 		 // The sort order
			    );
		// The boolean result is ignored. On an empty table the cursor stays before the first row,
		// so the first getString throws into the catch.
		cursor.moveToFirst();
		try{
			String username = cursor.getString(
				    cursor.getColumnIndexOrThrow(UserEntry.COLUMN_USER_NAME));
			String password = cursor.getString(
				    cursor.getColumnIndexOrThrow(UserEntry.COLUMN_USER_PASSWORD));
			String accessToken = cursor.getString(
				    cursor.getColumnIndexOrThrow(UserEntry.COLUMN_ACCESS_TOKEN));
			String nickName = cursor.getString(
				    cursor.getColumnIndexOrThrow(UserEntry.COLUMN_NICK_NAME));
			String qid = cursor.getString(
				    cursor.getColumnIndexOrThrow(UserEntry.COLUMN_QID));
			String storyImgUrl = cursor.getString(
				    cursor.getColumnIndexOrThrow(UserEntry.COLUMN_STORY_IMG_URL));
			String profileImgUrl = cursor.getString(
				    cursor.getColumnIndexOrThrow(UserEntry.COLUMN_PROFILE_IMG_URL));
			user = new User();
			user.setUsername(username);
			user.setPassword(password);
			user.setAccessToken(accessToken);
			user.setNickName(nickName);
			user.setQid(qid);
			user.setStoryImgUrl(storyImgUrl);
			user.setProfileImgUrl(profileImgUrl);
		}
		catch(Exception e){
			Log.v("Hecame DAO:", "Nothing in MyselfData");
		}
		// These closes come after the catch, so the cursor and database are released both when a
		// row was found and when the table was empty.
		cursor.close();
		db.close();
		return user;
	}
	
	/**
	 * Removes every row in the table. The user argument is never read.
	 */
	public static void deleteMyselfData(User user,Activity activity) {
		UserDbHelper userDbHelper = new UserDbHelper(activity);
		SQLiteDatabase db = userDbHelper.getWritableDatabase();
		db.delete(UserEntry.TABLE_NAME, null, null);
		db.close();
	}
	
	public static void setMyselfData(User user,Activity activity) {
		UserDbHelper userDbHelper = new UserDbHelper(activity);
		SQLiteDatabase db = userDbHelper.getWritableDatabase();
		// Clearing the table first keeps it to a single row, so getMyselfData's first-row read
		// returns the user inserted below.
		db.delete(UserEntry.TABLE_NAME, null, null);
		ContentValues cv = new ContentValues();
		cv.put(UserEntry.COLUMN_USER_NAME, user.getUsername());
		// The password column is always written as NULL, so a later getMyselfData gives a null
		// password whatever the User held.
		cv.putNull(UserEntry.COLUMN_USER_PASSWORD);
		cv.put(UserEntry.COLUMN_ACCESS_TOKEN, user.getAccessToken());
		cv.put(UserEntry.COLUMN_NICK_NAME, user.getNickName());
		cv.put(UserEntry.COLUMN_QID, user.getQid());
		cv.put(UserEntry.COLUMN_STORY_IMG_URL, user.getStoryImgUrl());
		cv.put(UserEntry.COLUMN_PROFILE_IMG_URL, user.getProfileImgUrl());
		// insert reports failure by returning -1 instead of throwing, and the return value is not
		// read here. Because the delete has already run, the table is then empty.
		db.insert(UserEntry.TABLE_NAME, null, cv);
		db.close();
	}
}
