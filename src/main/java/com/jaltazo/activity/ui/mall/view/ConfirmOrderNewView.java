/*
 * Shows the confirmation screen for a goods order passed in as a GoodsVo and places it through the
 * activity's confirmPlaceBuy. initData reads the rows, token and stored shop, sending the user to
 * login when no shop id is found, then takes count, title, type, total and a product data string
 * from the intent. initWidget binds the views, picks the list type from the intent's type, fills
 * the list and labels, wires a throttled submit button and in-place scrolling for the remark and
 * address, then asks the activity for shop info. setAddress fills the contact header from a shop
 * record.
 */
package com.jaltazo.activity.ui.mall.view;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.bean.GoodsVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mall.ConfirmOrderNewActivity;
import com.jaltazo.activity.ui.mall.adapter.ConfimOrderNewAdapter;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderNewView extends ViewDelegate {
    TextView tvName;
    TextView tvAddress;
    TextView tvPhone;
    TextView tvNum;
    TextView tvTotal;
    EditText editText;
    TextView tvSubmit;
    RecyclerView rvList;
    TextView tvTitle;
    List<GoodsDetailVo> dataList = new ArrayList<>();
    ConfirmOrderNewActivity instance;
    ConfimOrderNewAdapter adapter;
    String token;
    String shopId;
    String num;
    GoodsVo goodsVo;
    String total;
    String title;
    String activityType;
    TextView tvUnit;
    TextView tvNameTotal;
    /**
     * 1 for 营销 orders, 2 otherwise; it is passed to the adapter and decides whether the total is
     * blank or shown.
     */
    int type;
    /**
     * Text from the productDataListJson extra, sent unchanged with the order.
     */
    String productDataList;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        goodsVo = (GoodsVo) getActivity().getIntent().getSerializableExtra("order_item");
        // The rows become the list's data; the first row later supplies the unit label and the
        // activity id.
        dataList = goodsVo.getRows();
        PreferencesHelper helper = PreferencesHelper.getInstance().init(getActivity());
        token = helper.getValue("token");
        LoginVo.ShopListBean shop = (LoginVo.ShopListBean) helper.getValueObject("shop");
        if (shop == null || TextUtils.isEmpty(shopId = shop.getShopId())) {
            ApkUtils.gotoLogin();
            return;
        }
        num = getActivity().getIntent().getStringExtra("num");
        title = getActivity().getIntent().getStringExtra("title");
        activityType = getActivity().getIntent().getStringExtra("type");
        total = getActivity().getIntent().getStringExtra("total");
        productDataList = getActivity().getIntent().getStringExtra("productDataListJson");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("确认订单");
        tvName = get(R.id.tv_name);
        tvAddress = get(R.id.tv_address);
        tvPhone = get(R.id.tv_phone);
        tvNum = get(R.id.tv_num);
        tvTotal = get(R.id.tv_total);
        editText = get(R.id.edittext);
        tvTitle = get(R.id.tv_title);
        tvSubmit = get(R.id.tv_submit);
        rvList = get(R.id.rv_list);
        tvUnit = get(R.id.tv_unit);
        tvNameTotal = get(R.id.tv_name_total);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        // "营销" selects type 1 and hides the name total; any other value, or none when initData
        // returned early for want of a shop, selects type 2.
        if ("营销".equals(activityType)) {
            type = 1;
            tvNameTotal.setVisibility(View.GONE);
        } else {
            type = 2;
            tvNameTotal.setVisibility(View.VISIBLE);
        }
        // Reads the first row, so the order must carry at least one row; only that row's unit is
        // shown.
        tvUnit.setText(dataList.get(0).getUnit());
        adapter = new ConfimOrderNewAdapter(R.layout.item_order_item, dataList, type);
        rvList.setAdapter(adapter);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            private final static long INTERVAL = 800;//我这里设置的是0.8秒内不可重复点击
            private long lastClick = 0;//上次点击的时间

            @Override
            public void onClick(View v) {
                // lastClick starts at 0, so the first tap always goes through; further taps within
                // 800 ms of the last accepted one are ignored.
                if (System.currentTimeMillis() - lastClick > INTERVAL) {
                    lastClick = System.currentTimeMillis();
                    // The activity id comes from the first row only, and the remark is sent as
                    // typed or as an empty string.
                    instance.confirmPlaceBuy(shopId, token, productDataList, dataList.get(0).getActivityId(), TextUtils.isEmpty(editText.getText().toString()) ? "" : editText.getText().toString());
                }
            }
        });
        // Lets a long address scroll inside its own text view.
        tvAddress.setMovementMethod(new ScrollingMovementMethod());
        NestedScrollView scrollView = get(R.id.scrollView);
        // While the remark can scroll either way, the NestedScrollView is told not to take the
        // drag, so the finger moves the text rather than the page; ACTION_UP hands gestures back,
        // and returning false lets the edit text handle the touch as usual.
        editText.setOnTouchListener((v, event) -> {
            if (editText.canScrollVertically(1) || editText.canScrollVertically(-1)) {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        // Same handling for the scrollable address text.
        tvAddress.setOnTouchListener((v, event) -> {
            if (tvAddress.canScrollVertically(1) || tvAddress.canScrollVertically(-1)) {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        adapter.setNewData(dataList);
        tvNum.setText(num);
        // Type 1 leaves the total blank; type 2 shows it with a yen sign, so total "12.50" reads
        // "¥12.50".
        if (type == 1) {
            tvTotal.setText("");
        } else {
            tvTotal.setText("¥" + total);
        }
        tvTitle.setText(title);
        instance.getShopInfo(shopId, token);
    }

    public void setAddress(LoginVo.ShopListBean obj) {
        tvName.setText(TextUtils.isEmpty(obj.getChargeMan()) ? "" : obj.getChargeMan());
        tvPhone.setText(TextUtils.isEmpty(obj.getPhone()) ? "" : obj.getPhone());
        String detail = TextUtils.isEmpty(obj.getAddressDetail()) ? "" : obj.getAddressDetail();
        String pro = TextUtils.isEmpty(obj.getAddressProvince()) ? "" : obj.getAddressProvince();
        String city = TextUtils.isEmpty(obj.getAddressCity()) ? "" : obj.getAddressCity();
        String district = TextUtils.isEmpty(obj.getAddressCounty()) ? "" : obj.getAddressCounty();
        tvAddress.setText(pro + city + district + detail);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_confirm_order_new;
    }

    /**
     * Plain holder for a goods id, its quantity as a string and a serial number; being a
     * non-static inner class, each instance is tied to a view instance.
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
