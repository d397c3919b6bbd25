// Stand-in for the relocated HTTP library (NoHttp-style request queue), which is not served: the dispatcher thread that runs queued requests and posts their results to the main thread.
package com.velmera.adx.util.http.rest;

import com.velmera.MainHandler;
import com.velmera.ResponseFactory;
import com.velmera.Slot;
import com.velmera.SlotPool;
import com.velmera.TaskFuture;

import java.util.concurrent.BlockingQueue;

public class b extends Thread {
    private final BlockingQueue<SlotPool<?>> priority;
    private final ResponseFactory factory;
    private volatile boolean quit;

    public b(BlockingQueue<SlotPool<?>> pending, BlockingQueue<SlotPool<?>> priority, ResponseFactory factory) {
        this.priority = priority;
        this.factory = factory;
        setDaemon(true);
    }

    /** Stops the thread after the request it runs. */
    public void a() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            SlotPool<?> request;
            try {
                request = priority.take();
            } catch (InterruptedException e) {
                if (quit) return;
                continue;
            }
            if (request.isCancelled()) {
                request.finish();
                continue;
            }
            execute(request);
        }
    }

    private <T> void execute(final SlotPool<T> request) {
        final int what = request.getCapacity();
        final Slot<T> slot = request.getSlot();
        request.start();
        if (slot != null) MainHandler.post(() -> slot.onStart(what));
        final TaskFuture<T> result = factory.create(request);
        request.finish();
        if (slot == null) return;
        MainHandler.post(() -> {
            if (!request.isCancelled()) {
                if (result.getException() == null) slot.onSuccess(what, result);
                else slot.onError(what, result);
            }
            slot.onFinish(what);
        });
    }
}
