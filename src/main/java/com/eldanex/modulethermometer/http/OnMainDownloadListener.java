/*
 * Callback that reports only success or failure of a history download, with no data passed.
 */
package com.eldanex.modulethermometer.http;

/**
 * 下载历史记录的结果
 */
public interface OnMainDownloadListener {
    void onSuccess();

    void onFailed();
}
