package com.elravo.api;

/**
 * Touch handling of an ad view: whether a scroll over it is passed on.
 */
public interface ISdkViewTouchService {
    boolean supportScroll();
}
