/*
 * Image loading callbacks: the downloaded file's path, answered with decode options, and the
 * decoded bitmap or failure.
 */
package com.elravo.api.delegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public interface ImageDecodeListener {
    void onImageDecoded(String imageUrl, boolean isSuccess, Bitmap bitmap);

    BitmapFactory.Options onImageDownloaded(String imageUrl, boolean isSuccess, String imgPath);
}
