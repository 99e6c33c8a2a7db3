/*
 * Shared Glide RequestOptions constants for image loads. Most pair one default image, shown both
 * while loading and when loading fails. NODISKCACHE instead turns off both the memory cache and
 * the disk cache, so each load fetches from the source again.
 */
package com.belvarix.wisdomlaw.utils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belvarix.wisdomlaw.main.R;

/**
 * This app's Glide request options
 */
public class GlideRequestOptions {
    /**
     * The placeholder and the error image use the same mipmap, so a failed load looks the same as
     * one still in progress.
     */
    public static RequestOptions OPTIONS_600_300 =
            new RequestOptions()
                    .placeholder(R.mipmap.ic_default_600_300)//占位图
                    .error(R.mipmap.ic_default_600_300);

    /**
     * Same pattern as above with a different default image; the other avatar and add-picture
     * constants follow it too.
     */
    public static RequestOptions OPTIONS_400_400 =
            new RequestOptions()
                    .placeholder(R.mipmap.ic_default_400_400)
                    .error(R.mipmap.ic_default_400_400);

    /**
     * 用户默认头像
     */
    public static RequestOptions DEFAULT_HEAD =
            new RequestOptions()
                    .placeholder(R.mipmap.default_head_portrait)
                    .error(R.mipmap.default_head_portrait)
            ;
    /**
     * 患者头像
     */
    public static RequestOptions PATIENT_HEAD =
            new RequestOptions()
                    .placeholder(R.mipmap.ic_patient_head)
                    .error(R.mipmap.ic_patient_head)
            ;

    /**
     * 不使用磁盘缓存
     */
    public static RequestOptions NODISKCACHE =
            new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            ;

    /**
     * 添加图片
     */
    public static RequestOptions ADD_PICTURES =
            new RequestOptions()
                    .placeholder(R.mipmap.add_pictures)//占位图
                    .error(R.mipmap.add_pictures)
    ;
}
