/*
 * Holds one native ad's content, together with the views and callbacks an adapter attached to it.
 * It is filled through Builder and then read by the host. Builder writes the package-private
 * fields directly and build returns that same instance, so later Builder calls still change the
 * built material. bind is the only method with behaviour: it rearranges the host's
 * VelmeraNativeAdView around the adapter's container view, then delegates to the adapter's
 * Binding. The five listeners are plain slots the host sets; nothing in this class invokes them.
 */
package com.velmera.media.nativeAd;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velmera.media.AdMaterialType;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraError;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad's material, built by an adapter. The field names title, descriptionText,
 * imageUrlList and iconImgUrl are read by reflection (CoreSettings' material field paths).
 */
public class VelmeraNativeMaterial implements IVelmeraNativeMaterial {
    String title;
    String descriptionText;
    String iconImgUrl;
    String mainImageUrl;
    /**
     * Starts as an empty mutable list so addImageUrl works without setImageUrlList.
     * setImageUrlList swaps in the caller's list, or a new empty one for null.
     */
    List<String> imageUrlList = new ArrayList<>();
    String callToAction;
    String adFrom;
    Bitmap adLogoBitmap;
    /**
     * The network's view that must end up around the host's content. bind rearranges views only
     * when this is a ViewGroup.
     */
    View adContainerView;
    View mediaView;
    /**
     * IMAGE unless the adapter sets another type.
     */
    AdMaterialType adMaterialType = AdMaterialType.IMAGE;
    VelmeraNativeAppInfo adNativeAppInfo;
    VelmeraVideoControl videoControl;
    /**
     * When null, bind only rearranges views and registers nothing with the SDK.
     */
    Binding binding;

    private VelmeraNativeEventListener eventListener;
    private VelmeraAppDownLoadListener downLoadListener;
    private VelmeraVideoListener videoListener;
    private VelmeraDislikeListener dislikeListener;
    private VelmeraCustomDownloadConfirmListener customDownloadConfirmListener;

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getIconImgUrl() {
        return iconImgUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public List<String> getImageUrlList() {
        // Returns the live list, not a copy, so changes by the caller show in the material.
        return imageUrlList;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdFrom() {
        return adFrom;
    }

    public Bitmap getAdLogoBitmap() {
        return adLogoBitmap;
    }

    public View getMediaView() {
        return mediaView;
    }

    public AdMaterialType getAdMaterialType() {
        return adMaterialType;
    }

    public VelmeraNativeAppInfo getAdNativeAppInfo() {
        return adNativeAppInfo;
    }

    public VelmeraVideoControl getVideoControl() {
        return videoControl;
    }

    /**
     * Puts the ad's container (with the network view holding it) into the host's view and the
     * host's content into the container (or, when the host named its container, where that
     * container sits, with it inside; a second bind finds it there and moves nothing), then hands
     * the host's views to the adapter that made this material.
     */
    public void bind(VelmeraNativeAdView view, List<View> clickViews, View creativeView) {
        // First bind on a view with no named container. Each child is detached before it is added
        // to content, because addView rejects a view that already has a parent. Always taking
        // index 0 drains the children in their original order, so a title-then-image layout keeps
        // that order inside content.
        if (adContainerView instanceof ViewGroup && view.getAdContainer() == view) {
            FrameLayout content = new FrameLayout(view.getContext());
            while (view.getChildCount() > 0) {
                View child = view.getChildAt(0);
                view.removeViewAt(0);
                content.addView(child);
            }
            ((ViewGroup) adContainerView).addView(content);
            // If the network view already has a parent, that parent is added to the host view
            // instead. This keeps that one-level wrapper around the container; a grandparent is
            // never looked at.
            View root = adContainerView.getParent() instanceof View ? (View) adContainerView.getParent() : adContainerView;
            view.addView(root);
            // Naming content as the container makes every later bind skip both branches. The
            // second branch's check sees that content's parent is adContainerView, so nothing
            // moves.
            view.setAdContainer(content);
        } else if (adContainerView instanceof ViewGroup && view.getAdContainer().getParent() instanceof ViewGroup
                && view.getAdContainer().getParent() != adContainerView) {
            // Reached when the host named its own container and that container sits in some parent
            // other than adContainerView. The named view is cut out and the network root takes its
            // place; the named view then goes inside adContainerView.
            ViewGroup named = view.getAdContainer();
            ViewGroup parent = (ViewGroup) named.getParent();
            int index = parent.indexOfChild(named);
            parent.removeViewAt(index);
            View root = adContainerView.getParent() instanceof View ? (View) adContainerView.getParent() : adContainerView;
            // Reusing the named view's index and layout params leaves the surrounding layout
            // unchanged. For example, if it was child 2 of a LinearLayout with a weight, the root
            // becomes child 2 with that weight. The named view then fills the network view with
            // MATCH_PARENT.
            parent.addView(root, index, named.getLayoutParams());
            ((ViewGroup) adContainerView).addView(named, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Runs on every bind, whichever branch (or none) ran, so the adapter registers the views
        // as they now stand.
        if (binding != null) {
            binding.bind(this, view, clickViews, creativeView);
        }
    }

    public VelmeraNativeEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(VelmeraNativeEventListener l) {
        eventListener = l;
    }

    public VelmeraAppDownLoadListener getDownLoadListener() {
        return downLoadListener;
    }

    public void setDownLoadListener(VelmeraAppDownLoadListener l) {
        downLoadListener = l;
    }

    public VelmeraVideoListener getVideoListener() {
        return videoListener;
    }

    public void setVideoListener(VelmeraVideoListener l) {
        videoListener = l;
    }

    public VelmeraDislikeListener getDislikeListener() {
        return dislikeListener;
    }

    public void setDislikeListener(VelmeraDislikeListener l) {
        dislikeListener = l;
    }

    public VelmeraCustomDownloadConfirmListener getCustomDownloadConfirmListener() {
        return customDownloadConfirmListener;
    }

    public void setCustomDownloadConfirmListener(VelmeraCustomDownloadConfirmListener l) {
        customDownloadConfirmListener = l;
    }

    /**
     * Registers the host's views with the ad's SDK: (material, container, click views, the
     * creative or close view).
     */
    public interface Binding {
        /**
         * Called after bind's rearrangement; clickViews and creativeView are passed through
         * unchanged.
         */
        void bind(VelmeraNativeMaterial material, VelmeraNativeAdView view, List<View> clickViews, View creativeView);
    }

    public interface VelmeraVideoListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoComplete();

        void onVideoError(VelmeraError error);

        void onVideoProgressUpdate(long current, long total);
    }

    public interface VelmeraDislikeListener {
        void onDislikeClick(VelmeraAdInfo info);
    }

    public static class Builder {
        /**
         * The single instance that build returns; each setter writes straight into it.
         */
        private final VelmeraNativeMaterial m = new VelmeraNativeMaterial();

        public Builder setTitle(String v) {
            m.title = v;
            return this;
        }

        public Builder setDescriptionText(String v) {
            m.descriptionText = v;
            return this;
        }

        public Builder setIconImgUrl(String v) {
            m.iconImgUrl = v;
            return this;
        }

        public Builder setMainImageUrl(String v) {
            m.mainImageUrl = v;
            return this;
        }

        public Builder setImageUrlList(List<String> v) {
            // A null list becomes a fresh empty list, so getImageUrlList and addImageUrl never
            // meet null.
            m.imageUrlList = v != null ? v : new ArrayList<String>();
            return this;
        }

        public Builder addImageUrl(String v) {
            // Adds to whichever list is current, including a list passed to setImageUrlList.
            m.imageUrlList.add(v);
            return this;
        }

        public Builder setCallToAction(String v) {
            m.callToAction = v;
            return this;
        }

        public Builder setAdFrom(String v) {
            m.adFrom = v;
            return this;
        }

        public Builder setAdChoiceIconUrl(String v) {
            return this;
        }

        public Builder setDomain(String v) {
            return this;
        }

        public Builder setWarning(String v) {
            return this;
        }

        public Builder setLogoView(View v) {
            return this;
        }

        public Builder setAdLogoBitmap(Bitmap v) {
            m.adLogoBitmap = v;
            return this;
        }

        public Builder setAdContainerView(View v) {
            m.adContainerView = v;
            return this;
        }

        public Builder setMediaView(View v) {
            m.mediaView = v;
            return this;
        }

        public Builder setAdMaterialType(AdMaterialType v) {
            m.adMaterialType = v;
            return this;
        }

        public Builder isDownloadAd(boolean v) {
            return this;
        }

        public Builder setAdNativeAppInfo(VelmeraNativeAppInfo v) {
            m.adNativeAppInfo = v;
            return this;
        }

        public Builder setVideoControl(VelmeraVideoControl v) {
            m.videoControl = v;
            return this;
        }

        public Builder setCustomVideo(VelmeraCustomVideo v) {
            return this;
        }

        public Builder setAdNativeBinding(Binding v) {
            m.binding = v;
            return this;
        }

        public VelmeraNativeMaterial build() {
            // No copy and no checks. Every field left unset stays null, except imageUrlList
            // (empty) and adMaterialType (IMAGE).
            return m;
        }
    }
}
