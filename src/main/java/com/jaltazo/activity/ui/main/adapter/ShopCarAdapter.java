/*
 * Renders the cart as groups, where each item is a list of CartVo and each group row holds its own
 * vertical RecyclerView of goods driven by a GoodsAdapter. The group header takes the first
 * entry's activity name. Tapping a goods row opens GoodsDetailActivity with the product id and the
 * shown quantity. The other goods callbacks are forwarded to the two listeners set on this
 * adapter, which must be set before they fire.
 */
package com.jaltazo.activity.ui.main.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.ui.mall.GoodsDetailActivity;

import java.util.List;

public class ShopCarAdapter extends BaseQuickAdapter<List<CartVo>,BaseViewHolder> {
    public ShopCarAdapter(int layoutResId, @Nullable List<List<CartVo>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final List<CartVo> item) {
        //加载店铺的信息
        if (item != null && item.size() > 0) {
            // A null or empty group leaves whatever header text the recycled view already had.
            helper.setText(R.id.tv_shop_name, TextUtils.isEmpty(item.get(0).getActivityName()) ? "" : item.get(0).getActivityName());
        }

        // A fresh layout manager and GoodsAdapter are built on every bind, so each bind starts the
        // nested list from this group's data alone.
        RecyclerView rvList = helper.getView(R.id.rv_list);

//        设置滚动方式为纵向滚动
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);

        GoodsAdapter goodsAdapter = new GoodsAdapter(R.layout.item_goods, item);
        rvList.setAdapter(goodsAdapter);

        goodsAdapter.setNewData(item);


        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            private static final long INTERVAL = 800;//You can change milliseconds what you want
            private long lastClick = 0;//This saves time that previous click was performed

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Debounce: a click counts only if more than 800 ms have passed since the last
            // accepted one on this listener. With clicks at 1000 and 1500 ms, the second is
            // dropped (500 ≤ 800), and a click at 1900 is accepted. lastClick starts over whenever
            // the row is rebound, because the listener is recreated.
            if (System.currentTimeMillis() - lastClick > INTERVAL) {
                lastClick = System.currentTimeMillis();
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The quantity is read from the tapped row's tv_num text, so the detail screen
                // gets the value on screen.
                TextView tvNum = view.findViewById(R.id.tv_num);
                if (item.size()>0) {
                    intent.putExtra("activityGoodsId", item.get(position).getProductId());
                    intent.putExtra("num", tvNum.getText().toString());
                    mContext.startActivity(intent);
                }
            }
            }
        });

        goodsAdapter.setOnGoodsItemClickListener(new GoodsAdapter.onGoodsItemClickListener() {
            @Override
            public void onCallBack() {
                // There is no null check here, so setOnBussinessItemClickListener must have been
                // called before any goods callback fires.
                onBussinessItemClickListener.onCallBack();
            }
        });

        goodsAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Hands the tapped cart entry's id and name to the host, and the long-press
                // listener likewise must already be set.
                onBussinessLongItemClickListener.onCallBack(item.get(position).getShoppingCatId(),item.get(position).getTyreName());
                // Returning true consumes the long press, so the tap handler does not fire too.
                return true;
            }
        });

    }

    OnBussinessItemClickListener onBussinessItemClickListener;

    public void setOnBussinessItemClickListener(OnBussinessItemClickListener onBussinessItemClickListener) {
        this.onBussinessItemClickListener = onBussinessItemClickListener;
    }

    public interface OnBussinessItemClickListener{
        void onCallBack();
    }

    OnBussinessLongItemClickListener onBussinessLongItemClickListener;

    public void setOnBussinessLongItemClickListener(OnBussinessLongItemClickListener onBussinessLongItemClickListener) {
        this.onBussinessLongItemClickListener = onBussinessLongItemClickListener;
    }

    public interface OnBussinessLongItemClickListener{
        void onCallBack(String shoppingCatId,String tyreName);
    }
}
