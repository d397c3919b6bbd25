/*
 * Sets up the shared image loader for the SDK: initialize switches to the application context,
 * copies the SDK debug flag, turns off five configuration switches, then registers display options
 * for GIF images. AxAdSdk's init config must already be set, because initialize reads it.
 */
package com.velmera;

import android.app.Application;
import android.content.Context;

import com.velmera.adx.sdk.AxAdSdk;

/**
 * SDK 内部图片加载初始化逻辑
 */
public class SdkInitializer {

    private SdkInitializer() {}

    public static void setupGifDisplay() {
      com.velmera.adx.util.sketch.display.c d = new com.velmera.adx.util.sketch.display.c();

        // GIF options disable caching, enable GIF decoding and use the displayer d.
        ImageLoader2.registerOptions(ImageOptionsType.GIF, new ImageDisplayOptions()
                .setCacheEnabled(false)
                .setDisplayer(d)
                .setDecodeGif(true));
    }

    public static void initialize(Context context) {
        Context applicationContext = context;
        // Using the application context keeps the loader from holding on to a shorter-lived
        // context such as an Activity.
        if (!(context instanceof Application)) {
            applicationContext = context.getApplicationContext();
        }

        ImageLoader2.setDebug(AxAdSdk.getInstance().getAxInitConfig().isDebug());
        com.velmera.adx.util.sketch.a_2 configuration = ImageLoader2.with(applicationContext).getConfiguration();
        configuration.g(false);
        configuration.d(false);
        configuration.c(false);
        configuration.a(false);
        configuration.b(false);

        setupGifDisplay();
    }
}
