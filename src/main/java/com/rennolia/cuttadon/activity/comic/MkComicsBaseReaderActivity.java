/*
 * Comic reader. It fetches the book's catalog from the app API, then one chapter's page image
 * URLs, and shows them as vertical picture pages in a RecyclerView. Every request runs on one
 * single-thread executor and posts its result to the main-thread handler, so requests run one at a
 * time and views change only on the main thread. chapters, chapterPos and sourceId are the shared
 * reading state: the catalog sets chapters and sourceId, openChapter sets chapterPos, and the
 * menu, catalog, source dialog and auto scrolling all read them. onDestroy stops scrolling, drops
 * pending posts and cancels the executor.
 */
package com.rennolia.cuttadon.activity.comic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.comic.MkComicCatalogAdapter;
import com.rennolia.cuttadon.adapter.comic.MkComicSourceMuiltQa;
import com.rennolia.cuttadon.api.AppApi;
import com.rennolia.cuttadon.api.entity.comic.ComicSourceBean;
import com.rennolia.cuttadon.api.entity.comic.ZymkChapter;
import com.rennolia.cuttadon.sdk.ui.MyRewardBaseAdActivity;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;
import com.rennolia.cuttadon.utils.comic.ReadAutoScrollHelper;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;
import com.rennolia.cuttadon.utils.otherutils.OldSpUtils;
import com.rennolia.cuttadon.view.comic.ComicReadPictureView;
import com.rennolia.cuttadon.view.comic.ReverseSeekBar;
import com.rennolia.cuttadon.view.showcaseview.MaterialShowcaseView;
import com.yyxk.xlog.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.jessyan.art.entity.GlideBean;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.MkUtils;

/**
 * The comic reader: the book's chapters and each chapter's page images come from the app API
 * (extras "book_id", "form"); pages scroll vertically, a tap on a page shows or hides the menus,
 * and auto reading scrolls by itself (ReadAutoScrollHelper).
 * Its anonymous classes stay fewer than nine: MkComicsBaseReaderActivity$9 is a class of its own.
 */
public class MkComicsBaseReaderActivity extends MyRewardBaseAdActivity {
    /**
     * Preference flag so the reading guide shows only once per install.
     */
    private static final String KEY_SHOWCASE = "comic_reader_showcase_shown";
    private static final int START_SPEED = 16000;

    TextView mChapterTitle;
    TextView mChapterPage;
    TextView mBatteryText;
    TextView tv_net;
    ProgressBar pb_battery;
    FrameLayout fr_comic_loading;
    ImageView iv_loading;
    TextView tv_loading_msg;
    LinearLayout ll_fail;
    LinearLayout ll_loading;
    TextView tv_load_fail_tip;
    RelativeLayout rel_danmu_button;
    TextView danmu_num;
    ImageView iv_danmu_states;
    RelativeLayout layout_danmu;
    TextView danmu_hint;
    LinearLayout ll_bottom;
    LinearLayout ll_danmu_swtich;
    LinearLayout ll_bottom_root;
    TextView tv_seek_p;
    FloatingActionButton fbNightModel;
    ImageView ib_more;
    TextView tv_menu_add_book;
    TextView tv_auto;
    ImageView ivAuto;
    FrameLayout fl_p;
    LinearLayout llP;
    LinearLayout llReadSpeedP;
    SeekBar sbReadSpeedP;
    FrameLayout fl_brightness;
    SeekBar sb_brightness;
    CheckBox cb_brightness;
    LinearLayout ll_top;
    TextView tv_title;
    TextView tv_unread;
    View mInfoLayout;
    ReverseSeekBar mSeekBarP;
    RecyclerView mRecyclerView;
    RelativeLayout mReaderBox;
    AdFrameLayout ad_comics_top;
    AdFrameLayout ad_comics_bottom;

