/*
 * Shows one saved record passed in the "item" intent extra: its specification, figure and remark
 * as text, and its original attachment images in a horizontal strip. Image URLs are built by
 * prefixing each stored path with the "image_head" preference. Tapping any image opens a pager
 * over all of them at that position, with selection turned off.
 */
package com.jaltazo.activity.ui.index.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltazo.R;
import com.jaltazo.activity.bean.ImageVo;
import com.jaltazo.activity.bean.InvalidRecordVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.index.InvailRecordDetailActivity;
import com.jaltazo.activity.ui.index.adatper.RecordImageAdapter;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.yancy.imageselector.PhotoViewPageActivty;

import java.util.ArrayList;
import java.util.List;

public class InvailRecordDetailView extends ViewDelegate {

    private static final int REQUEST_PREVIEW_PHOTO = 2001;
    TextView tvCode, tvType, tvFigure, tvRemark;
    RecyclerView rvList;
    RecordImageAdapter adapter;
    List<ImageVo> list = new ArrayList<>();
    String imageHead;
    InvalidRecordVo.SpecsBean specsBean;

    InvailRecordDetailActivity instance;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        // initWidget and initImage read specsBean directly, so the launching intent must carry it.
        specsBean = (InvalidRecordVo.SpecsBean) getActivity().getIntent().getSerializableExtra("item");
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        imageHead = preferencesHelper.getValue("image_head");
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_invail_record_detail;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.invail_detail);
        tvCode = get(R.id.tv_code);
        tvType = get(R.id.tv_type);
        tvFigure = get(R.id.tv_figure);
        tvRemark = get(R.id.tv_remark);
        rvList = get(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvList.setLayoutManager(linearLayoutManager);
        adapter = new RecordImageAdapter(R.layout.item_record_image, list);
        rvList.setAdapter(adapter);

        // Missing specification or figure values show as blank text.
        tvType.setText(TextUtils.isEmpty(specsBean.getSpecifications()) ? "" : specsBean.getSpecifications());
        tvFigure.setText(TextUtils.isEmpty(specsBean.getFigure()) ? "" : specsBean.getFigure());
        // A null or whitespace-only remark shows the "(none)" placeholder text; any other remark
        // is shown as stored, untrimmed.
        if (specsBean.getRemark()!=null)
            tvRemark.setText(TextUtils.isEmpty(specsBean.getRemark().trim()) ? "备注: (无)" : specsBean.getRemark());
        else
            tvRemark.setText("备注: (无)");
        initImage();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The pager gets every image path in list order, so the tapped position indexes
                // the same image within it.
                List<String> pathList = new ArrayList<>();
                if (pathList.size() > 0) {
                    pathList.clear();
                }
                for (ImageVo imageVo : list) {
                    pathList.add(imageVo.getPath());
                }

                Intent intent = new Intent(getActivity(), PhotoViewPageActivty.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("images", new ArrayList<String>(pathList));
                bundle.putInt("position", position);
                bundle.putBoolean("canSelect", false);
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, REQUEST_PREVIEW_PHOTO);
            }
        });
    }

    private void initImage() {
        // Each stored path p becomes imageHead + p with no separator added, so the preference
        // value must end exactly where the stored paths begin.
        for (String url:
             specsBean.getAttachment().getOriginImgs()) {
            ImageVo imageVo = new ImageVo();
            imageVo.setPath(imageHead+url);
            list.add(imageVo);
        }
        adapter.setNewData(list);
    }
}
