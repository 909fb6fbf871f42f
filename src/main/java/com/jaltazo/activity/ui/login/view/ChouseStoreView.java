/*
 * Shows the list of stores passed in by the launching screen and lets the user pick one. initData
 * reads the saved token, the list (extra "shop_list") and the "type" flag before initWidget binds
 * the same list to the RecyclerView. A valid click highlights the row, hands the shop id to the
 * activity, saves the chosen bean under "shop", then either asks the activity for config data
 * (when "type" is true) or opens MainActivity and closes this screen. An empty list, a null entry
 * or an entry with an empty id sends the user back to login instead.
 */
package com.jaltazo.activity.ui.login.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.login.ChouseStoreActivity;
import com.jaltazo.activity.ui.login.adapter.ChouseShopAdapter;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.util.List;

public class ChouseStoreView extends ViewDelegate {
    private RecyclerView rvList;
    List<LoginVo.ShopListBean> shopList;
    ChouseShopAdapter adapter;
    private ChouseStoreActivity instance;
    boolean isLogin;
    String token;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        // Read once here and reused for every click, so a token saved after this screen opens is
        // not picked up.
        token = PreferencesHelper.getInstance().init(getActivity()).getValue("token");
        // Unchecked cast; the result is null when the extra is absent, and the adapter and the
        // click handler share this same list reference.
        shopList = (List<LoginVo.ShopListBean>) getActivity().getIntent().getSerializableExtra("shop_list");
        isLogin = getActivity().getIntent().getBooleanExtra("type", false);

    }

    @Override
    public void initWidget() {
        super.initWidget();
        setLeftViewVisible(View.GONE);
        rvList = get(R.id.rv_list);
        setTitle("选择门店");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(instance);
        //通过LinearLayoutManager设置RecyclerView的布局方式为垂直布局，注意默认就是垂直的，这行代码可以不用
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        //为RecyclerView添加适配器
        adapter = new ChouseShopAdapter(R.layout.item_store, shopList);
        rvList.setAdapter(adapter);
        adapter.setNewData(shopList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (shopList == null || shopList.isEmpty()) {
                    ApkUtils.gotoLogin();
                    return;
                }
                // The click position indexes shopList directly, which relies on the adapter
                // showing this exact list in the same order.
                LoginVo.ShopListBean shopListBean = shopList.get(position);
                if (shopListBean == null) {
                    ApkUtils.gotoLogin();
                } else {
                    String shopId = shopListBean.getShopId();
                    if (!TextUtils.isEmpty(shopId)) {
                        // The row is highlighted and the shop is stored before the branch below,
                        // so both happen whichever way the flow continues.
                        select(position);
                        instance.selectShop(shopId, token, isLogin);
                        PreferencesHelper.getInstance().init(getActivity()).setValueObject("shop", shopListBean);
                        // True keeps this screen open and lets the activity carry on with config
                        // loading; false jumps straight to MainActivity and removes this screen
                        // from the back stack.
                        if (isLogin) {
                            instance.getConfigData();
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                            getActivity().finish();
                        }
                    } else {
                        ApkUtils.gotoLogin();
                    }

                }
            }
        });
    }


    /**
     * Sets the adapter's selected index, then rebinds every row so the rows are redrawn against
     * the new selection.
     */
    private void select(int position) {
        adapter.selectPosition(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_chouse_store;
    }
}
