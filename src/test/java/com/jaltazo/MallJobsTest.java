/*
 * Drives the order, cart, goods-detail and promotion screens through their views as shop S6, using
 * the ApiService directly to prepare server state (placing orders, filling the cart) and to check
 * results. Each test logs in through the login screen, opens screens with open and next, and waits
 * for asynchronous loads with waitFor. The private helpers search the decor view for shown text,
 * climb from a text to its list row or nearest clickable view, and fake gestures and the soft
 * keyboard. Several tests hold the lock on server, which keeps the server's answers back while the
 * test checks the screen in between.
 */
package com.jaltazo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.api.ApiService;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.bean.GoodsVo;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.ui.main.PopularFragment;
import com.jaltazo.activity.ui.mall.CartActivity;
import com.jaltazo.activity.ui.mall.ConfirmOrderActivity;
import com.jaltazo.activity.ui.mall.ConfirmOrderDetailActivity;
import com.jaltazo.activity.ui.mall.ConfirmOrderNewActivity;
import com.jaltazo.activity.ui.mall.GoodsDetailActivity;
import com.jaltazo.activity.ui.mall.MyOrderActivity;
import com.jaltazo.activity.ui.mall.MyOrderFragment;
import com.jaltazo.activity.ui.mall.OrderDetailActivity;
import com.jaltazo.activity.ui.mall.PromoteSalesActivity;
import com.jaltazo.activity.ui.mall.SpecialPriceActivity;
import com.jaltazo.activity.utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders, order detail, the cart, goods detail and the promotion page, driven through their screens as shop 880006
 * (S6, whose orders and cart only these tests change).
 */
public class MallJobsTest extends AppTestBase {

    /**
     * The goods names as screens show them. The totals below show that G11 is P7 at ¥399, G12 is
     * H5 at ¥520 and G21 is E3 at ¥299.
     */
    private static final String P7 = "驰途 P7 205/55R16", H5 = "驰途 H5 215/60R17", E3 = "驰途 E3 195/65R15";

    @Test
    public void myOrdersByTabDayAndPageAndCancel() {
        MainActivity main = login();
        // Ten G11 orders fill the pending tab's first page; the page holds ten rows, and older
        // pending orders wait for the pull further down.
        for (int i = 0; i < 10; i++) {
            api().orderSettlement("S6", token(main), "G11", "A1", "", "1").blockingFirst();
        }
        click(main, R.id.nav_fl_two);
        View popular = MainTabsJobsTest.tab(main, PopularFragment.class);
        waitFor(() -> find(popular, "每店限购50条") != null); // S6's own limit on G11, the one the stand-in enforces
        click(main, R.id.nav_fl_four);
        clickText(root(main), "我的订单");
        MyOrderActivity orders = next(main, MyOrderActivity.class);
        // Positions 0, 1 and 2 are the pending, accepted and done tabs, matched by each fragment's
        // "pos" argument.
        View pending = tab(orders, 0), accepted = tab(orders, 1), done = tab(orders, 2);
        waitFor(() -> rows(pending) == 10 && rows(accepted) == 1 && rows(done) == 1);
        assertTrue(texts(row(pending, 0)).contains("取消订单"));
        assertTrue(texts(row(accepted, 0)).contains("驰途W2 205/55R16 雪地胎"));
        assertTrue(texts(row(done, 0)).contains("驰途E3 195/65R15 91H"));

        // A negative dy drags upward at the end of the list to load the next page, whose last row
        // comes from yesterday (day(1)).
        pull(pending, -600);
        waitFor(() -> rows(pending) > 10);
        assertTrue(texts(row(pending, rows(pending) - 1)).contains(day(1)));

        // Confirming the filter dialog with its preset choice narrows all three tabs to today's
        // orders: the ten new orders stay pending, and accepted and done become empty.
        click(orders, R.id.base_ll_custom_right);
        synchronized (server) { // while the day's orders are on their way, no row of the emptied list stays shown
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            assertEquals(0, ((ViewGroup) pending.findViewById(R.id.rv_list)).getChildCount());
        }
        waitFor(() -> rows(pending) == 10 && rows(accepted) == 0 && rows(done) == 0);
        assertTrue(texts(row(pending, 9)).contains(day(0)));
        click(orders, R.id.base_ll_custom_right);
        // Choosing "全部" in the same dialog brings back the accepted and done orders.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "全部");
        waitFor(() -> rows(accepted) == 1 && rows(done) == 1);

        // Cancelling the first pending order reloads the tab; the older orders refill it to ten,
        // so only the missing order code shows the cancellation.
        View first = row(pending, 0);
        String code = ((TextView) first.findViewById(R.id.tv_order_id)).getText().toString();
        first.findViewById(R.id.tv_state).performClick();
        confirm();
        waitFor(() -> "取消订单成功".equals(lastToast()) && rows(pending) == 10 && !texts(row(pending, 0)).contains(code));
    }

