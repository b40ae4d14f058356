/*
 * Static wrappers around Glide that load an image into an ImageView, download it as a Bitmap or
 * preload it, differing in placeholder, rounding and caching. All requests go through the
 * application context, so they follow the app's lifecycle rather than a screen's. Requests that
 * add signature(new ObjectKey(key)) get cache keys that include key, so changing key leaves their
 * earlier cached results unused.
 */
package com.elmenex.renbang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

public class GlideShowImgUtil {
    /**
     * Shared and mutable; raising it, e.g. from 1 to 2, makes the next signed loads fetch and
     * cache again instead of reusing entries made under 1.
     */
    public static long key = 1; //避免缓存的key

    /**
     * 真实显示加载不等待 没有缓存 不闪
     */
    public static void showRoundImgNoCache(Context context, int pic, String url, ImageView target, int angle) {
        // Both caches are skipped, so each call loads and decodes the image again; the corners
        // come from GlideRoundTransform, whose radius is in dp.
        RequestOptions options = new RequestOptions().
                placeholder(pic).
                skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideRoundTransform(context, angle));
        Glide.with(context.getApplicationContext()).load(url).apply(options).into(target);
    }
    public static void showRoundImg(Context context, int pic, String url, ImageView target, int angle) {
        // Stores the transformed result on disk under the current key, so repeat loads of the same
        // URL with the same radius come from cache.
        RequestOptions options = new RequestOptions().
                placeholder(pic).
                signature(new ObjectKey(key)).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false).
                transform(new GlideRoundTransform(context, angle));
        Glide.with(context.getApplicationContext()).load(url).apply(options).into(target);
    }

    public static void showRoundImgNoflash(Context context, int pic, String url, ImageView target, int angle) {
        //*RoundedCorners可以按图片原比例给出圆角大小，且图片可以缓存
        RequestOptions options = new RequestOptions().
                signature(new ObjectKey(key)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(false).
                transform(new RoundedCorners(angle));
        Glide.with(context.getApplicationContext()).load(url).apply(options).into(target);
    }

    public static void showAngleImgNoFlash(Context context, int pic, String url, ImageView target, int angle) {
        RequestOptions options = new RequestOptions().
                placeholder(pic).
                signature(new ObjectKey(key)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                skipMemoryCache(false).transform(new RoundedCorners(angle));
        Glide.with(context.getApplicationContext()).load(url).apply(options).into(target);
    }

    public static void showDefaultImg(Context context, int pic, String url, ImageView target) {
        showDefaultImg(context, pic, url, target, true);
    }

    public static void showDefaultImgDevice(Context context, int pic, String url, ImageView target) {
        showDefaultImg(context, pic, url, target, false);
    }

    public static void showDefaultImg(Context context, int pic, String url, ImageView target, boolean isShowApkIcon) {
        RequestOptions options = null;
        // true adds the key signature; false loads without one, so those entries are not affected
        // by a change of key.
        if (isShowApkIcon) {
            options = new RequestOptions().
                    signature(new ObjectKey(key)).placeholder(pic)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        } else {
            options = new RequestOptions().
                    placeholder(pic)
                    .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
        Glide.with(context.getApplicationContext()).load(url).apply(options).into(target);
    }

    public static void showDefaultImgLocal(Context context, int pic, File file, ImageView target) {
        RequestOptions options = new RequestOptions().
                signature(new ObjectKey(key)).placeholder(pic)
                .override(360, 560)
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context.getApplicationContext()).load(file).apply(options).into(target);
    }

    public static void showDefaultImg(Context context, int pic, Integer local, ImageView target) {
        RequestOptions options = new RequestOptions().
                signature(new ObjectKey(key)).placeholder(pic);
        // local is loaded as a resource id rather than a URL.
        Glide.with(context.getApplicationContext()).load(local).apply(options).into(target);
    }

    public static void showDefaultImgNoCache(Context context, int pic, String url, ImageView target) {
        RequestOptions options = new RequestOptions().
                placeholder(pic)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context.getApplicationContext()).load(url).apply(options).into(target);
    }


    /**
     * 下载图片
     */
    public static void downloadImg(Context context, String url, onDownImgCallback callback) {
        if(null == context){
            return;
        }
        Glide.with(context.getApplicationContext()) //安全的操作
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                        if (null != callback) {
                            callback.success(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (null != callback) {
                            // A failure is reported through the same success method with null, so
                            // callers must check for null.
                            callback.success(null);
                        }
                    }
                });
    }

    /**
     * 预热图片
     *
     * @param url 图片地址
     */
    public static void prestrain(Context context, String url) {
        if(null == context){
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context.getApplicationContext())
                    .load(url)
                    .apply(options)
                    .preload();
        }
    }

    public interface onDownImgCallback<T> {
        void success(T t);
    }

}
