/*
 * Shows each ImageVo as a thumbnail loaded through GlideUtil, choosing the image source by pathID
 * and exposing a delete button whose clicks reach the hosting screen.
 */
package com.jaltazo.activity.ui.index.adatper;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.ImageVo;
import com.jaltazo.activity.utils.GlideUtil;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<ImageVo, BaseViewHolder> {
    public ImageAdapter(int layoutResId, @Nullable List<ImageVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageVo item) {
        // A pathID of 0 loads the image from its path and hides the delete button; any other
        // pathID is passed to GlideUtil itself and the button is shown.
        if (item.getPathID() == 0) {
            helper.setGone(R.id.iv_delete, true);
            GlideUtil.getInstance().showImage(mContext, item.getPath(), helper.getView(R.id.iv_img));
        } else {
            helper.setGone(R.id.iv_delete, false);
            GlideUtil.getInstance().showImage(mContext, item.getPathID(), helper.getView(R.id.iv_img));
        }
        // The click is registered on every row, hidden button or not, and is delivered to the
        // item-child click listener set on this adapter.
        helper.addOnClickListener(R.id.iv_delete);
    }
}
