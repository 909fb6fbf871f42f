/*
 * Shows one promotional activity's goods for the logged-in shop, lets the user filter them, set
 * quantities and send a settlement request. A pull-to-refresh re-reads the saved login values and
 * asks the stored MarketingFragment for activity types. finishActivityTypes then settles which
 * activity id is current and asks the fragment for that activity's filter options and goods, which
 * finishBaseData and setList take in. The list `data` is shared with the adapter, and its rows'
 * num strings are the state that getTotal, the submit click and buyFinish all read. The filter ids
 * and popup positions persist across reloads until a local broadcast resets them, and setInstance
 * must run before the first refresh because every request goes through the fragment it stores.
 */
package com.jaltazo.activity.ui.main.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.beltelix.uisdk.utils.ToastUtil;
import com.beltelix.widgetsdk.CustomSmartRefreshLayout;
import com.jaltazo.R;
import com.jaltazo.activity.PointApplication;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.ActivityTypesVo;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.GoodsBaseDataVo;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.bean.GoodsVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.main.MarketingFragment;
import com.jaltazo.activity.ui.main.adapter.ActivityGoodsAdapter;
import com.jaltazo.activity.ui.mall.ConfirmOrderNewActivity;
import com.jaltazo.activity.ui.mall.ExplainActivity;
import com.jaltazo.activity.utils.DateUtils;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.widgest.ActivitysPopuWindow;
import com.jaltazo.activity.widgest.GoodsPopuWindow;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MarketingView extends ViewDelegate {
    TextView tvTitle;
    TextView tvNum;
    TextView tvTotal;
    TextView tvDay;
    TextView tvHour;
    TextView tvMin;
    TextView tvSecond;
    LinearLayout llEmpty;
    LinearLayout ll_custom_right;
    RecyclerView rvList;
    TextView tvSpecs;
    TextView tvFigure;
    TextView tvLength;
    TextView TvSubmit;
    CustomSmartRefreshLayout srlRefresh;
    MarketingFragment instance;
    /**
     * id is the activity currently shown; jumpId keeps an id asked for from outside until
     * finishActivityTypes has checked it once against the loaded activities, after which it
     * becomes null.
     */
    String id;
    String title;
    String jumpId;
    /**
     * Positions in the three option lists, counted with the "all" entry that finishBaseData puts
     * at index 0; they reopen each popup on the last pick.
     */
    int specsPos = 0;
    int figurePos = 0;
    int lengthPos = 0;
    ActivityGoodsAdapter goodsNewAdapter;

    /**
     * The adapter is given this same list instance, so it is cleared and refilled in place and
     * followed by a notify call rather than replaced.
     */
    List<GoodsDetailVo> data = new ArrayList<>();
    /**
     * Selected filter ids sent with every goods request; the "all" entry's id is empty, so picking
     * it stores an empty id for that field.
     */
    String specifications = "";
    String figure = "";
    String tyreSize = "";
    /**
     * tyreName is search text from a placeOrderRefresh broadcast, sent along with the filters on
     * each goods request.
     */
    String tyreName = "";
    String token = "";
    String shopId = "";
    /**
     * Item count and formatted total from the last getTotal, passed on by buyFinish.
     */
    String num = "";
    String price = "";
    /**
     * Scratch list refilled from the matching option texts each time a filter popup opens.
     */
    List<String> widthList = new ArrayList<>();
    List<GoodsBaseDataVo.SpecificationsBean> specification = new ArrayList<>();
    List<GoodsBaseDataVo.FiguresBean> figureList = new ArrayList<>();
    List<GoodsBaseDataVo.TyreSizesBean> tyreSizeList = new ArrayList<>();
    LoginVo.ShopListBean shopListBean;
    List<ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean> activityTypeList = new ArrayList<>();

    LocalBroadcastManager broadcastManager;
    CountDownTimer mCountDownTimer;

    ConfigInfoVo configInfoVo;
    PreferencesHelper helper;
    LocalBroadcastReceiver receiver;

    /**
     * Stores the fragment used for every request; the given id also becomes jumpId, so the first
     * activity-type load can report it as invalid when it is not among the activities.
     */
    public void setInstance(MarketingFragment instance, String title, String id) {
        this.instance = instance;
        this.title = title;
        this.id = id;
        this.jumpId = id;
    }
    /**
     * Passed to the activity popup as its selection and never reassigned in this class, so it
     * stays -1.
     */
    int activitySelect=-1;
    @Override
    public void initData() {
        super.initData();
        helper = PreferencesHelper.getInstance().init(getActivity());
        configInfoVo = (ConfigInfoVo) helper.getValueObject("config_info");
        token = helper.getValue("token");
        shopListBean = (LoginVo.ShopListBean) helper.getValueObject("shop");

        // The assignment inside the condition is what fills shopId, which the confirm click later
        // sends with the settlement request.
        if (shopListBean == null || TextUtils.isEmpty(shopId = shopListBean.getShopId())) {
            ApkUtils.gotoLogin();
            return;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTopViewVisible(View.GONE);
        tvTitle = get(R.id.tv_title);
        tvNum = get(R.id.tv_num);
        rvList = get(R.id.rv_list);
        tvTotal = get(R.id.tv_total);
        tvDay = get(R.id.tv_day);
        tvHour = get(R.id.tv_hour);
        tvMin = get(R.id.tv_min);
        tvSecond = get(R.id.tv_second);
        tvSpecs = get(R.id.tv_specs);
        tvFigure = get(R.id.tv_figure);
        tvLength = get(R.id.tv_length);
        llEmpty = get(R.id.ll_empty);
        ll_custom_right = get(R.id.ll_custom_right);
        TvSubmit = get(R.id.tv_sure);
        srlRefresh = get(R.id.srl_refresh);

        // Load-more starts off here; the refresh listener turns it on.
        srlRefresh.setEnableLoadMore(false);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);
        initAdapter();

        setOnClickListener(onClickListener, R.id.ll_custom_right, R.id.tv_sure, R.id.tv_specs,
                R.id.tv_figure, R.id.tv_length,R.id.tv_title);

        srlRefresh.autoRefresh();
    }

    /**
     * Each row's plus and minus icons edit that row's count in its EditText and in its
     * GoodsDetailVo, and a successful change recomputes the running total.
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setAutoMeasureEnabled(false);
        rvList.setLayoutManager(layoutManager);
        goodsNewAdapter = new ActivityGoodsAdapter(R.layout.item_shop, data, 2);
        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_goods_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        goodsNewAdapter.setEmptyView(view);
        rvList.setAdapter(goodsNewAdapter);
        goodsNewAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsDetailVo good = data.get(position);
                // The count is read back from the row's EditText rather than from the bean, so
                // typed text counts; text that does not parse leaves the count at 0.
                EditText tvGoodsNum = (EditText) adapter.getViewByPosition(rvList, position, R.id.et_goods_num);
                int num = 0;
                try {
                    num = Integer.parseInt(tvGoodsNum.getText().toString());
                } catch (Throwable ignored) {
                }

                ImageView ivReduce = (ImageView) adapter.getViewByPosition(rvList, position, R.id.iv_reduce);
                switch (view.getId()) {
                    case R.id.iv_add:
                        num += 1;
                        int shopRemainQuantity = good.getShopRemainQuantity();
                        int goodsRemainQuantity = good.getGoodsRemainQuantity();
                        // the count before adding must still be below both remaining quantities
                        if (num <= shopRemainQuantity && num <= goodsRemainQuantity) {
                            if (num > 0) {
                                ivReduce.setImageResource(R.mipmap.ic_reduce);
                            }
                            good.setNum("" + num);
                            tvGoodsNum.setText("" + num);
                            tvGoodsNum.setSelection(tvGoodsNum.length());
                        }else{
                            // Over a limit, the count goes back to its old value, the bean keeps
                            // its old num, and the method returns before getTotal. Example: shop
                            // remaining 5, goods remaining 3, field at 3: num becomes 4, fails 4
                            // <= 3, drops back to 3, and 3 <= 5 picks the goods-stock branch.
                            num = num - 1;
                            if (goodsRemainQuantity<= shopRemainQuantity){
                                String unit = good.getUnit();
                                if (good.getShopBuyQuantity() > 0) {
                                    // When goods stock is the tighter limit, the shop-quantity
                                    // message is used only if earlier shop purchases plus this
                                    // count pass the shop limit. num is already restored here, so
                                    // the message uses num+1, the refused count.
                                    if (good.getShopBuyQuantity() + num > good.getShopLimitNumber()) {
                                        ToastUtil.getInstance().showToast(getActivity(), getActivity().getString(R.string.order_remain_shop_num, (good.getSerialNumber()), num+1,
                                                unit, good.getShopBuyQuantity(), unit, goodsRemainQuantity, unit), true);
                                    } else {
                                        ToastUtil.getInstance().showToast(getActivity(), getActivity().getString(R.string.order_remain_goods, (good.getSerialNumber()), goodsRemainQuantity, unit), true);
                                    }
                                } else {
                                    ToastUtil.getInstance().showToast(getActivity(), getActivity().getString(R.string.order_remain_goods, (good.getSerialNumber()), goodsRemainQuantity, unit), true);
                                }
                                tvGoodsNum.setText("" + num);
                                tvGoodsNum.setSelection(tvGoodsNum.length());
                                return;
                            }else{
                                // The shop limit is the tighter one here; the message includes
                                // prior shop purchases only when there are some.
                                String unit = good.getUnit();
                                if (good.getShopBuyQuantity() != 0) {
                                    ToastUtil.getInstance().showToast(getActivity(), getActivity().getString(R.string.order_remain_shop_num, (good.getSerialNumber()), num+1,
                                            unit, good.getShopBuyQuantity(), unit, good.getShopLimitNumber(), unit), true);
                                } else {
                                    ToastUtil.getInstance().showToast(getActivity(), getActivity().getString(R.string.order_remain_shop, (good.getSerialNumber()), num+1,
                                            unit, good.getShopLimitNumber(), unit), true);
                                }
                                tvGoodsNum.setText("" + num);
                                tvGoodsNum.setSelection(tvGoodsNum.length());
                                return;
                            }

                        }
                        break;
                    case R.id.iv_reduce:
                        // Counts never go below 0; reaching 0 greys the minus icon, and the add
                        // branch restores it once the count is positive.
                        num -= 1;
                        if (num <= 0) {
                            ivReduce.setImageResource(R.mipmap.ic_reduce_gray);
                            num = 0;
                        }
                        good.setNum("" + num);
                        tvGoodsNum.setText("" + num);
                        tvGoodsNum.setSelection(tvGoodsNum.length());
                        break;
                }

                getTotal();
            }
        });
        // The adapter's money callback only triggers a fresh total; its gift count argument is not
        // read here.
        goodsNewAdapter.setOnGoodsMoneyListener(new ActivityGoodsAdapter.onGoodsMoneyListener() {
            @Override
            public void onCallBack(int giftNum) {
                getTotal();
            }
        });
    }


    /**
     * Sums promotion price times count over every row and caches the count and the formatted
     * total. Example: a row priced "12.5" with num "2" and one priced "3" with num "1" give 28.0,
     * stored as "28.00" and shown after ¥. A total of "0.00" greys both the amount and the submit
     * button. Every row's price and num must parse as numbers, or the parse throws.
     */
    private void getTotal() {
        double total = 0;
        int num = 0;

        for (int i = 0; i <data.size(); i++) {
            double unitPrice = Double.parseDouble(data.get(i).getPromotionPrice());
            int count = Integer.parseInt(data.get(i).getNum());
            num += count;
            total += unitPrice * count;
        }
        this.num = "" + num;
        price = new DecimalFormat("####0.00").format(total);
        tvNum.setText(getActivity().getString(R.string.car_num, num));
        if (TextUtils.isEmpty(price) || price.equals("0.00")) {
            tvTotal.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
            TvSubmit.setBackgroundResource(R.drawable.bg_r20_gray);
        } else {
            tvTotal.setTextColor(getActivity().getResources().getColor(R.color.orange));
            TvSubmit.setBackgroundResource(R.drawable.bg_r20_orange);
        }
        tvTotal.setText("¥" + price);
    }

    /**
     * Opens the order confirmation screen with the selected rows, fixed label extras and
     * productDataListJson as given. The loading indicator is hidden two seconds later through a
     * Handler on the calling thread's looper.
     */
    public void buyFinish(String productDataListJson) {
        Intent intent = new Intent(getActivity(), ConfirmOrderNewActivity.class);
        GoodsVo goodsVo = new GoodsVo();
        List<GoodsDetailVo> goods = new ArrayList<>();
        // Passes the same non-zero rows as the settlement request, along with the count and total
        // from the last getTotal.
        for (GoodsDetailVo good : data) {
            if (!good.getNum().equals("0")) {
                goods.add(good);
            }
        }
        goodsVo.setRows(goods);
        intent.putExtra("order_item", goodsVo);
        intent.putExtra("num", num);
        intent.putExtra("title", title);
        intent.putExtra("type", "爆款");
        intent.putExtra("productDataListJson", productDataListJson);
        intent.putExtra("total", price);
        getActivity().startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 2000);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The title opens the activity picker, the right block opens the explanation screen,
            // the three filter tabs open option popups, and the confirm button builds the
            // settlement request.
            switch (v.getId()) {
                case R.id.tv_title:
                    // With exactly one activity there is nothing to switch to, so a toast replaces
                    // the popup.
                    if(activityTypeList.size()==1){
                        toast("当前仅有一个爆款活动");
                        return;
                    }
                    ActivitysPopuWindow activitysDialog = new ActivitysPopuWindow(getActivity(), activityTypeList, 0,activitySelect);
                    activitysDialog.showAsDropDown(tvTitle);
                    activitysDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                    activitysDialog.setOnItemClickListener(new ActivitysPopuWindow.onItemClickListener() {
                        @Override
                        public void onClick(String id, int pos) {

                            activitysDialog.dismiss();
                            title = activityTypeList.get(pos).getActivityName();

                            tvTitle.setText(title);
                            data.clear();
                            goodsNewAdapter.notifyDataSetChanged();
                            MarketingView.this.id = id;
                            instance.getGoodsBaseData(shopListBean.getShopId(), token, MarketingView.this.id);
                            instance.getGoodsList(shopListBean.getShopId(), specifications, figure, tyreSize, MarketingView.this.id, token, tyreName);
                        }
                    });
                    break;
                case R.id.ll_custom_right:
                    // The explanation screen receives the current id and title.
                    if (activityTypeList != null && activityTypeList.size() > 0) {

                        Intent intent = new Intent(getActivity(), ExplainActivity.class);
                        intent.putExtra("activityTypeCode", id);
                        intent.putExtra("title", title);
                        getActivity().startActivity(intent);
                    } else {
                        toast("暂无活动");
                    }
                    break;
                case R.id.tv_specs:
                    // Each filter tab turns orange with an up arrow, refills widthList from its
                    // options' texts and opens the popup at the remembered position. The last
                    // argument tells showPopu which filter the pick belongs to: 0 for specs, 1 for
                    // figure, 2 for length.
                    tabTypeChange(true, tvSpecs, specifications);
                    widthList.clear();
                    for (int i = 0; i < specification.size(); i++) {
                        widthList.add(specification.get(i).getText());
                    }
                    showPopu(tvSpecs, vDivider, widthList, 2, specsPos, 0);
                    break;
                case R.id.tv_length:
                    tabTypeChange(true, tvLength, tyreSize);
                    widthList.clear();
                    for (int i = 0; i < tyreSizeList.size(); i++) {
                        widthList.add(tyreSizeList.get(i).getText());
                    }
                    showPopu(tvLength, vDivider, widthList, 4, lengthPos, 2);
                    break;
                case R.id.tv_figure:
                    widthList.clear();
                    for (int i = 0; i < figureList.size(); i++) {
                        widthList.add(figureList.get(i).getText());
                    }
                    tabTypeChange(true, tvFigure, figure);
                    showPopu(tvFigure, vDivider, widthList, 4, figurePos, 1);
                    break;
                case R.id.tv_sure:
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    // Only rows whose count is not "0" go into the request; each becomes a Goods
                    // entry keyed by its activity goods id.
                    List<Goods> goods = new ArrayList<>();
                    for (GoodsDetailVo good : data) {
                        if (!good.getNum().equals("0")) {
                            Goods goods1 = new Goods();
                            goods1.setGoodsId(good.getActivityGoodsId());
                            goods1.setGoodsNum(good.getNum());
                            goods1.setSerialNumber(good.getSerialNumber());
                            goods.add(goods1);
                        }
                    }
                    if (goods.size() == 0) {
                        toast("请至少选择一件商品");
                        return;
                    }
                    // Gson writes each entry with the field names serialNumber, goodsId and
                    // goodsNum as keys. The activity id is taken from the first row, whether or
                    // not that row was selected.
                    String goodsJsonList = new Gson().toJson(goods);
                    Log.d("goodsLisr", goodsJsonList);
                    instance.orderSettlement(shopId, token, goodsJsonList, data.get(0).getActivityId());
                    break;
            }
        }
    };
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            srlRefresh.finishRefresh();
            srlRefresh.setEnableLoadMore(true);
            PreferencesHelper helper = PreferencesHelper.getInstance().init(getActivity());
            configInfoVo = (ConfigInfoVo) helper.getValueObject("config_info");
            token = helper.getValue("token");
            shopListBean = (LoginVo.ShopListBean) helper.getValueObject("shop");
            if (shopListBean == null || TextUtils.isEmpty(shopId = shopListBean.getShopId())) {
                ApkUtils.gotoLogin();
                return;
            }
            instance.getActivityTypes(shopId, token);
        }
    };

    /**
     * Opens the option popup under a filter tab, and both dismissing it and picking an item reset
     * the tab to grey with a down arrow. A pick stores the position and the option's id for the
     * filter chosen by type (0 specs, 1 figure, anything else length), empties the list and
     * requests goods with all three filter ids. Picking position 0, the "all" entry, stores an
     * empty id.
     */
    private void showPopu(TextView textView, View vDivider, List<String> childList, int num, int pos, int type) {
        GoodsPopuWindow shopDialog = new GoodsPopuWindow(getActivity(), childList, num, pos);
        shopDialog.showAsDropDown(textView);
        shopDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tabTypeChange(false, textView, figure);
            }
        });
        shopDialog.setOnItemClickListener(new GoodsPopuWindow.onItemClickListener() {
            @Override
            public void onClick(String id, int pos) {
                shopDialog.dismiss();
                tabTypeChange(false, textView, figure);
                if (type == 0) {
                    specsPos = pos;
                    specifications = specification.get(specsPos).getId();
                } else if (type == 1) {
                    figurePos = pos;
                    figure = figureList.get(figurePos).getId();
                } else {
                    lengthPos = pos;
                    tyreSize = tyreSizeList.get(lengthPos).getId();
                }
                data.clear();
                goodsNewAdapter.notifyDataSetChanged();
                // The other two filters keep their stored ids, as an activity switch keeps them,
                // so positions from a list that was rebuilt since are not read.
                instance.getGoodsList(shopListBean.getShopId(), specifications, figure, tyreSize, MarketingView.this.id, token, tyreName);
            }
        });
    }

    /**
     * setCompoundDrawables draws with the drawable's bounds as they are, so the bounds are set to
     * its minimum size first; with zero bounds the arrow would not show.
     */
    private void tabTypeChange(boolean isShow, TextView tv, String id) {
        if (isShow) {
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.ic_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setTextColor(getActivity().getResources().getColor(R.color.orange));
        } else {
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.ic_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * Settles the current activity from the type list: an empty id takes the first activity, a
     * matching id takes that activity's name as title, and an id not in the list falls back to the
     * first one. Example: ids A and B with C from a jump: no match, so id becomes A with A's
     * title, and because jumpId C differs from A an invalid-activity toast shows once. A non-empty
     * list then requests filter options and goods for the settled id.
     */
    public void finishActivityTypes(ActivityTypesVo data) {

        if (data != null) {
            ActivityTypesVo.ActivityListBean activityList = data.getActivityList();
            if (activityList != null) {
                List<ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean> activityTypeCode_2 = activityList.getActivityTypeCode_2();
                if (activityTypeCode_2 != null) {
                    this.activityTypeList = activityTypeCode_2;

                    if (this.activityTypeList != null && !this.activityTypeList.isEmpty() && this.activityTypeList.size() > 0) {

                        if (TextUtils.isEmpty(id)) {  //未指定活动时默认取第一个

                            id = this.activityTypeList.get(0).getActivityId();
                        }
                        boolean hasId = false;
                        for (ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean e : this.activityTypeList) {
                            if (e.getActivityId().equals(this.id)) {
                                this.title = e.getActivityName();
                                hasId = true;
                            }
                        }
                        if (!hasId) {    //表示活动id在爆款列表中找不到 即无效活动
                            this.id = this.activityTypeList.get(0).getActivityId();
                            this.title = this.activityTypeList.get(0).getActivityName();
                        }

                        if (!TextUtils.isEmpty(jumpId)) {
                            if (!jumpId.equals(this.id)) {
                                toast(PointApplication.getInstance().getResources().getString(R.string.invalid_active), true);
                            }
                            // Clearing jumpId makes this check run once per outside request, so
                            // later refreshes do not toast again.
                            this.jumpId = null;
                        }
                        tvTitle.setText(TextUtils.isEmpty(title) ? "爆款活动" : title);
                        instance.getGoodsBaseData(shopListBean.getShopId(), token, id);
                        instance.getGoodsList(shopListBean.getShopId(), specifications, figure, tyreSize, id, token, tyreName);
                    } else {
                        // Both calls reset the screen: finishBaseData(null) leaves only the "all"
                        // options, and setList(null) stops the countdown and zeroes the labels.
                        tvTitle.setText(TextUtils.isEmpty(title) ? "爆款活动" : title);
                        finishBaseData(null);
                        setList(null);
                        if (!TextUtils.isEmpty(jumpId)) {
                            if (!jumpId.equals(this.id)) {
                                toast(PointApplication.getInstance().getResources().getString(R.string.invalid_active), true);
                            }
                            this.jumpId = null;
                        }
                    }
                }
            }

            // These checks run after the branches above, so an empty or missing activity-type list
            // ends with a blank title even though it was just set; a null activity list leaves the
            // title as it was.
            if (data.getActivityList() != null && data.getActivityList().getActivityTypeCode_2() != null && data.getActivityList().getActivityTypeCode_2().size() == 0) {
                tvTitle.setText("");
            }
            if (data.getActivityList() != null && data.getActivityList().getActivityTypeCode_2() == null) {
                tvTitle.setText("");
            }
        } else {
            tvTitle.setText("");
        }
    }


    /**
     * Replaces the rows, restarts the countdown from the first row's times and resets every count
     * to "0". An empty or null list stops the countdown and shows zeros instead.
     */
    public void setList(List<GoodsDetailVo> list) {
        data.clear();
        if (list == null || list.size() == 0) {

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            tvNum.setText("共计0条");
            tvTotal.setText("¥0.00");
            tvDay.setText("00");
            tvHour.setText("00");
            tvMin.setText("00");
            tvSecond.setText("00");
            goodsNewAdapter.notifyDataSetChanged();
        } else {
            data.addAll(list);
            goodsNewAdapter.setNewData(data);

            long endTime = DateUtils.getStringToDate(data.get(0).getEndTime());
            // Estimates the server's current time as the parsed serverTime plus
            // System.currentTimeMillis() minus createdTime: with serverTime T, createdTime C and
            // clock N, the value is T + (N − C).
            long serverTime = (System.currentTimeMillis() - data.get(0).getCreatedTime()) + DateUtils.getStringToDate(data.get(0).getServerTime());
            long time = DateUtils.getTimeDistance(serverTime, endTime);
            // Any earlier timer is cancelled, so only one countdown writes to the day, hour,
            // minute and second labels.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            // Ticks once a second. DateUtils.timeDayToFormat must return at least four strings,
            // read in day, hour, minute, second order, and onFinish leaves all four labels at
            // "00".
            mCountDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    List<String> times = DateUtils.timeDayToFormat(millisUntilFinished);
                    tvDay.setText(times.get(0));
                    tvHour.setText(times.get(1));
                    tvMin.setText(times.get(2));
                    tvSecond.setText(times.get(3));
                }

                @Override
                public void onFinish() {
                    tvDay.setText("00");
                    tvHour.setText("00");
                    tvMin.setText("00");
                    tvSecond.setText("00");
                }
            }.start();
            // Every freshly loaded list starts with all quantities at "0", so the total starts at
            // ¥0.00 and getTotal can parse every row's count.
            for (GoodsDetailVo e : data) {
                if (e.getShopRemainQuantity() > e.getGoodsRemainQuantity()) {
                    e.setNum("0");
                } else {
                    e.setNum("0");
                }
            }
            getTotal();

        }
    }

    /**
     * Rebuilds the three option lists, each starting with an "all" entry whose id is empty at
     * index 0 and followed by the fetched options when list is not null. A null argument therefore
     * leaves exactly one entry per list.
     */
    public void finishBaseData(GoodsBaseDataVo list) {
        if (!specification.isEmpty()) {
            specification.clear();
        }
        if (!figureList.isEmpty()) {
            figureList.clear();
        }
        if (!tyreSizeList.isEmpty()) {
            tyreSizeList.clear();
        }

        GoodsBaseDataVo.SpecificationsBean allSpecifications = new GoodsBaseDataVo.SpecificationsBean();
        allSpecifications.setId("");
        allSpecifications.setText("全部");
        specification.add(0, allSpecifications);

        GoodsBaseDataVo.FiguresBean allFigures = new GoodsBaseDataVo.FiguresBean();
        allFigures.setId("");
        allFigures.setText("全部");
        figureList.add(0,allFigures);

        GoodsBaseDataVo.TyreSizesBean allTyreSizes = new GoodsBaseDataVo.TyreSizesBean();
        allTyreSizes.setId("");
        allTyreSizes.setText("全部");
        tyreSizeList.add(0,allTyreSizes);

        if (list != null) {
            specification.addAll(list.getSpecifications());
            figureList.addAll(list.getFigures());
            tyreSizeList.addAll(list.getTyreSizes());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Unregisters the broadcast receiver and cancels the countdown, so neither keeps writing to
     * this view after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered for the four actions on the first onResume only.
        if (receiver != null) {
            return;
        }
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("placeOrder");
        intentFilter.addAction("reSetChouse");
        intentFilter.addAction("marketingClick");
        intentFilter.addAction("placeOrderRefresh");
        receiver = new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Each handled action ends in an automatic refresh, which reloads activity types and then
     * goods with the filters as they are left here.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "placeOrderRefresh":
                    // A missing search extra becomes an empty string, so later goods requests get
                    // a non-null tyreName.
                    String placeSearch = intent.getStringExtra("placeSearch");
                    tyreName = TextUtils.isEmpty(placeSearch) ? "" : placeSearch;
                    srlRefresh.autoRefresh();
                    break;
                case "reSetChouse":
                    // Clears all filter ids, positions and search text but keeps the current
                    // activity id.
                    specsPos = 0;
                    figurePos = 0;
                    lengthPos = 0;

                    specifications = "";
                    figure = "";
                    tyreSize = "";
                    tyreName = "";
                    srlRefresh.autoRefresh();
                    break;
                case "marketingClick":
                    // A non-empty activityId becomes both the current id and jumpId, so
                    // finishActivityTypes shows the invalid-activity toast when it is not in the
                    // list; filters and search text are cleared as for reSetChouse.
                    String marketingId = intent.getStringExtra("activityId");
                    if (!TextUtils.isEmpty(marketingId)) {
                        MarketingView.this.id = marketingId;
                        MarketingView.this.jumpId = marketingId;
                    }
                    specsPos = 0;
                    figurePos = 0;
                    lengthPos = 0;

                    specifications = "";
                    figure = "";
                    tyreSize = "";
                    tyreName = "";
                    srlRefresh.autoRefresh();
                    break;
            }
        }
    }

    @Override
    public int getContentLayoutId() {

        return R.layout.fragment_popular;
    }

    /**
     * One entry of the settlement JSON that the confirm click builds for each row with a non-zero
     * count.
     */
    public class Goods {
        int serialNumber;
        String goodsId;
        String goodsNum;

        public int getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(int serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(String goodsNum) {
            this.goodsNum = goodsNum;
        }
    }

}
