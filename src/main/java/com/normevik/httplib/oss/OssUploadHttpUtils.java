/*
 * Uploads local files in two ways. upAvatarOssNew posts the file as a multipart form to the app
 * server through OssAPIServiceIm, using the token and user id saved in SharedPreferences.
 * upAvatarOss sends the file straight to the OSS bucket with the Alibaba Cloud OSS SDK, building a
 * new client on each call and reporting progress and result through OnOssListener. The list
 * overload pairs files with object keys by index and uploads each from one background thread with
 * no listener. All calls return before the upload finishes, so outcomes arrive only through
 * callbacks.
 */
package com.normevik.httplib.oss;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.normevik.httplib.config.HttpConfig;
import com.normevik.httplib.utils.HttpLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OssUploadHttpUtils {
    private static final String TAG = OssUploadHttpUtils.class.getName();

    public void upAvatarOssNew(Context context, String uploadPath, final String filePath, final OnOssListener onOssListener) {
        // When nothing is stored under "app_data", the token is empty and the user id is -1, and
        // the request is still sent with those values.
        SharedPreferences prefs = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
        String token = prefs.getString("TOKEN_DATA", "");
        long appUserId = prefs.getLong("USER_ID", -1);

        File file = new File(filePath);
        // The file is sent as raw bytes; no existence check is made before building the request.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        //上传到服务器
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        // The upload URL comes from HttpConfig.UPLOAD_URL through OssAPIServiceIm, so changing
        // that value redirects later uploads.
        OssAPIServiceIm.getInstance().httpPost().postUploadFile(token, appUserId,body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 2xx status counts as success. On this path the listener receives null
                // instead of a PutObjectRequest in every outcome.
                if (response.isSuccessful()) {
                    try {
                        // Reading the body as a string consumes it; it is read here only to log
                        // the server's reply.
                        HttpLog.i("上传成功:"+response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (onOssListener != null) {
                        onOssListener.onSuccess(null);
                    }
                }else{
                HttpLog.i("上失败:"+response.code());
                    if (onOssListener != null) {
                        onOssListener.onFailed(null);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HttpLog.i("上传失败:"+t.getMessage());
                if (onOssListener != null) {
                    onOssListener.onFailed(null);
                }
            }
        });
    }


    /**
     * 头像上传服务器,和上传日志
     *
     * @param context
     * @param uploadPath
     * @param filePath
     */
    public void upAvatarOss(final Context context, final String uploadPath, final String filePath, final OnOssListener onOssListener) {
        HttpLog.i("服务器地址:" + uploadPath);

        // The bucket comes from config, the object key is uploadPath and the local source is
        // filePath.
        PutObjectRequest put = new PutObjectRequest(HttpConfig.BUCKET_NAME, uploadPath, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (onOssListener != null) {
                    onOssListener.onUploading(currentSize, totalSize);
                }
            }
        });
        //明文设置AK/SK的鉴权方式
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
                HttpConfig.ACCESS_KEY,
                HttpConfig.SECRET_KEY
        );
        //创建OSS配置
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(5 * 1000); // 连接超时
        conf.setSocketTimeout(5 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        //创建OSSClient实例
        OSSClient oss = new OSSClient(context, HttpConfig.END_POINT, credentialProvider, conf);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The listener is told of success only when the SDK passes a request back; the log
                // line below runs either way.
                if (request != null) {
                    if (onOssListener != null) {
                        onOssListener.onSuccess(request);
                    }
                }
                HttpLog.i("UploadSuccess");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The listener is notified before any logging, with whatever request the SDK
                // passed.
                if (onOssListener != null) {
                    onOssListener.onFailed(request);
                }
                // 请求异常。
                if (clientExcepion != null) {
                    // 本地异常。
                    clientExcepion.printStackTrace();
                }
                // Server-side rejections carry an error code and request id, which are logged to
                // trace the failed call.
                if (serviceException != null) {
                    HttpLog.e(TAG, "ErrorCode" + serviceException.getErrorCode());
                    HttpLog.e(TAG, "RequestId" + serviceException.getRequestId());
                    HttpLog.e(TAG, "HostId" + serviceException.getHostId());
                    HttpLog.e(TAG, "RawMessage" + serviceException.getRawMessage());
                }

            }
        });
    }


    //异步上传的监听器接口
    public interface OnOssListener {
        void onSuccess(PutObjectRequest request);

        /**
         * Sizes are boxed Long here; OssUploadFilesUtils unboxes them for its own primitive-long
         * listener.
         */
        void onUploading(Long uploadedSize, Long sumSize);

        void onFailed(PutObjectRequest request);
    }


    /**
     * 群组上传oss
     */
    public void upAvatarOss(final Context context, final List<String> uploadPathList, final List<String> filePathList) {
        // Both lists must be non-null and there must be at least one file, or no thread is
        // started.
        if (filePathList != null && uploadPathList != null && filePathList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Uploads run only when every file has a key. With 3 files and 2 keys nothing
                    // is sent; with 2 files and 3 keys both files go and the third key is ignored.
                    if (filePathList.size() <= uploadPathList.size()) {
                        for (int i = 0; i < filePathList.size(); i++) {
                            // Passes the application context instead of the caller's and a null
                            // listener, so progress and results are not reported.
                            upAvatarOss(context.getApplicationContext(),
                                    uploadPathList.get(i),
                                    filePathList.get(i), null);
                        }
                    }
                }
            }).start();
        }
    }


}
