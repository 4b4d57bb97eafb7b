// Stand-in for the maker's base library (soldaro_app_base): one-call Glide image load.
package cn.soldaro.soldaro_app_base.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class Glides {

    public static void load(String url, ImageView view, RequestOptions options) {
        RequestBuilder<Drawable> builder = Glide.with(view).load(url);
        if (options != null) {
            builder = builder.apply(options);
        }
        builder.into(view);
    }
}
