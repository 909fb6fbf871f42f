/*
 * Runs a screen that lists the goods of one marketing activity for the logged-in shop, lets the
 * user set a count per item, filter by three attribute lists and send the chosen items to
 * settlement. Loading is handed to the PopularFragment given in setInstance: a refresh asks it for
 * activity types, finishActivityTypes then asks for filter base data and goods, and finishBaseData
 * and setList take those replies. The fields id, jumpId, title, the three filter ids and tyreName
 * are shared state that the refresh, the popups and the local broadcasts all read and rewrite, so
 * each goods request uses the last stored values. setInstance has to run before initWidget,
 * because the refresh started there calls into instance.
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
import com.jaltazo.activity.ui.main.PopularFragment;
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

import java.util.ArrayList;
import java.util.List;

public class PopularView extends ViewDelegate {
    TextView tvTitle;
    TextView tvNum;
    TextView tvTotal;
    RecyclerView rvList;
    /**
     * Chosen positions in specification, figureList and tyreSizeList. Each is passed to
     * GoodsPopuWindow as the current pick and set back to 0 by the reSetChouse and popularClick
     * broadcasts.
     */
    int specsPos = 0;
    int figurePos = 0;
    int lengthPos = 0;
    PopularFragment instance;
    /**
     * Backing list shared with goodsNewAdapter. It is cleared and refilled in place so the adapter
     * keeps the same reference. Each item's num holds its chosen count as a decimal string.
     */
    List<GoodsDetailVo> data = new ArrayList<>();
    /**
     * Filter ids sent with every getGoodsList call. An empty string matches the first entry that
     * finishBaseData puts in each list. tyreName comes only from the placeOrderRefresh broadcast.
     */
    String specifications = "";
    String figure = "";
    String tyreSize = "";
    String tyreName = "";
    TextView tvDay;
    TextView tvHour;
    TextView tvMin;
    TextView tvSecond;
    TextView tvSpecs;
    TextView tvFigure;
    TextView tvLength;
    LinearLayout llEmpty;
    TextView tvSubmit;
    CustomSmartRefreshLayout srlRefresh;
    /**
     * Read from preferences in initData and read again on every refresh. shopId stays empty until
     * a stored shop carries an id.
     */
    String token = "";
    String shopId = "";
    /**
     * id is the activity now shown. jumpId is an activity asked for from outside, through
     * setInstance or popularClick; finishActivityTypes checks it once and then sets it to null.
     */
    String id;
    String jumpId;
    String title;
    /**
     * Total count as a string. getTotal writes it and buyFinish sends it to the order screen.
     */
    String num = "";
    LoginVo.ShopListBean shopListBean;

    TextView tv;
    ActivityGoodsAdapter goodsNewAdapter;
    CountDownTimer mCountDownTimer;

    LinearLayout ll_custom_right;
    ConfigInfoVo configInfoVo;
    PreferencesHelper helper;

    List<String> widthList = new ArrayList<>();
    List<GoodsBaseDataVo.SpecificationsBean> specification = new ArrayList<>();
    List<GoodsBaseDataVo.FiguresBean> figureList = new ArrayList<>();
    List<GoodsBaseDataVo.TyreSizesBean> tyreSizeList = new ArrayList<>();
    String price = "";
    LinearLayout llFigure;
    LinearLayout llLength;
    LinearLayout llCustomRight;
    int pos;
    List<ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean> activityTypeList = new ArrayList<>();
    int activitySelect = -1;

    /**
     * The receiver is registered once in onResume and unregistered in onDestroy.
     */
    LocalBroadcastManager broadcastManager;
    LocalBroadcastReceiver receiver;

    /**
     * id and jumpId both take the incoming id, so the first activity-types reply can show a toast
     * if that activity is not among the ones returned.
     */
    public void setInstance(PopularFragment instance, String title, String id) {
        this.instance = instance;
        this.title = title;
        this.id = id;
        this.jumpId = id;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_popular;
    }

    @Override
    public void initData() {
        super.initData();
        // Config, token and shop come from PreferencesHelper. With no shop, or a shop without an
        // id, the user is sent to login.
        helper = PreferencesHelper.getInstance().init(getActivity());
        configInfoVo = (ConfigInfoVo) helper.getValueObject("config_info");
        token = helper.getValue("token");
        shopListBean = (LoginVo.ShopListBean) helper.getValueObject("shop");
        // shopId is assigned inside the condition, so it takes the shop's id whenever shopListBean
        // is not null, even when that id turns out empty.
        if (shopListBean != null && !TextUtils.isEmpty(shopId = shopListBean.getShopId())) {

        } else {
            ApkUtils.gotoLogin();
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
        tv = get(R.id.tv);
        tvDay = get(R.id.tv_day);
        tvHour = get(R.id.tv_hour);
        tvMin = get(R.id.tv_min);
        tvSecond = get(R.id.tv_second);
        tvSpecs = get(R.id.tv_specs);
        tvFigure = get(R.id.tv_figure);
        tvLength = get(R.id.tv_length);
        llEmpty = get(R.id.ll_empty);
        tvSubmit = get(R.id.tv_sure);
        ll_custom_right = get(R.id.ll_custom_right);
        srlRefresh = get(R.id.srl_refresh);

        // The submit button starts gray, matching a total of zero; getTotal turns it orange once
        // any count is above zero.
        tvSubmit.setBackgroundResource(R.drawable.bg_r20_gray);

        srlRefresh.setEnableLoadMore(true);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);

        // One listener covers all six ids and tells them apart by a switch on the view id.
        setOnClickListener(onClickListener, R.id.ll_custom_right, R.id.tv_sure, R.id.tv_specs, R.id.tv_figure, R.id.tv_length, R.id.tv_title);

        tv.setVisibility(View.GONE);
        tvTotal.setVisibility(View.GONE);

        // The adapter is built before autoRefresh because setList, which the refresh leads to,
        // notifies goodsNewAdapter.
        initAdapter();

        // Fires onRefreshListener, which starts the whole load chain.
        srlRefresh.autoRefresh();
    }

    /**
     * Binds data to ActivityGoodsAdapter with the item_shop layout and an empty view that fills
     * the list. It then wires the row's minus and plus buttons and the adapter's money callback,
     * and each path ends in getTotal.
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        goodsNewAdapter = new ActivityGoodsAdapter(R.layout.item_shop, data, 1);
        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_goods_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        goodsNewAdapter.setEmptyView(view);
        rvList.setAdapter(goodsNewAdapter);

        goodsNewAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsDetailVo goodsDetailVo = data.get(position);
                // The count is read from the row's EditText. Blank or non-numeric text leaves num
                // at 0, because the parse failure is swallowed.
                EditText edt = (EditText) adapter.getViewByPosition(rvList, position, R.id.et_goods_num);
                int num = 0;
                try {
                    num = Integer.parseInt(edt.getText().toString());
                } catch (Throwable t) {
                }
                ImageView ivReduce = (ImageView) adapter.getViewByPosition(rvList, position, R.id.iv_reduce);
                switch (view.getId()) {
                    // The decrement is clamped at 0 and the minus icon turns gray at 0. For
                    // example, text "1" gives 0 with a gray icon, and text "0" gives -1, which is
                    // clamped back to 0.
                    case R.id.iv_reduce:
                        num = num - 1;
                        if (num <= 0) {
                            ivReduce.setImageResource(R.mipmap.ic_reduce_gray);
                            num = 0;
                        }
                        goodsDetailVo.setNum(num + "");
                        edt.setText(num + "");
                        edt.setSelection(edt.length());
                        break;
                    case R.id.iv_add:
                        num = num + 1;
                        // For example, with shop remaining 5 and goods stock 3, the click that
                        // would make the count 4 is refused.
                        int shopRemainQuantity = goodsDetailVo.getShopRemainQuantity();//门店剩余量
                        int goodsRemainQuantity = goodsDetailVo.getGoodsRemainQuantity();//商品库存
                        // The count may not pass the smaller of the shop's remaining quantity and
                        // the goods stock. On overflow the field is put back to the previous value
                        // (num - 1), the item's num is left as it was, and the return skips
                        // getTotal, so the total does not change.
                        if (num > shopRemainQuantity || num > goodsRemainQuantity) {
                            // Goods stock is the tighter limit here. The message depends on
                            // whether the shop has bought this item before.
                            if (goodsRemainQuantity <= shopRemainQuantity) {
                                String unit = goodsDetailVo.getUnit();
                                if (goodsDetailVo.getShopBuyQuantity() > 0) {
                                    // The earlier purchases plus the count before this click (num
                                    // - 1) are checked against ShopLimitNumber. For example,
                                    // bought 2, limit 4 and num 4 give 2 + 3 = 5, which is above
                                    // 4, so the order_remain_shop_num text is shown.
                                    if ((goodsDetailVo.getShopBuyQuantity() + num - 1) > goodsDetailVo.getShopLimitNumber()) {
                                        ToastUtil.getInstance().showToast(getActivity(),
                                                getActivity().getString(R.string.order_remain_shop_num,
                                                        goodsDetailVo.getSerialNumber(),
                                                        num, unit,
                                                        goodsDetailVo.getShopBuyQuantity(), unit,
                                                        goodsRemainQuantity, unit),
                                                true);
                                    } else {
                                        ToastUtil.getInstance().showToast(getActivity(),
                                                getActivity().getString(R.string.order_remain_goods,
                                                        goodsDetailVo.getSerialNumber(),
                                                        goodsRemainQuantity,
                                                        unit),
                                                true);
                                    }
                                } else {
                                    ToastUtil.getInstance().showToast(getActivity(),
                                            getActivity().getString(R.string.order_remain_goods,
                                                    goodsDetailVo.getSerialNumber(),
                                                    goodsRemainQuantity,
                                                    unit),
                                            true);
                                }
                                //门店剩余量>=商品剩余量
                                edt.setText(num - 1 + "");
                                edt.setSelection(edt.length());
                            } else {
                                // Shop remaining quantity is the tighter limit here.
                                // order_remain_shop_num is used when the shop has bought before
                                // and order_remain_shop when it has not, and both show
                                // ShopLimitNumber.
                                String unit = goodsDetailVo.getUnit();
                                if (goodsDetailVo.getShopBuyQuantity() != 0) {
                                    ToastUtil.getInstance().showToast(getActivity(),
                                            getActivity().getString(R.string.order_remain_shop_num,
                                                    goodsDetailVo.getSerialNumber(),
                                                    num, unit,
                                                    goodsDetailVo.getShopBuyQuantity(), unit,
                                                    goodsDetailVo.getShopLimitNumber(), unit),
                                            true);
                                } else {
                                    ToastUtil.getInstance().showToast(getActivity(),
                                            getActivity().getString(R.string.order_remain_shop,
                                                    goodsDetailVo.getSerialNumber(),
                                                    num, unit,
                                                    goodsDetailVo.getShopLimitNumber(), unit),
                                            true);
                                }
                                //门店剩余量<商品剩余量
                                edt.setText(num - 1 + "");
                                edt.setSelection(edt.length());
                            }
                            return;
                        }
                        // Any count above 0 brings back the normal minus icon, which a decrement
                        // to 0 had grayed.
                        if (num > 0) {
                            ivReduce.setImageResource(R.mipmap.ic_reduce);
                        }
                        goodsDetailVo.setNum(num + "");
                        edt.setText(num + "");
                        edt.setSelection(edt.length());
                        break;
                }
                // Runs after a decrement or an accepted increment, so tvNum and the submit
                // background follow the new counts.
                getTotal();
            }
        });
        // Count changes reported by the adapter itself, such as typing in the row, also recompute
        // the total.
        goodsNewAdapter.setOnGoodsMoneyListener(new ActivityGoodsAdapter.onGoodsMoneyListener() {
            @Override
            public void onCallBack(int position) {
                getTotal();
            }
        });
    }

    /**
     * Adds up every item's num, so each num must parse as an integer. setList sets them to "0" and
     * the click handler writes digits. For example, counts 2, 0 and 3 give 5, stored as "5", with
     * an orange submit button.
     */
    private void getTotal() {
        int num = 0;
        for (int i = 0; i < data.size(); i++) {
            num += Integer.parseInt(data.get(i).getNum());
        }
        this.num = num + "";
        tvNum.setText(getActivity().getString(R.string.car_num, num));
        if (num == 0) {
            tvSubmit.setBackgroundResource(R.drawable.bg_r20_gray);
        } else {
            tvSubmit.setBackgroundResource(R.drawable.bg_r20_orange);
        }
    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // The spinner is stopped at once, before any reply arrives. Loading feedback is left
            // to the requests made through instance.
            srlRefresh.finishRefresh();
            srlRefresh.setEnableLoadMore(true);
            // Preferences are read again so that a token or shop changed since initData is used.
            // This local helper hides the field of the same name.
            PreferencesHelper helper = PreferencesHelper.getInstance().init(getActivity());
            configInfoVo = (ConfigInfoVo) helper.getValueObject("config_info");
            token = helper.getValue("token");
            shopListBean = (LoginVo.ShopListBean) helper.getValueObject("shop");
            if (shopListBean != null && !TextUtils.isEmpty(shopId = shopListBean.getShopId())) {

            } else {
                ApkUtils.gotoLogin();
                // With no usable shop, nothing is requested after the login redirect.
                return;
            }
            // Asks the fragment for this shop's activity types; finishActivityTypes takes the
            // result from there.
            instance.getActivityTypes(shopId, token);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i;
            switch (v.getId()) {
                case R.id.tv_title:
                    // With exactly one activity there is nothing to switch to, so a toast is shown
                    // instead. An empty list still opens the popup.
                    if (activityTypeList.size() == 1) {
                        toast("当前仅有一个营销活动");
                        return;
                    }
                    ActivitysPopuWindow activitysDialog = new ActivitysPopuWindow(getActivity(), activityTypeList, 0, activitySelect);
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
                            // Switching activity changes id and title, empties the list at once,
                            // and reloads both the filter base data and the goods. The three
                            // filter ids already chosen are kept.
                            title = activityTypeList.get(pos).getActivityName();
                            tvTitle.setText(title);
                            data.clear();
                            goodsNewAdapter.notifyDataSetChanged();
                            // The outer field is named in full because the callback's parameter id
                            // hides it.
                            PopularView.this.id = id;
                            instance.getGoodsBaseData(shopListBean.getShopId(), token, PopularView.this.id);
                            instance.getGoodsList(shopListBean.getShopId(), specifications, figure, tyreSize, PopularView.this.id, token, tyreName);
                        }
                    });
                    break;
                case R.id.tv_sure:
                    // An empty list does nothing, with no toast.
                    if (data == null || data.size() == 0) {
                        return;
                    }

                    // Only rows whose num is other than "0" become Goods entries, each with
                    // activity goods id, count and serial number. If all are "0", a toast is shown
                    // and no request is made.
                    List<Goods> goodsList = new ArrayList<>();
                    for (GoodsDetailVo vo : data) {
                        if (vo.getNum().equals("0")) {
                            continue;
                        }
                        Goods goods = new Goods();
                        goods.setGoodsId(vo.getActivityGoodsId());
                        goods.setGoodsNum(vo.getNum());
                        goods.setSerialNumber(vo.getSerialNumber());
                        goodsList.add(goods);
                    }

                    if (goodsList.size() == 0) {
                        toast("请至少选择一件商品");
                        return;
                    }
                    // Gson turns the entries into a JSON array, and orderSettlement receives that
                    // string with the activity id of the first row.
                    String json = new Gson().toJson(goodsList);
                    Log.d("goodsLisr", json);
                    instance.orderSettlement(shopId, token, json, data.get(0).getActivityId());

                    break;
                // Each filter tab highlights itself, rebuilds widthList from its own bean list and
                // opens a popup. The int before the position goes to GoodsPopuWindow unchanged,
                // and the last argument tells showPopu which filter to update: 0 specs, 1 figure,
                // 2 length.
                case R.id.tv_specs:
                    tabTypeChange(true, tvSpecs, specifications);
                    // widthList is shared by the three tabs, so it is cleared first to drop the
                    // texts of the tab opened before.
                    widthList.clear();
                    for (i = 0; i < specification.size(); i++) {
                        widthList.add(specification.get(i).getText());
                    }
                    showPopu(tvSpecs, vDivider, widthList, 2, specsPos, 0);
                    break;
                case R.id.tv_figure:
                    widthList.clear();
                    for (i = 0; i < figureList.size(); i++) {
                        widthList.add(figureList.get(i).getText());
                    }
                    tabTypeChange(true, tvFigure, figure);
                    showPopu(tvFigure, vDivider, widthList, 4, figurePos, 1);
                    break;
                case R.id.tv_length:
                    tabTypeChange(true, tvLength, tyreSize);
                    widthList.clear();
                    for (i = 0; i < tyreSizeList.size(); i++) {
                        widthList.add(tyreSizeList.get(i).getText());
                    }
                    showPopu(tvLength, vDivider, widthList, 4, lengthPos, 2);
                    break;
                case R.id.ll_custom_right:
                    // The explanation screen needs at least one activity. It gets the current id
                    // under activityTypeCode and the current title.
                    if (activityTypeList == null || activityTypeList.size() <= 0) {
                        toast("暂无活动");
                        return;
                    }
                    Intent activity = new Intent(getActivity(), ExplainActivity.class);
                    activity.putExtra("activityTypeCode", id);
                    activity.putExtra("title", title);
                    getActivity().startActivity(activity);
                    break;
            }
        }
    };

    /**
     * Only items with a nonzero count go to the order screen, together with the total count stored
     * by getTotal.
     */
    public void buyFinish(String goodsList) {
        Intent intent = new Intent(getActivity(), ConfirmOrderNewActivity.class);
        GoodsVo goodsVo = new GoodsVo();
        List<GoodsDetailVo> mData = new ArrayList<>();
        for (GoodsDetailVo vo : data) {
            if (!vo.getNum().equals("0")) {
                mData.add(vo);
            }
        }
        goodsVo.setRows(mData);
        intent.putExtra("order_item", goodsVo);
        intent.putExtra("num", num);
        intent.putExtra("title", title);
        intent.putExtra("type", "营销");

        intent.putExtra("productDataListJson", goodsList);
        // price goes out as the total extra just as it is stored in the field.
        intent.putExtra("total", price);
        getActivity().startActivity(intent);
        // hideLoading runs 1.5 s later through a Handler on the calling thread's looper, after the
        // next screen has been started.
        new Handler().postDelayed(() -> hideLoading(), 1500);
    }

    /**
     * Replaces the activity list from the reply and settles on an activity. The current id is kept
     * if it is present, otherwise the first activity is taken. Then the title is set and base data
     * and goods are requested for that id.
     */
    public void finishActivityTypes(ActivityTypesVo vo) {
        if (vo != null) {
            ActivityTypesVo.ActivityListBean activityList = vo.getActivityList();
            if (activityList != null) {
                List<ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean> list = activityList.getActivityTypeCode_1();
                if (list != null) {
                    activityTypeList = list;
                    if (activityTypeList != null && !activityTypeList.isEmpty() && activityTypeList.size() > 0) {
                        // With no id yet, the first activity is chosen. For example, an empty id
                        // with activities A and B gives A.
                        if (TextUtils.isEmpty(id)) {
                            id = activityTypeList.get(0).getActivityId();
                        }
                        boolean isId = false;
                        // The loop does not break, so if ids repeat, the name of the last match
                        // becomes the title.
                        for (ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean activityType : activityTypeList) {
                            if (activityType.getActivityId().equals(id)) {
                                title = activityType.getActivityName();
                                isId = true;
                            }
                        }
                        // An id missing from the list falls back to the first entry. For example,
                        // id X with activities A and B becomes A, along with A's name.
                        if (!isId) {
                            id = activityTypeList.get(0).getActivityId();
                            title = activityTypeList.get(0).getActivityName();
                        }
                        // If the requested activity was replaced by the fallback, a toast with
                        // invalid_active is shown. jumpId is then cleared, so later refreshes do
                        // not show it again.
                        if (!TextUtils.isEmpty(jumpId)) {
                            if (!jumpId.equals(id)) {
                                toast(PointApplication.getInstance().getResources().getString(R.string.invalid_active), true);
                            }
                            jumpId = null;
                        }
                        tvTitle.setText(TextUtils.isEmpty(title) ? "营销活动" : title);
                        instance.getGoodsBaseData(shopListBean.getShopId(), token, id);
                        instance.getGoodsList(shopListBean.getShopId(), specifications, figure, tyreSize, id, token, tyreName);
                    } else {
                        tvTitle.setText(TextUtils.isEmpty(title) ? "营销活动" : title);
                        // With no activities, the filters shrink to their first entries and the
                        // goods list, counts and countdown are reset.
                        finishBaseData(null);
                        setList(null);
                        if (!TextUtils.isEmpty(jumpId)) {
                            if (!jumpId.equals(id)) {
                                toast(PointApplication.getInstance().getResources().getString(R.string.invalid_active), true);
                            }
                            jumpId = null;
                        }
                    }

                }
            }
            // These checks come after the branches above. For a missing or empty activity list
            // they clear the title, which overrides the text set in the empty branch.
            if (activityList != null && activityList.getActivityTypeCode_1() != null && activityList.getActivityTypeCode_1().size() == 0) {
                tvTitle.setText("");
            }
            if (activityList == null || activityList.getActivityTypeCode_1() == null) {
                tvTitle.setText("");
            }
        } else {
            tvTitle.setText("");
        }
    }

    /**
     * Opens GoodsPopuWindow under the tab, passing num and pos straight through. On a pick it
     * stores the position and its id in the filter named by type (0 specs, 1 figure, any other
     * value length), then empties the list and reloads goods.
     */
    private void showPopu(TextView textView, View vDivider, List<String> childList, int num, int pos, int type) {
        GoodsPopuWindow shopPopuWindow = new GoodsPopuWindow(getActivity(), childList, num, pos);
        shopPopuWindow.showAsDropDown(textView);
        shopPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the popup by any means puts the tab back to the down arrow and gray
                // text.
                tabTypeChange(false, textView, figure);
            }
        });

        shopPopuWindow.setOnItemClickListener(new GoodsPopuWindow.onItemClickListener() {
            @Override
            public void onClick(String txt, int pos) {
                shopPopuWindow.dismiss();
                tabTypeChange(false, textView, figure);
                // For example, picking position 0 stores the first entry's id, which is empty, so
                // that filter is lifted.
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
                instance.getGoodsList(shopListBean.getShopId(), specifications, figure, tyreSize, id, token, tyreName);
            }
        });

    }

    /**
     * Swaps the right-hand arrow and the text color of a filter tab. setBounds comes first because
     * setCompoundDrawables draws a drawable only within the bounds it has been given.
     */
    private void tabTypeChange(boolean isOrange, TextView tvType, String id) {
        if (isOrange) {
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.ic_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvType.setCompoundDrawables(null, null, drawable, null);
            tvType.setTextColor(getActivity().getResources().getColor(R.color.orange));
        } else {
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.ic_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvType.setCompoundDrawables(null, null, drawable, null);
            tvType.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * Replaces data in place. A null or empty list stops the countdown and resets the count, price
     * and time labels. Otherwise the items are shown, a countdown to the first row's end time is
     * started, every count is zeroed and the total is recomputed.
     */
    public void setList(List<GoodsDetailVo> list) {
        data.clear();
        if (list == null || list.size() == 0) {
            goodsNewAdapter.notifyDataSetChanged();
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            tvNum.setText("共计0条");
            tvTotal.setText("¥0.00");
            tvDay.setText("00");
            tvHour.setText("00");
            tvMin.setText("00");
            tvSecond.setText("00");
        } else {
            data.addAll(list);
            goodsNewAdapter.setNewData(data);
            // The countdown length starts from the first row's times. serverTime plus the local
            // time passed since its createdTime is handed to DateUtils.getTimeDistance with
            // endTime, and the result in ms replaces endTime. For example, serverTime 1,000,000
            // and 2,000 ms elapsed give 1,002,000.
            long endTime = DateUtils.getStringToDate(data.get(0).getEndTime());
            long cTime = System.currentTimeMillis();
            long serverTime = DateUtils.getStringToDate(data.get(0).getServerTime());
            endTime = DateUtils.getTimeDistance(serverTime + (cTime - data.get(0).getCreatedTime()), endTime);
            // The old timer is cancelled so that only one timer writes the day, hour, minute and
            // second labels.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mCountDownTimer = new CountDownTimer(endTime, 1000) {
                @Override
                public void onTick(long l) {
                    // Entries 0 to 3 of the formatted list are read as days, hours, minutes and
                    // seconds, once every 1000 ms.
                    List<String> time = DateUtils.timeDayToFormat(l);
                    tvDay.setText(time.get(0));
                    tvHour.setText(time.get(1));
                    tvMin.setText(time.get(2));
                    tvSecond.setText(time.get(3));
                }

                @Override
                public void onFinish() {
                    tvDay.setText("00");
                    tvHour.setText("00");
                    tvMin.setText("00");
                    tvSecond.setText("00");
                }
            }.start();

            // Both branches set the count to "0", so every reload drops the counts chosen before.
            for (GoodsDetailVo vo : data) {
                if (vo.getShopRemainQuantity() > vo.getGoodsRemainQuantity()) {
                    //门店剩余量>商品剩余量
                    vo.setNum("0");
                } else {
                    //门店剩余量<=商品剩余量
                    vo.setNum("0");
                }
            }
            // After the counts are zeroed, this shows a total of 0 and the gray submit button.
            getTotal();
        }
    }

    /**
     * Rebuilds the three filter lists. Each gets a first entry with an empty id, so position 0
     * lifts that filter, and the server entries follow when vo is not null. The filter ids and
     * positions already stored are not reset here.
     */
    public void finishBaseData(GoodsBaseDataVo vo) {
        if (!specification.isEmpty()) {
            specification.clear();
        }
        if (!figureList.isEmpty()) {
            figureList.clear();
        }
        if (!tyreSizeList.isEmpty()) {
            tyreSizeList.clear();
        }
        GoodsBaseDataVo.SpecificationsBean bean = new GoodsBaseDataVo.SpecificationsBean();
        bean.setId("");
        bean.setText("全部");
        // The lists were just cleared, so index 0 makes this the first entry, before the server
        // entries.
        specification.add(0, bean);
        GoodsBaseDataVo.FiguresBean bean1 = new GoodsBaseDataVo.FiguresBean();
        bean1.setId("");
        bean1.setText("全部");
        figureList.add(0, bean1);
        GoodsBaseDataVo.TyreSizesBean bean2 = new GoodsBaseDataVo.TyreSizesBean();
        bean2.setId("");
        bean2.setText("全部");
        tyreSizeList.add(0, bean2);
        if (vo != null) {
            specification.addAll(vo.getSpecifications());
            figureList.addAll(vo.getFigures());
            tyreSizeList.addAll(vo.getTyreSizes());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed and the timer cancelled so that neither updates this view after
        // it is destroyed.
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
        //广播注册
        if (receiver != null) {
            return;
        }
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("placeOrder");
        intentFilter.addAction("reSetChouse");
        intentFilter.addAction("popularClick");
        intentFilter.addAction("placeOrderRefresh");
        receiver = new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Takes the local broadcasts for the four actions registered in onResume. Each action except
     * placeOrder rewrites filter or activity state and then refreshes.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The labeled block only gives the switch a named exit; break let acts like a plain
            // break here.
            let:
            {
                switch (intent.getAction()) {
                    case "placeOrder":
                        //下单
                        break let;
                    case "reSetChouse":
                        //重置
                        specsPos = 0;
                        figurePos = 0;
                        lengthPos = 0;
                        specifications = "";
                        figure = "";
                        tyreSize = "";
                        tyreName = "";
                        srlRefresh.autoRefresh();
                        break let;
                    case "popularClick":
                        // A non-empty activity id becomes both id and jumpId, so
                        // finishActivityTypes shows it if it is present and shows a toast if it is
                        // not.
                        String activityId = intent.getStringExtra("activityId");//营销活动id
                        if (!TextUtils.isEmpty(activityId)) {
                            id = activityId;
                            jumpId = activityId;
                        }
                        specsPos = 0;
                        figurePos = 0;
                        lengthPos = 0;
                        specifications = "";
                        figure = "";
                        tyreSize = "";
                        tyreName = "";
                        srlRefresh.autoRefresh();
                        break let;
                    case "placeOrderRefresh":
                        String placeSearch = intent.getStringExtra("placeSearch");
                        // A missing search gives an empty name. The other filters keep their
                        // values for the refresh.
                        tyreName = TextUtils.isEmpty(placeSearch) ? "" : placeSearch;
                        srlRefresh.autoRefresh();
                        break let;
                }
            }
        }
    }

    /**
     * One selected row in the settlement request. Gson serializes it to JSON in the tv_sure
     * handler.
     */
    public class Goods {
        String goodsId;
        String goodsNum;
        int serialNumber;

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
