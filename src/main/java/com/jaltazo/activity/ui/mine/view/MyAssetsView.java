/*
 * Shows the logged-in shop's available points and commission balances. initData loads the shop id
 * and token from preferences, and initWidget asks the activity to fetch both balances. The
 * activity then calls the setters, which format each value to two decimals and keep it for the row
 * taps. Each tap opens MyPointOrCoinActivity with a type code and the kept balance.
 */
package com.jaltazo.activity.ui.mine.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mine.MyAssetsActivity;
import com.jaltazo.activity.ui.mine.MyPointOrCoinActivity;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.text.DecimalFormat;

/**
 * 我的资产
 */

public class MyAssetsView extends ViewDelegate {
    MyAssetsActivity instance;
    TextView tvPoint;
    TextView tvCoin;
    String shopId;
    String token;
    String rebateBalance;
    String scoreBalance;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        PreferencesHelper pre = PreferencesHelper.getInstance().init(instance);
        LoginVo.ShopListBean shopListBean = (LoginVo.ShopListBean) pre.getValueObject("shop");
        // shopId is assigned inside the condition; the token is read only when a shop id exists,
        // and otherwise the login screen is opened.
        if (shopListBean == null || TextUtils.isEmpty(shopId = shopListBean.getShopId())) {
            ApkUtils.gotoLogin();

        } else {
            token = PreferencesHelper.getInstance().init(instance).getValue("token");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.my_assets);
        tvPoint = get(R.id.tv_point);
        tvCoin = get(R.id.tv_coin);
        setOnClickListener(onClickListener, R.id.ll_my_point, R.id.ll_my_coin);
        instance.getRebateAvailableBalance(shopId, token);
        instance.getScoreAvailableBalance(shopId, token);
    }

    /**
     * Taps that come within 800 ms of the last accepted tap are ignored, so a double tap cannot
     * open the detail screen twice.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        private long lastClick = 0;
        private static final long INTERVAL = 800;

        @Override
        public void onClick(View v) {
            if (System.currentTimeMillis() - lastClick > INTERVAL) {
                lastClick = System.currentTimeMillis();
                switch (v.getId()) {
                    case R.id.ll_my_point: {//我的积分
                        Intent intent = new Intent(getActivity(), MyPointOrCoinActivity.class);
                        // Type "1" means points and "2" means commission; the balance is null
                        // until the matching setter has run.
                        intent.putExtra("type", "1");
                        intent.putExtra("num", scoreBalance);
                        getActivity().startActivity(intent);
                        break;
                    }

                    case R.id.ll_my_coin: {//我的酬金
                        Intent intent = new Intent(getActivity(), MyPointOrCoinActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("num", rebateBalance);
                        getActivity().startActivity(intent);
                        break;
                    }
                }
            }
        }
    };


    /**
     * 设置返佣可用余额
     *
     * @param rebateBalance 返佣可用余额
     */
    public void setRebateBalance(String rebateBalance) {
        // The pattern has no grouping and two fixed decimals, so "7" becomes "7.00" and "1234.5"
        // becomes "1234.50"; a non-numeric string throws NumberFormatException.
        rebateBalance = new DecimalFormat("####0.00").format(Double.parseDouble(rebateBalance));
        this.rebateBalance = rebateBalance;
        tvCoin.setText(rebateBalance);
    }

    /**
     * 设置积分可用余额
     *
     * @param scoreBalance 积分可用余额
     */
    public void setScoreBalance(String scoreBalance) {
        scoreBalance = new DecimalFormat("####0.00").format(Double.parseDouble(scoreBalance));
        this.scoreBalance = scoreBalance;
        tvPoint.setText(scoreBalance);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my_assets;
    }


}
