/*
 * Wraps each api/BP call in a method that returns nothing. Each method packs its arguments into a
 * query-parameter map, takes the shared service from SphyAPIServiceIm, enqueues the call and
 * reports back through one of the listener interfaces nested at the end. Parameters marked
 * required are put in unconditionally, and most optional boxed ones only when non-null. Every
 * callback follows one rule: onSuccess only for a 2xx reply with a parsed body, otherwise
 * onFailed. No state is kept between calls, so the methods can be used in any order.
 */
package com.normevik.httplib.device.sphy;

import android.util.Log;

import com.normevik.httplib.device.sphy.bean.AddSphyBean;
import com.normevik.httplib.device.sphy.bean.DeleteSphyBean;
import com.normevik.httplib.device.sphy.bean.HttpSphyClaimBean;
import com.normevik.httplib.device.sphy.bean.ListSphyBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 血压计的HTTP请求
 */
public class SphyHttpUtils {
    /**
     * Tag for HttpLog.e; getName() gives the fully qualified class name, not the simple one.
     */
    private String TAG = SphyHttpUtils.class.getName();

    /**
     *
     * @param appUserId  必须，long，APP 用户 ID
     * @param token      必须，string，登录时的令牌，用于授权
     * @param deviceId   必须，long，设备在这里是App，如果没有填写为0
     * @param subUserId  必须，long，子账号ID
     * @param dia   必须，string，舒张压
     * @param unit  必须，int，单位
     * @param point 必须，单位小数点（英制单位使用point），0：没有小数点，1：1位小数点
     * @param sys  必须，string，收缩压
     * @param createTime   必须，Long类型时间戳
     * @param pul  非必须，int，脉搏值
     * @param medicine  非必须，int，0：未服药,1:已服药
     * @param feel      非必须，int，0：感觉正常（默认）,1：感觉有压力
     * @param listener
     */
    public void postAddSphy(Long appUserId, String token, Long deviceId, Long subUserId,String dia, int unit,int point, String sys, int pul,
                            int medicine, int feel, Long createTime, final OnAddSphyListener listener) {
        // Every argument goes in unconditionally, including pul, medicine and feel, which the
        // Javadoc marks optional. As primitives they always carry a value, 0 if the caller has
        // none. A null Long such as deviceId would go into the map as null, which Retrofit's
        // @QueryMap rejects.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        map.put("dia", dia);
        map.put("unit", unit);
        map.put("point", point);
        map.put("sys", sys);
        map.put("createTime", createTime);
        map.put("pul", pul);
        map.put("medicine", medicine);
        map.put("feel", feel);
        // confirmStatus is fixed at 1 for uploads, whereas getClaimList asks for records with 0
        // and updateClaim lets the caller choose.
        map.put("confirmStatus", 1);
        // enqueue returns at once and the request runs asynchronously, so the listener is called
        // later, after this method has returned.
        SphyAPIServiceIm.getInstance().httpPost().uploadSphyData(map).enqueue(new Callback<AddSphyBean>() {
            @Override
            public void onResponse(Call<AddSphyBean> call, Response<AddSphyBean> response) {
                // Retrofit leaves body() null for non-2xx codes (the payload is in errorBody()),
                // so body is non-null only for a parsed 2xx reply.
                AddSphyBean body = response.body();

                HttpLog.i("onResponse->OK:" + response.code());

                // All three conditions must hold. With a null listener, even a good reply falls
                // through to the error log and nobody is notified.
                if (response.isSuccessful() && body != null && listener != null) {
                    listener.onSuccess(body);
                    return;
                }
                HttpLog.e(TAG, "onResponse->error:" + response.code());
                if (listener != null) {
                    // Every path reaching this call passes null. A non-2xx reply has no body, a
                    // 2xx reply gets here only when body was null, and a null listener never gets
                    // here.
                    listener.onFailed(body);
                }
            }

            @Override
            public void onFailure(Call<AddSphyBean> call, Throwable t) {
                // Covers transport and conversion failures such as no connection, timeouts or an
                // unparseable reply. The listener gets null here too, so it cannot tell these
                // apart from an HTTP error.
                HttpLog.e(TAG, "onFailure->error:" + t.toString());

                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }


    /**
     * 删除血压数据
     *
     * @param appUserId 必须，long，APP 用户 ID
     * @param token     必须，string，登录时的令牌，用于授权
     * @param bpId       必须，string，血压ID
     * @param listener
     */
    public void postDeleteSphy(Long appUserId, String token, String bpId, final OnDeleteSphyListener listener) {
        // bpId is a String here, whereas the update methods take a Long. Either way it becomes
        // text in the query.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("bpId", bpId);
        // Handled as in postAddSphy, minus the info log of the status code.
        SphyAPIServiceIm.getInstance().httpPost().deleteSphyData(map).enqueue(new Callback<DeleteSphyBean>() {
            @Override
            public void onResponse(Call<DeleteSphyBean> call, Response<DeleteSphyBean> response) {
                DeleteSphyBean body = response.body();
                if (response.isSuccessful() && body != null && listener != null) {
                    listener.onSuccess(body);
                    return;
                }
                HttpLog.e(TAG, "onResponse->error:" + response.code());
                if (listener != null) {
                    listener.onFailed(body);
                }
            }

            @Override
            public void onFailure(Call<DeleteSphyBean> call, Throwable t) {
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    /**
     * 删除子账号的血压数据
     *
     * @param appUserId   必须，long，APP 用户 ID
     * @param token       必须，string，登录时的令牌，用于授权
     * @param subUserId    必须，long，子用户 ID
     * @param deviceId    必须，long，设备 ID
     * @param listener
     */
    public void postDeleteAllSphy(Long appUserId, String token, Long subUserId, Long deviceId, final OnDeleteAllSphyListener listener) {
        // subUserId and deviceId are put without null checks, unlike getListSphy, where the same
        // ids are optional and skipped when null.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("deviceId", deviceId);
        SphyAPIServiceIm.getInstance().httpPost().deleteAllSphyData(map).enqueue(new Callback<DeleteSphyBean>() {
            @Override
            public void onResponse(Call<DeleteSphyBean> call, Response<DeleteSphyBean> response) {
                DeleteSphyBean body = response.body();
                if (response.isSuccessful() && body != null && listener != null) {
                    listener.onSuccess(body);
                    return;
                }
                HttpLog.e(TAG, "onResponse->error:" + response.code());
                if (listener != null) {
                    listener.onFailed(body);
                }
            }

            @Override
            public void onFailure(Call<DeleteSphyBean> call, Throwable t) {
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    //    获取血压数据 Get
    public void getListSphy(Long appUserId, String token, Long subUserId, Long deviceId, Long maxId, Long page, Long size, final OnListSphyListener listener) {
        // Only appUserId and token are always sent. Each other key is added only when its value is
        // non-null, so null means the key is left out. For example, page=2 and size=10 with the
        // rest null gives a query holding just appUserId, token, page and size.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        if (subUserId != null) {
            map.put("subUserId", subUserId);
        }
        if (deviceId != null) {
            map.put("deviceId", deviceId);
        }
        if (maxId != null) {
            map.put("maxId", maxId);
        }
        if (page != null) {
            map.put("page", page);
        }
        if (size != null) {
            map.put("size", size);
        }
        // The Call is created before enqueue so that its request URL can be logged first. With
        // @GET and @QueryMap that URL holds every entry, including the token.
        Call<ListSphyBean> listSphyByUser = SphyAPIServiceIm.getInstance().httpPost().getSphyListByUser(map);


        // newBuilder() works on a copy of the URL, so removeAllQueryParameters drops the token
        // only from the logged text; the request keeps it.
        HttpLog.i("获取到血压数据："+listSphyByUser.request().url().newBuilder().removeAllQueryParameters("token").build());
        listSphyByUser.enqueue(new Callback<ListSphyBean>() {
            @Override
            public void onResponse(Call<ListSphyBean> call, Response<ListSphyBean> response) {
                ListSphyBean body = response.body();
                if (response.isSuccessful() && body != null && listener != null) {
                    listener.onSuccess(body);
                    return;
                }
                // Unlike the other methods, a failed response here reaches the listener without
                // any error log.
                if (listener != null) {
                    listener.onFailed(body);
                }
            }

            @Override
            public void onFailure(Call<ListSphyBean> call, Throwable t) {
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }


    //    分页获取血压认领数据
    public void getClaimList(Long appUserId, String token, Long deviceId, Long maxId, int start, final OnSphyClaimListListener listener) {
        // Asks api/BP/getPage for records with confirmStatus 0, a value postAddSphy never sends
        // (it sends 1). start is passed as given and pageSize is fixed at 20, so the caller moves
        // through results only by changing start and cannot change the page length.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        if (deviceId != null) {
            map.put("deviceId", deviceId);
        }
        if (maxId != null) {
            map.put("maxId", maxId);
        }
        map.put("confirmStatus", 0);
        map.put("start", start);
        map.put("pageSize", 20);
        Call<HttpSphyClaimBean> sphyClaim = SphyAPIServiceIm.getInstance().httpPost().getSphyClaim(map);
        // Logs through android.util.Log under "Tag1" rather than HttpLog. The token is again
        // stripped from the printed URL, since these POST parameters also sit in the query.
        Log.i("Tag1", "请求认领数据："+sphyClaim.request().url().newBuilder().removeAllQueryParameters("token").build());
        sphyClaim.enqueue(new Callback<HttpSphyClaimBean>() {
            @Override
            public void onResponse(Call<HttpSphyClaimBean> call, Response<HttpSphyClaimBean> response) {
                HttpSphyClaimBean body = response.body();
                if (response.isSuccessful() && body != null && listener != null) {
                    listener.onSuccess(body);
                    return;
                }
                HttpLog.e(TAG, "onResponseClaim->error:" + response.code());
                if (listener != null) {
                    listener.onFailed(body);
                }
            }

            @Override
            public void onFailure(Call<HttpSphyClaimBean> call, Throwable t) {
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    /**
     * 更新认领服药和感觉
     *
     * @param appUserId     必须，long，APP 用户 ID
     * @param token         必须，string，登录时的令牌，用于授权
     * @param deviceId      非必须，long，设备在这里是App，如果没有填写为0
     * @param bpId       非必须，long，血压ID
     * @param subUserId       非必须，long，子用户ID
     * @param medicine      非必须，int， 服药
     * @param feel          非必须，int， 感觉
     * @param listener
     */
    public void updateMedicineFeel(Long appUserId, String token, Long deviceId, Long bpId, Long subUserId, int medicine, int feel, final OnSphyClaimListListener listener) {
        // Sends medicine and feel, but no confirmStatus, to the same update endpoint that
        // updateClaim uses. deviceId, bpId and subUserId are each sent only when non-null.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        if(deviceId!=null) {
            map.put("deviceId", deviceId);
        }
        if(bpId!=null) {
            map.put("bpId", bpId);
        }
        if(subUserId!=null){
            map.put("subUserId", subUserId);
        }

        // As primitives, both values are always sent, so every call sets medicine and feel
        // together.
        map.put("medicine", medicine);
        map.put("feel", feel);
        // The reply is parsed as HttpSphyClaimBean and delivered through the same listener type as
        // the claim list.
        SphyAPIServiceIm.getInstance().httpPost().updateSphyClaim(map).enqueue(new Callback<HttpSphyClaimBean>() {
            @Override
            public void onResponse(Call<HttpSphyClaimBean> call, Response<HttpSphyClaimBean> response) {
                HttpSphyClaimBean body = response.body();
                if (response.isSuccessful() && body != null && listener != null) {
                    listener.onSuccess(body);
                    return;
                }
                HttpLog.e(TAG, "onResponseClaim->error:" + response.code());
                if (listener != null) {
                    listener.onFailed(body);
                }
            }

            @Override
            public void onFailure(Call<HttpSphyClaimBean> call, Throwable t) {
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    /**
     * 更新认领
     *
     * @param appUserId     必须，long，APP 用户 ID
     * @param token         必须，string，登录时的令牌，用于授权
     * @param deviceId      非必须，long，设备在这里是App，如果没有填写为0
     * @param bpId          非必须，long，血压ID
     * @param subUserId       非必须，long，子用户ID
     * @param confirmStatus           必须，int， 0:待确认,1:已确认接受,2:拒绝
     * @param listener
     */
    public void updateClaim(Long appUserId, String token, Long deviceId, Long bpId, Long subUserId, int confirmStatus,final OnSphyClaimListListener listener) {
        // Counterpart of updateMedicineFeel on the same endpoint: it sends confirmStatus instead
        // of medicine and feel. The three ids are optional in the same way.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        if(deviceId!=null) {
            map.put("deviceId", deviceId);
        }
        if(bpId!=null) {
            map.put("bpId", bpId);
        }
        if(subUserId!=null){
            map.put("subUserId", subUserId);
        }
        // confirmStatus is passed through unchecked, so any int reaches the server, not just the
        // values listed in the Javadoc.
        map.put("confirmStatus", confirmStatus);
        Call<HttpSphyClaimBean> call = SphyAPIServiceIm.getInstance().httpPost().updateSphyClaim(map);
        // The URL is logged with the token removed, as in getClaimList, before the call is
        // enqueued.
        Log.i("Tag1", "更新认领数据："+call.request().url().newBuilder().removeAllQueryParameters("token").build());
        call.enqueue(new Callback<HttpSphyClaimBean>() {
            @Override
            public void onResponse(Call<HttpSphyClaimBean> call, Response<HttpSphyClaimBean> response) {
                HttpSphyClaimBean body = response.body();
                if (response.isSuccessful() && body != null && listener != null) {
                    listener.onSuccess(body);
                    return;
                }
                HttpLog.e(TAG, "onResponseClaim->error:" + response.code());
                if (listener != null) {
                    listener.onFailed(body);
                }
            }

            @Override
            public void onFailure(Call<HttpSphyClaimBean> call, Throwable t) {
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    /**
     * Every listener pair works the same way. onSuccess gets a non-null bean from a 2xx reply,
     * while onFailed, as called in this class, always receives null, so implementations cannot
     * rely on its argument.
     */
    public interface OnListSphyListener {
        void onSuccess(ListSphyBean bean);

        void onFailed(ListSphyBean bean);
    }

    public interface OnDeleteSphyListener {
        void onSuccess(DeleteSphyBean bean);

        void onFailed(DeleteSphyBean bean);
    }

    /**
     * Same shape as OnDeleteSphyListener but a separate type, used only by postDeleteAllSphy.
     */
    public interface OnDeleteAllSphyListener {
        void onSuccess(DeleteSphyBean bean);

        void onFailed(DeleteSphyBean bean);
    }

    public interface OnAddSphyListener {
        void onSuccess(AddSphyBean bean);

        void onFailed(AddSphyBean bean);
    }

    /**
     * Shared by getClaimList, updateMedicineFeel and updateClaim, so one implementation can
     * receive both list and update replies as HttpSphyClaimBean.
     */
    public interface OnSphyClaimListListener {
        void onSuccess(HttpSphyClaimBean bean);

        void onFailed(HttpSphyClaimBean bean);
    }
}
