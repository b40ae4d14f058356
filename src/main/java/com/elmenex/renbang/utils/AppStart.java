/*
 * Static helpers that start screens and system actions: the embedded web screen for the policy and
 * agreement pages, app and system settings, the browser and the Bluetooth settings, plus reading
 * the version name and writing to the clipboard. The web helpers choose the page by the current
 * locale's language and pass the title, URL and jsCode through the intent extras that
 * WebViewActivity reads.
 */
package com.elmenex.renbang.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;

import com.elmenex.renbang.ui.WebViewActivity;

import java.util.Locale;

public class AppStart {


    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context.getApplicationContext());
        if (packageInfo != null) {
            return packageInfo.versionName;
        } else {
            // Fallback used when the package info lookup failed and returned null.
            return "1.0.0";
        }
    }

    private static PackageInfo getPackageInfo(Context context) {

        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),/*注意GET_CONFIGURATIONS的使用*/
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 打开隐私政策
     */
    public static void startWebPrivacy(Context context, String title) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        String appLanguage = configuration.locale.getLanguage();
        // 本地语言环境
        if (appLanguage.toUpperCase().startsWith(Locale.CHINESE.toString().toUpperCase())) {
            startWeb(context, title, "https://www.docs-site.example/app-docs/Privacy_Policy_cn.html", WebViewActivity.PRIVACY_CODE);
        }else {
            startWeb(context, title,"https://www.docs-site.example/app-docs/Privacy_Policy_en.html", WebViewActivity.PRIVACY_CODE);
        }
    }







    /**
     * 打开用户协议
     */
    public static void startWebAgreement(Context context, String title) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        String appLanguage = configuration.locale.getLanguage();
        // 本地语言环境
        if (appLanguage.toUpperCase().startsWith(Locale.CHINESE.toString().toUpperCase())) {
            // The agreement page also gets PRIVACY_CODE, so the same language and app name script
            // runs after it loads.
            startWeb(context, title, "https://www.docs-site.example/app-docs/EULA_cn.html", WebViewActivity.PRIVACY_CODE);
        }else {
            startWeb(context, title,"https://www.docs-site.example/app-docs/EULA_en.html", WebViewActivity.PRIVACY_CODE);
        }
    }

    /**
     * @param title   要显示的标题
     * @param url     要访问的URL
     * @param jsCode  为1时页面加载完成后执行JS
     */
    public static void startWeb(Context context, String title, String url, int jsCode) {
        // Unlike the settings helpers, no FLAG_ACTIVITY_NEW_TASK is added here, so context is
        // expected to be an Activity.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("jsCode", jsCode);
        context.startActivity(intent);
    }

    /**
     * 打开App设置界面
     */
    public static void startAppSetActivity(Context context) {
        startAppSetActivity(context, context.getPackageName());
    }

    /**
     * 打开App设置界面
     */
    public static void startAppSetActivity(Context context, String packageName) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package: URI, e.g. package name "a.b" gives "package:a.b", which tells the
        // details screen which app to show.
        intent.setData(Uri.fromParts("package", packageName, null));
        context.startActivity(intent);
    }

    public static void startSetActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startSysWeb(Context activity, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://" + url));
        activity.startActivity(intent);
    }

    /**
     * 复制内容到系统剪切板
     */
    public static void copyTextToSystem(Context mContext, String text) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text also serves as the clip's label.
        ClipData clip = ClipData.newPlainText(text, text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * 蓝牙设置界面
     */
    public static void openBluetoothSetting(Context activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
