/*
 * Drives a product-detail screen that fills its views from a GoodsDetailVo and lets the user pick
 * a quantity before buying or adding to the cart. initData reads the login token and shop from
 * preferences and the goods id and starting quantity from the launching intent. initWidget binds
 * the views and asks the host activity to load the detail. The quantity box is checked against the
 * shop purchase limit and the stock whenever the keyboard closes, and the plus and minus buttons
 * apply the same bounds. Two local broadcasts trigger reloads of the detail or the cart count, and
 * the receiver is unregistered in onDestroy.
 */
package com.jaltazo.activity.ui.mall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.SlideVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mall.CartActivity;
import com.jaltazo.activity.ui.mall.ConfirmOrderActivity;
import com.jaltazo.activity.ui.mall.GoodsDetailActivity;
import com.jaltazo.activity.utils.GlideUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.utils.SizeUtils;
import com.jaltazo.activity.utils.SoftKeyBoardListener;
import com.jaltazo.activity.utils.ToolsUtil;
import com.stx.xhb.xbanner.XBanner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页面
 */

public class GoodsDetailView extends ViewDelegate {

    /**
     * Image carousel; initWidget sets its height to the screen width, and setData supplies its
     * slides.
     */
    private XBanner xbanner;

    private List<String> imageList = new ArrayList<>();
    private ImageView ivBack;
    private TextView tvNum;
    private ImageView imgCar;
    private TextView tvName;
    private TextView tvActivityHint;
    private TextView tvPrice;
    private TextView tvRetailPrice;
    private EditText etNum;
    private TextView tvStock;
    private TextView tvSales;
    private ImageView ivReduce;
    private ImageView ivAdd;
    private TextView tvSoleOut;
    private TextView tvBuyNow;
    private LinearLayout llAddCar;
    private LinearLayout llBg;
    private TextView tvLimit;
    private WebView wContent;
    /**
     * Quantity as an int, shared by the keyboard check and the plus and minus buttons; it can
     * differ from the text shown after a rejected entry.
     */
    int number = 1;
    String goodId;
    /**
     * Stays empty unless initData finds a shop with a non-empty id; it is sent with every
     * add-to-cart request.
     */
    String shopId = "";
    String token;
    /**
     * Starting quantity text; initData replaces the default with the intent extra, and initWidget
     * writes it into the box.
     */
    String num = "1";
    /**
     * The smaller of the shop purchase limit and the stock, computed in setData.
     */
    int maxNum = 999;
    String count;   //当不符合要求时，输入框显示之前的值

    /**
     * Null until setData runs, so the click handler and KeyBoardHide return early before the
     * detail arrives.
     */
    GoodsDetailVo goodsDetailVo;
    LoginVo.ShopListBean shopListBean;
    /**
     * The host activity, through which every network request on this screen is made.
     */
    GoodsDetailActivity instance;
    List<SlideVo> slideVoList;

    boolean isKeyboardShow = false;

    /**
     *  监听软键盘的弹出和收起
     *  show - 软键盘弹出时调用，收起时不调用
     *  hide - 软件盘隐藏时调用，弹出时不调用(无论哪种方式触发)
     */
    private SoftKeyBoardListener.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
        @Override
        public void keyBoardShow(int height) {
            isKeyboardShow = true;
        }

