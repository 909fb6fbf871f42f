/*
 * Drives the stock-in record screen, which shows either a list of stock-in records or a list of
 * invalid records, chosen by the shared type field. Every list is fetched by calling the owning
 * StoreRercordActivity. Keyboard searches, scans broadcast as "scanList", tab clicks, the month
 * picker, pull-to-refresh and load-more first update the shared filter fields (type, page,
 * barcode, code, yearmonth) and then call the activity. The activity returns results through
 * finishRecordLoad or finishInvalidRecord, which read page to decide whether rows are replaced or
 * appended. initData has to run before initWidget, because the widget setup reads type and
 * monthNum and its autoRefresh query uses shopId and token.
 */
package com.jaltazo.activity.ui.index.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.githang.statusbar.StatusBarCompat;
import com.beltelix.widgetsdk.CustomSmartRefreshLayout;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.InvalidRecordVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.RecordVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.index.RecordDetailActivity;
import com.jaltazo.activity.ui.index.StoreRercordActivity;
import com.jaltazo.activity.ui.index.adatper.InvalidAdapter;
import com.jaltazo.activity.ui.index.adatper.RecordAdapter;
import com.jaltazo.activity.utils.LoadingUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.utils.ToolsUtil;
import com.jaltazo.activity.widgest.CustomTimePicker;
import com.jaltazo.activity.widgest.CustomTimePickerBulider;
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

public class StoreRecordView extends ViewDelegate {

    ImageButton back;
    EditText etSearch;
    ImageButton mInputDel;
    ImageView imgScan;
    CustomSmartRefreshLayout srlRefresh;
    RecyclerView recyclerStore;
    RecyclerView recyclerInvalid;
    TextView tvStroeTab;
    View vStoreTab;
    TextView tvInvalidTab;
    View vInvalidTab;

    /**
     * Source for item clicks: onItemClick reads recordData.get(position), so this list must hold
     * the same rows in the same order as recordAdapter.
     */
    List<RecordVo> recordData = new ArrayList<>();
    RecordAdapter recordAdapter;

    List<InvalidRecordVo> invailData = new ArrayList<>();
    InvalidAdapter invailAdapter;

    /**
     * Reset to 1 by every new query and incremented by load-more. It is not passed to the
     * activity's fetch methods here; the finish methods read it to choose between replacing and
     * appending rows.
     */
    int page = 1;
    /**
     * Assigned inside the condition in initData, so it stays null when no shop object is stored.
     */
    private String shopId;
    private String token;

    LocalBroadcastReceiver receiver;
    LocalBroadcastManager broadcastManager;
    int type = 0;// 0:入库记录 1无效记录
    /**
     * barcode and code are always set to the same value in this class. barcode goes into the
     * stock-in query, and code goes into the detail screen's extras.
     */
    String barcode = "";
    /**
     * Month filter in yyyy-MM form as produced by the picker, or empty for no month filter; seeded
     * from the yearMonth extra.
     */
    String yearmonth = "";
    String code = "";
    StoreRercordActivity instance;


    /**
     * Taken from the monthNum extra. When it is non-empty the date button is hidden, and the value
     * is forwarded with every stock-in query.
     */
    String monthNum = "";
    ImageView imgDate;

    @Override
    public void initData() {
        super.initData();
        // The assignment ties this delegate to StoreRercordActivity, since every list request is
        // made through that activity.
        instance = getActivity();
        // Defaults to 0, so a launch without the extra opens on the stock-in tab.
        type = getActivity().getIntent().getIntExtra("type", 0);
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        token = preferencesHelper.getValue("token");
        LoginVo.ShopListBean shopInfo = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
        // shopId is assigned as part of the test itself. The month extras are read only when a
        // shop with a non-empty id is stored.
        if (shopInfo != null && !TextUtils.isEmpty(shopId = shopInfo.getShopId())) {
            monthNum = getActivity().getIntent().getStringExtra("monthNum");
            yearmonth=getActivity().getIntent().getStringExtra("yearMonth");
            // getStringExtra returns null for a missing extra, so both filters are normalised to
            // empty strings and later queries never receive null from here.
            if (TextUtils.isEmpty(monthNum))
                monthNum = "";
            if (TextUtils.isEmpty(yearmonth))
            {
                yearmonth = "";
            }
        } else {
            // Without a usable shop, the login screen is opened instead of reading the filters.
            ApkUtils.gotoLogin();
        }
    }


