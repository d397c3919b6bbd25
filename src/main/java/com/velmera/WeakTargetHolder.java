/*
 * Holds an image target weakly and, once a request is bound, hands the target out only while that
 * request is still the one tracked for it.
 */
package com.velmera;

import com.velmera.adx.util.sketch.request.DisplayRequest;

import java.lang.ref.WeakReference;

public class WeakTargetHolder {
    private WeakReference<ImageTarget> targetRef;
    private DisplayRequest request;

    public WeakTargetHolder(ImageTarget target) {
        this.targetRef = new WeakReference<>(target);
    }

    public ImageTarget getTarget() {
        ImageTarget target = targetRef.get();
        if (request != null) {
            DisplayRequest displayRequest = RequestTracker.findDisplayRequest(target);
            // Identity check: if the target was reused for another request, this holder returns
            // null.
            if (displayRequest != null && displayRequest == request) {
                return target;
            }
            return null;
        }
        return target;
    }

    public void setRequest(DisplayRequest request) {
        this.request = request;
    }

    public boolean isTargetCleared() {
        return getTarget() == null;
    }
}