        // Routing every keyboard close through KeyBoardHide means the typed quantity is checked
        // however the keyboard was dismissed.
        @Override
        public void keyBoardHide(int height) {
            KeyBoardHide();
        }
    };

    @Override
    public void initData() {
        super.initData();

        instance = getActivity();

        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        token = preferencesHelper.getValue("token");
        shopListBean = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");

        // The assignment inside the condition stores the shop id before the emptiness test; when
        // there is no stored shop, shopId keeps its initial value and the login screen is opened
        // instead.
        if (shopListBean != null && !TextUtils.isEmpty(shopId = shopListBean.getShopId())) {
            goodId = getActivity().getIntent().getStringExtra("activityGoodsId");
            // May be null when the extra is absent. The parse below treats empty or null as 1, and
            // so does the last accepted text that a rejected entry reverts to.
            num = getActivity().getIntent().getStringExtra("num");
            count = TextUtils.isEmpty(num) ? "1" : num;
        } else {
            ApkUtils.gotoLogin();
        }
    }

    /**
     * Relies on initData having already set instance and goodId, because the detail request below
     * uses both.
     */
    @Override
    public void initWidget() {
        super.initWidget();

        setTopViewVisible(View.GONE);
        tvTitle = get(R.id.tv_title);
        tvTitle.setText("商品详情");
        ivBack = get(R.id.btn_back);
        tvNum = get(R.id.tv_num);
        imgCar = get(R.id.img_car);
        xbanner = get(R.id.xbanner);
        tvName = get(R.id.tv_name);
        tvActivityHint = get(R.id.tv_activity_hint);
        tvPrice = get(R.id.tv_price);
        tvRetailPrice = get(R.id.tv_retail_price);
        etNum = get(R.id.et_num);
        tvStock = get(R.id.tv_stock);
        tvSales = get(R.id.tv_sales);
        tvLimit = get(R.id.tv_limit);
        tvBuyNow = get(R.id.tv_buy_now);
        llAddCar = get(R.id.ll_add_car);
        tvSoleOut = get(R.id.tv_sole_out);
        llBg = get(R.id.ll_bg);
        ivReduce = get(R.id.iv_reduce);
        ivAdd = get(R.id.iv_add);
        wContent = get(R.id.wv_content);

        //监听软键盘
        SoftKeyBoardListener.setListener(getActivity(), onSoftKeyBoardChangeListener);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        /**
         * 配置webview
         */
        WebSettings webSettings = wContent.getSettings();
        //设置是否能够执行javascript脚本
        webSettings.setJavaScriptEnabled(true);


        // The detail request is started only after the views exist, so the fields that setData
        // fills are already bound.
        instance.getGoodsDetail(goodId, token);

        // All listed ids share one listener, which switches on the view id; the ll_bg case does
        // nothing.
        setOnClickListener(onClickListener, R.id.tv_buy_now, R.id.ll_add_car, R.id.iv_reduce, R.id.iv_add, R.id.img_car, R.id.ll_bg);

        // 广播监听
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // refreshGoodsDetail reloads the detail and carNumChange reloads the cart list; see
        // LocalBroadcastReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshGoodsDetail");
        intentFilter.addAction("carNumChange");
        receiver = new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);

        // An empty or null starting quantity counts as 1. For example, "3" gives number 3 and the
        // normal minus icon, while "1" gives the gray one.
        etNum.setText(num);
        if (TextUtils.isEmpty(num)) {
            number = 1;
        } else {
            number = Integer.parseInt(num);
        }

        if (number > 1) {
            ivReduce.setImageResource(R.mipmap.ic_reduce);
        } else {
            ivReduce.setImageResource(R.mipmap.ic_reduce_gray);
        }

        //轮播图高度设为屏幕宽度
        int width = (int) SizeUtils.getInstance().getScreenWidth(getActivity());
        // Making the height equal to the width gives a square banner; a 1080-pixel-wide screen
        // gets a 1080-pixel-tall banner.
        int height = width;
        ViewGroup.LayoutParams layoutParams = xbanner.getLayoutParams();
        layoutParams.height = height;
        xbanner.setLayoutParams(layoutParams);

        etNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ToolsUtil.getInstance().hideSoftInput(getActivity(), etNum);
                KeyBoardHide();
                // Returning false leaves the event unconsumed, so the editor's default handling
                // for the action still runs.
                return false;
            }
        });
    }

    /**
     * Checks the typed quantity. Empty text is rejected and restored from count. Text in an
     * unfocused box is ignored. Clearing focus first means a second call, such as the listener's
     * after the editor action, finds the box unfocused and returns. Text that does not parse as an
     * int, for example an overflowing "99999999999", falls back to the shop limit. The limit
     * checks then follow.
     */
    private void KeyBoardHide() {
        isKeyboardShow = false;
        if (goodsDetailVo == null) {
            return;
        }
        // maxShop is the shop purchase limit and maxGood is the stock; whichever is smaller is the
        // bound enforced below.
        int maxShop = goodsDetailVo.getShopRemainQuantity();
        int maxGood = goodsDetailVo.getGoodsRemainQuantity();
        if(!TextUtils.isEmpty(etNum.getText().toString().trim())){
            if (!etNum.isFocused()){
                return;
            }
            etNum.clearFocus();
            try{
                number = Integer.parseInt(etNum.getText().toString().trim());
                // Rewriting the parsed value normalizes the text, so "007" becomes "7".
                etNum.setText("" + number);
                etNum.setSelection(etNum.getText().length());
            }catch (NumberFormatException e){
                number = maxShop;
                etNum.setText("" + number);
            }
            // With stock 20 and a limit of 5, typing 8 sets number to 5, puts the previous
            // accepted text back, and shows the limit toast.
            if(maxGood > maxShop){
                if(number > maxShop){
                    number = maxShop;
                    etNum.setText("" + count);
                    etNum.setSelection(etNum.getText().length());
                    ToastUtil.getInstance().showToast(getActivity(), "该商品限购" + maxShop + goodsDetailVo.getUnit());
                    return;
                }else if (number >= 1){
                    // Remember this text as the last accepted value, so a later rejection can
                    // restore it. Below 1 is rejected further down.
                    count = etNum.getText().toString().trim();
                }
            }else{
                // With stock 3 and a limit of 10, typing 4 sets number to 3, puts the previous
                // accepted text back, and reports low stock.
                if (number > maxGood) {
                    number = maxGood;
                    etNum.setText("" + count);
                    etNum.setSelection(etNum.getText().length());
                    ToastUtil.getInstance().showToast(getActivity(), "该商品库存不足");
                    return;
                }else if (number >= 1){
                    count = etNum.getText().toString().trim();
                }
            }
            // A value below 1, such as "0", is rejected and restored. Exactly 1 grays the minus
            // icon, and anything above 1 shows the normal icon.
            if (number <= 1) {
                if(number < 1){
                    ToastUtil.getInstance().showToast(getActivity(), "数量至少为1");
                    etNum.setText("" + count);
                    etNum.setSelection(etNum.getText().length());
                }else{
                    ivReduce.setImageResource(R.mipmap.ic_reduce_gray);
                }
            }else {
                ivReduce.setImageResource(R.mipmap.ic_reduce);
            }
        }else{
            ToastUtil.getInstance().showToast(getActivity(), "数量不能为空");
            etNum.setText("" + count);
            etNum.setSelection(etNum.getText().length());
        }
    }

    /**
     * Each slide's image is loaded with Glide from the URL that its SlideVo reports; setData calls
     * this after setting the banner data.
     */
    private void startBanner() {
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                //数据绑定
                SlideVo slideVo = (SlideVo) model;
                GlideUtil.getInstance().showBannerImage(getActivity(), slideVo.getXBannerUrl(), (ImageView) view);
            }
        });

    }

    /**
     * Fills the screen from a loaded detail. The prices arrive as strings and are shown with two
     * decimals, so "12.5" becomes "12.50". The retail price is struck through.
     */
    public void setData(GoodsDetailVo goodsDetailVo){
        this.goodsDetailVo = goodsDetailVo;
        // maxNum is the minimum of the two quantities; stock 20 with a limit of 5 gives 5.
        if (goodsDetailVo.getGoodsRemainQuantity() > goodsDetailVo.getShopRemainQuantity()){
            maxNum = goodsDetailVo.getShopRemainQuantity();
        } else {
            maxNum = goodsDetailVo.getGoodsRemainQuantity();
        }

        DecimalFormat df = new DecimalFormat("####0.00");
        double price = Double.parseDouble(goodsDetailVo.getPromotionPrice());
        double price_retail = Double.parseDouble(goodsDetailVo.getOriginalPrice());
        String promotionPrice = df.format(price);
        String originalPrice = df.format(price_retail);

        tvName.setText(TextUtils.isEmpty(goodsDetailVo.getTyreName()) ? "" : goodsDetailVo.getTyreName());
        tvActivityHint.setText(TextUtils.isEmpty(goodsDetailVo.getActivityName()) ? "" : goodsDetailVo.getActivityName());
        tvPrice.setText(TextUtils.isEmpty(promotionPrice) ? "0.00" : promotionPrice);
        tvRetailPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvRetailPrice.setText("¥" + (TextUtils.isEmpty(originalPrice) ? "0.00" : originalPrice));
        String goodsRemainQuantity = String.valueOf(goodsDetailVo.getGoodsRemainQuantity());
        tvStock.setText("库存：" + (TextUtils.isEmpty(goodsRemainQuantity) ? "0" : goodsRemainQuantity));
        String shopRemainQuantity = String.valueOf(goodsDetailVo.getShopRemainQuantity());
        tvLimit.setText("限购：" + (TextUtils.isEmpty(shopRemainQuantity) ? "0" : shopRemainQuantity));
        String goodsSaleQuantity = String.valueOf(goodsDetailVo.getGoodsSaleQuantity());
        tvSales.setText("销量: " + (TextUtils.isEmpty(goodsSaleQuantity) ? "0" : goodsSaleQuantity));

        // The description is a web page, and JavaScript was enabled for this WebView in
        // initWidget.
        wContent.loadUrl(goodsDetailVo.getPromotionDescriptionUrl());

        // A fresh list on each call means a background refresh replaces the slides instead of
        // adding to them.
        slideVoList = new ArrayList<>();

        for (String picture : goodsDetailVo.getAttachmentPicPathList()){
            SlideVo slideVo = new SlideVo();
            slideVo.setAttachmentPath(picture);
            slideVoList.add(slideVo);
        }
        xbanner.setBannerData(slideVoList);
        // Zero stock hides both purchase actions and shows the sold-out label instead.
        if(goodsDetailVo.getGoodsRemainQuantity() > 0){
            tvBuyNow.setVisibility(View.VISIBLE);
            llAddCar.setVisibility(View.VISIBLE);
            tvSoleOut.setVisibility(View.GONE);
        }else{
            tvBuyNow.setVisibility(View.GONE);
            llAddCar.setVisibility(View.GONE);
            tvSoleOut.setVisibility(View.VISIBLE);
        }

        startBanner();
    }

    /**
     * The badge counts entries across all inner lists, not item quantities; for example, lists of
     * sizes 2 and 1 show "3". A null or empty list hides the badge and resets it to "0".
     */
    public void finishData(List<List<CartVo>> cartList){
        if (cartList != null && cartList.size() > 0){
            int num = 0;
            for(int i = 0; i < cartList.size(); i++){
                num = num + cartList.get(i).size();
            }
            tvNum.setText("" + num);
            tvNum.setVisibility(View.VISIBLE);
        }else{
            tvNum.setVisibility(View.INVISIBLE);
            tvNum.setText("0");
        }
    }

    /**
     * Each button reads the current box text rather than relying only on number, because the text
     * may have been typed after the last check.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(goodsDetailVo == null){
                return;
            }
            int maxShop = goodsDetailVo.getShopRemainQuantity();

            switch (v.getId()){
                case R.id.tv_buy_now://立即购买
                    // selectState blocks repeat taps. It is cleared only when the confirm-order
                    // screen is launched, and the delayed task re-opens the gate one second after
                    // the tap.
                    if (!selectState){
                        return;
                    }
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            selectState = true;
                        }

                    }, 1000);

                    String buyNum = etNum.getText().toString();
                    // The checks run in order: shop limit 0, stock 0, the text "0", then empty
                    // text. Only the first matching message is shown.
                    if(goodsDetailVo.getShopRemainQuantity() == 0){
                        toast("该商品限购0"+goodsDetailVo.getUnit());
                    }else if(goodsDetailVo.getGoodsRemainQuantity() == 0){
                        toast("库存为0");
                    }else if(buyNum.equals("0")){
                        toast("购买数量不能为零");
                    }else if(TextUtils.isEmpty(buyNum)){
                        toast("请输入商品购买数量");
                    }else {
                        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                        intent.putExtra("goods", goodsDetailVo);
                        // The quantity is passed on as the raw box text.
                        intent.putExtra("num", buyNum);
                        getActivity().startActivity(intent);
                        selectState = false;
                    }
                    break;
                case R.id.ll_add_car://加入购物车
                    String addNum = etNum.getText().toString();
                    // Shares the buy-now gate but never clears it, so adding to the cart is
                    // blocked only during the second after a buy-now launch.
                    if (!selectState){
                        return;
                    }
                    if(goodsDetailVo.getShopRemainQuantity() == 0){
                        toast("该商品限购0"+goodsDetailVo.getUnit());
                    }else if(goodsDetailVo.getGoodsRemainQuantity() == 0){
                        toast("库存为0");
                    }else if(addNum.equals("0")){
                        toast("购买数量不能为零");
                    }else if(TextUtils.isEmpty(addNum)){
                        toast("请输入商品购买数量");
                    }else{
                        // The request goes through the host activity with the shop, token,
                        // activity goods id, activity id and the text quantity.
                        instance.shoppingCartAdd(shopId, token, goodsDetailVo.getActivityGoodsId(), goodsDetailVo.getActivityId(), addNum);
                    }
                    break;
                case R.id.iv_reduce://减
                    // Empty text counts as 1, and the result never drops below 1; 3 becomes 2 with
                    // the normal icon, and 2 becomes 1 with the gray icon.
                    if(TextUtils.isEmpty(etNum.getText().toString())){
                        number = 1;
                    }else{
                        number = Integer.parseInt(etNum.getText().toString());
                    }
                    number--;

                    if(number <= 1){
                        number = 1;
                        ivReduce.setImageResource(R.mipmap.ic_reduce_gray);
                    }else{
                        ivReduce.setImageResource(R.mipmap.ic_reduce);
                    }

                    etNum.setText("" + number);
                    etNum.setSelection(etNum.getText().length());
                    break;
                case R.id.iv_add://加
                    // Empty text counts as 0, so the first tap shows 1. The shop limit is checked
                    // before the stock, so the limit message wins when both are reached. In both
                    // limit branches only number changes and the box text is left as it was.
                    int maxGood = goodsDetailVo.getGoodsRemainQuantity();
                    if(TextUtils.isEmpty(etNum.getText().toString())){
                        number = 0;
                    }else{
                        number = Integer.parseInt(etNum.getText().toString());
                    }

                    if (number >= maxShop){
                        number --;
                        toast("该商品限购" + maxShop + goodsDetailVo.getUnit());
                    }else if(number >= maxGood){
                        number = maxGood;
                        toast("该商品库存不足");
                    }else{
                        // A normal step, for example 4 to 5, rewrites the box and moves the cursor
                        // to the end.
                        number++;

                        if(number == 1){
                            ivReduce.setImageResource(R.mipmap.ic_reduce_gray);
                        }else{
                            ivReduce.setImageResource(R.mipmap.ic_reduce);
                        }

                        etNum.setText("" + number);
                        etNum.setSelection(etNum.getText().length());
                    }
                    break;
                case R.id.img_car://购物车
                    Intent intent = new Intent(getActivity(), CartActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.ll_bg:
                    break;
            }
        }

    };

    /**
     * The carousel auto-plays only while the screen is visible; onStop stops it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        xbanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        xbanner.stopAutoPlay();
    }

    /**
     * Gate for the buy and add-to-cart actions; true means a tap is accepted.
     */
    boolean selectState = true;

    LocalBroadcastReceiver receiver;
    LocalBroadcastManager broadcastManager;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initWidget registered, so broadcasts stop reaching a
        // destroyed screen.
        broadcastManager.unregisterReceiver(receiver);
    }

    class LocalBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "refreshGoodsDetail":
                    // Reloads the detail through the host activity's background variant of the
                    // detail request.
                    instance.getGoodsDetailBackGround(goodId, token);
                    break;
                case "carNumChange":
                    // Reloads the cart list so that the cart badge can be updated.
                    instance.getShoppingCartList();
                    break;
            }
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_goods_detail;
    }

}
