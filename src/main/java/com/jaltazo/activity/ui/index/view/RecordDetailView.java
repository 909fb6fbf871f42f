/*
 * Drives the record detail screen: a pull-to-refresh list of RecordDetailVo rows, narrowed by
 * search text or a scanned barcode, a picked date and three dropdown filters. Every query goes
 * through instance.getStorageNormalDetail with the shopId, token, yearmonth, barcode, figures,
 * promotionSizes and specs fields, so those fields are the shared filter state. Most paths reach
 * that call through srlRefresh.autoRefresh() and onRefresh. Rows come back through finishLoad and
 * dropdown options through finishData; until finishData runs, the filter popups have nothing to
 * show. initData must run before initWidget, which registers a "scanDetail" receiver that
 * onDestroy unregisters.
 */
package com.jaltazo.activity.ui.index.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.beltelix.widgetsdk.CustomSmartRefreshLayout;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.QueryConditionVo;
import com.jaltazo.activity.bean.RecordDetailVo;
import com.jaltazo.activity.bean.SpecificationsVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.index.RecordDetailActivity;
import com.jaltazo.activity.ui.index.adatper.RecordDetailAdapter;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.utils.ToolsUtil;
import com.jaltazo.activity.widgest.CustomTimePicker;
import com.jaltazo.activity.widgest.CustomTimePickerBulider;
import com.jaltazo.activity.widgest.GoodsPopuWindow;
import com.jaltazo.activity.zbarscanner.ZbCaptureRecordActivity;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 检索记录详情页ui view
 */

public class RecordDetailView extends ViewDelegate {
    //返回按钮
    ImageButton back;
    //搜索框
    EditText etSearch;
    //清除内容（搜索）
    ImageButton mInputDel;
    //扫一扫按钮
    ImageView imgScan;
    //筛选日期按钮
    ImageView imgDate;
    //可刷新列表
    CustomSmartRefreshLayout srlRefresh;
    //recyclerview
    RecyclerView rvList;
    //筛选
    TextView tvWidth;
    /**
     * tvWidth, tvInternal and tvFlat are the filter tabs; they write specs, figures and
     * promotionSizes (popup types 0, 1 and 2).
     */
    TextView tvInternal;
    TextView tvFlat;
    //点击筛选按钮遮罩
    View vMask;
    //activity
    RecordDetailActivity instance;
    //token
    private String token;
    //shopId
    private String shopId;
    //adapter
    RecordDetailAdapter adapter;
    //广播管理
    LocalBroadcastManager broadcastManager;
    //广播接收器
    LocalBroadcastReceiver receiver;
    /**
     * Each VO list pairs index for index with the String list after it
     * (specificationsList/widthList, figureList/intrenalList, promotionList/flatList): the strings
     * are the popup labels, and the VO at the same index supplies the id written into the filter
     * field.
     */
    List<SpecificationsVo> specificationsList = new ArrayList<>();
    List<String> widthList = new ArrayList<>();
    List<SpecificationsVo> figureList = new ArrayList<>();
    List<String> intrenalList = new ArrayList<>();
    List<SpecificationsVo> promotionList = new ArrayList<>();
    List<String> flatList = new ArrayList<>();
    /**
     * Backs the adapter; finishLoad replaces this reference with the received list, so a later
     * clear() empties that received list.
     */
    List<RecordDetailVo> dataList = new ArrayList<>();

    //搜索内容
    String barcode = "";
    /**
     * Date filter, where "" means no date; the picker stores a full yyyy-MM-dd date here, and
     * initData may set it from the "yearMonth" intent extra.
     */
    String yearmonth = "";
    /**
     * specs and figures hold the selected filter ids; "" (the 全部 entry) means unfiltered.
     */
    String specs = "";
    String figures = "";
    //扁平比
    String promotionSizes = "";
    //某个月的总数
    String monthNum = "";
    /**
     * Selected popup index for each filter, passed to GoodsPopuWindow as the preselected row when
     * the tab is reopened; 0 is 全部.
     */
    int specsPos = 0;
    int figurePos = 0;
    int promotionPos = 0;

