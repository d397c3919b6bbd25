package com.velmera;

import android.os.SystemClock;

/**
 * HTTP request execution class.
 */
public class BasicNetwork implements ResponseFactory {

    /** HTTP requester instance. */
    private final RequestHandler httpStack;

    /**
     * Constructs a new <code>BasicNetwork</code> object with the given <code>RequestHandler</code>
     * for sending requests.
     *
     * @param httpStack request handler to be used
     */
    public BasicNetwork(RequestHandler httpStack) {
        this.httpStack = httpStack;
    }

    @Override
    public <T> TaskFuture<T> create(Reusable<T> request) {
        long requestStart = SystemClock.elapsedRealtime();
        HttpRawResult result = httpStack.handle(request);
        boolean fromCache = result.isCached();
        HttpHeaders responseHeaders = result.getResponse();
        Exception exception = result.getError();
        byte[] rawData = result.getData();
        // parse data
        T data = null;
        if (exception == null) {
            try {
                data = request.parse(responseHeaders, rawData);
            } catch (Throwable t) {
                exception = new VelmeraException2("Parse data error: " + t.getMessage());
            }
        }
        return new HttpResult<T>(request, fromCache, responseHeaders, data, SystemClock.elapsedRealtime() - requestStart, exception);
    }

}
