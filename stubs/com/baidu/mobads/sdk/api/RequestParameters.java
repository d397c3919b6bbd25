// Stand-in for the Baidu ad SDK (mobads), which can't be had here: a feed request's parameters.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    private RequestParameters() {
    }

    public static class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