    @Test
    public void orderDetailShowsTheOrderAndBuysItAgain() {
        MainActivity main = login();
        // Emptying the cart first means the quantity read after "buy again" comes only from this
        // order.
        clearCart(token(main));
        // Two of G31 with a remark, so the detail shows that remark and a total of 2 × ¥450 =
        // ¥900.
        api().orderSettlement("S6", token(main), "G31", "A3", "加急配送", "2").blockingFirst();
        MyOrderActivity orders = open(MyOrderActivity.class, new Intent());
        View pending = tab(orders, 0);
        waitFor(() -> rows(pending) > 0);
        row(pending, 0).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        // State and address load asynchronously, so the test waits for both before reading the
        // screen.
        waitFor(() -> text(detail, R.id.tv_state).equals("待接单") && !text(detail, R.id.tv_address).isEmpty());
        assertTrue(texts(root(detail)).contains("陈杰 | 13300000006 | 浙江省杭州市拱墅区湖墅南路120号 | 雪地胎预售 | 驰途 W2 205/55R16 | 预售 | 数量： | 2 | 条 | ¥450.00/条 | 共 | 2 | 条 | 合计： | ¥ 900.00"));
        assertEquals("加急配送", text(detail, R.id.tv_remark));

        // Buying again opens the cart holding the order's goods at the order's quantity.
        click(detail, R.id.tv_submit);
        CartActivity cart = next(detail, CartActivity.class);
        waitFor(() -> find(root(cart), "驰途 W2 205/55R16") != null);
        assertEquals("2", quantity(cart, "驰途 W2 205/55R16").getText().toString());
    }

