/*
 * Fetches categories, category pages and random cards from the quote API over HTTP and decodes the
 * JSON with Gson. It keeps the user's own phrase and the collected phrases as a JSON list in the
 * "quote_store" preferences. Random cards come from three in-memory caches of up to
 * TYPE_CACHE_SIZE phrases, one per type; each is filled by a request and then drawn from at
 * random. setApiBaseUrl must run before any API call, or every request fails with an IOException.
 * Collection methods lock the repository, and cache access locks the cache list itself.
 */
package com.raldatro.quote.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldatro.quote.model.PhraseBean;
import com.raldatro.quote.model.PhraseCategoryBean;
import com.raldatro.quote.model.UserPhraseBean;
import com.raldatro.quote.util.CompatibleFuture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The quote module's data: categories, phrases and the random cards from the quote API
 * (GET {base}/categories, /phrases?tagid=&page=&size=, /random?type=&count=), the user's own
 * phrase and collection in local preferences.
 */
public class PhraseRepository {

    /** Random card types of the quote API. */
    private static final int TYPE_CHICKEN_SOUP = 1;
    private static final int TYPE_JOKE = 2;
    private static final int TYPE_HEALTH_TIP = 3;
    /**
     * The count asked of /random per refill, so each cache holds at most this many phrases,
     * depending on what the API returns.
     */
    private static final int TYPE_CACHE_SIZE = 10;
    private static final String KEY_USER_PHRASE = "user_phrase";
    private static final String KEY_COLLECTION = "collection";

    /**
     * Shared by every instance and read on each request; volatile so a value set on one thread is
     * seen by request threads.
     */
    private static volatile String apiBaseUrl;
    private static volatile PhraseRepository instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final List<PhraseBean> chickenSoupCache = new ArrayList<>();
    private final List<PhraseBean> jokeCache = new ArrayList<>();
    private final List<PhraseBean> healthTipCache = new ArrayList<>();

