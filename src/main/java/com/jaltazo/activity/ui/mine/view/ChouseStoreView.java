/*
 * Lists the shops passed in the launching intent, highlights the one saved under the shop
 * preference and switches to a shop when it is tapped. A switch tells the host activity which shop
 * id to select with the token, saves that shop as the new preference and sends a local shop_change
 * broadcast. When the intent list, the saved shop or its id is missing, initData sends the user to
 * login instead.
 */
package com.jaltazo.activity.ui.mine.view;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.login.adapter.ChouseShopAdapter;
import com.jaltazo.activity.ui.mine.ChouseStoreActivity;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.util.List;

/**
 * 选择门店
 */
public class ChouseStoreView extends ViewDelegate {
   
    private RecyclerView rvList;
    private ChouseStoreActivity instance;
    ChouseShopAdapter adapter;
    List<LoginVo.ShopListBean> shopList;
    LoginVo.ShopListBean shopListBean;
    String token;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        // The extra must be a serialized List; this cast does not check its element type, so wrong
        // elements fail only later at getShopId.
        shopList = (List<LoginVo.ShopListBean>) getActivity().getIntent().getSerializableExtra("shop_list");
        token = PreferencesHelper.getInstance().init(getActivity()).getValue("token");
        shopListBean = (LoginVo.ShopListBean) PreferencesHelper.getInstance().init(getActivity()).getValueObject("shop");
        // initData does not stop after gotoLogin, so later code must not assume shopList or
        // shopListBean is non-null.
        if (shopList == null || shopListBean == null || TextUtils.isEmpty(shopListBean.getShopId()))
            ApkUtils.gotoLogin();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // initData sent the user to login, which closes this screen: there is no list to show.
        if (getActivity().isFinishing()) {
            return;
        }
        rvList = get(R.id.rv_list);
        setTitle("选择门店");

        LinearLayoutManager layoutManager = new LinearLayoutManager(instance);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        adapter = new ChouseShopAdapter(R.layout.item_store, shopList);
        rvList.setAdapter(adapter);

        adapter.setNewData(shopList);
        // Matches by shop id; if the saved shop is not in the list, no row is highlighted.
        for (int i = 0; i < shopList.size(); i++) {
            if (shopListBean.getShopId().equals(shopList.get(i).getShopId())) {
                select(i);
                break;
            }
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                select(position);
                // select runs first, so the highlight moves at once, before the activity's
                // request.
                instance.selectShop(shopList.get(position).getShopId(), token);
                // The preference is written before the broadcast so any receiver that reads shop
                // on shop_change sees the new value.
                PreferencesHelper.getInstance().init(getActivity()).setValueObject("shop", shopList.get(position));
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("shop_change"));
            }
        });
    }

    private void select(int position) {
        adapter.selectPosition(position);
        // Redrawing every row, not just the new one, lets the previously highlighted row lose its
        // highlight.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_chouse_store;
    }
}