    @Override
    public void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.orange));
        setTopViewVisible(View.GONE);
        back = get(R.id.base_i_btn_back);
        etSearch = get(R.id.et_search);
        mInputDel = get(R.id.et_del_icon);
        imgScan = get(R.id.img_scan);
        imgDate = get(R.id.img_date);
        srlRefresh = get(R.id.srl_refresh);
        recyclerStore = get(R.id.rv_store_list);
        recyclerInvalid = get(R.id.rv_invalid_list);
        tvStroeTab = get(R.id.tv_store_tab);
        vStoreTab = get(R.id.v_store_tab);
        tvInvalidTab = get(R.id.tv_invalid_tab);
        vInvalidTab = get(R.id.v_invalid_tab);
        // The refresh handler resets page to 1 and the load-more handler increments it; both fetch
        // the list for the current tab.
        srlRefresh.setEnableLoadMore(true);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);
        srlRefresh.setOnLoadMoreListener(onLoadMoreListener);
        // The starting tab follows type. The active tab gets orange text and a visible underline.
        // The other tab gets gray text and an INVISIBLE underline, which still takes up its layout
        // space.
        if (type == 0) {
            recyclerInvalid.setVisibility(View.GONE);
            recyclerStore.setVisibility(View.VISIBLE);
            tvStroeTab.setTextColor(getActivity().getResources().getColor(R.color.orange));
            vStoreTab.setVisibility(View.VISIBLE);
            tvInvalidTab.setTextColor(getActivity().getResources().getColor(R.color.textGray));
            vInvalidTab.setVisibility(View.INVISIBLE);
        } else {
            recyclerInvalid.setVisibility(View.VISIBLE);
            recyclerStore.setVisibility(View.GONE);
            tvStroeTab.setTextColor(getActivity().getResources().getColor(R.color.textGray));
            vStoreTab.setVisibility(View.INVISIBLE);
            tvInvalidTab.setTextColor(getActivity().getResources().getColor(R.color.orange));
            vInvalidTab.setVisibility(View.VISIBLE);
        }
        // The month picker button is shown only when the caller did not fix a month through
        // monthNum.
        if (TextUtils.isEmpty(monthNum)) {
            imgDate.setVisibility(View.VISIBLE);
        } else {
            imgDate.setVisibility(View.GONE);
        }
        // One shared listener handles the tabs, back, date and scan; its switch on the view id
        // picks the action.
        setOnClickListener(onClickListener, R.id.btn_back, R.id.ll_store_record, R.id.ll_invalid_record, R.id.img_date, R.id.img_scan);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerStore.setLayoutManager(manager);
        // The adapter starts on recordData; later batches arrive through finishRecordLoad.
        recordAdapter = new RecordAdapter(R.layout.item_store_record, recordData);
        recyclerStore.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen for the tapped row's month. It carries code, which is
                // the last searched or scanned barcode, or empty when none.
                Intent intent = new Intent(getActivity(), RecordDetailActivity.class);
                intent.putExtra("yearMonth", recordData.get(position).getYearMonth());
                intent.putExtra("barcode", code);
                getActivity().startActivity(intent);
            }
        });
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerInvalid.setLayoutManager(manager1);
        invailAdapter = new InvalidAdapter(R.layout.item_invalid_record, invailData);
        recyclerInvalid.setAdapter(invailAdapter);
        // Scanner results arrive as local "scanList" broadcasts. The receiver stays registered
        // until onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("scanList");
        receiver = new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action runs a query. Returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // This loading dialog is closed in finishRecordLoad when the stock-in result
                    // comes back.
                    LoadingUtil.getInstance().showLoadingDialog(instance);
                    barcode = v.getText().toString();
                    code = v.getText().toString();
                    // A search always switches to the stock-in tab, since only that query takes a
                    // barcode.
                    type = 0;
                    page = 1;
                    tvStroeTab.setTextColor(getActivity().getResources().getColor(R.color.orange));
                    tvInvalidTab.setTextColor(getActivity().getResources().getColor(R.color.textGray));
                    recyclerInvalid.setVisibility(View.GONE);
                    recyclerStore.setVisibility(View.VISIBLE);
                    vStoreTab.setVisibility(View.VISIBLE);
                    vInvalidTab.setVisibility(View.INVISIBLE);
                    instance.getlistInStorageRecord(shopId,token,barcode,yearmonth,monthNum);
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the box has text. This also runs for
                // programmatic setText calls, such as the one in the scan receiver.
                if (s.length() == 0) {
                    mInputDel.setVisibility(View.GONE);
                } else {
                    mInputDel.setVisibility(View.VISIBLE);
                }
            }
        });
        mInputDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputDel.setVisibility(View.GONE);
                etSearch.setText("");
                LoadingUtil.getInstance().showLoadingDialog(instance);
                // Clearing drops only the barcode filter. yearmonth and monthNum are kept, and the
                // stock-in list reloads from page 1.
                barcode = "";
                code = "";
                type = 0;
                page = 1;
                tvStroeTab.setTextColor(getActivity().getResources().getColor(R.color.orange));
                tvInvalidTab.setTextColor(getActivity().getResources().getColor(R.color.textGray));
                recyclerInvalid.setVisibility(View.GONE);
                recyclerStore.setVisibility(View.VISIBLE);
                vStoreTab.setVisibility(View.VISIBLE);
                vInvalidTab.setVisibility(View.INVISIBLE);
                instance.getlistInStorageRecord(shopId, token, barcode, yearmonth, monthNum);
            }
        });
        // Shows the refresh header and fires onRefreshListener, which performs the first load for
        // whichever tab type selected.
        srlRefresh.autoRefresh();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The scan receiver also calls this branch to apply a scanned barcode. The query
                // uses barcode and both month filters.
                case R.id.ll_store_record:
                    type = 0;
                    page = 1;
                    tvStroeTab.setTextColor(getActivity().getResources().getColor(R.color.orange));
                    tvInvalidTab.setTextColor(getActivity().getResources().getColor(R.color.textGray));
                    recyclerInvalid.setVisibility(View.GONE);
                    recyclerStore.setVisibility(View.VISIBLE);
                    vStoreTab.setVisibility(View.VISIBLE);
                    vInvalidTab.setVisibility(View.INVISIBLE);
                    instance.getlistInStorageRecord(shopId, token, barcode, yearmonth, monthNum);
                    ToolsUtil.getInstance().hideSoftInput(getActivity(), tvStroeTab);
                    break;
                // The invalid-record query takes only shopId, token and yearmonth, so barcode and
                // monthNum do not filter this tab.
                case R.id.ll_invalid_record:
                    type = 1;
                    page = 1;
                    tvStroeTab.setTextColor(getActivity().getResources().getColor(R.color.textGray));
                    tvInvalidTab.setTextColor(getActivity().getResources().getColor(R.color.orange));
                    recyclerInvalid.setVisibility(View.VISIBLE);
                    recyclerStore.setVisibility(View.GONE);
                    vStoreTab.setVisibility(View.INVISIBLE);
                    vInvalidTab.setVisibility(View.VISIBLE);
                    instance.getlistErrorStorageRecord(shopId, token, yearmonth);
                    ToolsUtil.getInstance().hideSoftInput(getActivity(), tvInvalidTab);
                    break;
                case R.id.btn_back:
                    getActivity().finish();
                    break;
                case R.id.img_scan:
                    ToolsUtil.getInstance().hideSoftInput(getActivity(), imgScan);
                    Intent intent = new Intent(getActivity(), ZbCaptureRecordActivity.class);
                    // The scanner receives type as the string "0", unlike the int type extra read
                    // in initData.
                    intent.putExtra("type", "0");
                    getActivity().startActivity(intent);
                    break;
                case R.id.img_date:
                    ToolsUtil.getInstance().hideSoftInput(getActivity(), imgDate);
                    // The picker is built for the tab active at the moment of the click, and its
                    // callbacks reload that tab's list.
                    if (type == 0) {
                        final Calendar startCal = Calendar.getInstance();
                        final Calendar rangOverCal = Calendar.getInstance();
                        // Month index 0 is January, so the range runs from 1 January 2000 to the
                        // current moment, and the picker opens on the current date. The type flags
                        // show only the year and month columns, matching the yyyy-MM filter.
                        startCal.set(2000, 0, 1);
                        CustomTimePicker timePicker = new CustomTimePickerBulider(getActivity(), new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调
                                // The yyyy-MM pattern gives a four-digit year, a hyphen and a
                                // zero-padded month, so a pick in the third month ends in "-03".
                                // Resetting page makes finishRecordLoad replace the rows.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                                yearmonth = simpleDateFormat.format(date);
                                page = 1;
                                instance.getlistInStorageRecord(shopId, token, barcode, yearmonth, monthNum);
                            }
                        })
                                .setCancelColor(getActivity().getResources().getColor(R.color.text_gray))
                                .setSubmitColor(getActivity().getResources().getColor(R.color.orange))
                                .setRangDate(startCal, rangOverCal)
                                .setType(new boolean[]{true, true, false, false, false, false})
                                .setDate(rangOverCal)
                                .setLabel("年", "月", "", "", "", "")
                                .setOutSideCancelable(false)
                                .build();
                        // This extra listener on the picker clears the month filter and reloads
                        // page 1 of the stock-in list across all months.
                        timePicker.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                yearmonth = "";
                                page = 1;
                                instance.getlistInStorageRecord(shopId, token, barcode, yearmonth, monthNum);
                            }
                        });
                        timePicker.show();
                    } else {
                        // Same picker for the invalid tab; both a selection and the picker's own
                        // click listener call the invalid-record query instead.
                        final Calendar startCal = Calendar.getInstance();
                        final Calendar rangOverCal = Calendar.getInstance();
                        startCal.set(2000, 0, 1);
                        CustomTimePicker timePicker = new CustomTimePickerBulider(getActivity(), new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                                yearmonth = simpleDateFormat.format(date);
                                page = 1;
                                instance.getlistErrorStorageRecord(shopId, token, yearmonth);
                            }
                        })
                                .setCancelColor(getActivity().getResources().getColor(R.color.text_gray))
                                .setSubmitColor(getActivity().getResources().getColor(R.color.orange))
                                .setRangDate(startCal, rangOverCal)
                                .setType(new boolean[]{true, true, false, false, false, false})
                                .setDate(rangOverCal)
                                .setLabel("年", "月", "", "", "", "")
                                .setOutSideCancelable(false)
                                .build();
                        timePicker.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                yearmonth = "";
                                page = 1;
                                instance.getlistErrorStorageRecord(shopId, token, yearmonth);
                            }
                        });
                        timePicker.show();
                    }
                    break;
            }
        }
    };
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // A refresh keeps all filters and only returns to page 1, so the finish methods
            // replace the rows.
            page = 1;
            if (type == 0) {
                instance.getlistInStorageRecord(shopId, token, barcode, yearmonth, monthNum);
            } else {
                instance.getlistErrorStorageRecord(shopId, token, yearmonth);
            }
        }
    };
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // page is advanced before the request, so the finish methods see a value above 1 and
            // append.
            page++;
            if (type == 0) {
                instance.getlistInStorageRecord(shopId, token, barcode, yearmonth, monthNum);
            } else {
                instance.getlistErrorStorageRecord(shopId, token, yearmonth);
            }
        }
    };

    /**
     * Receives the invalid-record response. Page 1 ends the refresh animation and replaces all
     * rows. Later pages end the load-more animation and append only a non-null batch.
     */
    public void finishInvalidRecord(List<InvalidRecordVo> records) {
        if (page == 1) {
            srlRefresh.finishRefresh();
            invailAdapter.setNewData(records);
        } else {
            srlRefresh.finishLoadMore();
            if (records != null)
                invailAdapter.addData(records);
        }
        // A null or empty batch only shows a toast here; load-more is not switched off.
        if (records == null || records.size() == 0) {
            toast("没有更多数据");
        }
        // Every non-null batch is also appended to invailData.
        if (records != null) {
            invailData.addAll(records);
        }
    }

    /**
     * Receives the stock-in response and closes the loading dialog opened by search or clear. Page
     * 1 replaces the rows and empties recordData; later pages append.
     */
    public void finishRecordLoad(List<RecordVo> records) {
        LoadingUtil.getInstance().closeLoadingDialog();
        if (page == 1) {
            srlRefresh.finishRefresh();
            recordAdapter.setNewData(records);
            // keep item positions in step with the adapter after a reload
            recordData.clear();
        } else {
            srlRefresh.finishLoadMore();
            if (records != null)
                recordAdapter.addData(records);
        }
        // Fewer than 10 rows counts as the last page. For example, page 2 returning 7 rows marks
        // no more data, while exactly 10 rows still allows another load-more.
        if (records == null || records.size() < 10) {
            srlRefresh.finishLoadMoreWithNoMoreData();
        }
        // Trace: page 1 with 10 rows leaves recordData at 10 entries, and page 2 with 4 rows
        // brings it to 14, the same count and order as the adapter.
        if (records != null) {
            recordData.addAll(records);
        }
    }


    /**
     * Handles scan results. It is registered in initWidget for the single action "scanList", so
     * the switch sees only that action.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "scanList":
                    // A scanned barcode is searched across all months, so the picker's month is
                    // dropped while monthNum is kept.
                    yearmonth = "";
                    code = intent.getStringExtra("barcode");
                    barcode = intent.getStringExtra("barcode");
                    // Setting the text fires the TextWatcher, which shows the clear icon. The
                    // stock-in tab's click resets the page, shows that tab and runs the search.
                    etSearch.setText(code);
                    onClickListener.onClick(get(R.id.ll_store_record));
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared manager from delivering further scans to this delegate
        // once the screen is destroyed.
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public int getContentLayoutId() {
        // Layout resource that holds every view id looked up in initWidget.
        return R.layout.activity_store_record;
    }


}
