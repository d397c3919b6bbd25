/*
 * Launcher screen with four tabs: tab 0 shows the book-city list, and tabs 1 to 3 put a new quote
 * fragment into a shared container. The book city is fetched once in onCreate on a worker thread
 * from the app API, the ad config is loaded if needed, and the result is posted back to the main
 * thread to fill a multi-type grid. The grid's items list belongs to the adapter and changes only
 * on the main thread.
 */
package com.rennolia.cuttadon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.raldatro.quote.ui.fragment.ChickenSoupFragment;
import com.raldatro.quote.ui.fragment.PhraseFragment;
import com.raldatro.quote.ui.fragment.SettingsFragment;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.bookcity.MkBookCityBaseAdIVBNew;
import com.rennolia.cuttadon.adapter.bookcity.MkCommonFooterIVB;
import com.rennolia.cuttadon.adapter.bookcity.MkGrid2BookData;
import com.rennolia.cuttadon.adapter.bookcity.MkGrid3BookDataIVB;
import com.rennolia.cuttadon.api.AppApi;
import com.rennolia.cuttadon.api.entity.adbean.NormalAdParams;
import com.rennolia.cuttadon.api.entity.bookcity.ItemsGrid2Book;
import com.rennolia.cuttadon.api.entity.bookcity.v4.ItemsGrid3Book;
import com.rennolia.cuttadon.api.entity.other.MkCommonFooter;
import com.rennolia.cuttadon.sdk.utils.AdPlatformUtil;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;
import com.yyxk.xlog.KLog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.MkUtils;

/**
 * The launcher: hosts what no other screen of the app hosts: the book-city list (from the app
 * API) and the quote module's three fragments, one tab each.
 */
public class MkMainActivity extends AppCompatActivity {

    /** Grid columns of the book-city list: two covers a row, list rows and the footer span all. */
    private static final int SPAN = 2;

    /**
     * The same list the adapter renders, and the one the span lookup reads, so both always agree
     * on each position's type.
     */
    private final Items bookCityItems = new Items();
    private MultiTypeAdapter bookCityAdapter;
    private RecyclerView bookCityList;
    private View quoteContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bookCityList = findViewById(R.id.book_city_list);
        quoteContainer = findViewById(R.id.quote_fragment_container);
        // The adapter and layout manager are set before the load, because showBookCity depends on
        // bookCityAdapter.
        setupBookCity();
        setupTabs();
        loadBookCity(1);
    }

    private void setupBookCity() {
        ImageLoader imageLoader = MkUtils.obtainAppComponentFromContext(this).imageLoader();
        bookCityAdapter = new MultiTypeAdapter(bookCityItems);
        // Each item class gets its own binder; an item of an unregistered class could not be
        // displayed.
        bookCityAdapter.register(ItemsGrid2Book.class, new MkGrid2BookData(imageLoader));
        bookCityAdapter.register(ItemsGrid3Book.class, new MkGrid3BookDataIVB(imageLoader));
        bookCityAdapter.register(MkCommonFooter.class, new MkCommonFooterIVB());
        bookCityAdapter.register(NormalAdParams.class, new MkBookCityBaseAdIVBNew(this));
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Grid2 books take one of the two columns and everything else spans both. Four
                // grid2 books then a grid3 row give two rows of two, then one full row.
                return bookCityItems.get(position) instanceof ItemsGrid2Book ? 1 : SPAN;
            }
        });
        bookCityList.setLayoutManager(layoutManager);
        bookCityList.setAdapter(bookCityAdapter);
    }

    private void setupTabs() {
        TabLayout tabs = findViewById(R.id.main_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.reader_tab_book_city));
        tabs.addTab(tabs.newTab().setText(R.string.reader_tab_phrase));
        tabs.addTab(tabs.newTab().setText(R.string.reader_tab_chicken_soup));
        tabs.addTab(tabs.newTab().setText(R.string.reader_tab_settings));
        // Only a change of selection reaches showTab; reselecting the current tab keeps its
        // fragment as it is.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Tab 0 shows the book city; tabs 1..3 the phrase home, the random cards and the settings.
     */
    void showTab(int position) {
        // Toggles the two containers in opposite directions, so exactly one of them is visible.
        boolean bookCity = position == 0;
        bookCityList.setVisibility(bookCity ? View.VISIBLE : View.GONE);
        quoteContainer.setVisibility(bookCity ? View.GONE : View.VISIBLE);
        if (bookCity) {
            return;
        }
        // Any position other than 0, 1 or 2 falls to settings. A new fragment is built on every
        // switch, so a quote tab's state is not kept between visits.
        Fragment fragment = position == 1 ? new PhraseFragment()
                : position == 2 ? new ChickenSoupFragment() : new SettingsFragment();
        // commitNow applies the replacement before returning, so the fragment is in place when
        // showTab ends.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.quote_fragment_container, fragment)
                .commitNow();
    }

    /**
     * Fetches a channel's book-city page from the app API and shows its cells and footer.
     */
    private void loadBookCity(int channel) {
        Handler main = new Handler(Looper.getMainLooper());
        // A fresh single-thread executor per load; shutdown right after execute lets the queued
        // task finish, after which the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                // Any failure here or in the ad config load is only logged, so the list stays as
                // it was.
                BookCityPage page = GsonConvert.fromJson(AppApi.get("/bookcity/index?channel=" + channel), BookCityPage.class);
                // The ad slots need the ad config's code ids.
                if (!AdPlatformUtil.isAdConfigLoaded()) {
                    AdPlatformUtil.loadAdConfig();
                }
                // Posting to the main looper puts every change to the items and the adapter on the
                // UI thread.
                main.post(() -> showBookCity(page));
            } catch (Exception e) {
                KLog.e("book city: " + e.getMessage());
            }
        });
        executor.shutdown();
    }

    private void showBookCity(BookCityPage page) {
        // A result arriving after the screen started finishing is dropped.
        if (isFinishing()) {
            return;
        }
        // Order: grid2 books, grid3 rows, ads, and then always one footer, even when all three
        // lists are missing.
        bookCityItems.clear();
        if (page.grid2 != null) {
            bookCityItems.addAll(page.grid2);
        }
        if (page.grid3 != null) {
            bookCityItems.addAll(page.grid3);
        }
        if (page.ads != null) {
            bookCityItems.addAll(page.ads);
        }
        bookCityItems.add(new MkCommonFooter(page.footer));
        bookCityAdapter.notifyDataSetChanged();
    }

    /** A book-city page of the app API. */
    static class BookCityPage {
        /**
         * Filled by Gson by field name; a list the response lacks stays null and is skipped in
         * showBookCity.
         */
        List<ItemsGrid2Book> grid2;
        List<ItemsGrid3Book> grid3;
        List<NormalAdParams> ads;
        String footer;
    }
}
