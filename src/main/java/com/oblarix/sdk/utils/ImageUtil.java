/*
 * Loads a remote or local image into an ImageView through one shared Picasso instance, resized to
 * the view's measured size so the decoded bitmap matches the view.
 */
package com.oblarix.sdk.utils;

import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * 图片的工具类
 */
public class ImageUtil {
    private static ImageUtil mInstance;
    private final Picasso instance = new Picasso.Builder(Utils.getApp()).build();

    private ImageUtil() {
    }

    public static ImageUtil getInstance() {
        if (mInstance == null) mInstance = new ImageUtil();
        return mInstance;
    }

    public void loadImage(final String path, final ImageView view, final Callback callback) {
        // With unspecified measure specs the view reports its natural size, and forceGetViewSize
        // then delivers a size even if layout has not happened yet.
        view.measure(0, 0);
        /**
         * 统一获得高度
         */
        SizeUtils.forceGetViewSize(
                view,
                newV -> instance.load(path).resize(newV.getWidth(), newV.getHeight()).into(view, callback));
    }
}
