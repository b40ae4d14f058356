package com.normevik.httplib;

/**
 * 网络请求回调: onSuccess 服务器有应答(看 code), onFailed 网络异常或服务器错误
 */
public interface OnHttpListener<T> {
    void onSuccess(T bean);

    void onFailed(T bean);
}
