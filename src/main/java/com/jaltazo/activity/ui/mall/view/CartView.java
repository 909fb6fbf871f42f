/*
 * Drives a shopping cart screen. It loads the cart through the hosting CartActivity, shows it as
 * groups of CartVo items in a RecyclerView, and keeps a select-all box, a quantity label and a
 * total label in step with the items' check flags. The nested list field is the one model that the
 * adapter, the totals, deletion and ordering all read, and finishData replaces it with each
 * result. Pull-to-refresh, the refresh started at setup and three local broadcasts all reload the
 * cart through the activity. Removal also goes through the activity, and deleteFinish resets the
 * labels and reloads.
 */
package com.jaltazo.activity.ui.mall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.ShopCarVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.main.adapter.ShopCarAdapter;
import com.jaltazo.activity.ui.mall.CartActivity;
import com.jaltazo.activity.ui.mall.ConfirmOrderDetailActivity;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class CartView extends ViewDelegate {
    RecyclerView rvList;
    SmartRefreshLayout srlRefresh;
    CheckBox cBox;
    TextView tvAll;//全选
    TextView tvDeleteCheck;//删除全选
    TextView tvNum;//数量
    TextView tvTotal;//合计
    TextView tvSure;//确定
    List<ShopCarVo> dataList = new ArrayList<>();
    /**
     * Outer entries are groups and inner entries are items. The adapter is handed this same
     * object, and finishData swaps in a new one, so the field and the adapter's data must stay the
     * same list.
     */
    List<List<CartVo>> list = new ArrayList<>();

    ShopCarAdapter adapter;
    int page = 1;
    String pageSize = "20";
    /**
     * Read from preferences in initData and sent with every cart request made through the
     * activity.
     */
    String token, shopId;

    /**
     * The hosting activity, which performs the cart load and removal requests.
     */
    private CartActivity instance;

    @Override
    public void initData() {
        super.initData();
        // The activity is kept as a CartActivity so the refresh and delete handlers can call its
        // cart methods.
        instance = getActivity();
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        token = preferencesHelper.getValue("token");
        LoginVo.ShopListBean shop = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
        // shopId is assigned inside the condition, so it is set only when a shop object is stored.
        // With no shop, shopId stays null and the login screen is opened.
        if (shop == null || TextUtils.isEmpty(shopId = shop.getShopId())) {//非法登陆
            ApkUtils.gotoLogin();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_car;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.orange));
        setTitle(R.string.car);
        rvList = get(R.id.rv_list);
        srlRefresh = get(R.id.srl_refresh);
        setRightCustomViewVisible(View.VISIBLE);
        cBox = get(R.id.cb);
        tvAll = get(R.id.tv_all);
        tvDeleteCheck = get(R.id.tv_delete_check);
        tvNum = get(R.id.tv_num);
        tvTotal = get(R.id.tv_total);
        tvSure = get(R.id.tv_sure);
        // Only pull-down refresh is enabled, because the whole cart is fetched in one request.
        srlRefresh.setEnableLoadMore(false);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);
        initAdapter();
        // Shows the zero count before any data arrives.
        tvNum.setText(getActivity().getString(R.string.car_num, 0));

        // R.id.cb is registered here but has no case in onClickListener; its click is handled by
        // the listener below.
        setOnClickListener(onClickListener, R.id.cb, R.id.tv_all, R.id.tv_delete_check, R.id.tv_sure);
        // Fires only on a tap on the box, not on the setChecked calls in the item callback, in the
        // tv_all handler, in finishData and in deleteFinish.
        cBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already toggled when onClick runs, so isChecked is the new state.
                // It is copied to every item before the totals are recomputed.
                changeAllChouse(cBox.isChecked());
                getTotal();
            }
        });
        initAdapter();
        // Starts the first load by triggering onRefreshListener, which asks the activity for the
        // cart.
        srlRefresh.autoRefresh();
        // Any of these three local broadcasts triggers the same reload. The receiver is
        // unregistered in onDestroy.
        for (String action : new String[]{"cartRefresh", "cartRefreshNew", "cartBack"}) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(action));
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            srlRefresh.autoRefresh();
        }
    };

    //初始化适配器
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        adapter = new ShopCarAdapter(R.layout.item_shop_car, list);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View emptyView = inflater.inflate(R.layout.activity_cart_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), (ViewGroup.LayoutParams.MATCH_PARENT)));
        adapter.setEmptyView(emptyView);
        rvList.setAdapter(adapter);
        // The adapter and the totals both read the same list object.
        adapter.setNewData(list);
        adapter.setOnBussinessItemClickListener(new ShopCarAdapter.OnBussinessItemClickListener() {
            @Override
            public void onCallBack() {
                // ANDs every item's flag across all groups. For example, groups [[checked,
                // checked], [unchecked]] give false and leave the box unchecked. An empty cart
                // leaves the value at true.
                Boolean isAllChecked = true;
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < list.get(i).size(); j++) {
                        isAllChecked = isAllChecked & Boolean.valueOf(list.get(i).get(j).isCheck());
                    }
                }
                cBox.setChecked(isAllChecked);
                getTotal();
            }
        });

        adapter.setOnBussinessLongItemClickListener(new ShopCarAdapter.OnBussinessLongItemClickListener() {
            @Override
            public void onCallBack(String id, String name) {
                // A long press deletes a single item, identified by the id and name the adapter
                // passes up.
                showDeleteDialog(id, name);
            }
        });
    }

    /**
     * 单个商品删除 有数据的时候长按
     */
    private void showDeleteDialog(final String id, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_goods);
        builder.setMessage(getActivity().getString(R.string.delete_goods_tip, name));
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removal is done by the activity. Pressing the negative button only closes the
                // dialog.
                instance.removeShoppingCart(id, token);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 删除选择的商品
     */
    private void showDeleteChouseDialog(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_goods);
        builder.setMessage("确定删除选中的商品？");
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // id here is the comma-joined list built by delete, so one request removes every
                // selected item.
                instance.removeShoppingCart(id, token);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 获取当前总价格
     */
    private void getTotal() {
        double price;
        int num = 0;
        double totalPrice = 0.00;
        String totalText;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                if (list.get(i).get(j).isCheck()) {
                    // Only checked items count. For example, price "12.5" with quantity 2 plus
                    // price "3" with quantity 1 gives num 3 and total 28.0, shown as "￥28.00". A
                    // price string that is not a number makes parseDouble throw, and this method
                    // does not catch it.
                    price = Double.parseDouble(list.get(i).get(j).getPromotionPrice());
                    num = num + list.get(i).get(j).getQuantity();
                    totalPrice = totalPrice + (price * list.get(i).get(j).getQuantity());
                }
            }
        }
        // The pattern gives at least one integer digit, exactly two decimals and no grouping, so
        // zero shows as "0.00". DecimalFormat rounds half-even, so 0.125 becomes "0.12".
        DecimalFormat decimalFormat = new DecimalFormat("####0.00");
        totalText = decimalFormat.format(totalPrice);
        tvNum.setText(getActivity().getString(R.string.car_num, num));
        tvTotal.setText("￥" + totalText);
    }

    /**
     * 确认下单
     */
    private void confirmOrder() {
        // Keeps the group structure but only the checked items, and drops any group left with
        // none.
        List<List<CartVo>> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<CartVo> checkedList = new ArrayList<>();
            for (int j = 0; j < list.get(i).size(); j++) {
                if (list.get(i).get(j).isCheck()) {
                    checkedList.add(list.get(i).get(j));
                }
            }
            if (checkedList.size() > 0) {//有选择的商品
                data.add(checkedList);
            }
        }
        if (data.size() > 0) {
            Intent intent = new Intent(getActivity(), ConfirmOrderDetailActivity.class);
            // The nested lists are sent as a Serializable extra, so each element must be
            // serializable for the intent to carry it.
            intent.putExtra("order_item", (Serializable) data);
            // The count and total are passed as the displayed text, so they reflect the last
            // getTotal run, including its currency sign.
            intent.putExtra("num", tvNum.getText().toString());
            intent.putExtra("total", tvTotal.getText().toString());
            getActivity().startActivity(intent);
        } else {
            toast("请选择要下单的商品");
        }
    }

    /**
     * 删除当前选中的商品
     */
    private void delete() {
        String ids = "";
        List<String> checkedIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                if (list.get(i).get(j).isCheck()) {
                    checkedIds.add(list.get(i).get(j).getShoppingCatId());
                }
            }
        }
        // Joins the ids with commas. For example, checked ids "7" and "9" become "7,9".
        for (int i = 0; i < checkedIds.size(); i++) {
            if (i == 0) {
                ids = checkedIds.get(i);
            } else {
                ids = ids + "," + checkedIds.get(i);
            }
        }
        if (TextUtils.isEmpty(ids)) {
            toast("请选择需要移除的商品");
        } else {
            showDeleteChouseDialog(ids);
            // Runs right after the dialog is shown, before the user answers it.
            adapter.notifyDataSetChanged();
        }
    }

    private void changeAllChouse(boolean isChecked) {
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                // Sets the flag on every item in every group, then redraws the whole list.
                list.get(i).get(j).setCheck(isChecked);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both calls read the box before it flips. An unchecked box sets every item to
                // checked and then checks itself, so the box and the items end up matching.
                case R.id.tv_all: {
                    // Uses the state before the toggle.
                    changeAllChouse(!cBox.isChecked());
                    cBox.setChecked(!cBox.isChecked());
                    getTotal();
                    break;
                }
                case R.id.tv_delete_check: {
                    delete();
                    break;
                }
                case R.id.tv_sure: {
                    confirmOrder();
                    break;
                }
            }
        }
    };
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            instance.getShoppingCartList(shopId, token);
            // The spinner stops at once rather than waiting for the response, which arrives later
            // through finishData.
            srlRefresh.finishRefresh();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the three registrations in initWidget.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 设置网络请求回来的数据
     */
    public void finishData(List<List<CartVo>> list) {
        // The incoming list becomes the shared model for the adapter, the totals, delete and
        // confirmOrder.
        this.list = list;
        if (this.list != null && this.list.size() > 0) {
            for (int i = 0; i < this.list.size(); i++) {
                for (int j = 0; j < this.list.get(i).size(); j++) {
                    // Every check flag is cleared, so a reloaded cart starts with nothing
                    // selected.
                    this.list.get(i).get(j).setCheck(false);
                }
            }
        }
        adapter.setNewData(this.list);
        // The select-all box and the totals are reset to match the cleared flags.
        cBox.setChecked(false);
        getTotal();
    }

    /**
     * 删除购物车数据成功
     */
    public void deleteFinish() {
        cBox.setChecked(false);
        tvNum.setText(getActivity().getString(R.string.car_num, 0));
        // Same text as getTotal produces for zero, set before the reload repopulates the cart.
        tvTotal.setText("￥0.00");
        instance.getShoppingCartList(shopId, token);
    }
}
