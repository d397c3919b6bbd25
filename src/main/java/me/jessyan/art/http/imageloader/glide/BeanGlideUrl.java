/*
 * A Glide URL whose request carries three extra headers taken from a GlideBean: its id,
 * encrypt_info and encrypt_type, with the numeric fields turned into strings. A null bean falls
 * back to Glide's default headers.
 */
package me.jessyan.art.http.imageloader.glide;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;

import me.jessyan.art.entity.GlideBean;

class BeanGlideUrl extends GlideUrl {

    BeanGlideUrl(String url, GlideBean glideBean) {
        super(url, glideBean == null ? Headers.DEFAULT :new LazyHeaders.Builder().addHeader("comic_id", glideBean.getId() + "").
                addHeader("encrypt_info", glideBean.getEncrypt_info()).
                addHeader("encrypt_type", glideBean.getEncrypt_type() + "").build());
    }

}