    /**
     * Private, so the one instance comes only from getInstance; the preferences are private to the
     * app.
     */
    private PhraseRepository(Application application) {
        preferences = application.getSharedPreferences("quote_store", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: only the first call builds the repository, and the application
     * passed on later calls is ignored.
     */
    public static PhraseRepository getInstance(Application application) {
        if (instance == null) {
            synchronized (PhraseRepository.class) {
                if (instance == null) {
                    instance = new PhraseRepository(application);
                }
            }
        }
        return instance;
    }

    /**
     * Where the quote API is (scheme, host, port and path prefix).
     */
    public static void setApiBaseUrl(String baseUrl) {
        apiBaseUrl = baseUrl;
    }

    public CompatibleFuture<List<PhraseCategoryBean>> fetchCategoriesFromApi() {
        return CompatibleFuture.supplyAsync(() -> get("/categories", new TypeToken<List<PhraseCategoryBean>>() {
        }.getType()));
    }

    public CompatibleFuture<List<PhraseBean>> fetchPhrasesByCategoryFromApi(int categoryId) {
        return fetchPhrasesByCategoryFromApiWithPaging(categoryId, 1, 20);
    }

    public CompatibleFuture<List<PhraseBean>> fetchPhrasesByCategoryFromApiWithPaging(int categoryId, int page, int pageSize) {
        // The request and the flag marking run inside the supplier handed to
        // CompatibleFuture.supplyAsync, so an IOException from get surfaces there.
        return CompatibleFuture.supplyAsync(() -> {
            List<PhraseBean> phrases = get("/phrases?tagid=" + categoryId + "&page=" + page + "&size=" + pageSize,
                    new TypeToken<List<PhraseBean>>() {
                    }.getType());
            // Each phrase is checked against the stored collection, and isCollected decodes the
            // preferences again for every phrase: a page of 20 means 20 decodes.
            for (PhraseBean phrase : phrases) {
                phrase.setCollected(isCollected(phrase.getContentid()));
            }
            return phrases;
        });
    }

    /**
     * Fills the caches the random cards are drawn from.
     */
    public CompatibleFuture<Void> initializeTypeDataCache() {
        // The lambda cannot throw the checked IOException, so it is rethrown wrapped. The caches
        // fill in order, so if the joke request fails, the chicken-soup cache stays filled and the
        // health-tip cache is left as it was.
        return CompatibleFuture.runAsync(() -> {
            try {
                refill(chickenSoupCache, TYPE_CHICKEN_SOUP);
                refill(jokeCache, TYPE_JOKE);
                refill(healthTipCache, TYPE_HEALTH_TIP);
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        });
    }

    public PhraseBean getRandomChickenSoup() throws IOException {
        return pick(chickenSoupCache, TYPE_CHICKEN_SOUP);
    }

    public PhraseBean getRandomJoke() throws IOException {
        return pick(jokeCache, TYPE_JOKE);
    }

    public PhraseBean getRandomHealthTip() throws IOException {
        return pick(healthTipCache, TYPE_HEALTH_TIP);
    }

    public UserPhraseBean getUserPhrase() {
        // A missing key reads as "", and UserPhraseBean also turns null into "", so callers always
        // get non-null content.
        return new UserPhraseBean(preferences.getString(KEY_USER_PHRASE, ""));
    }

    public void saveUserPhrase(String content) {
        // commit writes synchronously, so a getUserPhrase right after sees the new value.
        preferences.edit().putString(KEY_USER_PHRASE, content).commit();
    }

    public synchronized List<PhraseBean> getCollectedPhrases() {
        // The default "[]" makes an empty list when nothing is stored yet.
        List<PhraseBean> list = gson.fromJson(preferences.getString(KEY_COLLECTION, "[]"),
                new TypeToken<List<PhraseBean>>() {
                }.getType());
        // Stored copies are written with the flag already set, and setting it here again makes it
        // true for every returned phrase.
        for (PhraseBean phrase : list) {
            phrase.setCollected(true);
        }
        return list;
    }

    public synchronized void addToCollection(PhraseBean phrase) {
        // Duplicates are detected by contentid only, so a second add of the same id is a no-op
        // even if its text differs.
        if (isCollected(phrase.getContentid())) {
            return;
        }
        List<PhraseBean> list = getCollectedPhrases();
        // A copy is stored, so the caller's bean is not modified; the copy is marked collected
        // before it is serialized.
        PhraseBean copy = new PhraseBean();
        copy.copyData(phrase);
        copy.setCollected(true);
        list.add(copy);
        preferences.edit().putString(KEY_COLLECTION, gson.toJson(list)).commit();
    }

    public synchronized void removeFromCollection(int contentId) {
        List<PhraseBean> list = getCollectedPhrases();
        // Every entry with the given id is dropped; an id that is not stored leaves the list
        // unchanged, but it is still written back.
        List<PhraseBean> kept = new ArrayList<>();
        for (PhraseBean phrase : list) {
            if (phrase.getContentid() != contentId) {
                kept.add(phrase);
            }
        }
        preferences.edit().putString(KEY_COLLECTION, gson.toJson(kept)).commit();
    }

    public synchronized boolean isCollected(int contentId) {
        for (PhraseBean phrase : getCollectedPhrases()) {
            if (phrase.getContentid() == contentId) {
                return true;
            }
        }
        return false;
    }

    private void refill(List<PhraseBean> cache, int type) throws IOException {
        List<PhraseBean> fetched = get("/random?type=" + type + "&count=" + TYPE_CACHE_SIZE,
                new TypeToken<List<PhraseBean>>() {
                }.getType());
        // The network call happens before the lock, so the cache is swapped in one step: readers
        // never see it half filled. A failed request leaves the old contents.
        synchronized (cache) {
            cache.clear();
            cache.addAll(fetched);
        }
    }

    /**
     * A random phrase of the type's cache, filled first when empty; null when the API has none.
     */
    private PhraseBean pick(List<PhraseBean> cache, int type) throws IOException {
        // The lock is held across refill, so a second caller waits instead of starting its own
        // request; refill's own lock on the same list is reentrant. With 10 cached phrases
        // nextInt(10) gives an index from 0 to 9, and the phrase stays in the cache.
        synchronized (cache) {
            if (cache.isEmpty()) {
                refill(cache, type);
            }
            return cache.isEmpty() ? null : cache.get(random.nextInt(cache.size()));
        }
    }

    private <T> T get(String path, Type type) throws IOException {
        if (apiBaseUrl == null) {
            throw new IOException("quote API address not set");
        }
        // The base URL and the path are joined as plain strings, so the base must not end with "/"
        // if paths start with one.
        HttpURLConnection connection = (HttpURLConnection) new URL(apiBaseUrl + path).openConnection();
        try {
            // Connect and read each time out after 10 seconds, which then surfaces as an
            // IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Anything but 200 fails, with the status code in the message; no body is read in that
            // case.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // The whole body is buffered before decoding, 4096 bytes per read, and decoded as
                // UTF-8.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return gson.fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8), type);
            }
        } finally {
            // Runs on success and on failure, so the connection is released even when a status or
            // parse error is thrown.
            connection.disconnect();
        }
    }
}
