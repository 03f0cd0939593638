/*
 * Static helpers that bind an image URL to an ImageView through xUtils' x.image(). The first two
 * build ImageOptions with the same loading and failure placeholders and center-crop scaling. The
 * third passes a callback instead of options.
 */
package com.ixvatix.shareprofit.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixvatix.shareprofit.R;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageLoadUtil {

    /** 绘制圆角图片
     */

    public static void loadRoundImgae(ImageView imageView,String imageUrl){
        // The decode size is 120 dp square and the corner radius is 5 dp. DensityUtil converts
        // both to pixels for the current screen density.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.loading_image)
                .setFailureDrawableId(R.mipmap.load_image_fail)
                .build();
        x.image().bind(imageView,imageUrl,options);
    }

    /**
     * 绘制通图片,居中显示
     */
    public static void loadImgae(ImageView imageView,String imageUrl){
        ImageOptions options = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.loading_image)
                .setFailureDrawableId(R.mipmap.load_image_fail)
                .build();
        x.image().bind(imageView,imageUrl,options);
    }

    /**
     * 加载图片并获取图片时接收回调
     */
    public static void loadImgaeAndDownImage(ImageView imageView,String imageUrl, Callback.CommonCallback<Drawable> commonCallback){
        // No ImageOptions are passed, so no placeholders or rounding are applied here. The
        // callback receives the loaded Drawable or the error.
        x.image().bind(imageView, imageUrl, commonCallback);
    }

}
