/*
 * Binds a list of GoodsDetailVo into item_shop rows, each showing a name, activity text, the
 * formatted promotion price, a remaining-percentage bar and a quantity stepper. The plus and minus
 * buttons edit the bound item's num string in place and refresh the count text, then notify the
 * optional add or reduce listener so a host can react. The adapter keeps no count of its own.
 * Increments are capped by both the shop limit and the goods stock, and a toast names whichever
 * bound blocked the tap. Tapping a row hands the host its position and the quantity TextView.
 */
package com.jaltazo.activity.ui.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.R;
import com.jaltazo.activity.bean.GoodsDetailVo;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsNewAdapter extends RecyclerView.Adapter<GoodsNewAdapter.ViewHolder> {
    /**
     * Held by reference, so num changes made by the stepper land in the caller's own objects.
     */
    private List<GoodsDetailVo> mData;
    //为1时隐藏价格和单位
    private int type;

    private Context mContext;

    /**
     * type is stored as given, and only the value 1 changes binding, by hiding price and unit.
     */
    public GoodsNewAdapter(Context mContext, List<GoodsDetailVo> data,int type) {
        this.mData = data;
        this.type=type;
        this.mContext = mContext;
    }

    /**
     * Replaces the list reference and redraws every row without diffing.
     */
    public void setData(List<GoodsDetailVo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, so the parent only
        // supplies layout params.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final GoodsDetailVo goodsDetailVo = mData.get(position);
        // These are the two upper bounds for the stepper, the shop's per-order limit and the
        // goods' remaining stock, and the lower one decides how far plus can go.
        final int max = goodsDetailVo.getShopRemainQuantity();
        final int goodsRemainQuantity=goodsDetailVo.getGoodsRemainQuantity();

        DecimalFormat df = new DecimalFormat("####0.00");
        // Prices arrive as strings and must parse as doubles, or parseDouble throws and binding
        // fails. The pattern keeps two decimals and at least one integer digit, so 12.5 shows as
        // 12.50 and 0.5 as 0.50.
        double promotionPrice = Double.parseDouble(goodsDetailVo.getPromotionPrice());

        double originalPrice = Double.parseDouble(goodsDetailVo.getOriginalPrice());

        String formatPromotionPrice = df.format(promotionPrice);
        String formatOriginalPrice = df.format(originalPrice);
        // Minus is grayed only when num is exactly "1", and any other string, including "0", gets
        // the active icon. The icon is set on every bind because holders are reused.
        if (!goodsDetailVo.getNum().equals("1")){
            holder.ivReduce.setImageResource(R.mipmap.ic_reduce);
        }else {
            holder.ivReduce.setImageResource(R.mipmap.ic_reduce_gray);
        }

        holder.tvNum.setText(goodsDetailVo.getNum());

        holder.tvGoodsName.setText(TextUtils.isEmpty(goodsDetailVo.getTyreName()) ? "" : goodsDetailVo.getTyreName());

        holder.tvGift.setText(TextUtils.isEmpty(goodsDetailVo.getActivityName()) ? "" : goodsDetailVo.getActivityName());

        holder.tvPrice.setText(TextUtils.isEmpty(formatPromotionPrice)  ? "0.00": formatPromotionPrice);

        // One integer drives both the label and the bar, so 40 gives 剩余：40% and progress 40.
        holder.tvResidualPercentage.setText("剩余："+goodsDetailVo.getResidualPercentage()+"%");

        holder.progress.setProgress(goodsDetailVo.getResidualPercentage());

        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the count from the item on each tap rather than from a bind-time copy, so
                // repeated taps build on each other.
                int num = getOrderNum(goodsDetailVo);
                // With max 3, stock 10 and num 2, the tap raises num to 3, and the next tap at 3
                // fails the first test.
                if (num < max&&num<goodsRemainQuantity) {
                    num += 1;

                    if (num>1){

                        holder.ivReduce.setImageResource(R.mipmap.ic_reduce);
                    }
                    goodsDetailVo.setNum("" + num);
                    holder.tvNum.setText(num+"");
                    if (onAddClickListener!=null){
                        onAddClickListener.onCallBack();
                    }
                }else {

                    // The toast blames the smaller bound: stock 10 above max 3 names the shop
                    // limit (店铺限购3 plus the unit), while stock 2, at or under max 3, reports low
                    // stock. Equal bounds count as low stock.
                    if (!(goodsRemainQuantity<=max)){
                        ToastUtil.getInstance().showToast(mContext,"店铺限购"+max+goodsDetailVo.getUnit());
                    }else {
                        ToastUtil.getInstance().showToast(mContext,"该商品库存不足");
                    }
                }
            }
        });

        // Both branches set visibility, so a recycled row never keeps the other type's state.
        if (type==1){
            holder.tvUnit.setVisibility(View.GONE);
            holder.tvPrice.setVisibility(View.GONE);
        }else {
            holder.tvUnit.setVisibility(View.VISIBLE);
            holder.tvPrice.setVisibility(View.VISIBLE);
        }

        holder.ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = getOrderNum(goodsDetailVo);
                // The count floors at 1: from 2 it becomes 1 and the icon grays, and from 1 it
                // stays 1 while the listener still fires. From 5 it becomes 4.
                if (num - 1 <= 1) {
                    num=1;
                    holder.ivReduce.setImageResource(R.mipmap.ic_reduce_gray);
                }else {
                    num -= 1;
                }
                goodsDetailVo.setNum("" + num);
                holder.tvNum.setText(num+"");
                if (onReduceClickListener!=null){
                    onReduceClickListener.onCallBack();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener!=null){
                    // position is the value captured at bind time, and tvNum lets the host read
                    // the shown count.
                    mOnItemClickListener.onItemClick(v,position,holder.tvNum);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        return mData.size();
    }

    public interface OnItemClickListener {
        /**
         * 普通item点击回调
         *
         * @param itemView
         * @param position
         */
        void onItemClick(View itemView, int position,TextView numView);

    }

    /**
     * 设置点击事件接口
     *
     * @param mOnItemClickListener 接口
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Parses num and clamps it to at least 1, so "0" and "-2" give 1. A non-numeric or null string
     * also gives 1 through NumberFormatException, which parseInt throws for null too.
     */
    private int getOrderNum(GoodsDetailVo goodsDetailVo) {
        try {
            return Math.max(1,Integer.parseInt(goodsDetailVo.getNum()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Optional, and notified only after a successful increment.
     */
    onAddClickListener onAddClickListener;

    public void setOnAddClickListener(GoodsNewAdapter.onAddClickListener listener) {
        onAddClickListener = listener;
    }

    public interface onAddClickListener{
        void onCallBack();
    }



    /**
     * Optional, and notified on every minus tap, even when the count is already 1.
     */
    onReduceClickListener onReduceClickListener;

    public void setOnReduceClickListener(GoodsNewAdapter.onReduceClickListener listener) {
        onReduceClickListener = listener;
    }

    public interface onReduceClickListener{
        void onCallBack();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvGoodsName;
        private TextView tvGift;
        private TextView tvPrice;
        private TextView tvResidualPercentage;
        private ProgressBar progress;
        private TextView tvIndex;
        private ImageView ivReduce;
        private TextView tvNum;
        private ImageView ivAdd;
        private TextView tvUnit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            tvGoodsName=itemView.findViewById(R.id.tv_name);
            tvGift=itemView.findViewById(R.id.tv_gift);
            tvIndex=itemView.findViewById(R.id.tv_index);
            tvPrice=itemView.findViewById(R.id.tv_price);
            tvUnit=itemView.findViewById(R.id.tv_unit);

            ivReduce=itemView.findViewById(R.id.iv_reduce);
            tvNum=itemView.findViewById(R.id.et_goods_num);
            ivAdd=itemView.findViewById(R.id.iv_add);
            tvResidualPercentage=itemView.findViewById(R.id.tv_residual_percentage);
            progress=itemView.findViewById(R.id.progress);

        }
    }
}
