/*
 * Login response holding the common code and msg plus a data block: user id, token, refresh token
 * and the two lifetimes in seconds. DataBean has getters only, so Gson fills its fields by
 * reflection.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class LoginBean extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private long appUserId;
        private String token;
        private long expire;//令牌有效期(秒)
        private String refreshToken;
        private long refreshExpire;//刷新令牌有效期(秒)

        public long getAppUserId() {
            return appUserId;
        }

        public String getToken() {
            return token;
        }

        public long getExpire() {
            return expire;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public long getRefreshExpire() {
            return refreshExpire;
        }
    }
}