    /**
     * Main-looper handler through which worker results reach the views; onDestroy clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One thread: a source change queued while a chapter loads runs after it, never at the same
     * time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final PageAdapter pageAdapter = new PageAdapter();
    private ReadAutoScrollHelper autoScrollHelper;
    /**
     * Null until the first catalog loads; many actions check for null and do nothing until then.
     */
    private List<ZymkChapter> chapters;
    private int chapterPos;
    private int bookId;
    private int form;
    /** The source the chapters come from, as the catalog names it. */
    private String sourceId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.mk_activity_comics_reader;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bookId = getIntent().getIntExtra("book_id", 0);
        // Default 3 when the extra is missing; it is sent to the catalog request as is.
        form = getIntent().getIntExtra("form", 3);
        pageAdapter.imageLoader = MkUtils.obtainAppComponentFromContext(this).imageLoader();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(pageAdapter);
        autoScrollHelper = new ReadAutoScrollHelper(this, START_SPEED);
        // Menus start hidden; a tap on a page shows them.
        setMenuVisible(false);
        showShowcase();
        loadCatalog();
    }

    /**
     * The first time, a guide tells how the reader is used.
     */
    private void showShowcase() {
        if (OldSpUtils.getInstance().getBoolean(KEY_SHOWCASE, false)) {
            return;
        }
        OldSpUtils.getInstance().putBoolean(KEY_SHOWCASE, true);
        MaterialShowcaseView showcase = new MaterialShowcaseView(this, getString(R.string.comic_reader_showcase));
        showcase.setListener(new MkComicsBaseReaderActivity$9(this));
        showcase.show(this);
    }

    private void loadCatalog() {
        showLoading();
        executor.execute(() -> {
            try {
                // On the first load sourceId is "", and the response's "source" then names the
                // source used.
                JsonObject catalog = GsonConvert.fromJson(AppApi.get("/book/catalog?book_id=" + bookId + "&form=" + form + "&source=" + sourceId), JsonObject.class);
                // The "chapters" array is turned back into text and parsed into chapter objects.
                List<ZymkChapter> list = GsonConvert.getListFromJSON(catalog.get("chapters").toString(), ZymkChapter.class);
                handler.post(() -> {
                    // Set on the main thread together with chapters, so later chapter and source
                    // requests use the source this catalog came from. A new catalog always opens
                    // chapter 0.
                    sourceId = catalog.get("source").getAsString();
                    chapters = list;
                    openChapter(0);
                });
            } catch (Exception e) {
                handler.post(() -> showFail(e));
            }
        });
    }

    /**
     * Fetches the page images of the chapter at pos and shows its first page.
     */
    private void openChapter(int pos) {
        // Out-of-range positions do nothing: "previous" on chapter 0 asks for -1, "next" on the
        // last chapter asks for size.
        if (chapters == null || pos < 0 || pos >= chapters.size()) {
            return;
        }
        // Set before the fetch, so after a failure "try again" reopens the same chapter.
        chapterPos = pos;
        ZymkChapter chapter = chapters.get(pos);
        showLoading();
        executor.execute(() -> {
            try {
                // The chapter's own index, not its list position, is sent to the API.
                JsonObject page = GsonConvert.fromJson(AppApi.get("/comic/chapter?book_id=" + bookId + "&index=" + chapter.getIndex() + "&source=" + sourceId), JsonObject.class);
                List<String> images = GsonConvert.getListFromJSON(page.get("images").toString(), String.class);
                handler.post(() -> showChapter(chapter, images));
            } catch (Exception e) {
                handler.post(() -> showFail(e));
            }
        });
    }

    private void showChapter(ZymkChapter chapter, List<String> images) {
        // A result arriving while the screen finishes is dropped.
        if (isFinishing() || mRecyclerView == null) {
            return;
        }
        chapter.setCacheExists(true);
        fr_comic_loading.setVisibility(View.GONE);
        mChapterTitle.setText(chapter.getName());
        tv_title.setText(chapter.getName());
        // Twelve images give "1/12" and a seek bar from 0 to 11; no images give "1/0" and a
        // maximum of 0.
        mChapterPage.setText(String.format("1/%d", images.size()));
        mSeekBarP.setMax(Math.max(0, images.size() - 1));
        mSeekBarP.setProgress(0);
        pageAdapter.bookId = bookId;
        // The list is replaced, so the new chapter's pages start from the top after
        // scrollToPosition(0).
        pageAdapter.images = images;
        pageAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * The chapter catalog, the chapter being read marked; a tap opens that chapter.
     */
    private void showCatalog() {
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        // The adapter marks the open chapter by its index; a tap passes the row position, which is
        // the position in chapters.
        MkComicCatalogAdapter adapter = new MkComicCatalogAdapter(this, chapters.get(chapterPos).getIndex());
        adapter.setData(chapters);
        new AlertDialog.Builder(this).setTitle(R.string.reader_catalog)
                .setAdapter(adapter, (dialog, which) -> openChapter(which)).show();
    }

    /**
     * The book's sources from the app API, the one read from marked; a pick reloads the catalog
     * and chapters from it.
     */
    private void showSources() {
        // Runs on the shared executor, so it waits behind any chapter request already queued.
        executor.execute(() -> {
            try {
                List<ComicSourceBean> sources = GsonConvert.getListFromJSON(AppApi.get("/comic/sources?book_id=" + bookId), ComicSourceBean.class);
                handler.post(() -> {
                    RecyclerView list = new RecyclerView(this);
                    list.setLayoutManager(new LinearLayoutManager(this));
                    // Gets the current source to mark and the last chapter's name, or null when
                    // there are no chapters.
                    MkComicSourceMuiltQa adapter = new MkComicSourceMuiltQa(sources, sourceId,
                            chapters == null || chapters.isEmpty() ? null : chapters.get(chapters.size() - 1).getName());
                    list.setAdapter(adapter);
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.reader_source).setView(list).show();
                    adapter.setOnItemClickListener((a, v, position) -> {
                        dialog.dismiss();
                        // A pick changes the source and reloads the catalog, so reading restarts
                        // at the new source's chapter 0.
                        sourceId = sources.get(position).getSourceId();
                        loadCatalog();
                    });
                });
            } catch (Exception e) {
                handler.post(() -> showFail(e));
            }
        });
    }

    private void showLoading() {
        fr_comic_loading.setVisibility(View.VISIBLE);
        ll_loading.setVisibility(View.VISIBLE);
        ll_fail.setVisibility(View.GONE);
    }

    /**
     * Always logs; view changes are skipped when the loading overlay is not there.
     */
    private void showFail(Exception e) {
        KLog.e("comic: " + e);
        if (fr_comic_loading == null) {
            return;
        }
        fr_comic_loading.setVisibility(View.VISIBLE);
        ll_loading.setVisibility(View.GONE);
        ll_fail.setVisibility(View.VISIBLE);
        tv_load_fail_tip.setText(R.string.comic_reader_load_fail);
    }

    private void setMenuVisible(boolean visible) {
        ll_top.setVisibility(visible ? View.VISIBLE : View.GONE);
        ll_bottom_root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void toggleMenu() {
        // The top bar's visibility serves as the menu state; both bars follow it.
        setMenuVisible(ll_top.getVisibility() != View.VISIBLE);
    }

    /**
     * Auto reading: scrolls by itself at the speed the +/- buttons set; a second press stops it.
     */
    private void toggleAutoScroll() {
        // Starting hides the menus and shows the speed panel; stopping hides the panel and resets
        // the button text.
        if (autoScrollHelper.isScroll()) {
            autoScrollHelper.stopScroll();
            llReadSpeedP.setVisibility(View.GONE);
            tv_auto.setText(R.string.comic_reader_auto);
        } else {
            setMenuVisible(false);
            autoScrollHelper.startScroll(false);
            llReadSpeedP.setVisibility(View.VISIBLE);
            tv_auto.setText(R.string.comic_reader_auto_stop);
        }
    }

    /**
     * Scrolls the pages by px (auto reading); at the end of a chapter goes on to the next, after
     * the last one auto reading stops.
     */
    public void scroll(int px) {
        if (mRecyclerView == null) {
            return;
        }
        // While the list can still move down, it scrolls and the counter follows the first visible
        // page: page index 4 of 12 shows "5/12" and seek progress 4.
        if (mRecyclerView.canScrollVertically(1)) {
            mRecyclerView.scrollBy(0, px);
            LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int page = manager.findFirstVisibleItemPosition();
            if (page >= 0) {
                mSeekBarP.setProgress(page);
                mChapterPage.setText(String.format("%d/%d", page + 1, pageAdapter.getItemCount()));
            }
        } else if (fr_comic_loading.getVisibility() == View.VISIBLE) {
            return;
        } else if (chapters != null && chapterPos + 1 < chapters.size()) {
            // openChapter shows the loading overlay, so the following steps wait in the branch
            // above instead of asking again.
            openChapter(chapterPos + 1);
        } else {
            // After the last chapter, auto reading ends through the same toggle the button uses.
            toggleAutoScroll();
        }
    }

    public ReadAutoScrollHelper getAutoScrollHelper() {
        return autoScrollHelper;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_back || id == R.id.tv_read_finish) {
            finish();
        } else if (id == R.id.btn_auto) {
            toggleAutoScroll();
        } else if (id == R.id.iv_read_speed_add_p) {
            autoScrollHelper.addSpeed();
        } else if (id == R.id.iv_read_speed_reduce_p) {
            autoScrollHelper.reduceSpeed();
        } else if (id == R.id.iv_previous_p) {
            openChapter(chapterPos - 1);
        } else if (id == R.id.iv_next_p) {
            openChapter(chapterPos + 1);
        } else if (id == R.id.btn_try_again) {
            // No chapters means the catalog itself failed, so the catalog is fetched again instead
            // of a chapter.
            if (chapters == null) {
                loadCatalog();
            } else {
                openChapter(chapterPos);
            }
        } else if (id == R.id.btn_brightness) {
            fl_brightness.setVisibility(fl_brightness.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.btn_dir) {
            showCatalog();
        } else if (id == R.id.tv_source || id == R.id.btn_huanyuan) {
            showSources();
        }
    }

    @Override
    protected void onDestroy() {
        // Order matters: stop scrolling, drop posted results, then interrupt the executor, so no
        // queued work reaches the views after this.
        autoScrollHelper.stopScroll();
        handler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * The pages of the open chapter, each a picture view one screen width wide; a tap shows or
     * hides the menus.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts empty so getItemCount is 0 before the first chapter arrives; showChapter replaces
         * it.
         */
        List<String> images = new ArrayList<>();
        ImageLoader imageLoader;
        int bookId;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ComicReadPictureView view = new ComicReadPictureView(parent.getContext());
            int width = ConvertUtils.getScreenWidth(parent.getContext());
            // Each page is 4/3 of the screen width tall: a 1080-pixel-wide screen gives 1440-pixel
            // pages.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 4 / 3));
            view.setOnClickListener(v -> toggleMenu());
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ComicReadPictureView view = (ComicReadPictureView) holder.itemView;
            // The page number shows until the picture is ready, when PageListener hides it.
            view.setText(String.valueOf(position + 1));
            String url = images.get(position);
            view.setImage(view.getContext(), position, url, imageLoader, new GlideBean(bookId, "", 0, url),
                    new PageListener(view));
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    /**
     * Hides a page's number once its picture is shown.
     */
    private static class PageListener implements RequestListener<Drawable> {
        /**
         * Holds the page view, so each image load hides the number on its own page.
         */
        private final ComicReadPictureView view;

        PageListener(ComicReadPictureView view) {
            this.view = view;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model,
                                    Target<Drawable> target, boolean isFirstResource) {
            // A failed load leaves the number visible; returning false lets Glide handle the
            // failure as usual.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model,
                                       Target<Drawable> target,
                                       DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide still set the drawable on the target; this call only
            // hides the number.
            view.setTextVisibility(false);
            return false;
        }
    }
}
