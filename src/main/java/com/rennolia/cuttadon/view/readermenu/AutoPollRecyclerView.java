/*
 * Scrolls the list down by itself: start posts a Runnable that scrolls by speedMode pixels and
 * re-posts itself every TIME_AUTO_POLL milliseconds until the content reaches the bottom or stop
 * removes it. The task holds the view only weakly, so a queued post does not keep a discarded view
 * alive.
 */
package com.rennolia.cuttadon.view.readermenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    private boolean running;
    private boolean canRun;
    private final long TIME_AUTO_POLL = 1;
    private int speedMode;

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        autoPollTask = new AutoPollTask(this);
    }

    AutoPollTask autoPollTask;

    private static class AutoPollTask implements Runnable {
        private final WeakReference<AutoPollRecyclerView> mReference;

        private AutoPollTask(AutoPollRecyclerView reference) {
            this.mReference = new WeakReference<>(reference);
        }

        @Override

        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                boolean isSlideToBottom = isSlideToBottom(recyclerView);
                // At the bottom the task sets startLoadMore and does not re-post, so polling ends
                // until start runs again.
                if (isSlideToBottom) {
                    if (!recyclerView.startLoadMore) {
                        recyclerView.startLoadMore = true;
                    }
                } else {
                    recyclerView.startLoadMore = false;
                    recyclerView.scrollBy(0, recyclerView.speedMode);
                    recyclerView.postDelayed(recyclerView.autoPollTask, recyclerView.TIME_AUTO_POLL);
                }


            }
        }
    }

    public void start(int speedMode) {
        // Removing the queued task first keeps two tick chains from running at once.
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        this.speedMode = speedMode;
        // speedMode is also the first delay: start(3) waits 3 ms, then scrolls 3 px per tick.
        postDelayed(autoPollTask, speedMode);
    }

    /**
     * 停止滚动
     */
    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    /**
     * 判断是否滑到底部
     *
     * @param recyclerView recyclerview
     * @return true or false
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        // The list is at the bottom when visible height plus scrolled distance covers the whole
        // content, e.g. 800 + 1200 >= 2000 is true; a null view gives false.
        return recyclerView != null && (recyclerView.computeVerticalScrollExtent()
                + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange());
    }



    private boolean startLoadMore;

}
