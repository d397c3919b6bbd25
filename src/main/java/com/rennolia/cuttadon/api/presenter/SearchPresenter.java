package com.rennolia.cuttadon.api.presenter;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.rennolia.cuttadon.api.entity.other.MkBook;

import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.Message;

/**
 * Searches of the app API.
 */
public class SearchPresenter extends AppApiPresenter {

    public SearchPresenter(AppComponent appComponent) {
        super(appComponent);
    }

    /**
     * The books of an author: objs {author, form}; answers a List of MkBook.
     */
    public void getAutoSearchAuthorBookList(Message message) {
        request(message, "/search/author?author=" + Uri.encode(String.valueOf(message.objs[0]))
                + "&form=" + message.objs[1], new TypeToken<List<MkBook>>() { }.getType());
    }
}
