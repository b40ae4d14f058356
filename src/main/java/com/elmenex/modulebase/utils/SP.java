package com.elmenex.modulebase.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: the logged in user's name and the chosen language.
 */
public class SP {
    private static final String FILE_NAME = "app_base_data";
    private static final String USER_NAME = "USER_NAME";
    private static final String LANGUAGE_ID = "LANGUAGE_ID";
    private static SP mInstance;
    private final Context mContext;
    private final SharedPreferences mSp;

    private SP(Context context) {
        mContext = context.getApplicationContext();
        mSp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new SP(context);
        }
    }

    public static SP getInstance() {
        return mInstance;
    }

    public String getUserName() {
        return mSp.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        mSp.edit().putString(USER_NAME, userName).apply();
    }

    /**
     * @return LanguageConfig id, 0 = follow the system
     */
    public int getLanguageId() {
        return mSp.getInt(LANGUAGE_ID, 0);
    }

    public void setLanguageId(int languageId) {
        mSp.edit().putInt(LANGUAGE_ID, languageId).apply();
    }

    /**
     * Forgets the user (on log out); the language is the phone's choice and stays.
     */
    public void clear() {
        int languageId = getLanguageId();
        mSp.edit().clear().putInt(LANGUAGE_ID, languageId).apply();
    }
}
