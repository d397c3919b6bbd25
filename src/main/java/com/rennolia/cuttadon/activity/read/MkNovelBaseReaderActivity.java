package com.rennolia.cuttadon.activity.read;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.other.MkNovelCatalogAdapter;
import com.rennolia.cuttadon.api.AppApi;
import com.rennolia.cuttadon.api.entity.config.JsonColorStyle;
import com.rennolia.cuttadon.api.entity.other.MkCatalog;
import com.rennolia.cuttadon.api.entity.other.MkConfigSource;
import com.rennolia.cuttadon.api.entity.reader.ReadConfig;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.ColorStyle;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;
import com.rennolia.cuttadon.utils.otherutils.MkFileUtils;
import com.rennolia.cuttadon.utils.otherutils.OldSpUtils;
import com.rennolia.cuttadon.view.read.page.MkNovelLoader;
import com.rennolia.cuttadon.view.read.page.NovelPreferenceManager;
import com.rennolia.cuttadon.view.read.page.OnPageChangeListener;
import com.rennolia.cuttadon.view.read.page.PageMode;
import com.rennolia.cuttadon.view.read.page.PageView;
import com.rennolia.cuttadon.view.readermenu.ReaderNewPanel;
import com.yyxk.xlog.KLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The novel reader: the book's catalog and chapter texts come from the app API (extras "book_id",
 * "form"); chapters are cached as files and cut into pages by the page loader; a tap in the
 * middle opens the menu panel. The ad views tell by this type that they are shown inside the
 * reader (and then take its colour theme).
 */
public class MkNovelBaseReaderActivity extends AppCompatActivity implements OnPageChangeListener {

    /** Lock-screen choices of the menu, in minutes: 5, 15, 30, the system's (-1), never (0). */
    private static final int[] LOCK_MINUTES = {5, 15, 30, -1, 0};
    private static final String KEY_READ_BOTTOM_SWITCH = "read_bottom_ad_switch";

