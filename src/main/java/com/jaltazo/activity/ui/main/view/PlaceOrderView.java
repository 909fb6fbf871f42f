/*
 * Drives the order-placing screen: it reads the saved token and shop id, wires up the search box,
 * the cart icon, the tab strip and the pager, and listens for local broadcasts. Loading is
 * delegated to the owning PlaceOrderFragment, whose getShoppingCartList and getActivityTypes calls
 * are made from initWidget, the receiver and the refresh listener. finishData turns a cart result
 * into the badge count, and finishBaseData turns activity types into one child page per type
 * behind a leading all-goods page. Other screens are reached only through LocalBroadcastManager
 * actions. setInstance must run before initWidget, which calls the fragment directly.
 */
package com.jaltazo.activity.ui.main.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.ActivityTypeVo;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.main.PlaceOrderFragment;
import com.jaltazo.activity.ui.mall.PlaceOrderChildFragment;
import com.jaltazo.activity.ui.mall.adapter.PlaceOrderFragmentAdapter;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.utils.ToolsUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class PlaceOrderView extends ViewDelegate {

    EditText etSearch;
    ImageView imgCar;
    TextView tvNum;
    TabLayout tab;
    ViewPager vp;
    /**
     * Kept as a field so a recreated view can unregister the previous receiver and onDestroy can
     * unregister the current one.
     */
    LocalBroadcastReceiver receiver;
    LocalBroadcastManager broadcastManager;
    /**
     * Owning fragment that performs the network loads; set by setInstance.
     */
    private PlaceOrderFragment instance;
    /**
     * One-shot gate set by setShowState: the next shop_change or placeOrder_click reloads both
     * lists once and then clears it.
     */
    boolean isShow;
    /**
     * Page list handed to the adapter; initFragments clears and refills this same list object
     * instead of replacing it.
     */
    List<FragmentPresenter> fragments;
    List<String> titles;
    PlaceOrderFragmentAdapter fragmentAdapter;
    /**
     * After finishBaseData, index 0 is the synthetic all-goods entry and the server's types follow
     * in order.
     */
    List<ActivityTypeVo.ActivityTypesBean> activityList = new ArrayList<>();
    /**
     * Re-read from preferences in initData, in the receiver and in the refresh listener, so each
     * load uses the latest saved login.
     */
    String shopId, token;
    @Override
    public void initData() {
        super.initData();
        PreferencesHelper preferencesHelper=PreferencesHelper.getInstance().init(getActivity());
        token=preferencesHelper.getValue("token");
        LoginVo.ShopListBean shopListBean= (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
        // shopId is assigned inside the condition, so it only changes when a shop object exists; a
        // missing shop or an empty id sends the user to login.
        if (shopListBean==null||TextUtils.isEmpty(shopId=shopListBean.getShopId())){
            ApkUtils.gotoLogin();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTopViewVisible(View.GONE);
        etSearch=get(R.id.et_search);
        imgCar=get(R.id.img_car);
        tvNum=get(R.id.tv_num);
        tab=get(R.id.tab);
        vp=get(R.id.vp);
        setOnClickListener(onClickListener,R.id.img_car);

        // Only the keyboard's search action is handled; returning true consumes it, and any other
        // action returns false so default handling still runs.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The query travels in the "placeSearch" extra of a "placeOrder" broadcast
                    // rather than through a direct call.
                    Intent intent=new Intent("placeOrder");
                    intent.putExtra("placeSearch",TextUtils.isEmpty(etSearch.getText().toString())?"":etSearch.getText().toString());
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    ToolsUtil.getInstance().hideSoftInput(getActivity(),etSearch);
                    return true;
                }
                return false;
            }
        });
        // The filter admits only these three actions, so the receiver's switch sees only them.
        broadcastManager=LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("shop_change");
        intentFilter.addAction("carNumChange");
        intentFilter.addAction("placeOrder_click");
        // A recreated view replaces the receiver registered for the view before it.
        if (receiver!=null){
            broadcastManager.unregisterReceiver(receiver);
        }
        receiver=new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver,intentFilter);
        // Both loads start as soon as the widgets exist, using the shopId and token read in
        // initData.
        instance.getShoppingCartList(shopId,token);
        instance.getActivityTypes(shopId,token);
    }

    /**
     * The first call builds the adapter, tabs and page listener; later calls only hand fresh lists
     * to the adapter, so the listener is never added twice. The offscreen limit equals the page
     * count, e.g. 4 types keep all 4 pages alive.
     */
    private void initViewPager(){
        if (fragmentAdapter==null){
            fragmentAdapter=new PlaceOrderFragmentAdapter(instance.getChildFragmentManager(),fragments,activityList);
            vp.setOffscreenPageLimit(activityList.size());
            vp.setAdapter(fragmentAdapter);
            tab.setTabMode(TabLayout.MODE_SCROLLABLE);
            tab.setupWithViewPager(vp);
            vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each page switch broadcasts the new index, a true "state" flag and the
                    // current search text.
                    Intent intent=new Intent("placeOrderRefresh");
                    intent.putExtra("index",position);
                    intent.putExtra("state",true);
                    intent.putExtra("placeSearch",TextUtils.isEmpty(etSearch.getText().toString())?"":etSearch.getText().toString());
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else {
            fragmentAdapter.setData(fragments,activityList);
            vp.setOffscreenPageLimit(activityList.size());
        }
    }

    /**
     * Builds one child fragment per activity type, passing its position, code and name; an empty
     * type list leaves no pages.
     */
    private void initFragments(){
        if (fragments != null) {
            fragments.clear();
        }else {
            fragments = new ArrayList<>();
        }
        titles = new ArrayList<>();
        if (activityList!=null&&activityList.size()>0){
            for (int i=0;i<activityList.size();i++){
                fragments.add(PlaceOrderChildFragment.newInstance(i,activityList.get(i).getDicCode(),activityList.get(i).getDicName()));
            }
        }
    }

    /**
     * Example: groups [[a,b],[c]] give total 3 and a visible badge reading "3"; null or empty
     * input hides the badge, and INVISIBLE keeps its layout space.
     */
    public void finishData(List<List<CartVo>> groups){
        if (groups!=null&&groups.size()>0){
            // badge shows the total item count over all cart groups
            int total=0;
            for (int i=0;i<groups.size();i++){
                total+=groups.get(i).size();
            }
            tvNum.setText(""+total);
            tvNum.setVisibility(View.VISIBLE);
        }else {
            tvNum.setVisibility(View.INVISIBLE);
            tvNum.setText("0");
        }
    }

    /**
     * vo and its type list must be non-null, since addAll of null throws. Example: 2 server types
     * yield 3 tabs, with the all-goods entry at index 0 carrying an empty code.
     */
    public void finishBaseData(ActivityTypeVo vo){
        if (activityList!=null&&activityList.size()>0){
            activityList.clear();
        }
        ActivityTypeVo.ActivityTypesBean typesBean=new ActivityTypeVo.ActivityTypesBean();
        typesBean.setDicCode("");
        // The tab title reads "All goods".
        typesBean.setDicName("全部商品");
        activityList.add(typesBean);
        activityList.addAll(vo.getActivityTypes());
        initFragments();
        initViewPager();
    }

    /**
     * The flag is stored before the broadcast; delivery is asynchronous, so this view's receiver
     * sees the new value. A true value triggers one reload, while false makes the receiver do
     * nothing.
     */
    public void setShowState(boolean isShow){
        this.isShow=isShow;
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("placeOrder_click"));
    }

    /**
     * Tapping the cart asks the main screen, via "MAIN_TREASFOR" with a navigation id in "index",
     * to switch pages, asks the cart to refresh, and hides the keyboard.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_car:
                    Intent intent = new Intent("MAIN_TREASFOR");
                    intent.putExtra("index", R.id.nav_fl_three);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cartRefresh"));
                    ToolsUtil.getInstance().hideSoftInput(getActivity(),imgCar);
                    break;
            }
        }
    };

    /**
     * Every event first re-reads the login; without a shop it goes to login and skips the action.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            PreferencesHelper preferencesHelper=PreferencesHelper.getInstance().init(getActivity());
            token=preferencesHelper.getValue("token");
            LoginVo.ShopListBean shopListBean= (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
            if (shopListBean==null||TextUtils.isEmpty(shopId=shopListBean.getShopId())){
                ApkUtils.gotoLogin();
                return;
            }
            switch (action){
                // Both actions share one branch, and it only acts while isShow is set.
                case "shop_change":
                case "placeOrder_click":
                    if (isShow){
                        instance.getShoppingCartList(shopId,token);
                        instance.getActivityTypes(shopId,token);
                        isShow=false;
                    }
                    break;
                // A cart change only needs the badge updated, so the activity types are not
                // reloaded.
                case "carNumChange":
                    instance.getShoppingCartList(shopId,token);
                    break;
            }
        }
    }

    /**
     * Runs the same login check as the receiver, then reloads both the cart and the activity types
     * unconditionally.
     */
    private OnRefreshListener onRefreshListener=new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            PreferencesHelper preferencesHelper=PreferencesHelper.getInstance().init(getActivity());
            token=preferencesHelper.getValue("token");
            LoginVo.ShopListBean shopListBean= (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
            if (shopListBean==null||TextUtils.isEmpty(shopId=shopListBean.getShopId())){
                ApkUtils.gotoLogin();
                return;
            }
            instance.getShoppingCartList(shopId,token);
            instance.getActivityTypes(shopId,token);
        }
    };

    public void setInstance(PlaceOrderFragment instance) {
        this.instance = instance;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the receiver from outliving the view and calling a fragment
        // that is gone.
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_place_order;
    }
}
