/*
 * Turns a File into a shareable Uri: from API 24 a FileProvider content URI under the authority
 * package name plus ".fileProvider", below that a file URI. Any failure, such as a path the
 * provider is not configured for, yields null.
 */
package com.elmenex.renbang.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        Uri fileUri = null;
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                fileUri = getUriForFile24(context, file);
            } else {
                fileUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileUri;
    }

    private static Uri getUriForFile24(Context context, File file) {
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        return fileUri;
    }

}