    @Test
    public void cartChecksChangesAndRemovesLines() {
        // Pairs of goods and quantity: one P7, two H5 and one E3.
        fillCart(token(login()), "G11", 1, "G12", 2, "G21", 1);
        CartActivity cart = open(CartActivity.class, new Intent());
        waitFor(() -> find(root(cart), E3) != null);
        // Cart lines are grouped under their promotion's header, so each group's text contains its
        // own goods.
        assertTrue(texts(line(cart, "春季爆款轮胎特惠")).contains(E3));
        assertTrue(texts(line(cart, "门店营销满赠活动")).matches(".*" + H5 + ".*" + P7 + ".*"));

        // Checking P7 gives 1 × 399; adding H5 gives 3 items, 399 + 2 × 520 = 1439; select-all
        // adds E3 for 4 items, 1439 + 299 = 1738.
        line(cart, P7).findViewById(R.id.iv_check).performClick();
        assertEquals("共计1条 ￥399.00", totals(cart, R.id.tv_sure));
        line(cart, H5).findViewById(R.id.iv_check).performClick();
        assertEquals("共计3条 ￥1439.00", totals(cart, R.id.tv_sure));
        click(cart, R.id.tv_all);
        assertEquals("共计4条 ￥1738.00", totals(cart, R.id.tv_sure));

        // Each change is saved through the server before the totals update: P7 to 2 gives 5 items,
        // ¥2137; H5 to 1 gives 4 items, ¥1617; E3 to 3 gives 6 items, 798 + 520 + 897 = ¥2215.
        line(cart, P7).findViewById(R.id.iv_add).performClick();
        waitFor(() -> totals(cart, R.id.tv_sure).equals("共计5条 ￥2137.00"));
        line(cart, H5).findViewById(R.id.iv_reduce).performClick();
        waitFor(() -> totals(cart, R.id.tv_sure).equals("共计4条 ￥1617.00"));
        typeQuantity(cart, E3, "3");
        waitFor(() -> totals(cart, R.id.tv_sure).equals("共计6条 ￥2215.00"));

        // Select-all pressed while every line is checked clears all checks, so only H5 is checked
        // when the delete runs.
        click(cart, R.id.tv_all);
        line(cart, H5).findViewById(R.id.iv_check).performClick();
        click(cart, R.id.tv_delete_check);
        confirm();
        waitFor(() -> "删除成功！".equals(lastToast()) && find(root(cart), H5) == null);
        // A long press deletes a single line after confirmation.
        line(cart, E3).performLongClick();
        confirm();
        waitFor(() -> find(root(cart), E3) == null);
        assertEquals("2", quantity(cart, P7).getText().toString());
        // The server's cart is a list of groups, so one remaining group holds the one remaining
        // line, P7.
        assertEquals(1, api().getShoppingCartList("S6", token(cart)).blockingFirst().data.size());
    }

    @Test
    public void settlingCheckedLinesMakesOrdersAndLeavesTheRestInTheCart() {
        // Settling P7 × 1 and E3 × 2 gives 3 items, 399 + 2 × 299 = ¥997; H5 stays unchecked.
        fillCart(token(login()), "G11", 1, "G21", 2, "G12", 1);
        CartActivity cart = open(CartActivity.class, new Intent());
        waitFor(() -> find(root(cart), P7) != null);
        line(cart, P7).findViewById(R.id.iv_check).performClick();
        line(cart, E3).findViewById(R.id.iv_check).performClick();
        click(cart, R.id.tv_sure);
        ConfirmOrderDetailActivity confirm = next(cart, ConfirmOrderDetailActivity.class);
        waitFor(() -> text(confirm, R.id.tv_address).equals("浙江省杭州市拱墅区湖墅南路120号"));
        String shown = texts(root(confirm));
        assertTrue(shown, shown.contains(P7) && shown.contains(E3) && !shown.contains(H5));
        assertEquals("共计3条 ￥997.00", totals(confirm, R.id.tv_submit));

        type(confirm, R.id.edittext, "下午送货");
        click(confirm, R.id.tv_submit);
        MyOrderActivity orders = next(confirm, MyOrderActivity.class);
        assertEquals("下单成功", lastToast());
        View pending = tab(orders, 0);
        waitFor(() -> rows(pending) > 1);
        // Each settled line becomes its own order; the two appear among the first two pending rows
        // in either order.
        String firstTwo = texts(row(pending, 0)) + texts(row(pending, 1));
        assertTrue(firstTwo, firstTwo.contains("驰途P7 205/55R16 91V") && firstTwo.contains("驰途E3 195/65R15 91H"));
        // The cart screen, still open behind, drops the settled lines and keeps H5.
        waitFor(() -> find(root(cart), P7) == null && find(root(cart), E3) == null && find(root(cart), H5) != null);
    }

