/*
 * Loads images into ImageViews with Glide, either as circles or as they are. String sources that
 * start with "http" become a GlideUrl that carries the stored login token as a "token" header.
 * Other strings and resource ids go to Glide unchanged. displayImageCircleNoToken never adds the
 * header, even for http addresses.
 */
package com.soldaro.treasureguest2.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.soldaro.treasureguest2.SoldaroApplication;

/**
 * Image loading. Server images (http addresses) are requested with the login token as the "token"
 * header; local paths and resources load as they are.
 */
public class GlideUtils {

    public static void displayImageCircle(String url, ImageView imageView) {
        Glide.with(imageView).load(withToken(url)).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void displayImageCircle(int resId, ImageView imageView) {
        Glide.with(imageView).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void displayImageRect(String url, ImageView imageView) {
        Glide.with(imageView).load(withToken(url)).into(imageView);
    }

    public static void displayImageCircleNoToken(String path, ImageView imageView) {
        Glide.with(imageView).load(path).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    private static Object withToken(String url) {
        // The "http" prefix also covers "https". A null url goes to Glide as null.
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        String token = SoldaroApplication.getToken();
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("token", token == null ? "" : token)
                .build());
    }
}
