package com.rennolia.cuttadon.api.presenter;

import android.os.Handler;
import android.os.Looper;

import com.rennolia.cuttadon.api.AppApi;
import com.yyxk.xlog.KLog;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.rennolia.cuttadon.utils.otherutils.GsonConvert;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.Message;

/**
 * A presenter over the app API: GETs a path off the main thread and hands the parsed answer back
 * to the message's view on the main thread, under the code {@link #WHAT_SUCCESS}; a failed call
 * comes back under {@link #WHAT_FAIL} with the error text.
 */
abstract class AppApiPresenter implements IPresenter {

    public static final int WHAT_SUCCESS = 825;
    static final int WHAT_FAIL = 826;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    AppApiPresenter(AppComponent appComponent) {
    }

    void request(Message message, String path, Type type) {
        executor.execute(() -> {
            try {
                Object result = GsonConvert.fromJson(AppApi.get(path), type);
                deliver(message, WHAT_SUCCESS, result);
            } catch (Exception e) {
                KLog.e("app API " + path + ": " + e.getMessage());
                deliver(message, WHAT_FAIL, e.getMessage());
            }
        });
    }

    private void deliver(Message message, int what, Object obj) {
        main.post(() -> {
            if (!destroyed) {
                message.what = what;
                message.obj = obj;
                message.handleMessageToTarget();
            }
        });
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        executor.shutdownNow();
    }
}
