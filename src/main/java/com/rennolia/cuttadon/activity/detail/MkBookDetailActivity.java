/*
 * Shows a book's details: initData wires the author and read taps and then asks the BookPresenter
 * for the detail, using the intent's book id and form. The presenter answers through
 * handleMessage, which stores the book and fills the toolbar title, the text views, the cover and
 * the related list. The author tap acts only after that answer has set book. The read tap reads
 * the intent extras itself, so it works before the detail arrives.
 */
package com.rennolia.cuttadon.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.base.BaseTitleBarActivity;
import com.rennolia.cuttadon.activity.search.MkAuthorResultActivity;
import com.rennolia.cuttadon.adapter.comic.MkRelevantBookAdapter;
import com.rennolia.cuttadon.api.entity.other.MkBook;
import com.rennolia.cuttadon.api.entity.other.MkBookDetail;
import com.rennolia.cuttadon.api.presenter.BookPresenter;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.SwitchActivityManager;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.MkUtils;

/**
 * A book's page (extras "book_id", "form"): cover, name, author and remark, and the related books;
 * a tap on the author lists the author's other works.
 */
public class MkBookDetailActivity extends BaseTitleBarActivity<BookPresenter> {

    /**
     * Null until the first successful detail message.
     */
    private MkBook book;
    private RecyclerView rvRelevant;

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.mk_book_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        rvRelevant = findViewById(R.id.rv_relevant);
        rvRelevant.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.tv_detail_author).setOnClickListener(v -> {
            // The check makes a tap before loading, or on a book with an empty author, do nothing.
            if (book != null && !TextUtils.isEmpty(book.getAuthor())) {
                startActivity(new Intent(this, MkAuthorResultActivity.class)
                        .putExtra("book_author", book.getAuthor())
                        .putExtra("form", book.getForm()));
            }
        });
        // The extras are read at tap time with the same defaults as the detail request (0 for the
        // id, 1 for form), so the reader opens the same book as this page.
        findViewById(R.id.tv_detail_read).setOnClickListener(v -> SwitchActivityManager.startReaderActivity(this,
                getIntent().getIntExtra("book_id", 0), getIntent().getIntExtra("form", 1)));
        // The arguments go in the order id, then form; the answer comes back through
        // handleMessage.
        mPresenter.getBookDetail(Message.obtain(this, new Object[]{
                getIntent().getIntExtra("book_id", 0), getIntent().getIntExtra("form", 1)}));
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Any message other than a success, or one that arrives once the activity is finishing, is
        // dropped, so views are not filled on a closing screen.
        if (message.what != BookPresenter.WHAT_SUCCESS || isFinishing()) {
            return;
        }
        MkBookDetail detail = (MkBookDetail) message.obj;
        book = detail.getBook();
        toolbar_title.setText(book.getName());
        ((TextView) findViewById(R.id.tv_detail_name)).setText(book.getName());
        ((TextView) findViewById(R.id.tv_detail_author)).setText(book.getAuthor());
        ((TextView) findViewById(R.id.tv_detail_remark)).setText(book.getRemark());
        ImageLoader imageLoader = MkUtils.obtainAppComponentFromContext(this).imageLoader();
        // The cover URL is the resource base for the book's form from ArtAppUtils, followed
        // directly by the book's image path.
        imageLoader.loadImage(this, ImageConfigImpl.builder()
                .url(ArtAppUtils.getResDominVersion(book.getForm()) + book.getImage())
                .imageView((ImageView) findViewById(R.id.iv_detail_cover))
                .build());
        // Each success builds a new adapter for the related books and passes it the same image
        // loader that drew the cover.
        rvRelevant.setAdapter(new MkRelevantBookAdapter(detail.getRelevant(), imageLoader));
    }

    @Override
    public BookPresenter obtainPresenter() {
        return new BookPresenter(MkUtils.obtainAppComponentFromContext(this));
    }

    /**
     * The content title starts empty; handleMessage later puts the book's name in the toolbar
     * title.
     */
    @Override
    protected String getContentTitle() {
        return "";
    }
}
