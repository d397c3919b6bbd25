/*
 * Builds the full-screen overlay for huichuan interstitial and rewarded ads. The constructor lays
 * out a tappable cover loaded from the product's cover URL, the title at the bottom and a close
 * label at the top end. On attach, the view reports onShown and, when the countdown is above zero,
 * ticks it down once a second on the main thread; onCountdownEnd fires when it reaches zero, and
 * only then does the close label close the view. close stops the ticking, removes the view from
 * its parent and reports onClosed.
 */
package com.elravo.adn.huichuan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravo.api.delegate.ImageDecodeListener;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.common.glide.SdkImgLoader;

/**
 * The full-screen view of a huichuan interstitial or rewarded ad: the cover, the title, and a
 * close button (for a rewarded ad a countdown first, the close button once it ends).
 */
class HcFullScreenView extends FrameLayout {

    interface Listener {
        void onShown();

        void onClicked();

        void onCountdownEnd();

        void onClosed();
    }

    /**
     * Main-looper handler, so ticks run on the UI thread where the label is updated.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView closeView;
    private final Listener listener;
    /**
     * Seconds still to count; read by the close click to decide whether closing is allowed yet.
     */
    private int secondsLeft;

    HcFullScreenView(Context context, AdProduct product, int countdownSeconds, Listener listener) {
        super(context);
        this.listener = listener;
        // A countdown of 0 makes the close label active from the start.
        this.secondsLeft = countdownSeconds;
        setBackgroundColor(0xCC000000);
        // Clickable so taps on the overlay's background are consumed instead of reaching views
        // underneath.
        setClickable(true);

        final ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HcFullScreenView.this.listener.onClicked();
            }
        });
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Without a cover the image view stays blank but still takes clicks.
        if (product.getCover() != null) {
            SdkImgLoader.getInstance().decodeNetImage(product.getCover().getUrl(), new ImageDecodeListener() {
                @Override
                public void onImageDecoded(String imageUrl, boolean isSuccess, Bitmap bitmap) {
                    // A failed decode leaves the image blank; no error reaches the listener.
                    if (isSuccess && bitmap != null) {
                        cover.setImageBitmap(bitmap);
                    }
                }

                @Override
                public BitmapFactory.Options onImageDownloaded(String imageUrl, boolean isSuccess, String imgPath) {
                    return null;
                }
            });
        }

        TextView title = new TextView(context);
        title.setText(product.getTitle());
        title.setTextColor(Color.WHITE);
        title.setPadding(24, 24, 24, 24);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

        closeView = new TextView(context);
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(24, 24, 24, 24);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the label do nothing while seconds remain.
                if (secondsLeft <= 0) {
                    close();
                }
            }
        });
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        updateClose();
    }

    private void updateClose() {
        // Shows the remaining seconds, such as 3s, and switches to the close text at zero.
        closeView.setText(secondsLeft > 0 ? secondsLeft + "s" : "关闭");
    }

    /**
     * Starting from 3, ticks run one second apart and show 2s, 1s and then the close text; at zero
     * no further tick is posted and onCountdownEnd fires once.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            updateClose();
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            } else {
                listener.onCountdownEnd();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onShown fires on every attach, not only the first.
        listener.onShown();
        // With a zero countdown no tick is posted, so onCountdownEnd never fires.
        if (secondsLeft > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending tick so the countdown does not run on a detached view.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    void close() {
        // The tick is removed before detaching so no tick runs between removal and onClosed.
        handler.removeCallbacks(tick);
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        // onClosed is reported after the view is gone from its parent, even if it had none.
        listener.onClosed();
    }
}
