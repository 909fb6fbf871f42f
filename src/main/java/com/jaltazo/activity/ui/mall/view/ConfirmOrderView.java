/*
 * Shows the confirmation for a single promoted goods item and submits it through the activity's
 * orderSettlement. initData reads the token and stored shop, sending the user to login when no
 * shop id is found, then reads the goods, builds its image URL and takes the quantity from the
 * intent. initWidget binds the views and, only when a shop id is present, requests shop info,
 * formats price and total, wires the submit button and loads the image. setAddress fills the
 * contact header from a shop record.
 */
package com.jaltazo.activity.ui.mall.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mall.ConfirmOrderActivity;
import com.jaltazo.activity.utils.GlideUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.text.DecimalFormat;

public class ConfirmOrderView extends ViewDelegate {
    TextView tvName;
    TextView tvAddress;
    TextView tvPhone;
    TextView tvNum;
    TextView tvTotal;
    EditText editText;
    TextView tvSubmit;
    GoodsDetailVo goodsDetailVo;
    ConfirmOrderActivity instance;
    String token;
    String shopId;
    String num;
    TextView tvGoodsName;
    TextView tvPrice;
    TextView tvTitle;
    ImageView iv;
    String imageUrl;
    String imageHead;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        PreferencesHelper helper = PreferencesHelper.getInstance().init(getActivity());
        token = helper.getValue("token");
        LoginVo.ShopListBean shop = (LoginVo.ShopListBean) helper.getValueObject("shop");
        if (shop == null || TextUtils.isEmpty(shopId = shop.getShopId())) {
            ApkUtils.gotoLogin();
            return;
        }
        goodsDetailVo = (GoodsDetailVo) getActivity().getIntent().getSerializableExtra("goods");
        imageHead = helper.getValue("image_head");
        // The image path is appended to the stored image_head prefix as it stands, with no
        // separator added.
        imageUrl = imageHead + goodsDetailVo.getFirstSmallImgPath();
        num = getActivity().getIntent().getStringExtra("num");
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
        tvGoodsName = get(R.id.tv_goods_name);
        tvPrice = get(R.id.tv_price);
        tvTitle = get(R.id.tv_title);
        iv = get(R.id.iv);
        // Without a shop initData has sent the user to login and left the goods unread.
        if (TextUtils.isEmpty(shopId)) {
            return;
        }
        instance.getShopInfo(shopId, token);
        tvNum.setText(num);
        tvGoodsName.setText(TextUtils.isEmpty(goodsDetailVo.getTyreName()) ? "" : goodsDetailVo.getTyreName());
        // The pattern keeps at least one integer digit and exactly two decimals: promotion price
        // "12.5" with num "3" gives price "12.50" and total "37.50".
        DecimalFormat df = new DecimalFormat("####0.00");
        // Both the promotion price and num must parse as numbers, or these lines throw.
        String price = df.format(Double.parseDouble(goodsDetailVo.getPromotionPrice()));
        String total = df.format(Double.parseDouble(goodsDetailVo.getPromotionPrice()) * Integer.parseInt(num));
        tvTotal.setText("￥" + total);
        tvTitle.setText(TextUtils.isEmpty(goodsDetailVo.getActivityName()) ?"":goodsDetailVo.getActivityName());
        tvPrice.setText(getActivity().getString(R.string.price, "" + price, TextUtils.isEmpty(goodsDetailVo.getUnit()) ? "" : goodsDetailVo.getUnit()));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = TextUtils.isEmpty(editText.getText().toString()) ? "" : editText.getText().toString();
                // The quantity sent is read back from tvNum, which holds num as set above; the
                // remark is the typed text or an empty string.
                instance.orderSettlement(shopId, token, goodsDetailVo.getActivityGoodsId(), goodsDetailVo.getActivityId(), remark, tvNum.getText().toString());
            }
        });
        GlideUtil.getInstance().showImage(getActivity(), imageUrl, iv);
    }

    /**
     * Each missing or empty field becomes an empty string, and the address parts are joined with
     * no separator.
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
        return R.layout.activity_confirm_order;
    }
}
