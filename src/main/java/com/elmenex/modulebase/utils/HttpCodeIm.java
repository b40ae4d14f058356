/*
 * Holds one application-wide instance that turns a response code into log output and an optional
 * error toast. It also has helpers that start screens from the application context. init must run
 * before getInstance, which otherwise returns null. The onCode overloads without a context use the
 * context stored by init.
 */
package com.elmenex.modulebase.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elmenex.modulebase.BaseApplication;
import com.elmenex.modulebase.dialog.HintExitUserActivity;

import java.lang.ref.WeakReference;

public class HttpCodeIm {
    private static String TAG = HttpCodeIm.class.getName();
    private Context mContext;
    private static HttpCodeIm instance;

    public HttpCodeIm(Context context) {
        // Keeps the application context, which lives as long as the process rather than as long as
        // the caller's activity.
        WeakReference<Context> reference = new WeakReference<>(context.getApplicationContext());
        mContext =  reference.get();
    }

    public static void init(Context context) {
        if (instance==null) {
            synchronized (HttpCodeIm.class) {
                if (instance==null) {
                    instance = new HttpCodeIm(context);
                }
            }
        } else {
            // The argument is compared with the stored application context, so passing any other
            // context builds a new instance.
            if (context!=instance.mContext) {
                instance=null;
                instance = new HttpCodeIm(context);
            }
        }


    }

    public static HttpCodeIm getInstance() {
        return instance;
    }

    public String onCode(Integer code) {
        return onCode(mContext,code,"",true);
    }
    public String onCode(Integer code,String msg) {
        return onCode(mContext,code,msg,true);
    }
    public String onCode(Integer code,String msg,boolean showToast) {
        return onCode(mContext,code,msg,showToast);
    }
    /**
     * A null code logs a warning, writes it to the log file and returns "Unknown anomaly". Code
     * 1000 only logs at info level. Any other code logs an error, writes it to the log file, and
     * shows a toast of "ERR:" plus the code when showToast is true. Every non-null code returns an
     * empty string.
     */
    public String onCode(Context context,Integer code,String msg,boolean showToast) {
        if (code == null) {
            L.iw(TAG,"未知异常:code==null");
            return "Unknown anomaly";
        }
        switch (code) {
            case 1000:
                L.i(TAG,"请求成功-->"+msg);
                break;

            default:
                L.e(TAG,"异常->其他:"+code+"-->"+msg);
                if (showToast) {
                    MyToast.makeText(context, "ERR:" + code, Toast.LENGTH_SHORT);
                }
                break;
        }
        return "";
    }

    private void showExitActivity(String title, String content) {
        Intent intent = new Intent(mContext.getApplicationContext(), HintExitUserActivity.class);
        // This flag is required because the activity is started from the application context
        // rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title",title);
        intent.putExtra("content",content);
        BaseApplication.Companion.getInstance().getApplicationContext().startActivity(intent);
    }
    public void gotoMainActivity(Context context) {
        try {
            // The target class is looked up by name at runtime; if it is absent, the exception is
            // printed and nothing starts.
            Intent intent = new Intent(context, Class.forName("com.elmenex.renbang.ui.MainActivity"));
            // CLEAR_TASK together with NEW_TASK empties the existing task, so MainActivity becomes
            // its only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