    /** Height of the ad under the page, which the menu panel pads over. */
    public int bottom_adHeight;
    /** 1 when the ad under the page is shown while the menu is open. */
    public int readBottomSwitch;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Runnable lockRunnable = () -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    private PageView pageView;
    private ReaderNewPanel readerPanel;
    private MkNovelLoader pageLoader;
    private ReadConfig readConfig;
    private int bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk_activity_novel_reader);
        pageView = findViewById(R.id.page_view);
        readerPanel = findViewById(R.id.reader_panel);
        pageView.setMenuListener(() -> showMenuPanel(ReaderNewPanel.STATE_MAIN));
        readBottomSwitch = OldSpUtils.getInstance().getInt(KEY_READ_BOTTOM_SWITCH, 1);
        NovelPreferenceManager manager = NovelPreferenceManager.getInstance(this);
        applyAnim(manager.getAnimStyleIndex());
        applyLockTime(manager.getLockScreenTimeIndex());
        applyColorStyle(getReaderColorStyle());
        bookId = getIntent().getIntExtra("book_id", 0);
        int form = getIntent().getIntExtra("form", 1);
        executor.execute(() -> loadCatalog(form));
    }

    /**
     * Fetches the catalog ({"site_id", "chapters"}) and opens the first chapter; a failed fetch
     * says so and closes the reader.
     */
    private void loadCatalog(int form) {
        try {
            JsonObject catalog = GsonConvert.fromJson(AppApi.get("/book/catalog?book_id=" + bookId + "&form=" + form), JsonObject.class);
            List<MkCatalog> chapters = GsonConvert.fromJson(catalog.get("chapters").toString(), new TypeToken<List<MkCatalog>>() {
            }.getType());
            int siteId = catalog.get("site_id").getAsInt();
            handler.post(() -> openBook(new ReadConfig(bookId, siteId, chapters)));
        } catch (Exception e) {
            KLog.e("catalog: " + e);
            handler.post(() -> {
                ArtUIHelper.infoToast(getString(R.string.comic_reader_load_fail));
                finish();
            });
        }
    }

    private void openBook(ReadConfig config) {
        if (isFinishing()) {
            return;
        }
        readConfig = config;
        pageLoader = pageView.getPageLoader(config, this, new MkConfigSource());
        pageLoader.refreshChapterList();
    }

    /**
     * Fetches a chapter's text into its cache file and opens it again; a failed fetch opens the
     * net-error page.
     */
    @Override
    public void loadChapterAgain(int catalogId) {
        MkCatalog chapter = findChapter(catalogId);
        if (chapter == null) {
            return;
        }
        executor.execute(() -> {
            try {
                String text = AppApi.get("/book/chapter?book_id=" + bookId + "&path=" + chapter.getPath());
                File file = MkFileUtils.getEasyBooksChapterFile(String.valueOf(bookId), readConfig.getSiteId(),
                        ArtAppUtils.getCatalogPath(chapter.getPath(), chapter.getUpdated_at()));
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
                chapter.setCacheExists(true);
            } catch (Exception e) {
                KLog.e("chapter: " + e);
                chapter.setOnErrorReturn(true);
            }
            handler.post(() -> {
                if (pageLoader != null && !pageLoader.isChapterOpen() && readConfig.getChapterList().indexOf(chapter) == pageLoader.getChapterPos()) {
                    pageLoader.openChapter();
                }
            });
        });
    }

    private MkCatalog findChapter(int catalogId) {
        for (MkCatalog chapter : readConfig.getChapterList()) {
            if (chapter.getCatalogId() == catalogId) {
                return chapter;
            }
        }
        return null;
    }

    @Override
    public void onPageChange(int chapterPos, int pagePos, int pageCount) {
        KLog.i("chapter " + chapterPos + " page " + (pagePos + 1) + "/" + pageCount);
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The stored theme as the menus paint with it; null while none is stored.
     */
    public ColorStyle getReaderColorStyle() {
        JsonColorStyle json = ArtUIHelper.getJsonColorStyle();
        if (json == null) {
            return null;
        }
        ColorStyle style = new ColorStyle();
        style.panelBgColor = json.getPanelBgColor();
        style.textColor = json.getTextColor();
        style.sk_sencond_color = json.getFooterColor();
        style.sb_thumb_color = json.getTextColor();
        style.tint = json.getTextColor();
        return style;
    }

    /** Paints the page in a theme. */
    public void applyColorStyle(ColorStyle style) {
        if (style != null) {
            pageView.setBackgroundColor(style.panelBgColor);
            pageView.setTextColor(style.textColor);
        }
    }

    /**
     * 0 (menu closed): full screen; 1 (main menu) and 2 (a sub-menu): with the status bar.
     */
    public void applyFullscreen(int type) {
        if (type == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Turns pages in the anim menu's style (index of PageMode). */
    public void applyAnim(int animStyle) {
        PageMode[] modes = PageMode.values();
        pageView.setPageMode(modes[animStyle >= 0 && animStyle < modes.length ? animStyle : 0]);
    }

    /** Keeps the screen on for the lock-time menu's choice (index of LOCK_MINUTES). */
    public void applyLockTime(int index) {
        int minutes = LOCK_MINUTES[index >= 0 && index < LOCK_MINUTES.length ? index : 3];
        handler.removeCallbacks(lockRunnable);
        if (minutes < 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (minutes > 0) {
            handler.postDelayed(lockRunnable, minutes * 60_000L);
        }
    }

    /** Opens the menu panel with the menu of state (ReaderNewPanel.STATE_*). */
    public void showMenuPanel(int state) {
        readerPanel.setState(state);
        readerPanel.showMainMenu();
    }

    /**
     * The catalog, the chapter being read marked; a tap opens that chapter.
     */
    public void showCatalog() {
        hideMenuPanel(true);
        if (pageLoader == null) {
            return;
        }
        MkNovelCatalogAdapter adapter = new MkNovelCatalogAdapter(this,
                readConfig.getChapterList().get(pageLoader.getChapterPos()).getCatalogId());
        adapter.setData(readConfig.getChapterList());
        new AlertDialog.Builder(this).setTitle(R.string.reader_catalog)
                .setAdapter(adapter, (dialog, which) -> pageLoader.skipToChapter(which)).show();
    }

    public void hideMenuPanel(boolean resetState) {
        readerPanel.hideMainMenu(resetState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        if (pageLoader != null) {
            pageLoader.closeBook();
        }
    }
}
