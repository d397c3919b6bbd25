/*
 * Shows book category cells, each with a name and a cover image loaded through the ImageLoader
 * passed in. The form value picks the resource prefix for cover URLs and is also handed to the
 * image config.
 */
package com.rennolia.cuttadon.adapter.other;

import android.widget.ImageView;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.MkBookclassifyBean;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;

public class MkClassSexBeanAdapter extends BaseQuickAdapter<MkBookclassifyBean, BaseViewHolder> {

    private int form;
    private ImageLoader mImageLoader;

    public MkClassSexBeanAdapter(List<MkBookclassifyBean> beans, ImageLoader mImageLoader, int form) {
        super(R.layout.item_book_classify_list_new, beans);
        this.mImageLoader = mImageLoader;
        this.form = form;
    }

    @Override
    protected void convert(BaseViewHolder helper, MkBookclassifyBean sexBean) {
        ((TextView) helper.getView(R.id.class_name)).setText(sexBean.getLtype_name());
        ImageView coverView = helper.getView(R.id.class_cover);
        // The cover URL is the prefix for form followed by the item's image path, e.g. prefix
        // "res/" and path "a.png" give "res/a.png".
        String url = String.format("%s%s", ArtAppUtils.getResDominVersion(form), sexBean.getLtype_image());
        mImageLoader.loadImage(mContext, ImageConfigImpl.builder().url(url).imageView(coverView).form(form).build());
    }
}
