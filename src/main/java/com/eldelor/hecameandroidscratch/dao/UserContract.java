/*
 * Holds the table and column names used both by the CREATE statement in UserDbHelper and by the
 * queries in MyselfData, so both refer to the same SQL identifiers.
 */
package com.eldelor.hecameandroidscratch.dao;

import android.provider.BaseColumns;

public class UserContract {
    public UserContract() {}

    /* Inner class that defines the table contents */
    public static abstract class UserEntry implements BaseColumns {
        /**
         * BaseColumns adds the _ID and _COUNT names, but the table built in UserDbHelper has no
         * _id column. Username is its primary key.
         */
        public static final String TABLE_NAME = "usertable";
        public static final String COLUMN_USER_NAME = "username";
        public static final String COLUMN_USER_PASSWORD = "password";
        public static final String COLUMN_ACCESS_TOKEN = "accesstoken";
        public static final String COLUMN_NICK_NAME = "nickname";
        public static final String COLUMN_QID = "qid";
        public static final String COLUMN_STORY_IMG_URL = "storyimgurl";
        public static final String COLUMN_PROFILE_IMG_URL = "profileimgurl";
    }
}
