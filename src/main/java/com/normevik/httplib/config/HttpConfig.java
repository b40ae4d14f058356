/*
 * Holds service addresses and OSS settings as mutable static fields. Each field is read once at
 * class load from a JVM system property, with a local fallback, so a property changed later also
 * needs the field reassigned.
 */
package com.normevik.httplib.config;

/**
 * 网络地址和 OSS 配置; 都是设置 (系统属性), 默认指向本机 127.0.0.1:8090 (云服务替身)
 */
public class HttpConfig {

    /**
     * 云服务地址, 以 "/" 结尾
     */
    public static String BASE_URL = System.getProperty("renbang.cloud.url", "http://127.0.0.1:8090/");

    /**
     * 文件上传服务地址 (api/aliOSS/uploadFile)
     */
    public static String UPLOAD_URL = System.getProperty("renbang.upload.url", "http://127.0.0.1:8090/");

    /**
     * 授权列表服务地址
     */
    public static String LICENSE_URL = System.getProperty("renbang.license.url", "http://127.0.0.1:8090/");

    /**
     * OSS
     */
    public static String END_POINT = System.getProperty("renbang.oss.endpoint", "http://127.0.0.1:8090");
    /**
     * These bucket and credential defaults apply only when the matching system property is unset.
     */
    public static String BUCKET_NAME = System.getProperty("renbang.oss.bucket", "renbang");
    public static String ACCESS_KEY = System.getProperty("renbang.oss.key", "renbang-key");
    public static String SECRET_KEY = System.getProperty("renbang.oss.secret", "renbang-secret");
}
