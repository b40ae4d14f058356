/*
 * Wraps the account endpoints so that each request goes to the inherited post helper with a
 * listener decorator, which updates the shared SPHttp store before the caller's listener runs.
 * Register, login and refresh use keepUserId, which stores the returned user id on an OK code.
 * Logout and delete use clearToken, which wipes the whole store whether the call succeeds or
 * fails. Request bodies are plain maps built fresh for each call.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.RetrofitUtils;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.config.HttpCodeConfig;
import com.normevik.httplib.utils.SPHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号: 注册, 邮箱登录, 刷新令牌, 退出登录, 注销账号
 */
public class LoginHttpUtils extends BaseHttpUtils {

    /**
     * Created once per instance from RetrofitUtils' Retrofit, which supplies the implementation of
     * the interface's endpoints.
     */
    private final LoginAPIService mAPIService = RetrofitUtils.getRetrofit().create(LoginAPIService.class);

    /**
     * 邮箱注册, 成功时同登录一样返回令牌
     */
    public void postRegisterForEmail(String appBundle, String email, String password, OnHttpListener<LoginBean> listener) {
        // Registration reuses the login decorator, so a successful register also records the user
        // id.
        post(keepUserId(listener), LoginBean.class, mAPIService.postRegisterForEmail(account(appBundle, email, password)));
    }

    public void postLoginForEmail(String appBundle, String email, String password, OnHttpListener<LoginBean> listener) {
        post(keepUserId(listener), LoginBean.class, mAPIService.postLoginForEmail(account(appBundle, email, password)));
    }

    public void postRefreshToken(String refreshToken, OnHttpListener<LoginBean> listener) {
        Map<String, Object> params = new HashMap<>();
        // Only the refresh token goes in the body, but the keepUserId wrapper still records the
        // user id returned in the reply.
        params.put("refreshToken", refreshToken);
        post(keepUserId(listener), LoginBean.class, mAPIService.postRefreshToken(params));
    }

    /**
     * 退出登录, 应答后(成功与否)清除本地令牌
     */
    public void postLogout(OnHttpListener<BaseHttpBean> listener) {
        // An empty map is sent as the body, and clearToken wipes the stored login data on either
        // outcome.
        post(clearToken(listener), BaseHttpBean.class, mAPIService.postLogout(new HashMap<>()));
    }

    /**
     * 注销账号及其数据
     */
    public void postDeleteAll(OnHttpListener<BaseHttpBean> listener) {
        post(clearToken(listener), BaseHttpBean.class, mAPIService.postDeleteAll(new HashMap<>()));
    }

    /**
     * Builds the body shared by register and login; null arguments are put into the HashMap as
     * null values, not skipped.
     */
    private Map<String, Object> account(String appBundle, String email, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("appBundle", appBundle);
        params.put("email", email);
        params.put("password", password);
        return params;
    }

    /**
     * The caller's listener may be null, and it is called for both outcomes, including successes
     * that carry a non-OK code.
     */
    private OnHttpListener<LoginBean> keepUserId(final OnHttpListener<LoginBean> listener) {
        return new OnHttpListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                // A success callback can still carry a non-OK code. If SPHttp has not been
                // initialised, the id is silently not stored.
                if (bean.getCode() == HttpCodeConfig.HTTP_CODE_OK && bean.getData() != null && SPHttp.getInstance() != null) {
                    SPHttp.getInstance().setUserId(bean.getData().getAppUserId());
                }
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(LoginBean bean) {
                if (listener != null) {
                    listener.onFailed(bean);
                }
            }
        };
    }

    /**
     * Both outcomes clear the store before notifying, so after logout or delete the user is signed
     * out locally even when the server call fails.
     */
    private OnHttpListener<BaseHttpBean> clearToken(final OnHttpListener<BaseHttpBean> listener) {
        return new OnHttpListener<BaseHttpBean>() {
            @Override
            public void onSuccess(BaseHttpBean bean) {
                clear();
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(BaseHttpBean bean) {
                clear();
                if (listener != null) {
                    listener.onFailed(bean);
                }
            }
        };
    }

    /**
     * SPHttp.clear removes every key in the preference file, including the user id and refresh
     * token, not just the access token.
     */
    private void clear() {
        if (SPHttp.getInstance() != null) {
            SPHttp.getInstance().clear();
        }
    }
}
