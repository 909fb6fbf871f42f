/*
 * Displays each ImageVo by loading its path into iv_img through GlideUtil; unlike ImageAdapter it
 * ignores pathID and shows no delete button, giving a read-only thumbnail list.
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

public class RecordImageAdapter extends BaseQuickAdapter<ImageVo, BaseViewHolder> {
    public RecordImageAdapter(int layoutResId, @Nullable List<ImageVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageVo item) {
        GlideUtil.getInstance().showImage(mContext, item.getPath(), helper.getView(R.id.iv_img));
    }
}
