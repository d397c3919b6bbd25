/*
 * Prints the app's visible screen as a text tree. It starts the launcher and waits until shown
 * reports every visible list filled and every ad slot and quote card non-empty, then prints the
 * whole decor view. It then selects each further tab in turn, waits for its fragment container to
 * fill and prints that container. shown and print walk the view tree recursively in the same child
 * order, and both skip views that are not VISIBLE, so hidden subtrees neither hold up the wait nor
 * appear in the output.
 */
package com.rennolia.cuttadon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.activity.MkMainActivity;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command: starts MkApplication and the launcher under Robolectric and prints
 * what the screen shows (mvn -q test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp") // a tall screen: the whole book-city list with its ads is laid out
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MkMainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        InOneJvm.waitFor(() -> shown(decor));
        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        // Starts at 1: tab 0 is the one shown at launch, already printed with the decor view.
        for (int i = 1; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            View container = activity.findViewById(R.id.quote_fragment_container);
            // The child count is checked first because an empty container passes shown trivially:
            // its loop has no children, so it returns true and there would be no wait at all.
            InOneJvm.waitFor(() -> ((ViewGroup) container).getChildCount() > 0 && shown(container));
            System.out.println("== tab " + tabs.getTabAt(i).getText());
            print(activity.findViewById(R.id.quote_fragment_container), "");
        }
    }

    /** Whether the stand-ins' answers are on screen: lists filled, ad slots and quote cards not empty. */
    private static boolean shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (view instanceof RecyclerView && (((RecyclerView) view).getAdapter() == null
                || ((RecyclerView) view).getAdapter().getItemCount() == 0 || ((RecyclerView) view).getChildCount() == 0)) {
            return false;
        }
        // && binds tighter than ||, so these are two separate tests: an ad slot with no child, or
        // the contentText view with no text.
        if (view instanceof AdFrameLayout && ((AdFrameLayout) view).getChildCount() == 0
                || view.getId() == R.id.contentText && ((TextView) view).length() == 0) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!shown(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up with getResourceEntryName; NO_ID and other non-positive
        // ids print with no name.
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
