package com.rennolia.cuttadon.view.read.page;

import android.graphics.Paint;

import com.rennolia.cuttadon.api.entity.other.MkCatalog;
import com.rennolia.cuttadon.api.entity.other.MkConfigSource;
import com.rennolia.cuttadon.api.entity.other.SiteBean;
import com.rennolia.cuttadon.api.entity.reader.ReadConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a book's chapters into pages: the subclass reads a chapter's lines, this class wraps them
 * to the page width, cuts them into pages of the page height and walks pages and chapters.
 */
public abstract class MkNovelLoader {
    /** The chapter's text is being fetched. */
    public static final int STATUS_LOADING = 1;
    /** The chapter is cut into pages. */
    public static final int STATUS_FINISH = 2;

    protected PageView mPageView;
    protected ReadConfig readConfig;
    protected OnPageChangeListener mPageChangeListener;
    protected NovelPreferenceManager mSettingManager;
    protected MkConfigSource configSource;
    protected SiteBean siteBean;
    protected List<MkCatalog> mChapterList;
    protected boolean isChapterListPrepare;
    protected int mCurChapterPos;
    protected int mStatus = STATUS_LOADING;

    private boolean isChapterOpen;
    private List<List<String>> mCurPageList = new ArrayList<>();
    private int mCurPagePos;

    MkNovelLoader(PageView pageView, ReadConfig readConfig, OnPageChangeListener listener, NovelPreferenceManager settingManager, MkConfigSource configSource) {
        this.mPageView = pageView;
        this.readConfig = readConfig;
        this.mPageChangeListener = listener;
        this.mSettingManager = settingManager;
        this.configSource = configSource;
    }

    /** The lines of a chapter, or null when its text is not there yet. */
    protected abstract List<String> getChapterReader(MkCatalog chapter);

    protected abstract boolean hasChapterData(MkCatalog chapter);

    public abstract void refreshChapterList();

    public boolean isChapterOpen() {
        return isChapterOpen;
    }

    /**
     * Opens the chapter at the current position on its first page.
     */
    public void openChapter() {
        if (!isChapterListPrepare) {
            return;
        }
        mCurPagePos = 0;
        isChapterOpen = parseCurChapter();
        showPage();
    }

    /**
     * Opens the chapter at pos on its first page.
     */
    public void skipToChapter(int pos) {
        mCurChapterPos = pos;
        openChapter();
    }

    public boolean next() {
        if (mCurPagePos + 1 < mCurPageList.size()) {
            mCurPagePos++;
        } else if (mChapterList != null && mCurChapterPos + 1 < mChapterList.size()) {
            isChapterOpen = parseNextChapter();
            mCurPagePos = 0;
        } else {
            return false;
        }
        showPage();
        return true;
    }

    public boolean prev() {
        if (mCurPagePos > 0) {
            mCurPagePos--;
        } else if (mChapterList != null && mCurChapterPos > 0) {
            isChapterOpen = parsePrevChapter();
            mCurPagePos = Math.max(0, mCurPageList.size() - 1);
        } else {
            return false;
        }
        showPage();
        return true;
    }

    boolean parsePrevChapter() {
        if (mChapterList == null || mCurChapterPos <= 0) {
            return false;
        }
        mCurChapterPos--;
        return parseCurChapter();
    }

    boolean parseCurChapter() {
        mCurPageList = new ArrayList<>();
        if (mChapterList == null || mCurChapterPos >= mChapterList.size()) {
            return false;
        }
        List<String> lines = getChapterReader(mChapterList.get(mCurChapterPos));
        if (lines == null) {
            mStatus = STATUS_LOADING;
            return false;
        }
        mCurPageList = cutPages(lines);
        mStatus = STATUS_FINISH;
        return true;
    }

    boolean parseNextChapter() {
        if (mChapterList == null || mCurChapterPos + 1 >= mChapterList.size()) {
            return false;
        }
        mCurChapterPos++;
        return parseCurChapter();
    }

    /**
     * Wraps each line to the page width and fills pages of as many lines as the page height
     * holds; a page not laid out yet holds 20.
     */
    private List<List<String>> cutPages(List<String> lines) {
        Paint paint = mPageView.getTextPaint();
        int width = mPageView.getWidth() - 2 * mPageView.getPagePadding();
        int lineHeight = (int) paint.getFontSpacing() + mPageView.getLineSpace();
        int perPage = mPageView.getHeight() > 0 && lineHeight > 0
                ? Math.max(1, (mPageView.getHeight() - 2 * mPageView.getPagePadding()) / lineHeight) : 20;
        List<List<String>> pages = new ArrayList<>();
        List<String> page = new ArrayList<>();
        for (String line : lines) {
            String rest = line;
            while (!rest.isEmpty()) {
                int count = width > 0 ? Math.max(1, paint.breakText(rest, true, width, null)) : rest.length();
                page.add(rest.substring(0, count));
                rest = rest.substring(count);
                if (page.size() == perPage) {
                    pages.add(page);
                    page = new ArrayList<>();
                }
            }
        }
        if (!page.isEmpty() || pages.isEmpty()) {
            pages.add(page);
        }
        return pages;
    }

    private void showPage() {
        mPageView.invalidate();
        if (mPageChangeListener != null && isChapterOpen) {
            mPageChangeListener.onPageChange(mCurChapterPos, mCurPagePos, mCurPageList.size());
        }
    }

    /** The lines of the page shown. */
    public List<String> getCurPageLines() {
        return mCurPagePos < mCurPageList.size() ? mCurPageList.get(mCurPagePos) : new ArrayList<>();
    }

    public int getChapterPos() {
        return mCurChapterPos;
    }

    public void closeBook() {
        isChapterOpen = false;
        isChapterListPrepare = false;
        mChapterList = null;
        mCurPageList = new ArrayList<>();
        mPageView = null;
    }
}
