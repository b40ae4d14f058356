/*
 * Keeps a device's temperature records in step between the local database and the server.
 * downloadRecord pulls the server's list page by page, converts each entry with toRecord and
 * stores it through DBThermometerHelper, then reports success or failure once at the end.
 * uploadRecord first saves the new record locally, then posts every record getLocalData returns
 * for the device in one request, and on success writes the server's ids back onto the matching
 * local records. A failed upload leaves the records unchanged in the database, so the next
 * uploadRecord call sends them again with the next new record.
 */
package com.eldanex.modulethermometer.http;

import com.elmenex.greendaolib.bean.ThermometerRecord;
import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.greendaolib.db.DBThermometerHelper;
import com.elmenex.modulebase.utils.L;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.config.HttpCodeConfig;
import com.normevik.httplib.device.temp.TempHttpUtils;
import com.normevik.httplib.device.temp.bean.AddTempBean;
import com.normevik.httplib.device.temp.bean.HttpTempBean;
import com.normevik.httplib.device.temp.bean.HttpUploadTempBean;
import com.normevik.httplib.device.temp.bean.ListTempBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 体温记录: 下载服务器的历史记录到本地, 保存并上传新记录
 */
public class TempUploadDownloadRecord {
    private static final String TAG = TempUploadDownloadRecord.class.getSimpleName();
    /**
     * Page size requested from the server; also used with the page number to tell whether more
     * pages remain.
     */
    private static final int PAGE_SIZE = 100;
    private static TempUploadDownloadRecord sInstance;
    private final TempHttpUtils mTempHttpUtils = new TempHttpUtils();

    public static synchronized TempUploadDownloadRecord getInstance() {
        if (sInstance == null) {
            sInstance = new TempUploadDownloadRecord();
        }
        return sInstance;
    }

    private TempUploadDownloadRecord() {
    }

    /**
     * 下载设备的全部历史记录到本地
     */
    public void downloadRecord(String deviceId, OnMainDownloadListener listener) {
        // Pages are numbered from 1.
        downloadPage(deviceId, 1, listener);
    }

    private void downloadPage(String deviceId, int page, OnMainDownloadListener listener) {
        mTempHttpUtils.getListTemp(deviceId, page, PAGE_SIZE, new OnHttpListener<ListTempBean>() {
            @Override
            public void onSuccess(ListTempBean bean) {
                // A reply that is null, not OK or has no data is routed to this listener's own
                // onFailed, so the listener hears onFailed exactly once either way.
                if (bean == null || bean.getCode() != HttpCodeConfig.HTTP_CODE_OK || bean.getData() == null) {
                    onFailed(bean);
                    return;
                }
                List<HttpTempBean> list = bean.getData().getList();
                List<ThermometerRecord> records = new ArrayList<>();
                if (list != null) {
                    for (HttpTempBean item : list) {
                        records.add(toRecord(item));
                    }
                }
                if (!records.isEmpty()) {
                    // Each page is saved as soon as it arrives, so a failure on a later page
                    // leaves the earlier pages stored.
                    getTemp().addThermometerData(records);
                }
                // Continues while this page had entries and the pages fetched so far cover less
                // than total; e.g. total 250: page 1 (100 < 250) and page 2 (200 < 250) fetch
                // more, page 3 (300 >= 250) reports success. An empty page ends the download even
                // if total claims more.
                if (list != null && !list.isEmpty() && page * PAGE_SIZE < bean.getData().getTotal()) {
                    downloadPage(deviceId, page + 1, listener);
                } else if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(ListTempBean bean) {
                L.e(TAG, "下载历史记录失败");
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * 保存记录到本地, 再上传本地未上传的记录(tempId == -1)
     */
    public void uploadRecord(ThermometerRecord record, String deviceId) {
        record.setDeviceId(deviceId);
        // A record with no tempId is given -1 before saving, the value the class treats as not yet
        // on the server.
        if (record.getTempId() == null) {
            record.setTempId(-1L);
        }
        getTemp().addThermometerData(record);
        // If getLocalData returns nothing, no request is made.
        List<ThermometerRecord> local = getTemp().getLocalData(deviceId);
        if (local.isEmpty()) {
            return;
        }
        // Each local record becomes an upload bean; the tempId is not sent, so the reply can only
        // be matched back by recordTime.
        List<HttpUploadTempBean> beans = new ArrayList<>();
        for (ThermometerRecord item : local) {
            beans.add(toUpload(item));
        }
        mTempHttpUtils.postAddTemp(beans, new OnHttpListener<AddTempBean>() {
            @Override
            public void onSuccess(AddTempBean bean) {
                if (bean == null || bean.getCode() != HttpCodeConfig.HTTP_CODE_OK || bean.getData() == null || bean.getData().getList() == null) {
                    onFailed(bean);
                    return;
                }
                // Every local record whose recordTime equals a returned entry's takes that entry's
                // id, so two local records with the same time both get it; records with a null
                // recordTime never match and keep their tempId.
                for (HttpTempBean item : bean.getData().getList()) {
                    for (ThermometerRecord r : local) {
                        if (r.getRecordTime() != null && r.getRecordTime().equals(item.getRecordTime())) {
                            r.setTempId(item.getId());
                            getTemp().updateThermometerDataId(r);
                        }
                    }
                }
            }

            // The records keep their tempId, so they are sent again with the next upload.
            @Override
            public void onFailed(AddTempBean bean) {
                // 留在本地, 下次再上传
                L.e(TAG, "上传记录失败");
            }
        });
    }

    private static DBThermometerHelper getTemp() {
        return DBHelper.getInstance().getTemp();
    }

    /**
     * The server's id becomes tempId, so downloaded records are not treated as waiting for upload.
     */
    private static ThermometerRecord toRecord(HttpTempBean item) {
        ThermometerRecord record = new ThermometerRecord();
        record.setTempId(item.getId());
        record.setDeviceId(item.getDeviceId());
        record.setTempC(item.getTempC());
        record.setTempF(item.getTempF());
        record.setUnit(item.getUnit());
        record.setScale(item.getScale());
        record.setRecordTime(item.getRecordTime());
        record.setCreateTime(item.getCreateTime());
        record.setSource(item.getSource());
        record.setRemark(item.getRemark());
        record.setUpdateTime(item.getUpdateTime());
        return record;
    }

    /**
     * The upload bean carries no id; only the fields below are sent.
     */
    private static HttpUploadTempBean toUpload(ThermometerRecord record) {
        HttpUploadTempBean bean = new HttpUploadTempBean();
        bean.setDeviceId(record.getDeviceId());
        bean.setTempC(record.getTempC());
        bean.setTempF(record.getTempF());
        bean.setUnit(record.getUnit());
        bean.setScale(record.getScale());
        bean.setRecordTime(record.getRecordTime());
        bean.setCreateTime(record.getCreateTime());
        bean.setSource(record.getSource());
        bean.setRemark(record.getRemark());
        return bean;
    }
}
