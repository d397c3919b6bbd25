/*
 * Listener for an image load, receiving its start, the loaded Bitmap, an int error code, its end
 * and a cancellation.
 */
package com.velmera;

import android.graphics.Bitmap;

public interface AdCallback {
	void onLoadStart();

	void onImageLoaded(Bitmap bitmap);

	void onError(int error);

	void onLoadEnd();

	void onCancel();
}
