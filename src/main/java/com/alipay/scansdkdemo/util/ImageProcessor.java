package com.alipay.scansdkdemo.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Loads a picked picture (content/file uri or plain path) as a bitmap small enough to show. */
public class ImageProcessor {
    private static final int MAX_SIZE = 1600;

    public ImageUtils.BitmapInfo processImage(Context context, String imagePath) {
        if (imagePath == null) {
            return null;
        }
        Uri uri = Uri.parse(imagePath);
        if ("content".equals(uri.getScheme())) {
            return ImageUtils.createThumbBitmapFromFd(context, uri, MAX_SIZE);
        }
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : imagePath;
        return ImageUtils.createThumbBitmapFromFile(new File(path), MAX_SIZE);
    }
}
