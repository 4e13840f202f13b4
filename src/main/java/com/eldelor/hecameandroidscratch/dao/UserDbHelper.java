/*
 * Creates and versions the SQLite file behind MyselfData, building its single user table from the
 * UserContract names. The framework calls onCreate when the file is first opened. It calls
 * onUpgrade or onDowngrade when DATABASE_VERSION differs from the stored version. Both of those
 * paths drop and rebuild the table, so the stored user is lost.
 */
package com.eldelor.hecameandroidscratch.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eldelor.hecameandroidscratch.dao.UserContract.UserEntry;

public class UserDbHelper extends SQLiteOpenHelper{
    
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "UserDb.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    	private static final String PRIMARY_KEY = " PRIMARY KEY";
    	/**
    	 * Expands to CREATE TABLE usertable (username TEXT PRIMARY KEY, password TEXT, accesstoken
    	 * TEXT, qid TEXT, nickname TEXT, storyimgurl TEXT, profileimgurl TEXT ). The queries
    	 * address columns by name, so this column order does not matter to them.
    	 */
    	private static final String SQL_CREATE_ENTRIES =
    	    "CREATE TABLE " + UserEntry.TABLE_NAME + " ("+
    	    	UserEntry.COLUMN_USER_NAME + TEXT_TYPE + PRIMARY_KEY+ COMMA_SEP +
    	    	UserEntry.COLUMN_USER_PASSWORD + TEXT_TYPE + COMMA_SEP +
    	    	UserEntry.COLUMN_ACCESS_TOKEN + TEXT_TYPE + COMMA_SEP +
	    		UserEntry.COLUMN_QID + TEXT_TYPE + COMMA_SEP +
	    		UserEntry.COLUMN_NICK_NAME + TEXT_TYPE + COMMA_SEP +
	    		UserEntry.COLUMN_STORY_IMG_URL + TEXT_TYPE + COMMA_SEP +
	    		UserEntry.COLUMN_PROFILE_IMG_URL + TEXT_TYPE +
    	        " )";
    	private static final String SQL_DELETE_ENTRIES =
    			"DROP TABLE IF EXISTS " + UserEntry.TABLE_NAME;

    public UserDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public void onCreate(SQLiteDatabase db) {
    	// Dropping first lets onUpgrade reuse onCreate as its rebuild step, where the table may
    	// already exist.
    	db.execSQL(SQL_DELETE_ENTRIES);
        db.execSQL(SQL_CREATE_ENTRIES);
    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discard the data and start over
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
    /**
     * The default SQLiteOpenHelper.onDowngrade throws on a version decrease. Here a downgrade is
     * handled like an upgrade: drop and rebuild.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