    //点击监听器
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    instance.finishMyself();
                    break;
                case R.id.img_date:
                    Calendar selectedDate = Calendar.getInstance();
                    Calendar startDate = Calendar.getInstance();
                    // The picker range runs from 1 January 2000 (month 0 is January in Calendar)
                    // to the current moment, which is also the initial selection.
                    startDate.set(2000, 0, 1);

                    //时间选择器
                    CustomTimePicker pvTime = new CustomTimePickerBulider(getActivity(), new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            // Setting the field and calling autoRefresh makes onRefresh rerun the
                            // query with the new date.
                            yearmonth = format.format(date);
                            srlRefresh.autoRefresh();
                        }
                    }).setSubmitColor(getActivity().getResources().getColor(R.color.orange))//确定按钮文字颜色
                            .setCancelColor(getActivity().getResources().getColor(R.color.text_gray))//取消按钮文字颜色
                            .setRangDate(startDate, selectedDate)//起始终止年月日设定
                            .setDate(selectedDate)
                            .setLabel("年", "月", "日", "", "", "")//默认设置为年月日时分秒
                            .setOutSideCancelable(false)
                            .build();
                    // This listener clears the date filter instead of setting one, then refreshes.
                    pvTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            yearmonth = "";
                            srlRefresh.autoRefresh();
                        }
                    });
                    pvTime.show();
                    break;
                case R.id.iv_scan:
                    ToolsUtil.getInstance().hideSoftInput(getActivity(), imgScan);
                    // The scanner screen is started with type "1" and not for a result; this view
                    // only learns of a scan through the "scanDetail" broadcast handled by
                    // LocalBroadcastReceiver.
                    Intent intent = new Intent(getActivity(), ZbCaptureRecordActivity.class);
                    intent.putExtra("type", "1");
                    getActivity().startActivity(intent);
                    break;
                case R.id.tv_width:
                    tabTypeChange(true, tvWidth);
                    // The width tab shows 2 rows at a time and drives specs (type 0); the other
                    // two tabs show 4 rows.
                    showPopu(tvWidth, widthList, 2, specsPos, 0);
                    break;
                case R.id.tv_internal:
                    tabTypeChange(true, tvInternal);
                    showPopu(tvInternal, intrenalList, 4, figurePos, 1);
                    break;
                case R.id.tv_flat:
                    tabTypeChange(true, tvFlat);
                    showPopu(tvFlat, flatList, 4, promotionPos, 2);
                    break;
            }
        }
    };

    /**
     * 刷新监听
     */
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Runs for a pull and for every autoRefresh call; the refresh header stays until
            // finishLoad calls finishRefresh.
            instance.getStorageNormalDetail(shopId, token, yearmonth, barcode, figures, promotionSizes, specs);
        }
    };

    /**
     * 加载监听
     */
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            srlRefresh.finishLoadMore();
        }
    };

    /**
     * 获取数据，以及初始化部分
     */
    @Override
    public void initData() {
        super.initData();
        // This view only works inside RecordDetailActivity; the assignment throws if it is hosted
        // anywhere else.
        instance = getActivity();
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        token = preferencesHelper.getValue("token");
        LoginVo.ShopListBean shopBean = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
        // shopId is assigned inside the condition, so it is set even when it is empty; a missing
        // shop or empty id sends the user to login without reading the intent extras, so barcode
        // keeps its "" default.
        if (shopBean != null && !TextUtils.isEmpty((shopId = shopBean.getShopId()))) {
            yearmonth = getActivity().getIntent().getStringExtra("yearMonth");
            barcode = getActivity().getIntent().getStringExtra("barcode");
            monthNum = getActivity().getIntent().getStringExtra("monthNum");
            // A missing "barcode" extra yields null, so it is reset to "" to keep the no-search
            // default.
            if (TextUtils.isEmpty(barcode)) {
                barcode = "";
            }
        } else {

            ApkUtils.gotoLogin();
        }
    }

    /**
     * 控件初始化，以及事件加载部分
     */
    @Override
    public void initWidget() {
        super.initWidget();
        setTopViewVisible(View.GONE);
        back = get(R.id.base_i_btn_back);
        etSearch = get(R.id.et_search);
        mInputDel = get(R.id.et_del_icon);
        imgScan = get(R.id.iv_scan);
        imgDate = get(R.id.img_date);
        srlRefresh = get(R.id.srl_refresh);
        rvList = get(R.id.rv_list);
        tvWidth = get(R.id.tv_width);
        tvInternal = get(R.id.tv_internal);
        tvFlat = get(R.id.tv_flat);
        vMask = get(R.id.v_mask);
        // Load-more is disabled, so the list is a single page filled by refresh.
        srlRefresh.setEnableLoadMore(false);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);
        // The adapter is created before any query is issued below, since finishLoad calls
        // adapter.setNewData.
        initAdapter();
        //注册扫码详情广播
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("scanDetail");
        receiver = new LocalBroadcastReceiver();
        // The receiver listens only for the "scanDetail" action.
        broadcastManager.registerReceiver(receiver, intentFilter);

        setOnClickListener(onClickListener, R.id.btn_back, R.id.iv_scan, R.id.img_date, R.id.tv_width, R.id.tv_internal, R.id.tv_flat);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索要执行的方法
                    barcode = v.getText().toString();
                    // Searching queries directly rather than through autoRefresh, so no refresh
                    // header is shown; the date and dropdown filters stay applied.
                    instance.getStorageNormalDetail(shopId, token, yearmonth, barcode, figures, promotionSizes, specs);
                    ToolsUtil.getInstance().hideSoftInput(getActivity(), etSearch);
                    // Returning true consumes the search action; other IME actions return false
                    // and keep their default handling.
                    return true;
                }
                return false;
            }
        });

        //根据修改的状态更新右侧的删除按钮
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible exactly when the box holds text.
                if (editable.length() == 0) {
                    mInputDel.setVisibility(View.GONE);
                } else {
                    mInputDel.setVisibility(View.VISIBLE);
                }
            }
        });
        mInputDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInputDel.setVisibility(View.GONE);
                // setText("") also fires afterTextChanged, which hides the icon too; barcode is
                // reset so the requery drops the text filter.
                etSearch.setText("");
                barcode = "";
                instance.getStorageNormalDetail(shopId, token, yearmonth, barcode, figures, promotionSizes, specs);
                ToolsUtil.getInstance().hideSoftInput(getActivity(), etSearch);
            }
        });
        // autoRefresh leads to onRefresh, which issues the first list query with the filters taken
        // from the intent; the filter options are requested separately.
        srlRefresh.autoRefresh();
        instance.getQueryConditionData(shopId, token);
    }

    /**
     * adapter的设置
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        adapter = new RecordDetailAdapter(R.layout.item_record_detail, dataList);
        rvList.setAdapter(adapter);
        // dataList is still empty here, so this only binds the list; finishLoad later swaps in
        // fetched rows.
        adapter.setNewData(dataList);
    }


    /**
     * 筛选popu
     *
     * @param view       选中按钮
     * @param list       数据
     * @param showCount  展示数量
     * @param selectdPos 默认选中位置
     * @param type       选择条件（0规格1花纹2扁平比）
     */
    private void showPopu(final TextView view, List<String> list, int showCount, int selectdPos, final int type) {

        // The popup shows the String labels, with showCount rows visible and selectdPos marked as
        // chosen.
        final GoodsPopuWindow shopPopuWindow = new GoodsPopuWindow(getActivity(), list, showCount, selectdPos);
        //点击view显示在其正下方
        shopPopuWindow.showAsDropDown(view);
        //显示遮罩
        vMask.setVisibility(View.VISIBLE);
        //设置popu消失监听
        shopPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //当popupwindow消失的时候，会调用到
            @Override
            public void onDismiss() {
                vMask.setVisibility(View.GONE);
                // Any dismissal hides the mask and returns the tab to its closed arrow and gray
                // text.
                tabTypeChange(false, view);
            }
        });
        //item点击事件
        shopPopuWindow.setOnItemClickListener(new GoodsPopuWindow.onItemClickListener() {
            //itemview点击事件回调
            @Override
            public void onClick(String content, int pos) {
                //消失popu
                shopPopuWindow.dismiss();
                //隐藏遮罩
                vMask.setVisibility(View.GONE);
                // pos indexes the VO list paired with the shown labels: with three specifications
                // widthList is [全部, s1, s2, s3], so tapping pos 2 sets specs to s2's id and
                // specsPos to 2, while pos 0 sets specs to "".
                tabTypeChange(false, view);
                //修改数据
                if (type == 0) {
                    //规格筛选
                    specs = specificationsList.get(pos).getId();
                    specsPos = pos;
                } else if (type == 1) {
                    //花纹筛选
                    figures = figureList.get(pos).getId();
                    figurePos = pos;
                } else {
                    //扁平比筛选
                    promotionSizes = promotionList.get(pos).getId();
                    promotionPos = pos;
                }
                // Rows are cleared before refreshing so results for the old filter are not shown
                // while the new query runs.
                dataList.clear();
                adapter.notifyDataSetChanged();
                srlRefresh.autoRefresh();
            }
        });
    }

    /**
     * 筛选类型改变
     */
    private void tabTypeChange(boolean isShow, TextView view) {
        // isShow true marks the tab as open (up arrow, orange text); false restores the closed
        // look (down arrow, gray text).
        if (isShow) {
            Drawable upDrawable = getActivity().getResources().getDrawable(R.mipmap.ic_up);
            // Bounds are set by hand because setCompoundDrawables, unlike
            // setCompoundDrawablesWithIntrinsicBounds, draws the drawable using its existing
            // bounds.
            upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(),
                    upDrawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, upDrawable, null);
            view.setTextColor(getActivity().getResources().getColor(R.color.orange));
        } else {
            Drawable downDrawable = getActivity().getResources().getDrawable(R.mipmap.ic_down);
            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(),
                    downDrawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, downDrawable, null);
            view.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * 更新数据
     */
    public void finishLoad(List<RecordDetailVo> list) {
        // Ends the refresh started by autoRefresh or a pull; the received list then becomes
        // dataList itself rather than being copied into it.
        srlRefresh.finishRefresh();
        dataList = list;
        adapter.setNewData(dataList);

    }

    public void finishData(QueryConditionVo vo) {

        // A single shared "全部" item with id "" is placed first in each VO list, so index 0 means
        // no filter for every dropdown.
        SpecificationsVo allVo = new SpecificationsVo();
        allVo.setId("");
        allVo.setText("全部");
        promotionList.add(allVo);
        figureList.add(allVo);
        specificationsList.add(allVo);

        // Server options are appended after 全部, and each VO's text is copied to the paired label
        // list in the same order, which keeps label and VO indexes aligned for showPopu; entries
        // are only appended, so another call would add a second set.
        if (figureList != null && figureList.size() > 0) {
            figureList.addAll(vo.getFigures());
            for (SpecificationsVo specificationsVo : figureList) {
                intrenalList.add(specificationsVo.getText());
            }
        }
        // Tyre sizes feed the tvFlat tab.
        if (promotionList != null && promotionList.size() > 0) {
            promotionList.addAll(vo.getTyreSizes());
            for (SpecificationsVo specificationsVo : promotionList) {
                flatList.add(specificationsVo.getText());
            }
        }
        // Specifications feed the tvWidth tab.
        if (specificationsList != null && specificationsList.size() > 0) {
            specificationsList.addAll(vo.getSpecifications());
            for (SpecificationsVo specificationsVo : specificationsList) {
                widthList.add(specificationsVo.getText());
            }
        }
    }


    /**
     * activity销毁，注消广播接收器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initWidget, so scan broadcasts no longer reach
        // this view after destruction.
        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * 布局文件
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_record_detail;
    }

    /**
     * 广播接收器，主要接收扫码传过来的数据
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "scanDetail":
                    // A scan clears the date filter, puts the scanned code into both barcode and
                    // the search box, and queries directly; the dropdown filters remain applied.
                    yearmonth = "";
                    String barcodeDetail = intent.getStringExtra("barCodeDetail");
                    barcode = barcodeDetail;
                    // Setting the text also shows the clear icon through the TextWatcher when the
                    // code is non-empty.
                    etSearch.setText(barcodeDetail);
                    instance.getStorageNormalDetail(shopId, token, yearmonth, barcode, figures, promotionSizes, specs);
                    break;
            }
        }
    }
}
