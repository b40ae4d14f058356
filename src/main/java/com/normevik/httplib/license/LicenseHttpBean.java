/*
 * Holds one license entry as a name and a key string, with getters only.
 */
package com.normevik.httplib.license;

/**
 * 服务器上的一条授权信息
 */
public class LicenseHttpBean {

    private String name;
    private String key;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
