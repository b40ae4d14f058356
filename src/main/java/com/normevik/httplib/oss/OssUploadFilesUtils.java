/*
 * Wraps OssUploadHttpUtils for callers that want a primitive-long progress listener and a
 * background start. The single-file upAvatarOss stores the caller's listener, starts a new thread
 * and passes this object as the inner listener. Every SDK callback therefore passes through
 * onSuccess, onUploading or onFailed here and is forwarded to the stored listener. The inner
 * helper is created on first use and then reused. newImagePath and logPath only build object keys
 * from the clock and upload nothing.
 */
package com.normevik.httplib.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.httplib.utils.HttpLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OssUploadFilesUtils implements OssUploadHttpUtils.OnOssListener {
    private static final String TAG = OssUploadFilesUtils.class.getName();

    private OssUploadHttpUtils mOssUploadHttpUtils;

    /**
     * Public and mutable prefix used by newImagePath; changing it affects only keys built
     * afterwards.
     */
    public String startStr = "Elink/";

    private OnOssListener mListener;

    public void upAvatarOss(final Context context, final String uploadPath, final String filePath, OnOssListener listener) {
        HttpLog.i("服务器地址:" + uploadPath);
        if (mOssUploadHttpUtils == null) {
            mOssUploadHttpUtils = new OssUploadHttpUtils();
        }
        // A single field, so starting a second upload before the first finishes redirects
        // callbacks from both to the newer listener.
        mListener = listener;
        // The method returns at once; results arrive only through the callbacks below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mOssUploadHttpUtils.upAvatarOss(context, uploadPath,
                        filePath, OssUploadFilesUtils.this);

            }
        }).start();
    }

    @Override
    public void onSuccess(PutObjectRequest request) {
        // The listener passed to upAvatarOss must not be null, since these forwards call it
        // without a check.
        mListener.onSuccess(request);
    }

    @Override
    public void onUploading(Long uploadedSize, Long sumSize) {
        // The boxed Long sizes from the inner listener are unboxed here into the primitive long
        // interface.
        mListener.onUploading(uploadedSize, sumSize);
    }

    @Override
    public void onFailed(PutObjectRequest request) {
        mListener.onFailed(request);
    }


    /**
     * 创建新的图片地址
     *
     * @return
     */
    public String newImagePath() {
        long value = System.currentTimeMillis();//长整型
        Date date = new Date(value);
        // Locale.US keeps the digits ASCII; the month is taken in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.US);
        String times = format.format(date);
        // Produces startStr, the six-digit year and month, a slash, the current milliseconds and
        // .jpg, so two calls in the same millisecond give the same key.
        return startStr + times + "/" + value + ".jpg";
    }

    /**
     * 创建日志地址
     *
     * @return
     */
    public String logPath(long userId) {
        // For userId 42 this gives AppLogs/Elink/Android/42_ followed by the current milliseconds
        // and .txt.
        return "AppLogs/Elink/Android/" + userId + "_" + System.currentTimeMillis() + ".txt";
    }


    /**
     * 群组上传oss
     */
    public void upAvatarOss(final Context context, final List<String> uploadPathList, final List<String> filePathList) {
        if (mOssUploadHttpUtils == null) {
            mOssUploadHttpUtils = new OssUploadHttpUtils();
        }
        // No listener is involved; the inner method checks the lists and starts its own thread.
        mOssUploadHttpUtils.upAvatarOss(context, uploadPathList, filePathList);
    }


    /**
     * Same callbacks as the inner listener but with primitive long sizes.
     */
    public interface OnOssListener {
        void onSuccess(PutObjectRequest request);

        void onUploading(long uploadedSize, long sumSize);

        void onFailed(PutObjectRequest request);
    }


}
