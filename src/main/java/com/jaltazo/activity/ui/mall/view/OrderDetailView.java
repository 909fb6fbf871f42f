/*
 * Shows the detail of one order. initData reads the token and shop, and the "order_item" row
 * passed by the order list. initWidget binds the views, asks OrderDetailActivity for the shop info
 * and the full order, and hides the "buy again" button for statuses 2 and 4. The activity answers
 * through setAddress and setData. setData also stores the order id used by the buy-again button
 * and fills in the status, item list and total.
 */
package com.jaltazo.activity.ui.mall.view;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.OrderVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mall.OrderDetailActivity;
import com.jaltazo.activity.ui.mall.adapter.OrderDetailAdapter;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailView extends ViewDelegate {
    TextView tvTitle , tvTotal;
    LinearLayout llTotal;
    TextView tvState;
    TextView tvHint;
    TextView tvName;
    TextView tvAddress;
    TextView tvPhone;
    TextView tvNum;
    TextView tvUnit;
    TextView tvTime;
    TextView tvSubmit;
    RecyclerView rvList;
    OrderDetailActivity instance;
    /**
     * Starts as the list given to the adapter; setData replaces it with the response's list and
     * passes that to setNewData.
     */
    List<OrderVo.RowsBean.PromotionGoodsInvHisVOListBean> dataList = new ArrayList<>();
    OrderVo.RowsBean orderItemVo;
    String shopId;
    String token;
    String account;
    String loginWay;
    OrderDetailAdapter adapter;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        token = preferencesHelper.getValue("token");
        LoginVo.ShopListBean shopListBean = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
        if (null != shopListBean) {
            shopId = shopListBean.getShopId();
            if (TextUtils.isEmpty(shopId)) {
                ApkUtils.gotoLogin();
            } else {
                account = preferencesHelper.getValue("account");
                loginWay = preferencesHelper.getValue("loginWay");
                // Only read when the shop id is valid; otherwise orderItemVo stays null and no
                // detail request is made.
                orderItemVo = (OrderVo.RowsBean) getActivity().getIntent().getSerializableExtra("order_item");
            }
        } else {
            ApkUtils.gotoLogin();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.order_detail);
        tvState = get(R.id.tv_state);
        tvHint = get(R.id.tv_hint);
        tvName = get(R.id.tv_name);
        tvAddress = get(R.id.tv_address);
        tvPhone = get(R.id.tv_phone);
        tvNum = get(R.id.tv_num);
        tvUnit = get(R.id.tv_unit);
        tvTotal = get(R.id.tv_total);
        tvOrderNum = get(R.id.tv_order_num);
        tvTime = get(R.id.tv_time);
        tvRemark = get(R.id.tv_remark);
        tvSubmit = get(R.id.tv_submit);
        rvList = get(R.id.rv_list);
        tvTitle = get(R.id.tv_title);
        llTotal = get(R.id.ll_total);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        adapter = new OrderDetailAdapter(R.layout.item_order_item, dataList);
        rvList.setAdapter(adapter);
        // The two requests are answered through setAddress and setData respectively.
        instance.getShopInfo(shopId, token);
        if (orderItemVo != null) {
            instance.getOrderDetail(orderItemVo.getId(), token);
        }
        tvAddress.setMovementMethod(new ScrollingMovementMethod());
        if (orderItemVo != null) {
            // Uses the status of the row from the list screen. Statuses 2 and 4 hide the button;
            // any other status keeps it.
            switch (orderItemVo.getOrderStatus()) {
                case 2:
                case 4:
                    tvSubmit.setVisibility(View.GONE);
                    break;
            }
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id is set only in setData, so a tap before the detail response arrives passes
                // null.
                instance.buyAgain(shopId, token, id);
            }
        });
        final NestedScrollView scrollView = get(R.id.scrollView);
        tvAddress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the address text can scroll either way, the outer scroll view is told not
                // to steal the gesture so the text itself scrolls. ACTION_UP gives control back,
                // and returning false lets the TextView still handle the event.
                if (tvAddress.canScrollVertically(1) || tvAddress.canScrollVertically(-1)) {
                    //处理滑动冲突
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //处理滑动冲突
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }
    TextView tvRemark; TextView tvOrderNum;
    String id;
    public void setData(OrderVo.RowsBean body) {
        id = body.getId();
        // Status 1, 2 and 3 have their own labels; any other value, including 4, is shown as
        // completed.
        if (body.getOrderStatus() == 1) {
            tvState.setText("待接单");
        } else if (body.getOrderStatus() == 2) {
            tvState.setText("已接单");
        } else if (body.getOrderStatus() == 3) {
            tvState.setText("已取消");
        } else {
            tvState.setText("已完成");
        }
        getTotal(body.getPromotionGoodsInvHisVOList());
        tvTitle.setText(TextUtils.isEmpty(body.getActivityName()) ? "" : body.getActivityName());
        tvNum.setText((body.getActDealAmount()+""));
        tvOrderNum.setText(body.getOrderCode());
        tvTime.setText(TextUtils.isEmpty(body.getCommitTime()) ? "" : body.getCommitTime());
        tvRemark.setText(TextUtils.isEmpty(body.getRemark()) ? "" : body.getRemark());
        dataList = body.getPromotionGoodsInvHisVOList();
        OrderVo.RowsBean.PromotionGoodsInvHisVOListBean goodsInvHisVOListBean = null;
        // The unit comes from the first item only; a null or empty list leaves tvUnit as it was.
        if (null != dataList && !dataList.isEmpty()) {
            goodsInvHisVOListBean = dataList.get(0);
        }
        if (null != goodsInvHisVOListBean) {
            if (null != tvUnit) {
                tvUnit.setText(goodsInvHisVOListBean.getUnit());
            }
        }
        adapter.setNewData(dataList);
        hideLoading();
    }

    /**
     * Sums quantity times promotion price over the items. For example, 3 × 2.5 plus 1 × 4 gives
     * 11.5, which formats to "11.50" and shows "¥ 11.50". A null or empty list gives "0.00", which
     * hides the total row, though the text is still set.
     */
    private void getTotal(List<OrderVo.RowsBean.PromotionGoodsInvHisVOListBean> promotionGoodsInvHisVOList) {
        double total = 0;
        for (int i = 0; promotionGoodsInvHisVOList != null && i < promotionGoodsInvHisVOList.size(); i++) {
            total += (promotionGoodsInvHisVOList.get(i).getActDealQuantity() * promotionGoodsInvHisVOList.get(i).getPromotionPrice());
        }
        // The pattern always gives two decimals and at least one integer digit, so a zero total is
        // exactly "0.00".
        String totalText = new DecimalFormat("####0.00").format(total);
        if (TextUtils.isEmpty(totalText) || totalText.equals("0.00")) {
            llTotal.setVisibility(View.GONE);
        } else {
            llTotal.setVisibility(View.VISIBLE);
        }
        tvTotal.setText("¥ " + totalText);
    }

    /**
     * Each missing or empty field becomes an empty string. The four address parts are joined with
     * no separators, and the address view scrolls when the result is long.
     */
    public void setAddress(LoginVo.ShopListBean shopListBean) {
        tvName.setText(TextUtils.isEmpty(shopListBean.getChargeMan()) ? "" : shopListBean.getChargeMan());
        tvPhone.setText(TextUtils.isEmpty(shopListBean.getPhone()) ? "" : shopListBean.getPhone());
        String province = TextUtils.isEmpty(shopListBean.getAddressProvince()) ? "" : shopListBean.getAddressProvince();
        String city = TextUtils.isEmpty(shopListBean.getAddressCity()) ? "" : shopListBean.getAddressCity();
        String county = TextUtils.isEmpty(shopListBean.getAddressCounty()) ? "" : shopListBean.getAddressCounty();
        String detail = TextUtils.isEmpty(shopListBean.getAddressDetail()) ? "" : shopListBean.getAddressDetail();
        tvAddress.setText(province + city + county + detail);
    }
}
