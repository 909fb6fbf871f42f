/*
 * Shows the order confirmation for cart items passed in as groups of CartVo lists and submits them
 * for settlement. initData reads the token and stored shop, sending the user to login when no shop
 * id is found, then takes the item count and total from the intent. initWidget binds the views,
 * fills the list, joins every cart id into one comma-separated string and asks the activity for
 * shop info. setAddress fills the contact header from a shop record, and the submit button hands
 * shop id, token, joined ids and remark to the activity's shoppingCartSettlement.
 */
package com.jaltazo.activity.ui.mall.view;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mall.ConfirmOrderDetailActivity;
import com.jaltazo.activity.ui.mall.adapter.ConfimOrderAdapter;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderDetailView extends ViewDelegate {
    TextView tvName;
    TextView tvAddress;
    TextView tvPhone;
    TextView tvNum;
    TextView tvTotal;
    EditText editText;
    TextView tvSubmit;
    RecyclerView rvList;
    List<List<CartVo>> dataList = new ArrayList<>();
    ConfirmOrderDetailActivity instance;
    ConfimOrderAdapter adapter;
    String token;
    String shopId;
    String num;
    String total;
    /**
     * Starts empty so that the first cart id is taken as it is and each later one is prefixed with
     * a comma.
     */
    String ids = "";

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        dataList = (List<List<CartVo>>) getActivity().getIntent().getSerializableExtra("order_item");
        PreferencesHelper helper = PreferencesHelper.getInstance().init(getActivity());
        token = helper.getValue("token");
        LoginVo.ShopListBean shop = (LoginVo.ShopListBean) helper.getValueObject("shop");
        // The assignment inside the test stores the shop id; when no shop is stored shopId stays
        // null and the method returns before num, total and the back handler are set.
        if (shop == null || TextUtils.isEmpty(shopId = shop.getShopId())) {
            ApkUtils.gotoLogin();
            return;
        }
        num = getActivity().getIntent().getStringExtra("num");
        total = getActivity().getIntent().getStringExtra("total");
        setLeftViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow sends the local cartBack broadcast to any registered receivers
                // before closing this screen.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cartBack"));
                getActivity().finish();
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.order_detail);
        tvName = get(R.id.tv_name);
        tvAddress = get(R.id.tv_address);
        tvPhone = get(R.id.tv_phone);
        tvNum = get(R.id.tv_num);
        tvTotal = get(R.id.tv_total);
        editText = get(R.id.edittext);
        tvSubmit = get(R.id.tv_submit);
        rvList = get(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        adapter = new ConfimOrderAdapter(R.layout.item_order_detail_new, dataList);
        rvList.setAdapter(adapter);
        // Flattens every group in order, so groups [[A, B], [C]] give ids "A,B,C".
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).size(); j++) {
                if (TextUtils.isEmpty(ids)) {
                    ids = dataList.get(i).get(j).getShoppingCatId();
                } else {
                    ids += "," + dataList.get(i).get(j).getShoppingCatId();
                }
            }
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            private final static long INTERVAL = 800;//我这里设置的是0.8秒内不可重复点击
            private long lastClick = 0;//上次点击的时间

            @Override
            public void onClick(View v) {
                // lastClick starts at 0, so the first tap always passes; with taps at 0, 500 and
                // 900 ms after the first, the 500 ms tap is dropped and the 900 ms tap is sent,
                // and a tap exactly 800 ms after an accepted one is dropped because the test is
                // strictly greater.
                if (System.currentTimeMillis() - lastClick > INTERVAL) {
                    lastClick = System.currentTimeMillis();
                    // The remark is the typed text, or an empty string when nothing is typed.
                    instance.shoppingCartSettlement(shopId, token, ids, TextUtils.isEmpty(editText.getText().toString()) ? "" : editText.getText().toString());
                }
            }
        });

        adapter.setNewData(dataList);
        tvNum.setText(num);
        tvTotal.setText(total);
        instance.getShopInfo(shopId, token);
    }

    /**
     * Each missing or empty field becomes an empty string, and the address joins province, city,
     * county and detail with no separator, so parts "A", "B", null and "D" show as "ABD".
     */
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
        return R.layout.activity_confirm_order_detail;
    }
}
