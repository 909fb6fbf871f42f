/*
 * Runs the shopping-cart screen. Each pull-to-refresh reads the token and stored shop from
 * preferences and asks the owning fragment to load the cart, which comes back as groups of CartVo
 * items shown in a recycler. The header checkbox, the "all" label and each item's check state are
 * kept in step, and selection changes rerun a pass that turns checked quantities and prices into
 * the count and total labels. Checked items feed either a comma-joined removal request after a
 * confirmation dialog or a grouped order for the confirmation screen. setInstance must be called
 * before any refresh, because every load and removal goes through that fragment.
 */
package com.jaltazo.activity.ui.main.view;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.ShopCarVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.main.CarFragment;
import com.jaltazo.activity.ui.main.adapter.ShopCarAdapter;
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

public class CarFragmentView extends ViewDelegate {
    @Override
    public void initData() {
        super.initData();
    }
    /**
     * Reread from preferences on each refresh and in deleteFinish, then passed to the fragment's
     * load and remove calls.
     */
    String token;
    String shopId;
    RecyclerView rvList;
    ShopCarAdapter adapter;
    SmartRefreshLayout srlRefresh;
    LocalBroadcastManager broadcastManager;
    LocalBroadcastReceiver receiver;
    List<ShopCarVo> dataList = new ArrayList<>();
    /**
     * The grouped cart, with one inner list per group. finishData replaces the reference outright,
     * so the adapter must be handed the new list each time.
     */
    List<List<CartVo>> list = new ArrayList<>();
    int page = 1;
    String pageSize = "20";
    CheckBox cBox;
    TextView tvAll, tvNum, tvTotal, tvDeleteCheck, tvSure;
    @Override
    public void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.orange));
        setTitle(R.string.car);
        setLeftViewVisible(View.INVISIBLE);
        rvList = get(R.id.rv_list);
        srlRefresh = get(R.id.srl_refresh);
        setRightCustomViewVisible(View.VISIBLE);
        cBox = get(R.id.cb);
        tvAll = get(R.id.tv_all);
        tvDeleteCheck = get(R.id.tv_delete_check);
        tvNum = get(R.id.tv_num);
        tvTotal = get(R.id.tv_total);
        tvSure = get(R.id.tv_sure);
        // Load-more is off, so the whole cart is fetched by pull-to-refresh alone.
        srlRefresh.setEnableLoadMore(false);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // Every one of these three actions ends in a reload. "cartRefresh" also depends on isShow.
        intentFilter.addAction("cartRefresh");
        intentFilter.addAction("cartBack");
        intentFilter.addAction("cartRefreshNew");
        // A recreated view replaces the receiver registered for the view before it.
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        receiver = new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);
        initAdapter();
        tvNum.setText(getActivity().getString(R.string.car_num, 0));
        setOnClickListener(onClickListener, R.id.cb, R.id.tv_all,  R.id.tv_delete_check, R.id.tv_sure);
        // This fires on programmatic setChecked as well as on taps, so each setChecked elsewhere
        // also recomputes the totals.
        cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getTotal();
            }
        });
        // The click arrives after the box has toggled, so isChecked is already the new state. With
        // an empty cart the box is forced back to unchecked.
        cBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list == null || list.size() == 0){
                    cBox.setChecked(false);
                    return;
                }
                changeAllChouse(cBox.isChecked());
                getTotal();
            }
        });
        initAdapter();
        // autoRefresh runs onRefreshListener, which starts the first cart load.
        srlRefresh.autoRefresh();
    }

    /**
     * Binds the adapter to the current list. The empty view fills the list area whenever there are
     * no groups.
     */
    private void initAdapter(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        adapter = new ShopCarAdapter(R.layout.item_shop_car, list);
            View emptyView = getActivity().getLayoutInflater().inflate(R.layout.activity_cart_empty, null);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adapter.setEmptyView(emptyView);
            rvList.setAdapter(adapter);
            adapter.setNewData(list);
            adapter.setOnBussinessItemClickListener(new ShopCarAdapter.OnBussinessItemClickListener() {
                @Override
                public void onCallBack() {
                    // ANDs every item's check state across all groups. For [[a✓, b✓], [c✗]] the
                    // result is false, so the header box unchecks. With no items the loop never
                    // runs and the result stays true.
                    boolean isChecked = true;
                    for(int i=0; i<list.size(); i++){
                        for (int j=0; j<list.get(i).size(); j++) {
                            isChecked &= list.get(i).get(j).isCheck();
                        }
                    }
                    cBox.setChecked(isChecked);
                    getTotal();
                }
            });
            // A long press hands over a single cart id and a display name for the confirmation
            // text.
            adapter.setOnBussinessLongItemClickListener(new ShopCarAdapter.OnBussinessLongItemClickListener() {
                @Override
                public void onCallBack(String id, String name) {
                    showDeleteDialog(id, name);
                }
            });
        }

    /**
     * Only the positive button sends the removal. The negative button just dismisses the dialog.
     */
    private void showDeleteDialog(final String id, String name){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_goods);
        builder.setMessage(getActivity().getString(R.string.delete_goods_tip, name));
        builder.setPositiveButton(R.string.sure, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                instance.removeShoppingCart(id, token);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same confirmation as showDeleteDialog, but the id here is the comma-joined string that
     * delete builds.
     */
    private void showDeleteChouseDialog(final String id){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_goods);
        builder.setMessage("确定删除选中的商品？");
        builder.setPositiveButton(R.string.sure, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                instance.removeShoppingCart(id, token);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Rereading here means a new login or shop shows up on the next pull. A missing shop
            // or an empty shop id sends the user to login instead of loading.
            PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
            token = preferencesHelper.getValue("token");
            LoginVo.ShopListBean shopListBean = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
            if(shopListBean != null) {
                shopId = shopListBean.getShopId();
                if (!TextUtils.isEmpty(shopId)) {
                    instance.getShoppingCartList(shopId, token);
                } else {
                    ApkUtils.gotoLogin();
                }
            }else{
                ApkUtils.gotoLogin();
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_all:
                    if(list == null || list.size() == 0){
                        return;
                    }
                    // The new state is taken as the inverse of the box before it flips. Flipping
                    // it then fires the change listener, which runs getTotal a second time.
                    changeAllChouse(!cBox.isChecked());
                    cBox.setChecked(!cBox.isChecked());
                    getTotal();
                    break;
                case R.id.tv_delete_check:
                    delete();
                    break;
                case R.id.tv_sure:
                    confirmOrder();
                    break;
            }
        }
    };

    /**
     * 计算商品数量和总价格
     * */
    private void getTotal(){
        // Sums promotion price times quantity over checked items only. Prices "12.50" × 2 and "3"
        // × 1 give a sum of 28.0 and a count of 3.
        double sum = 0.0;
        int itemSum = 0;
        for(int i=0; i<list.size(); i++){
            for (int j=0; j<list.get(i).size(); j++){
                if(list.get(i).get(j).isCheck()){
                    double price = Double.parseDouble(list.get(i).get(j).getPromotionPrice());
                    int num = list.get(i).get(j).getQuantity();
                    sum += price * num;
                    itemSum += num;
                }
            }
        }
        // The pattern always shows two decimals and at least one integer digit, so 0.5 becomes
        // "0.50" and 28.0 becomes "28.00".
        DecimalFormat df = new DecimalFormat("####0.00");
        String price = df.format(sum);
        tvNum.setText(getActivity().getString(R.string.car_num, itemSum));
        tvTotal.setText("¥"+ price);
    }

    /**
     * 确认下单
     * */
    private void confirmOrder(){
        // Keeps the grouping but drops unchecked items and empty groups. [[a✓, b], [c]] becomes
        // [[a]], so nothing is sent unless at least one item is checked.
        List<List<CartVo>> orderList = new ArrayList<>();
        for(int i=0; i<list.size();i++){
            List<CartVo> checkedItems = new ArrayList<>();
            for (int j=0; j<list.get(i).size(); j++){
                if(list.get(i).get(j).isCheck()){
                    checkedItems.add(list.get(i).get(j));
                }
            }
            if(checkedItems.size()>0) {
                orderList.add(checkedItems);
            }
        }
        if(orderList.size()>0) {
            Intent intent = new Intent(getActivity(), ConfirmOrderDetailActivity.class);
            // The cast holds because ArrayList implements Serializable.
            intent.putExtra("order_item", (Serializable) orderList);
            // Count and total are passed as the displayed text, so they reflect the last getTotal
            // run.
            intent.putExtra("num", tvNum.getText().toString());
            intent.putExtra("total", tvTotal.getText().toString());
            getActivity().startActivity(intent);
        }else{
            toast("请选择要下单的商品");
        }
    }

    /**
     * 删除多个ID
     * */
    private void delete(){
        // Collects the ids of checked items in display order across all groups.
        List<String> ids = new ArrayList<>();
        String id = "";
        for(int i=0; i<list.size(); i++){
            for (int j=0; j<list.get(i).size(); j++) {
                if(list.get(i).get(j).isCheck()){
                    ids.add(list.get(i).get(j).getShoppingCatId());
                }
            }
        }
        // Joins the ids with commas, so [7, 9] gives "7,9". With nothing checked, id stays empty
        // and the toast is shown instead of the dialog.
        for(int i=0; i<ids.size(); i++){
            if(i==0){
                id = ids.get(i);
            }else{
                id += ","+ids.get(i);
            }
        }
        if(TextUtils.isEmpty(id)){
            toast("请选择需要移除的商品");
        }else{
            showDeleteChouseDialog(id);
        }
    }

    /**
     * 点击全选后状态设定
     * */
    private void changeAllChouse(boolean isCheck){
        // Sets every item and redraws the rows. The header box and totals are left to the callers.
        for(int i=0; i<list.size(); i++){
            for (int j=0; j<list.get(i).size(); j++){
                list.get(i).get(j).setCheck(isCheck);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Gates the "cartRefresh" broadcast. setShowState stores the flag and then broadcasts, and the
     * receiver reloads only while the flag is true, clearing it so a repeat broadcast does not
     * reload again.
     */
    boolean isShow;
    public void setShowState(boolean b){
        isShow = b;
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cartRefresh"));
    }

    class LocalBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // 接收到发过来的消息后，更新UI
            switch (action){
                case "cartRefresh":
                    if(isShow) {
                        isShow = false;
                        srlRefresh.autoRefresh();
                    }
                    break;
                case "cartBack":
                    // Both of these actions reload unconditionally, ignoring isShow.
                    srlRefresh.autoRefresh();
                    break;
                case "cartRefreshNew":
                    srlRefresh.autoRefresh();
                    break;
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initWidget, so the receiver stops calling into this view
        // once it is destroyed.
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The fragment that performs the network calls. It stays null until setInstance is called.
     */
    private CarFragment instance;

    public void setInstance(CarFragment instance){
        this.instance = instance;
    }

    /**
     * 获取购物车列表
     * */
    public void finishData(List<List<CartVo>> listData) {
        // Stops the refresh spinner before the data is applied, so it clears even for an empty
        // result.
        srlRefresh.finishRefresh();
        // A null result becomes an empty list, which makes the adapter show the empty view.
        list = listData != null ? listData : new ArrayList<List<CartVo>>();
        if(list != null && list.size()>0){
            for (int i=0; i< list.size(); i++){
                for (int j=0; j<list.get(i).size(); j++){
                    // Every item is unchecked, so no selection survives a reload.
                    list.get(i).get(j).setCheck(false);
                }
            }
        }
        // The adapter must get the new reference, because the field was just replaced.
        adapter.setNewData(list);
        // Clearing the box and recomputing brings the labels back to a count of 0 and "¥0.00".
        cBox.setChecked(false);
        getTotal();
    }

    /**
     * 删除
     * */
    public void deleteFinish(){
        // Resets the labels at once, before the reload arrives, then reloads with a freshly read
        // token and shop.
        cBox.setChecked(false);
        tvNum.setText(getActivity().getString(R.string.car_num, 0));
        tvTotal.setText("¥0.00");
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        token = preferencesHelper.getValue("token");
        shopId = ((LoginVo.ShopListBean) preferencesHelper.getValueObject("shop")).getShopId();
        instance.getShoppingCartList(shopId, token);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_car;
    }
}
