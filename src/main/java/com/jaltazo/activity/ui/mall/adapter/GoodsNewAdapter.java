/*
 * Shows sale goods in one layout, each row with a CountDownTimer to the item's end time, a
 * quantity picker, a stock bar and a buy button. The count lives in each item's num string:
 * getOrderNum reads it with a floor of 1, the add and reduce buttons write it back, and the buy
 * tap sends it with the item to ConfirmOrderActivity. Started timers are gathered in countDownMap
 * so the host can call cancelAllTimer when the list is torn down; setData swaps the whole list and
 * rebinds.
 */
package com.jaltazo.activity.ui.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.R;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.ui.mall.ConfirmOrderActivity;
import com.jaltazo.activity.utils.DateUtils;
import com.jaltazo.activity.utils.GlideUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsNewAdapter extends RecyclerView.Adapter<GoodsNewAdapter.ViewHolder> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<GoodsDetailVo> mData;

    /**
     * Keyed by holder hashCode, so a holder's newer timer replaces its older entry; entries are
     * never removed, even after a timer finishes or is cancelled.
     */
    private SparseArray<CountDownTimer> countDownMap;

    public GoodsNewAdapter(Context context, List<GoodsDetailVo> list) {
        mData = list;
        mContext = context;
        countDownMap = new SparseArray<>();
    }

    /**
     * Keeps the given list as is; notifyDataSetChanged rebinds every visible row, which restarts
     * their timers.
     */
    public void setData(List<GoodsDetailVo> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_two, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final GoodsDetailVo item = mData.get(position);
        int shopRemainQuantity = item.getShopRemainQuantity();
        int goodsRemainQuantity = item.getGoodsRemainQuantity();

        // Cancels the timer a recycled holder ran for its previous item, so two timers never write
        // into the same views.
        if (viewHolder.countDownTimer != null) {
            viewHolder.countDownTimer.cancel();
        }

        long endTime = DateUtils.getStringToDate(item.getEndTime());
        long serverTime = DateUtils.getStringToDate(item.getServerTime());

        // Estimates current server time as the server time received plus local time elapsed since
        // createdTime; e.g. serverTime 1,000,000 ms and createdTime 5,000 ms ago give 1,005,000.
        // The distance from that to endTime sets the timer length.
        long serverToNow = serverTime + (System.currentTimeMillis() - item.getCreatedTime());
        long distanceTime = DateUtils.getTimeDistance(serverToNow, endTime);
        // With no time left no timer starts, and the four countdown views keep whatever text the
        // recycled view last showed.
        if (distanceTime > 0) {

            // Ticks once a second, splitting the remaining milliseconds into day, hour, minute and
            // second strings; at the end all four show "00".
            viewHolder.countDownTimer = new CountDownTimer(distanceTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    List<String> timeList = DateUtils.timeDayToFormat(millisUntilFinished);
                    viewHolder.tvDay.setText(timeList.get(0));
                    viewHolder.tvHour.setText(timeList.get(1));
                    viewHolder.tvMin.setText(timeList.get(2));
                    viewHolder.tvSecond.setText(timeList.get(3));
                }

                public void onFinish() {
                    viewHolder.tvDay.setText("00");
                    viewHolder.tvHour.setText("00");
                    viewHolder.tvMin.setText("00");
                    viewHolder.tvSecond.setText("00");
                }
            }.start();
            // keep a reference so cancelAllTimer can stop it
            countDownMap.put(viewHolder.hashCode(), viewHolder.countDownTimer);
        }
        String image_head = PreferencesHelper.getInstance().init(mContext).getValue("image_head");

        DecimalFormat decimalFormat = new DecimalFormat("####0.00");
        // parseDouble throws on a null or non-numeric price, which would stop the whole bind.
        double promotionPrice = Double.parseDouble(item.getPromotionPrice());
        double originalPrice = Double.parseDouble(item.getOriginalPrice());
        String salePrice = decimalFormat.format(promotionPrice);
        String originalP = decimalFormat.format(originalPrice);
        // The display shows the item's stored num on each bind, so a rebound row keeps the count
        // that buy sends. getOrderNum reads a missing or zero num as 1.
        viewHolder.tvNum.setText(getOrderNum(item) + "");

        viewHolder.tvGoodsName.setText(TextUtils.isEmpty(item.getTyreName()) ? "" : item.getTyreName());
        viewHolder.tvGift.setText(TextUtils.isEmpty(item.getActivityName()) ? "" : item.getActivityName());
        viewHolder.tvRetailPrice.setText(TextUtils.isEmpty(originalP) ? "原价¥" + "0.00" : "原价¥" + originalP);
        viewHolder.tvPrice.setText(TextUtils.isEmpty(salePrice) ? "0.00" : salePrice);
        // One percentage feeds both the label and the progress bar.
        viewHolder.tvResidualPercentage.setText("剩余：" + item.getResidualPercentage() + "%");
        viewHolder.progress.setProgress(item.getResidualPercentage());

        // Zero or negative stock swaps the buy button for the sold-out view.
        if (goodsRemainQuantity > 0) {
            viewHolder.tvSoldOut.setVisibility(View.GONE);
            viewHolder.tvGet.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSoldOut.setVisibility(View.VISIBLE);
            viewHolder.tvGet.setVisibility(View.GONE);
        }

        GlideUtil.getInstance().showImage(mContext, image_head + item.getFirstMediumImgPath(), viewHolder.iv);

        // A new listener is set on each bind with its own lastClick, so a tap within 800 ms of the
        // last accepted one does nothing, which keeps one purchase from opening the confirm screen
        // twice.
        viewHolder.tvGet.setOnClickListener(new View.OnClickListener() {
            private long lastClick = 0;
            private static final long INTERVAL = 800;


            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClick > INTERVAL) {
                    lastClick = System.currentTimeMillis();

                    int orderNum = getOrderNum(item);
                    if (orderNum == 0) {
                        ToastUtil.getInstance().showToast(mContext, "请选择商品数量");
                    } else {
                        Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                        // The count is sent as a string extra alongside the item itself.
                        intent.putExtra("goods", item);
                        intent.putExtra("num", orderNum + "");
                        mContext.startActivity(intent);
                    }
                }
            }
        });


        viewHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int orderNum = getOrderNum(item);
                // Increments only while the count is below both the shop limit and the stock; e.g.
                // shop limit 3, stock 10, num "3" stays 3 and shows the shop-limit toast, and the
                // out-of-stock toast shows when stock is not above the limit.
                if (orderNum < shopRemainQuantity && orderNum < goodsRemainQuantity) {
                    orderNum = orderNum + 1;
                    // Above 1 the reduce button can act, so its icon turns active.
                    if (orderNum > 1) {
                        viewHolder.ivReduce.setImageResource(R.mipmap.ic_reduce);
                    }
                    item.setNum(orderNum + "");
                    viewHolder.tvNum.setText(orderNum + "");
                } else {
                    if (goodsRemainQuantity > shopRemainQuantity) {
                        ToastUtil.getInstance().showToast(mContext, "店铺限购" + shopRemainQuantity + item.getUnit());
                    } else {
                        ToastUtil.getInstance().showToast(mContext, "该商品库存不足");
                    }
                }
            }
        });
        viewHolder.ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements with a floor of 1 and grays the reduce icon at 1; e.g. num "2"
                // becomes 1 with a gray icon, and num "1" stays 1.
                int orderNum = getOrderNum(item) - 1;
                if (orderNum <= 1) {
                    viewHolder.ivReduce.setImageResource(R.mipmap.ic_reduce_gray);
                    orderNum = 1;
                }
                item.setNum(orderNum + "");
                viewHolder.tvNum.setText(orderNum + "");
            }
        });

        viewHolder.llClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the position captured at bind time plus the count view, so the
                    // listener can read the displayed count.
                    mOnItemClickListener.onItemClick(v, position, viewHolder.tvNum);
                }
            }
        });
    }

    /**
     * Parses num and raises it to at least 1, so "0" and "-2" give 1 and "5" gives 5; null or
     * non-numeric text raises NumberFormatException, which is caught and also gives 1.
     */
    private int getOrderNum(GoodsDetailVo goodsDetailVo) {
        try {
            int num = Integer.parseInt(goodsDetailVo.getNum());
            return Math.max(1, num);
        } catch (NumberFormatException e) {
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (mData != null && !mData.isEmpty()) {
            return mData.size();
        }
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, TextView tvCount);
    }

    /**
     * Looks up the row views once per holder and keeps the timer of the item it was last bound to,
     * so the next bind can cancel it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tvGoodsName;
        private TextView tvPrice;
        private TextView tvRetailPrice;
        private TextView tvDay;
        private TextView tvHour;
        private TextView tvMin;
        private TextView tvSecond;
        private ImageView ivReduce;
        private TextView tvNum;
        private ImageView ivAdd;
        private TextView tvGet;
        private TextView tvSoldOut;
        private TextView tvGift;
        private LinearLayout llClick;
        private TextView tvResidualPercentage;
        private ProgressBar progress;
        private CountDownTimer countDownTimer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tvGoodsName = itemView.findViewById(R.id.tv_goods_name);
            tvGift = itemView.findViewById(R.id.tv_gift);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvRetailPrice = itemView.findViewById(R.id.tv_retail_price);
            tvDay = itemView.findViewById(R.id.tv_day);
            tvHour = itemView.findViewById(R.id.tv_hour);
            tvMin = itemView.findViewById(R.id.tv_min);
            tvSecond = itemView.findViewById(R.id.tv_second);
            ivReduce = itemView.findViewById(R.id.iv_reduce);
            tvNum = itemView.findViewById(R.id.tv_num);
            ivAdd = itemView.findViewById(R.id.iv_add);
            tvGet = itemView.findViewById(R.id.tv_get);
            tvSoldOut = itemView.findViewById(R.id.tv_sold_out);
            llClick = itemView.findViewById(R.id.ll_click);
            tvResidualPercentage = itemView.findViewById(R.id.tv_residual_percentage);
            progress = itemView.findViewById(R.id.progress);
        }
    }


    /**
     * Cancels every timer collected so far without clearing the map, so a holder still holds its
     * cancelled timer, which the next bind cancels again before starting a fresh one.
     */
    public void cancelAllTimer() {
        if (countDownMap == null) {
            return;
        }
        int count = countDownMap.size();
        for (int i = 0; i < count; i++) {
            int key = countDownMap.keyAt(i);
            CountDownTimer countDownTimer = countDownMap.get(key);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }
}
