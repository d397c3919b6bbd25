/*
 * Starts the main launcher, waits for its book-city RecyclerView to fill, and fetches the ad
 * container of a chosen ad cell. await drives the Robolectric main looper in a polling loop, so
 * asynchronous loads and layout can finish. Callers run launcher first, so that the list holds
 * items; slot then scrolls to the matching NormalAdParams item and waits for it to bind, and child
 * picks a view of a given type out of that slot.
 */
package com.rennolia.cuttadon.sdk;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.MkMainActivity;
import com.rennolia.cuttadon.api.entity.adbean.NormalAdParams;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The launcher with its book-city list loaded, and the ad slots of that list.
 */
final class AdSlots {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private AdSlots() {
    }

    /**
     * Polls every 20 ms until the condition holds or ms milliseconds pass; a last idle and check
     * turn a timeout into an assertion failure that names the time budget. An interrupt is
     * rethrown as AssertionError, so callers need no throws clause.
     */
    static void await(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not met in " + ms + " ms", condition.getAsBoolean());
    }

    static MkMainActivity launcher() {
        MkMainActivity activity = Robolectric.buildActivity(MkMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.book_city_list);
        // Waits up to 20 s for the list to hold more than one item.
        await(() -> list.getAdapter().getItemCount() > 1, 20000);
        return activity;
    }

    /** The ad slot of the book-city cell whose ad params have the stochastic key. */
    static AdFrameLayout slot(MkMainActivity activity, String stochasticKey) {
        RecyclerView list = activity.findViewById(R.id.book_city_list);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // Calling equals on the argument means an item with a null key just doesn't match,
            // while a null argument throws.
            if (item instanceof NormalAdParams && stochasticKey.equals(((NormalAdParams) item).getStochasticKey())) {
                // scrollToPosition only requests layout; the await idles the looper in 20 ms steps
                // until the holder at that position is bound.
                list.scrollToPosition(i);
                int position = i;
                await(() -> {
                    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                    return list.findViewHolderForAdapterPosition(position) != null;
                }, 20000);
                return list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.fl_ad);
            }
        }
        // Reached only when no NormalAdParams item has the key, which fails the test.
        throw new AssertionError("no ad slot " + stochasticKey);
    }

    /** The first child of the slot of the type, or null. */
    static <T> T child(AdFrameLayout slot, Class<T> type) {
        // Checks direct children only, not nested views, and returns null when none matches.
        for (int i = 0; i < slot.getChildCount(); i++) {
            if (type.isInstance(slot.getChildAt(i))) {
                return type.cast(slot.getChildAt(i));
            }
        }
        return null;
    }
}
