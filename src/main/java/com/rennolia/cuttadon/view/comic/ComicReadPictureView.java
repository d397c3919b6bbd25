/*
 * A zoomable comic-page view that draws a centered line of text over its image. It loads pictures
 * through Glide, either from raw bytes or from a URL through the app's image loader. All loads
 * share one RequestOptions that decodes to RGB_565, skips the memory cache and keeps only source
 * data on disk. The text is visible by default and empty until setText is called. Each setter
 * invalidates the view so onDraw repaints it.
 */
package com.rennolia.cuttadon.view.comic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.github.chrisbanes.photoview.PhotoView;

import me.jessyan.art.entity.GlideBean;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;

public class ComicReadPictureView extends PhotoView {
    private RequestOptions requestOptions;
    private Paint paint;
    /**
     * Drawn centered over the image on each draw while isTextVisibility is true.
     */
    private String text;
    private int textColor;
    private float textSize;
    private boolean isTextVisibility = true;


    public ComicReadPictureView(Context context) {
        super(context);
        init();
    }

    public ComicReadPictureView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public ComicReadPictureView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        setBackgroundColor(ArtUIHelper.getColorFromRes(R.color.colorWhite2));

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textColor = ArtUIHelper.getColorFromRes(R.color.text_66);
        // 50dp converted to pixels.
        textSize = ConvertUtils.dp2px(50);
        text = "";

        initOptions();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn after the superclass so it appears on top of the image.
        super.onDraw(canvas);
        if (isTextVisibility) {
            initText(canvas);
        }
    }

    private void initText(Canvas canvas) {
        // Calling init also restores the default background, color, size and empty text.
        if (paint == null) {
            init();
        }
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        float measureText = paint.measureText(text);

        // Example: width 1080 and a 200px-wide text give x = 540 - 100 = 440, centering the text
        // horizontally.
        float textDrawX = getWidth() / 2.0F - measureText / 2;
        //获取基线
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so adding half of (|ascent| - descent) to the vertical center places
        // the baseline so the glyph box is centered. For example, ascent -46 and descent 12 put
        // the baseline 17px below the center.
        float textDrawY = getHeight() / 2.0F + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;

        canvas.drawText(text, textDrawX
                , textDrawY, paint);
    }

    /**
     * 通过字节数组加载图片
     *
     * @param mContext
     * @param by           bitmap字节数组
     * @param imageViewObj 需要托管的ImageView对象
     */
    public void setImage(Context mContext, byte[] by, DrawableImageViewTarget imageViewObj) {
        // Any null argument makes this a silent no-op.
        if (mContext == null) {
            return;
        }
        if (by == null) {
            return;
        }
        if (imageViewObj == null) {
            return;
        }
        Glide.with(mContext).load(by).apply(requestOptions).into(imageViewObj);
    }

    /**
     * 通过字节数组加载图片
     *
     * @param mContext
     * @param by              bitmap字节数组
     * @param requestListener 回调接口
     */
    public void setImage(Context mContext, byte[] by, RequestListener<Drawable> requestListener) {
        if (mContext == null) {
            return;
        }
        if (by == null) {
            return;
        }
        if (requestListener == null) {
            return;
        }
        // Loads into this view itself; the listener receives Glide's success or failure callback.
        Glide.with(mContext).load(by).apply(requestOptions).addListener(requestListener).into(this);
    }

    /**
     * 通过url加载图片
     *
     * @param mContext
     * @param position
     */
    public void setImage(Context mContext, int position, String url, ImageLoader mImageLoader, GlideBean glideBean, RequestListener<Drawable> requestListener) {
        if (mContext == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (requestListener == null) {
            return;
        }

        // Stores the page position on the view under R.id.imageid.
        setTag(R.id.imageid, position);

        if (requestOptions == null) {
            initOptions();
        }

        if (getTag(R.id.imageid) == null || position != (int) getTag(R.id.imageid)) {
            return;
        }

        // Hands the shared options, the listener and this view to the image loader. glideBean is
        // dereferenced for its signature, so it must not be null.
        mImageLoader.loadImage(mContext, ImageConfigImpl
                .builder()
                .placeholder(-1)
                .errorPic(-1)
                .glideBean(glideBean)
                .signature(glideBean.getSignature())
                .url(url)
                .requestOptions(requestOptions)
                .listener(requestListener)
                .imageView(this)
                .build());
    }

    private void initOptions() {
        // RGB_565 uses 2 bytes per pixel instead of 4. DATA caches the fetched original rather
        // than transformed results.
        requestOptions = new RequestOptions().format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setText(String text) {
        // Setting text always turns the overlay back on, overriding an earlier
        // setTextVisibility(false).
        isTextVisibility = true;
        this.text = text;
        invalidate();
    }

    public void setTextVisibility(boolean visibility) {
        this.isTextVisibility = visibility;
        invalidate();
    }
}
