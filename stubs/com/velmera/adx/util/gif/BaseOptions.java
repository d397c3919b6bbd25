// Stand-in for the relocated GIF library's option base (com.velmera.adx.util.gif), which is not served.
package com.velmera.adx.util.gif;

public abstract class BaseOptions<T extends BaseOptions<T>> {
    protected abstract T self();
}
