/*
 * Concrete options type whose self() returns this for fluent chaining.
 */
package com.velmera;

public class FluentOptions extends com.velmera.adx.util.gif.BaseOptions<FluentOptions> {
    @Override
    public FluentOptions self() {
        return this;
    }
}