    @Test
    public void goodsDetailFromACartLineAddsToTheCartAndBuysNow() {
        fillCart(token(login()), "G12", 1);
        CartActivity cart = open(CartActivity.class, new Intent());
        waitFor(() -> find(root(cart), H5) != null);
        line(cart, H5).performClick();
        GoodsDetailActivity detail;
        synchronized (server) { // the stand-in answers nothing until the keyboard has opened and closed
            detail = next(cart, GoodsDetailActivity.class);
            keyboard(detail, true);
            keyboard(detail, false);
        }
        waitFor(() -> text(detail, R.id.tv_name).equals(H5) && text(detail, R.id.tv_num).equals("1"));
        assertEquals("门店营销满赠活动 520.00 ¥600.00", text(detail, R.id.tv_activity_hint) + " " + text(detail, R.id.tv_price)
                + " " + text(detail, R.id.tv_retail_price));
        assertTrue(text(detail, R.id.tv_stock).matches("库存：\\d+") && text(detail, R.id.tv_sales).matches("销量: \\d+"));
        // The text after the three-character label is the remaining purchase limit, kept to check
        // that it drops by two after buying two.
        int limit = Integer.parseInt(text(detail, R.id.tv_limit).substring(3));
        // The banner's first child is its ViewPager; G12 has a single picture.
        ViewPager pictures = (ViewPager) ((ViewGroup) detail.findViewById(R.id.xbanner)).getChildAt(0);
        assertEquals(1, pictures.getAdapter().getCount());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl().endsWith("pages/goods-G12"));

        // The cart icon opens a second cart screen; deleting H5 there hides the detail screen's
        // cart badge while that screen is still open.
        click(detail, R.id.img_car);
        CartActivity cart2 = next(detail, CartActivity.class);
        waitFor(() -> find(root(cart2), H5) != null);
        line(cart2, H5).performLongClick();
        confirm();
        waitFor(() -> detail.findViewById(R.id.tv_num).getVisibility() == View.INVISIBLE);
        cart2.finish();
        // Adding two of H5 makes one cart line, so the badge reads 1 while the first cart screen's
        // quantity becomes 2.
        type(detail, R.id.et_num, "2");
        click(detail, R.id.ll_add_car);
        waitFor(() -> "添加购物车成功".equals(lastToast()) && detail.findViewById(R.id.tv_num).getVisibility() == View.VISIBLE);
        assertEquals("1", text(detail, R.id.tv_num));
        waitFor(() -> quantity(cart, H5).getText().toString().equals("2"));

