/*
 * Wraps one private SharedPreferences file holding the access token, refresh token, their expiry
 * times and the user id. It is reached through a static instance that stays null until init is
 * called with a Context. Every setter writes asynchronously with apply, and reads return fixed
 * defaults when a key is absent.
 */
package com.normevik.httplib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录令牌的存储 (文件 app_data, OssUploadHttpUtils 也读 TOKEN_DATA 和 USER_ID)
 */
public class SPHttp {

    private static final String SP_NAME = "app_data";
    private static final String TOKEN = "TOKEN_DATA";
    private static final String TOKEN_EXPIRE = "TOKEN_EXPIRE";
    private static final String REFRESH_TOKEN = "REFRESH_TOKEN";
    private static final String REFRESH_TOKEN_EXPIRE = "REFRESH_TOKEN_EXPIRE";
    private static final String USER_ID = "USER_ID";

    /**
     * Null before init, and each init call replaces it, which is why callers such as
     * LoginHttpUtils null-check getInstance.
     */
    private static SPHttp instance;
    private final SharedPreferences mSp;

    private SPHttp(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        instance = new SPHttp(context);
    }

    public static SPHttp getInstance() {
        return instance;
    }

    public String getToken() {
        return mSp.getString(TOKEN, "");
    }

    public void setToken(String token) {
        mSp.edit().putString(TOKEN, token).apply();
    }

    /**
     * 令牌过期时间 (ms)
     */
    public long getTokenExpire() {
        // Returns 0 when no expiry has been stored.
        return mSp.getLong(TOKEN_EXPIRE, 0);
    }

    public void setTokenExpire(long time) {
        mSp.edit().putLong(TOKEN_EXPIRE, time).apply();
    }

    public String getRefreshToken() {
        return mSp.getString(REFRESH_TOKEN, "");
    }

    public void setRefreshToken(String token) {
        mSp.edit().putString(REFRESH_TOKEN, token).apply();
    }

    public long getRefreshTokenExpire() {
        return mSp.getLong(REFRESH_TOKEN_EXPIRE, 0);
    }

    public void setRefreshTokenExpire(long time) {
        mSp.edit().putLong(REFRESH_TOKEN_EXPIRE, time).apply();
    }

    public long getUserId() {
        // Returns -1 when no user id has been stored, for example after clear.
        return mSp.getLong(USER_ID, -1);
    }

    public void setUserId(long id) {
        mSp.edit().putLong(USER_ID, id).apply();
    }

    /**
     * 退出登录: 清除令牌
     */
    public void clear() {
        // Removes every key in the file, user id and refresh token included. apply updates memory
        // at once, so a read right after sees the cleared values.
        mSp.edit().clear().apply();
    }
}
