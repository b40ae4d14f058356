/*
 * Common response fields that Gson fills from the server JSON; response beans extend it with their
 * data.
 */
package com.normevik.httplib;

/**
 * 服务器返回的公共部分: code (1000 成功) 和 msg
 */
public class BaseHttpBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
