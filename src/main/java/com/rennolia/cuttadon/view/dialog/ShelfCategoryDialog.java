/*
 * A bottom dialog, half the screen tall, that shows shelf categories in a three-column grid,
 * ending with one add-book cell. onCreate sets up the window, the adapter and the grid. setData
 * then builds the cells: books are grouped into categories by MkBookUtils and placed first,
 * followed by any ShelfCategory objects passed in, then the add-book cell. The category cells, the
 * add-book cell and the new-category text all report to the same listener. setData relies on the
 * adapter and RecyclerView that onCreate creates, so it must run after the dialog has been
 * created.
 */
package com.rennolia.cuttadon.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.shelf.MkAddBookDialogItem;
import com.rennolia.cuttadon.adapter.shelf.MkShelfCategoryItem;
import com.rennolia.cuttadon.api.entity.other.MkAddBook;
import com.rennolia.cuttadon.api.entity.other.MkBook;
import com.rennolia.cuttadon.api.entity.other.ShelfCategory;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.rennolia.cuttadon.utils.otherutils.MkBookUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import me.jessyan.art.http.imageloader.ImageLoader;

public class ShelfCategoryDialog extends Dialog {
    private Context mContext;

    public ShelfCategoryDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ShelfCategoryDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.dialog_category_item, null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The window pans rather than resizes when the keyboard opens, and the keyboard starts
        // hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // 设置位置
        window.setGravity(Gravity.BOTTOM);
        // 设置自定义视图
        window.setContentView(layout);
        // 设置背景为透明色，使自定义视图背景透过
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is half the screen; for example, a 1920-pixel screen gives a 960-pixel
        // dialog.
        params.height = ConvertUtils.getScreenHeight(mContext) / 2;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_animation);
        // The adapter is created here, but item binders are registered only in setData.
        adapter = new MultiTypeAdapter();
        initView();
    }

    private MultiTypeAdapter adapter;
    private List<Object> items = new ArrayList<>();

    /**
     * Items is cleared on each call, so the grid shows only the latest data and one add-book
     * cell. Objects that are neither MkBook nor ShelfCategory are dropped.
     */
    public void setData(List<Object> temps, ImageLoader mImageLoader) {
        items.clear();
        List<MkBook> books = new ArrayList<>();
        if (!ArtAppUtils.isEmpty(temps)) {
            for (Object o : temps) {
                if (o instanceof MkBook) {
                    books.add((MkBook) o);
                } else if (o instanceof ShelfCategory) {
                    items.add(o);
                }
            }
        }
        // The grouped categories go in at index 0, so they come before the ShelfCategory objects
        // passed in directly. For example, two book groups plus one passed category give the order
        // group, group, passed category, then add-book.
        List<ShelfCategory> categories = MkBookUtils.groupBySynsetId(books);
        if (!ArtAppUtils.isEmpty(categories)) {
            items.addAll(0, categories);
        }
        // 分类目录
        MkShelfCategoryItem shelfCategoryItem = new MkShelfCategoryItem(mImageLoader, listener);
        // The binders are rebuilt on every setData call and capture the listener that is set at
        // that moment. setListener must therefore be called before setData for the cells to report
        // clicks.
        adapter.register(ShelfCategory.class, shelfCategoryItem);
        MkAddBook addBook = new MkAddBook();
        // 添加书籍
        MkAddBookDialogItem addBookDialogItem = new MkAddBookDialogItem(listener);
        adapter.register(MkAddBook.class, addBookDialogItem);
        items.add(addBook);
        adapter.setItems(items);
        // Attaching the adapter again after setItems makes the grid redraw with the new list.
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        recyclerView = findViewById(android.R.id.list);
        TextView tvNewCategory = findViewById(R.id.tv_new_category);
        tvNewCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the grid cells, this button reads the listener when it is clicked, so a
                // later setListener still reaches it.
                if (listener != null) {
                    listener.addCategory();
                }
            }
        });
        initGridLayoutManager();
    }

    /**
     * The number of grid columns.
     */
    private final int COUNT = 3;

    private void initGridLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, COUNT);
        // Every cell takes exactly one column. For example, four categories plus the add-book cell
        // fill two rows: three cells, then two.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    private RecyclerView recyclerView;

    public interface OnItemClickListener {
        void onClick(String data);

        void addCategory();
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