        // Buying now carries the typed quantity over: 2 × ¥520 = ¥1040.
        click(detail, R.id.tv_buy_now);
        ConfirmOrderActivity buy = next(detail, ConfirmOrderActivity.class);
        waitFor(() -> text(buy, R.id.tv_address).equals("浙江省杭州市拱墅区湖墅南路120号"));
        assertEquals(H5 + " ¥520.00/条 2 ￥1040.00", text(buy, R.id.tv_goods_name) + " " + text(buy, R.id.tv_price) + " "
                + text(buy, R.id.tv_num) + " " + text(buy, R.id.tv_total));
        type(buy, R.id.edittext, "整单开票");
        click(buy, R.id.tv_submit);
        next(buy, MyOrderActivity.class);
        assertEquals("整单开票", api().getOrderList("S6", token(buy), "10", 1, "1", "").blockingFirst().data.getRows().get(0).getRemark());
        // The remaining limit falls by the two goods just ordered.
        waitFor(() -> text(detail, R.id.tv_limit).equals("限购：" + (limit - 2)));
    }

    @Test
    public void aLinkBannerOpensItsPage() {
        MainActivity main = login();
        // The banner's ViewPager holds two pages; after moving to the second, the child whose left
        // edge equals the scroll offset is the page in view, because neighbouring pages stay laid
        // out beside it.
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.xbanner)).getChildAt(0);
        waitFor(() -> banners.getAdapter().getCount() == 2);
        banners.setCurrentItem(1, false);
        idleFor(10);
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).performClick();
            }
        }
        PromoteSalesActivity page = next(main, PromoteSalesActivity.class);
        assertEquals("门店服务公告", text(page, R.id.base_tv_title));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl().endsWith("pages/notice"));
    }

    @Test
    public void onlyAPendingOrderOffersCancellingTheOthersShowTheirState() {
        login();
        MyOrderActivity orders = open(MyOrderActivity.class, new Intent());
        View accepted = tab(orders, 1), done = tab(orders, 2);
        waitFor(() -> rows(accepted) > 0 && rows(done) > 0);
        assertTrue(texts(row(accepted, 0)).contains("已接单") && texts(row(done, 0)).contains("已完成"));
        // Accepted and done rows offer no cancelling, and clicking their state opens no dialog, so
        // the newest dialog stays the same object.
        for (View row : new View[]{row(accepted, 0), row(done, 0)}) {
            assertFalse(texts(row).contains("取消订单"));
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            row.findViewById(R.id.tv_state).performClick();
            assertSame(before, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void aQuantityAboveTheRemainingNumberIsRefused() {
        fillCart(token(login()), "G21", 1);
        CartActivity cart = open(CartActivity.class, new Intent());
        waitFor(() -> find(root(cart), E3) != null);
        // Dropping every non-digit from the line's limit label leaves the maximum quantity.
        String label = ((TextView) line(cart, E3).findViewById(R.id.tv_limit)).getText().toString();
        int max = Integer.parseInt(label.replaceAll("\\D", ""));
        // One above the maximum is refused with a toast and the quantity falls back to 1; the
        // maximum itself is accepted, and iv_add at the maximum is refused.
        typeQuantity(cart, E3, String.valueOf(max + 1));
        waitFor(() -> String.valueOf(lastToast()).contains("超出限购数量") && quantity(cart, E3).getText().toString().equals("1"));
        typeQuantity(cart, E3, String.valueOf(max));
        waitFor(() -> quantity(cart, E3).getText().toString().equals(String.valueOf(max)));
        line(cart, E3).findViewById(R.id.iv_add).performClick();
        assertEquals("该商品限购" + max + "条", lastToast());
        assertEquals(String.valueOf(max), quantity(cart, E3).getText().toString());
    }

    @Test
    public void uncheckingOneLineAfterSelectAllKeepsTheOthersAndARefreshClearsAll() {
        // One of each: select-all then unchecking H5 leaves 399 + 299 = ¥698, and the select-all
        // box clears because not every line is checked.
        fillCart(token(login()), "G11", 1, "G12", 1, "G21", 1);
        CartActivity cart = open(CartActivity.class, new Intent());
        waitFor(() -> find(root(cart), E3) != null);
        click(cart, R.id.tv_all);
        line(cart, H5).findViewById(R.id.iv_check).performClick();
        assertEquals("共计2条 ￥698.00", totals(cart, R.id.tv_sure));
        assertTrue(((CheckBox) line(cart, P7).findViewById(R.id.iv_check)).isChecked());
        assertFalse(((CheckBox) cart.findViewById(R.id.cb)).isChecked());

        // Select-all checks every line again; the pull-down refresh then clears all checks and the
        // totals return to zero.
        click(cart, R.id.tv_all);
        pull(root(cart), 600);
        waitFor(() -> totals(cart, R.id.tv_sure).equals("共计0条 ￥0.00"));
        assertFalse(((CheckBox) cart.findViewById(R.id.cb)).isChecked());
        assertFalse(((CheckBox) line(cart, P7).findViewById(R.id.iv_check)).isChecked());
    }

    @Test
    public void aPromotionListKeepsEachRowsQuantityAndReloadsWithoutDoubles() {
        login();
        SpecialPriceActivity page = open(SpecialPriceActivity.class, new Intent().putExtra("id", "").putExtra("name", "特价"));
        RecyclerView list = page.findViewById(R.id.rv_list);
        // An empty id with the name "特价" loads five promotion rows.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Two presses raise the first row from 1 to 3; the quantity must survive the row being
        // bound again.
        first.findViewById(R.id.iv_add).performClick();
        first.findViewById(R.id.iv_add).performClick();
        for (int position : new int[]{4, 0}) { // scrolling down and back binds the first row again
            list.smoothScrollToPosition(position);
            idleFor(3000);
        }
        first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3", ((TextView) first.findViewById(R.id.tv_num)).getText().toString());
        first.findViewById(R.id.tv_get).performClick();
        ConfirmOrderActivity buy = next(page, ConfirmOrderActivity.class);
        assertEquals("3", text(buy, R.id.tv_num));
        click(buy, R.id.tv_submit);
        waitFor(() -> "下单成功".equals(lastToast()));
        // settle lets the reload after the order finish; the count stays five, so the reload
        // replaced the rows instead of appending to them.
        settle();
        assertEquals(5, list.getAdapter().getItemCount()); // the order's reload replaces the rows

        // The spec filter opens a popup; choosing 205/55R16 leaves two rows.
        click(page, R.id.tv_specs);
        synchronized (server) { // while the filtered page is on its way, no row of the emptied list stays shown
            clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "205/55R16");
            assertEquals(0, list.getChildCount());
        }
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void screensOpenedWithoutALiveLoginGoToLogin() {
        // Gson's fromJson reads these lenient literals with unquoted keys and single quotes,
        // giving just the fields the two screens read before sending the user to login.
        Gson gson = new Gson();
        next(open(ConfirmOrderActivity.class, new Intent().putExtra("num", "1")
                .putExtra("goods", gson.fromJson("{promotionPrice:'399.00',originalPrice:'459.00'}", GoodsDetailVo.class))), LoginActivity.class);
        next(open(ConfirmOrderNewActivity.class, new Intent().putExtra("type", "营销").putExtra("num", "1")
                .putExtra("order_item", gson.fromJson("{rows:[{unit:'条'}]}", GoodsVo.class))), LoginActivity.class);
        MainActivity main = login();
        api().logout("S6", token(main)).blockingFirst(); // the session ends on the server
        // Exceptions reaching the current thread's uncaught handler are collected here; the
        // finally block restores the previous handler, and "[]" proves that none arrived.
        List<Throwable> crashes = new ArrayList<>(); // what would stop the app on a device
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            next(open(SpecialPriceActivity.class, new Intent().putExtra("id", "").putExtra("name", "特价")), LoginActivity.class);
            settle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void goodsDetailWithoutAQuantityStartsFromOne() {
        login();
        // No "num" extra is given, so the quantity field starts at 1 and iv_add raises it to 2.
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, new Intent().putExtra("activityGoodsId", "G12"));
        waitFor(() -> text(detail, R.id.tv_name).equals(H5));
        keyboard(detail, true);
        keyboard(detail, false);
        assertEquals("1", text(detail, R.id.et_num));
        click(detail, R.id.iv_add);
        assertEquals("2", text(detail, R.id.et_num));
    }

    private MainActivity login() {
        Activity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_account, "880006");
        type(login, R.id.et_password, "shop123");
        click(login, R.id.tv_login);
        return next(login, MainActivity.class);
    }

    private static ApiService api() {
        return ApiClient.getInstance().getApiService();
    }

    /**
     * Login stores the session token in preferences under "token"; the API calls here need it.
     */
    private static String token(Activity activity) {
        return PreferencesHelper.getInstance().init(activity).getValue("token");
    }

    private static void clearCart(String token) {
        // The cart comes back as a list of groups; flattening them gives every line's id, joined
        // by commas for a single removal call.
        String ids = api().getShoppingCartList("S6", token).blockingFirst().data.stream().flatMap(List::stream)
                .map(CartVo::getShoppingCatId).collect(Collectors.joining(","));
        // An empty cart sends no removal call.
        if (!ids.isEmpty()) {
            api().removeShoppingCart(ids, token).blockingFirst();
        }
    }

    /** Empties the shop's cart, then adds the goods and quantities given in pairs. */
    private static void fillCart(String token, Object... goods) {
        // Even indexes hold goods ids and odd indexes hold quantities; toString lets the
        // quantities be passed as ints.
        clearCart(token);
        for (int i = 0; i < goods.length; i += 2) {
            api().shoppingCartAdd("S6", token, (String) goods[i], "", goods[i + 1].toString()).blockingFirst();
        }
    }

    private static String day(int daysAgo) {
        // LocalDate.toString gives the ISO form yyyy-MM-dd, matched against the dates in order
        // rows.
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The shown TextView with that text, or null. */
    private static TextView find(View view, String text) {
        // A hidden view hides its whole subtree, so text inside it counts as absent; the search is
        // depth-first and returns the first match in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the shown text, or the nearest clickable view around it. */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // Labels are often not clickable themselves, so the search climbs to the nearest parent
        // that is.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idleFor(10);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    /** The root view of the order tab at that position. */
    private static View tab(MyOrderActivity orders, int pos) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // Finds a tab by its fragment's "pos" argument rather than its place in the fragment
            // manager.
            if (f instanceof MyOrderFragment && f.getArguments().getInt("pos") == pos) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + pos);
    }

    private static int rows(View root) {
        // Counts adapter items, including rows that are not laid out.
        return ((RecyclerView) root.findViewById(R.id.rv_list)).getAdapter().getItemCount();
    }

    /** The row at that position of the list, scrolled into view. */
    private static View row(View root, int position) {
        RecyclerView list = root.findViewById(R.id.rv_list);
        // View holders exist only for laid-out positions, so the row is scrolled into view first;
        // otherwise findViewHolderForAdapterPosition would find none.
        list.scrollToPosition(position);
        idleFor(10);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the refresh layout by dy (down to refresh, up at the end of the list to load more). */
    private static void pull(View root, float dy) {
        RecyclerView list = root.findViewById(R.id.rv_list);
        // Scrolling to the last row for an upward drag, or to the first for a downward one, puts
        // the list where the refresh layout takes the drag.
        list.scrollToPosition(dy < 0 ? list.getAdapter().getItemCount() - 1 : 0);
        idleFor(10);
        View layout = root.findViewById(R.id.srl_refresh);
        // The touch starts 20 px inside the edge it drags from; for dy = -600 it moves from y to y
        // - 60, then to y - 600, then lifts.
        float x = layout.getWidth() / 2f, y = dy < 0 ? layout.getHeight() - 20 : 20;
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 10}, {MotionEvent.ACTION_MOVE, dy},
                {MotionEvent.ACTION_UP, dy}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x, y + e[1], 0));
        }
        idleFor(10);
    }

    /** The cart line (or group) showing that text. */
    private static View line(Activity cart, String text) {
        View view = find(root(cart), text);
        assertNotNull(text, view);
        // Climbs to the view whose parent is a RecyclerView, so a goods name gives its line and a
        // promotion name gives its group.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static EditText quantity(Activity cart, String name) {
        return line(cart, name).findViewById(R.id.tv_num);
    }

    /** The count and total in the bar of that button (the lines have their own tv_num). */
    private static String totals(Activity activity, int button) {
        // Cart lines reuse the tv_num id, so the search stays within the button's own bar.
        View bar = (View) activity.findViewById(button).getParent();
        return ((TextView) bar.findViewById(R.id.tv_num)).getText() + " " + ((TextView) bar.findViewById(R.id.tv_total)).getText();
    }

    /** Types a quantity into a cart line and closes the keyboard, which commits it. */
    private static void typeQuantity(Activity cart, String name, String number) {
        EditText field = quantity(cart, name);
        // The field gets focus first, so closing the keyboard commits the typed number to this
        // line.
        field.requestFocus();
        keyboard(cart, true);
        field.setText(number);
        keyboard(cart, false);
    }

    /** Shows or hides the soft keyboard: the window's visible frame shrinks or grows by its height. */
    private static void keyboard(Activity activity, boolean shown) {
        Rect frame = new Rect();
        // The display height is set 300 px below or above the current visible frame, for example
        // 800 to 500 when shown; dispatching a global layout lets listeners see the change.
        root(activity).getWindowVisibleDisplayFrame(frame);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(frame.height() + (shown ? -300 : 300));
        root(activity).getViewTreeObserver().dispatchOnGlobalLayout();
    }
}
