/*
 * Static helpers that each start a Glide request tied to the given context, load one source (a URL
 * string, a drawable resource id or a Bitmap), optionally apply request options, and put the
 * result into the ImageView. Only the two URL methods set a fallback drawable; the resource and
 * bitmap loads apply none, and the circle variants differ from the plain ones only in the
 * circle-crop transform.
 */
package com.selvolio.life.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selvolio.life.R;

/**
 * Picture loading through Glide. Network pictures show image_default while loading and when they
 * fail.
 */
public class ImageLoaderManager {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.image_default).error(R.drawable.image_default))
                .into(imageView);
    }

    public static void loadImageLocal(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadImageLocal(Context context, Bitmap bitmap, ImageView imageView) {
        Glide.with(context).load(bitmap).into(imageView);
    }

    /**
     * The options start from circleCropTransform() and get the same image_default chained on for
     * both the loading and the failed state, so one RequestOptions carries the crop and the
     * fallbacks together.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.image_default).error(R.drawable.image_default))
                .into(imageView);
    }

    public static void loadCircleImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
