/*
 * Builds a centred dialog around a layout the caller supplies. The dialog's width is 80% of the
 * screen width. Clicking the reload button first notifies the registered listener and then closes
 * the dialog, while the other two buttons only close it. setData loads the book's cover into the
 * layout's image view with rounded corners.
 */
package com.rennolia.cuttadon.view.comic;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.MkBook;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;

public class ReloadCurrentChapterDialog extends Dialog {

    private Context mContext;
    private ImageView book_cover;
    private ReloadCurrentChapterDialog.exitAddBookListener listener;
    private static int default_width = 160; //默认宽度
    private static int default_height = 120;//默认高度

    public ReloadCurrentChapterDialog(Context context, View layout, int style) {
        // mContext is assigned only after the delegated constructor returns, and setData relies on
        // it being set.
        this(context, default_width, default_height, layout, style);
        mContext = context;
    }

    private ReloadCurrentChapterDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);


        setContentView(layout);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // The cast truncates toward zero, so a 1080-pixel-wide screen gives 864 and a
            // 1081-pixel screen gives 864 too.
            params.width = (int) (ConvertUtils.getScreenWidth(context) * 0.8);
            window.setAttributes(params);
        }

        TextView btn_reload = layout.findViewById(R.id.btn_reload);
        book_cover = layout.findViewById(R.id.book_cover);
        // The listener is read at click time, so setListener can be called any time before the
        // click. With no listener set, the click just dismisses.
        btn_reload.setOnClickListener(v -> {
            if (listener != null) {
                listener.reloadChapter();
            }
            this.dismiss();
        });

        TextView btn_jxyd = layout.findViewById(R.id.btn_jxyd);
        btn_jxyd.setOnClickListener(v -> {
            this.dismiss();
        });

        ImageView iv_close = layout.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> {
            this.dismiss();
        });
    }


    /**
     * Builds the image URL by joining the resource domain for the book's form with its image path,
     * then loads it into the cover view with a corner radius of 8.
     */
    public void setData(MkBook mkBook, ImageLoader mImageLoader) {
        mImageLoader.loadImage(mContext, ImageConfigImpl
                .builder().imageRadius(8)
                .url(String.format("%s%s", ArtAppUtils.getResDominVersion(mkBook.getForm()), mkBook.getImage()))
                .imageView(book_cover)
                .build());
    }

    /**
     * Implemented by the caller to perform the reload; it runs just before the dialog dismisses
     * itself.
     */
    public interface exitAddBookListener {
        public void reloadChapter();
    }

    public void setListener(exitAddBookListener listener) {
        this.listener = listener;
    }
}
