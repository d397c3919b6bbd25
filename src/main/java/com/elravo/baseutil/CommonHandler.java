/*
 * A Handler that forwards each message to a weakly held MessageHandler callback or to another
 * Handler, so the target can be collected while messages are still queued. Each constructor sets
 * one of the two references. handleMessage checks both and drops the message once the target is
 * gone.
 */
package com.elravo.baseutil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CommonHandler extends Handler {

    private WeakReference<MessageHandler> mMessageHandler;
    private WeakReference<Handler> mHandlerWeakReference;

    public interface MessageHandler {
        void handleMessage(Message msg);
    }

    /**
     * The constructors without a looper bind to the calling thread's Looper.
     */
    public CommonHandler(final MessageHandler messageHandler) {
        super();
        mMessageHandler = new WeakReference<MessageHandler>(messageHandler);
    }

    public CommonHandler(Looper looper, final MessageHandler messageHandler) {
        super(looper);
        mMessageHandler = new WeakReference<MessageHandler>(messageHandler);
    }

    public CommonHandler(Handler handler) {
        super();
        mHandlerWeakReference = new WeakReference<Handler>(handler);
    }

    public CommonHandler(Looper looper, Handler handler) {
        super(looper);
        mHandlerWeakReference = new WeakReference<Handler>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mMessageHandler != null) {
            MessageHandler handler = mMessageHandler.get();
            if (handler != null) {
                handler.handleMessage(msg);
            }
        }
        if (mHandlerWeakReference != null) {
            Handler handler = mHandlerWeakReference.get();
            if (handler != null) {
                // Calls the target's handleMessage directly on this handler's thread, rather than
                // posting to the target's own looper.
                handler.handleMessage(msg);
            }
        }
    }
}
