/*
 * Binds one order row: the formatted order amount, action labels that depend on the order status,
 * and a nested list of the order's goods lines. Tapping any of those lines opens the order detail
 * screen. Each bind builds a fresh inner OrderItemAdapter over the row's goods list. The status
 * action is registered as a child click, so the screen that owns this adapter handles it.
 */
package com.jaltazo.activity.ui.mall.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltazo.R;
import com.jaltazo.activity.bean.OrderVo;
import com.jaltazo.activity.ui.mall.OrderDetailActivity;

import java.text.DecimalFormat;
import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderVo.RowsBean,BaseViewHolder> {

    public OrderAdapter(int layoutResId, @Nullable List<OrderVo.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderVo.RowsBean item) {

        // "####0.00" always prints two decimals, e.g. 12.5 becomes "12.50" and 0 becomes "0.00",
        // and "0.00" hides the total block below.
        DecimalFormat df = new DecimalFormat("####0.00");
        String value =  df.format(item.getActDealPriceAmount());

        // The unit is read from the first goods line, so every order needs at least one line or
        // get(0) throws.
        helper.setText(R.id.tv_order_id, "订单号：" + item.getOrderCode())
                .setText(R.id.tv_num, item.getActDealAmount() + "")
                .setText(R.id.tv_time, item.getCommitDate())
                .setText(R.id.tv_unit, item.getPromotionGoodsInvHisVOList().get(0).getUnit())
                .setVisible(R.id.ll_total, !TextUtils.isEmpty(value) && !value.equals("0.00"))
                .setText(R.id.tv_total, "¥" + value);

        // Status 1 shows the orange cancel action and hides the label; 2 and 4 hide the action and
        // show the accepted or completed label; any other status hides both.
        if(item.getOrderStatus()==1){
            helper.setText(R.id.tv_state, "取消订单")
                    .setVisible(R.id.tv_state, true)
                    .setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.orange))
                    .setGone(R.id.tv_cancal, false);
        }else if(item.getOrderStatus()==2){
            helper.setGone(R.id.tv_state, false)
                    .setText(R.id.tv_cancal, "已接单")
                    .setGone(R.id.tv_cancal, true);
        }else if(item.getOrderStatus()==4){
            helper.setGone(R.id.tv_state, false)
                    .setText(R.id.tv_cancal, "已完成")
                    .setGone(R.id.tv_cancal, true);
        }else{
            helper.setGone(R.id.tv_state, false)
                    .setGone(R.id.tv_cancal, false);
        }

        RecyclerView rec_list = helper.getView(R.id.rv_list);
        rec_list.setLayoutManager(new LinearLayoutManager(mContext));

        // Taps on the status view go to the adapter's item-child click listener, not to the row
        // click.
        helper.addOnClickListener(R.id.tv_state);

        OrderItemAdapter adapter = new OrderItemAdapter(R.layout.item_order_item, item.getPromotionGoodsInvHisVOList(),
                item.getActivityName());
        rec_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // The whole order is passed, not the tapped line, so every line of an order opens
                // the same detail.
                intent.putExtra("order_item", item);
                mContext.startActivity(intent);
            }
        });
    }
}
