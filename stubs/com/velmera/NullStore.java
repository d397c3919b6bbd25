// Stand-in for the relocated video cache library (AndroidVideoCache), which is not served: a source-info store that keeps nothing.
package com.velmera;

public class NullStore implements ResourceCache {
    @Override
    public SourceInfo get(String uri) {
        return null;
    }

    @Override
    public void put(String uri, SourceInfo source) {
    }

    @Override
    public void clear() {
    }
}
