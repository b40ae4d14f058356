/*
 * Wraps Glide loads into an ImageView with preset cache, placeholder and corner-rounding options.
 * Cached variants carry an ObjectKey built from the static key, so changing key makes Glide treat
 * earlier cached results as different entries; the NoCache variants skip both the memory and disk
 * caches instead. Rounded variants use either GlideRoundTransform, whose radius is in dp, or
 * Glide's RoundedCorners, whose radius is in pixels. Every method except showDefaultImgLocal loads
 * through the application context, so those requests are not tied to an activity's lifecycle.
 */
package com.elmenex.modulebase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

public class GlideShowImgUtil {
    /**
     * Version stamp for the cache signature; a new value separates every later load that includes
     * it from the entries cached earlier.
     */
    public static long key=1;

    /**
     * The view's current width is passed as the dp radius; before layout getWidth() returns 0,
     * which gives square corners.
     */
    public static void showRoundImgNoCache(Context context, int img, Bitmap url, ImageView imageView){
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(img)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(context, imageView.getWidth())))
                .into(imageView);
    }
    public static void showRoundImgNoCache(Context context,int img,Bitmap url,ImageView imageView,int radius){
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(img)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(context, radius)))
                .into(imageView);
    }
    /**
     * Fresh load on every call: the memory cache is skipped and nothing is written to disk, so the
     * image reflects the current content at url.
     */
    public static void showRoundImgNoCache(Context context,int img,String url,ImageView imageView,int radius){
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(img)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(context, radius)))
                .into(imageView);
    }
    /**
     * Caches only the transformed result on disk (RESOURCE), keyed with the current signature, and
     * allows memory caching.
     */
    public static void showRoundImg(Context context,int img,String url,ImageView imageView,int radius){
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(img)
                        .signature(new ObjectKey(key))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .skipMemoryCache(false)
                        .transform(new GlideRoundTransform(context, radius)))
                .into(imageView);
    }
    /**
     * Unlike showRoundImg, this sets no placeholder, and change is a pixel radius for
     * RoundedCorners.
     */
    public static void showRoundImgNoflash(Context context, int plash, String  url, ImageView imageView, int change) {
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(new RequestOptions()
                        .signature(new ObjectKey(key))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .skipMemoryCache(false)
                        .transform(new RoundedCorners(change)))
                .into(imageView);
    }

    /**
     * Same as showRoundImgNoflash, but shows plash as a placeholder while the load is in progress.
     */
    public static void showAngleImgNoFlash(Context context, int plash, String url, ImageView imageView, int change) {
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(plash)
                        .signature(new ObjectKey(key))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .skipMemoryCache(false)
                        .transform(new RoundedCorners(change)))
                .into(imageView);
    }

    /**
     * Routes to the boolean form with d set to true, so the signature is applied.
     */
    public static void showDefaultImg(Context context, int img, String url, ImageView imageView) {
        showDefaultImg(context,img,url,imageView,true);
    }
    /**
     * Passing d as false drops the signature, so these images keep their cache entries when key
     * changes.
     */
    public static void showDefaultImgDevice(Context context, int img, String url, ImageView imageView) {
        showDefaultImg(context,img,url,imageView,false);
    }
    public static void showDefaultImg(Context context, int img, String url, ImageView imageView, boolean d) {
        // Both branches cache the decoded resource on disk; only the d branch adds the key
        // signature.
        RequestOptions requestOptions = d ? new RequestOptions()
                .signature(new ObjectKey(key))
                .placeholder(img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) : new RequestOptions()
                .placeholder(img)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);


        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }
    /**
     * Uses the given context rather than the application context, so the request follows that
     * context's lifecycle. Any exception thrown while starting the load is printed and swallowed,
     * and no placeholder is set.
     */
    public static void showDefaultImgLocal(Context context, String url, ImageView imageView) {
        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.useUnlimitedSourceGeneratorsPool(true);
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void showDefaultImglocal(Context context, int img, File url, ImageView imageView) {
        // Downsamples the image to fit inside 360 x 560 while keeping its aspect ratio, so a 1080
        // x 1920 photo becomes about 315 x 560; smaller images are not enlarged.
        RequestOptions requestOptions = new RequestOptions()
                .signature(new ObjectKey(key)).placeholder(img)
                .override(360,560)
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * The Integer is loaded as a resource id; only the signature and placeholder are set, leaving
     * Glide's default caching.
     */
    public static void showDefaultImg(Context context,int img, Integer url, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .signature(new ObjectKey(key))
                .placeholder(img);

        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }
    /**
     * No memory caching, no disk caching and no transformation.
     */
    public static void showDefaultImgNoCache(Context context, int img, String url, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(img)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }
}
