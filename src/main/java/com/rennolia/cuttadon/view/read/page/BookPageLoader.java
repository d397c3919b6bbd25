/*
 * Supplies chapter text to the reader from files on disk, and when a downloaded chapter file is
 * absent it sets the loader to loading and asks the page-change listener to reload that chapter.
 * getChapterReader chooses one file: a template for a null or content-less catalog entry, a
 * network-error template, or the downloaded chapter. It then reads that file line by line with a
 * site record that is fetched lazily from the database. Each parse override first runs the
 * parent's parsing, then uses the resulting mStatus to compute a window of chapter indexes around
 * mCurChapterPos. refreshChapterList takes the chapter list from readConfig and opens a chapter if
 * none is open yet.
 */
package com.rennolia.cuttadon.view.read.page;

import com.rennolia.cuttadon.api.entity.other.MkCatalog;
import com.rennolia.cuttadon.api.entity.other.MkConfigSource;
import com.rennolia.cuttadon.api.entity.reader.ReadConfig;
import com.rennolia.cuttadon.database.AppDatabase;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.MkFileUtils;
import com.yyxk.xlog.KLog;

import java.io.File;
import java.util.List;

/**
 * （读书）
 */
public class BookPageLoader extends MkNovelLoader {



    BookPageLoader(PageView pageView, ReadConfig collBook, OnPageChangeListener listener, NovelPreferenceManager mSettingManager, MkConfigSource configSource) {
        super(pageView, collBook, listener, mSettingManager, configSource);


    }


    @Override
    protected List<String> getChapterReader(MkCatalog artCatalog) {
        // noData stays true only when the chapter file is missing and the entry has no
        // error-return flag; null is then returned, so the caller gets no lines while the reload
        // is pending.
        boolean noData = true;

        File file;
        if (artCatalog == null) {
            file = new File(MkFileUtils.getTemplateFilePath("章节缺失"));
            noData = false;
        } else {
            // Entries without content are drawn from a template file named after the entry itself.
            if (!artCatalog.isIs_content()) {
                file = new File(MkFileUtils.getTemplateFilePath(artCatalog.getName()));
                noData = false;
            } else {
                // The chapter file is located by book id, site id and a path built from the
                // catalog path and its update time.
                String path = ArtAppUtils.getCatalogPath(artCatalog.getPath(), artCatalog.getUpdated_at());
                file = MkFileUtils.getEasyBooksChapterFile(String.valueOf(readConfig.getBookId()), readConfig.getSiteId(), path);
                if (!file.exists()) {
                    //该章节还未被下载
                    mStatus = STATUS_LOADING;
                    // When the entry flags an error return, the network-error template is read
                    // instead of asking the listener again.
                    if (!artCatalog.isOnErrorReturn()) {
                        if (mPageChangeListener != null) {
                            //通知界面重新加载该章节
                            mPageChangeListener.loadChapterAgain(artCatalog.getCatalogId());
                        }
                    } else {
                        file = new File(MkFileUtils.getNetErrorTemplateFilePath());
                        noData = false;
                    }

                } else {
                    noData = false;
                }
            }
        }
        if (noData) {
            return null;
        }
        // siteBean is kept on the instance, so the database is queried only on the first read that
        // needs it and the record is reused afterwards.
        if (siteBean == null) {
            siteBean = AppDatabase.getAppDatabase().artSiteBeanDao().getArtSiteBeanById(readConfig.getSiteId());
        }
        List<String> lines = MkFileUtils.getFileStringListByLine(file.getAbsolutePath(), siteBean);
        return lines;
    }


    @Override
    public void refreshChapterList() {
        if (readConfig == null) {
            return;
        }
        // Without a list in readConfig nothing changes, and isChapterListPrepare keeps its
        // previous value.
        if (readConfig.getChapterList() != null) {
            mChapterList = readConfig.getChapterList();
            isChapterListPrepare = true;
            // 如果当前没有打开的 Chapter
            if (!isChapterOpen()) {
                openChapter();
            }
        }

    }

    @Override
    boolean parsePrevChapter() {
        boolean res = super.parsePrevChapter();

        // A finished parse requests the chapters before the current one; a parse still loading
        // requests a window around the current chapter.
        if (mStatus == STATUS_FINISH) {
            loadPrevChapter();
        } else if (mStatus == STATUS_LOADING) {
            loadCurrentChapter();
        }

        return res;
    }

    @Override
    boolean parseCurChapter() {
        boolean res = super.parseCurChapter();

        if (mStatus == STATUS_LOADING) {
            loadCurrentChapter();
        }

        return res;
    }

    @Override
    boolean parseNextChapter() {
        boolean res = super.parseNextChapter();

        if (mStatus == STATUS_FINISH) {
            loadNextChapter();
        } else if (mStatus == STATUS_LOADING) {
            loadCurrentChapter();
        }

        return res;
    }


    private void loadPrevChapter() {
        if (mPageChangeListener != null) {
            // Example: mCurChapterPos 5 gives the range 3..5; at position 1, begin would be -1 and
            // is clamped to 0, giving 0..1.
            int end = mCurChapterPos;
            int begin = mCurChapterPos - 2;
            if (begin < 0) {
                begin = 0;
            }

            requestChapters(begin, end);
        }
    }

    private void loadCurrentChapter() {
        if (mPageChangeListener != null) {
            int begin = mCurChapterPos;
            int end = mCurChapterPos;

            // Example with 10 chapters: position 4 gives 3..5; at position 9, end becomes 10 and
            // is clamped to 9, giving 8..9; at position 0, begin stays 0, giving 0..1.
            if (end < mChapterList.size()) {
                end = end + 1;
                if (end >= mChapterList.size()) {
                    end = mChapterList.size() - 1;
                }
            }

            if (begin != 0) {
                begin = begin - 1;
                if (begin < 0) {
                    begin = 0;
                }
            }

            requestChapters(begin, end);
        }
    }

    private void loadNextChapter() {
        if (mPageChangeListener != null) {
            int begin = mCurChapterPos + 1;
            int end = begin + 1;
            // Example with 10 chapters: position 7 gives 8..9; position 8 gives begin 9 with end
            // clamped to 9; position 9 gives begin 10, so the method returns without a request.
            if (begin >= mChapterList.size()) {
                return;
            }
            if (end >= mChapterList.size()) {
                end = mChapterList.size() - 1;
            }

            requestChapters(begin, end);
        }
    }

    private void requestChapters(int start, int end) {
        KLog.e("start:" + start + " end " + end);

    }



    @Override
    protected boolean hasChapterData(MkCatalog chapter) {
        // Only the content flag is checked, so an entry counts as having data even if its file has
        // not been downloaded yet.
        return chapter != null && chapter.isIs_content();
    }

    @Override
    public void closeBook() {
        super.closeBook();
    }
}
