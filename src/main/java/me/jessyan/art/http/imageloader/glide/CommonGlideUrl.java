/*
 * A Glide URL whose cache key is only the path of the URL, so requests that differ only in host or
 * query string share one cached image.
 */
package me.jessyan.art.http.imageloader.glide;

import com.bumptech.glide.load.model.GlideUrl;

import java.net.URL;

public class CommonGlideUrl extends GlideUrl{
    private String mUrl;
    CommonGlideUrl(String url) {
        super(url);
        mUrl = url;
    }

    @Override
    public String getCacheKey() {
        return getPath(mUrl);
    }

    /**
     * A string that java.net.URL cannot parse, such as one with no scheme, is returned whole as
     * the key.
     */
    public String getPath(String url) {
        String path;
        try {
            URL url1 = new URL(url);
            path = url1.getPath();
        } catch (Exception e) {
            path = url;
        }
        return path;
    }
}
