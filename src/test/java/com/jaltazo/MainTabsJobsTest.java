/*
 * Drives MainActivity's tabs after a real login. It covers the home figures, banner and shortcuts,
 * the two promotion tabs with their filters and orders, and the mine tab with avatar upload and
 * menu. It also covers links through BrowseIntentActivity and the message screens. Screens are
 * built through build, which records each controller so @After can destroy it; @Before first
 * resets static storage holders. Expected values are mostly read back from the server with api,
 * using the token the app saved. Waits key off counts of log lines (logged) or off adapter
 * contents (rows, goods, titles).
 */
package com.jaltazo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelix.uisdk.utils.ActivityManagerUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltazo.activity.apk.FileUtils;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.MessageVo;
import com.jaltazo.activity.ui.index.MessageActivity;
import com.jaltazo.activity.ui.index.MessageDetailActivity;
import com.jaltazo.activity.ui.index.StoreRercordActivity;
import com.jaltazo.activity.ui.login.ChouseStoreActivity;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.main.BrowseIntentActivity;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.ui.main.MarketingFragment;
import com.jaltazo.activity.ui.main.MineFragment;
import com.jaltazo.activity.ui.main.PopularFragment;
import com.jaltazo.activity.ui.main.SplashActivity;
import com.jaltazo.activity.ui.mall.ConfirmOrderNewActivity;
import com.jaltazo.activity.ui.mall.ExplainActivity;
import com.jaltazo.activity.ui.mall.MyOrderActivity;
import com.jaltazo.activity.ui.mall.PromoteSalesActivity;
import com.jaltazo.activity.ui.mine.EmployeeManagementActivity;
import com.jaltazo.activity.ui.mine.ExpectPointOrCoinActivity;
import com.jaltazo.activity.ui.mine.FeedBackActivity;
import com.jaltazo.activity.ui.mine.MyAssetsActivity;
import com.jaltazo.activity.ui.mine.MyShopActivity;
import com.jaltazo.activity.ui.mine.SettingActivity;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.zbarscanner.ZbCaptureActivity;
import com.yancy.imageselector.ImageSelectorActivity;
import com.yancy.imageselector.PhotoViewPageActivty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6, the main tabs: home, the two promotion tabs, the mine tab, links, messages; the steps they share. */
public class MainTabsJobsTest extends AppTestBase {

    /**
     * Controllers of the screens built in the current test, in build order; emptied after each
     * test.
     */
    private static final List<ActivityController<?>> built = new ArrayList<>();

    @Before
    public void startFresh() {
        freshStorage();
    }

    @After
    public void destroyScreens() {
        destroyBuilt();
    }

    /** Each test has its own external storage, while the app's download folder and FileProvider's roots are kept statically. */
    static void freshStorage() {
        // Both holders are static. Without these resets, a path under an earlier test's external
        // storage would stay in use.
        FileUtils.DOWNLOAD_APP_DIR = null;
        try {
            // sCache is FileProvider's static map of path strategies per authority. Clearing it
            // makes the next lookup read the roots again against this test's storage directory.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the screens the test built, so their receivers leave the shared broadcast manager. */
    static void destroyBuilt() {
        for (ActivityController<?> c : built) {
            try {
                // A screen the test already destroyed, as the promotion test does, may throw here.
                // Catching per controller lets the remaining screens still be ended.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        built.clear();
    }

    @Test
    public void homeShowsTheShopFiguresAndOpensItsShortcutsAndBanner() throws InterruptedException {
        // Row -1: a single-shop account, so no shop chooser.
        MainActivity main = login("13800000001", "abc123", -1).get();
        JsonObject figures = api("appIndex/shopTargetInfo?shopId=S1&token=" + token()).getAsJsonObject("data");
        int unread = api("notification/getUnreadCount?shopId=S1&token=" + token()).get("data").getAsInt();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.xbanner)).getChildAt(0);
        // Two banner pages and a badge equal to the server's unread count show that the home calls
        // have been answered.
        waitFor(() -> banner.getChildCount() == 2 && text(main, R.id.v_new_message).equals("" + unread));
        // The point and coin figures use two decimals and the four counts are shown as given;
        // expectRebate 12.5, for example, must show as "12.50".
        assertEquals(String.format("%.2f|%.2f|%s|%s|%s|%s", figures.get("expectRebate").getAsDouble(), figures.get("expectScore").getAsDouble(),
                figures.get("finishNum").getAsString(), figures.get("unFinishNum").getAsString(), figures.get("seasonFinishNum").getAsString(),
                figures.get("seasonUnFinishNum").getAsString()), String.join("|", text(main, R.id.tv_month_point), text(main, R.id.tv_month_coin),
                text(main, R.id.tv_month_signed), text(main, R.id.tv_month_unsigned), text(main, R.id.tv_season_signed), text(main, R.id.tv_season_unsigned)));
        // Answered loads are counted before the pull, so exactly one more proves the pull
        // refreshed the figures.
        long loads = logged("API appIndex/shopTargetInfo 200");
        pull(main.findViewById(R.id.srl_refresh), 600);
        waitFor(() -> logged("API appIndex/shopTargetInfo 200") == loads + 1);

        click(main, R.id.tv_shop_name);
        // A single-shop account gets a toast instead of a shop list.
        assertEquals("您当前仅有一个门店", lastToast());
        // Each row holds the view to click, the screen it must start and the extra key to check,
        // or null for none. extras holds the expected values at the same index, with the month one
        // as the current "yyyy-MM".
        Object[][] shortcuts = {{R.id.ll_scan__into_store, ZbCaptureActivity.class, null}, {R.id.ll_store_record, StoreRercordActivity.class, null},
                {R.id.ll_month_signed, StoreRercordActivity.class, "yearMonth"}, {R.id.ll_season_signed, StoreRercordActivity.class, "monthNum"},
                {R.id.img_mesasge, MessageActivity.class, "type"}, {R.id.ll_month_point, ExpectPointOrCoinActivity.class, "type"},
                {R.id.ll_month_coin, ExpectPointOrCoinActivity.class, "type"}};
        String[] extras = {null, null, new SimpleDateFormat("yyyy-MM").format(new Date()), "2", "MessageNotification", "2", "1"};
        for (int i = 0; i < shortcuts.length; i++) {
            Thread.sleep(610);
            click(main, (Integer) shortcuts[i][0]);
            // The intent is taken before the next click, so each assert checks only that
            // shortcut's screen.
            Intent intent = nextStarted(main);
            assertEquals(((Class<?>) shortcuts[i][1]).getName(), intent.getComponent().getClassName());
            if (shortcuts[i][2] != null) {
                assertEquals(extras[i], intent.getExtras().get((String) shortcuts[i][2]).toString());
            }
        }

        Thread.sleep(610);
        // A long click opens the photo viewer with both banner image URLs.
        banner.getChildAt(0).performLongClick();
        Intent photos = nextStarted(main);
        assertEquals(PhotoViewPageActivty.class.getName(), photos.getComponent().getClassName());
        assertEquals(Arrays.asList(server.baseUrl() + "images/seed/banner1.png", server.baseUrl() + "images/seed/banner2.png"),
                photos.getStringArrayListExtra("images"));
        banner.getChildAt(1).performClick();
        Intent page = nextStarted(main);
        assertEquals(PromoteSalesActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "pages/notice", page.getStringExtra("webUrl"));
        // A click on the first page switches Main to the promotion tab on its activity instead of
        // starting a screen.
        banner.getChildAt(0).performClick();
        waitFor(() -> tab(main, PopularFragment.class) != null && text(tab(main, PopularFragment.class), R.id.tv_title).equals("门店营销满赠活动"));
        assertTrue(tab(main, PopularFragment.class).isShown());

        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by hand with request code 1001. new int[2] holds two zeros,
        // which is PERMISSION_GRANTED for both.
        main.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new int[2]);
        waitFor(() -> !prefs().getValue("lat").isEmpty());
    }

    @Test
    public void aShopIsSwitchedFromHomeAndTheOtherTabsHearIt() {
        // Row 0 of this two-shop account is the shop whose name the home header shows.
        MainActivity main = login("13900000002", "abc123", 0).get();
        waitFor(() -> text(main, R.id.tv_shop_name).equals("西湖汽车养护店"));
        click(main, R.id.nav_fl_four);
        View mine = tab(main, MineFragment.class);
        waitFor(() -> text(mine, R.id.tv_name).equals("西湖汽车养护店"));
        // The mine tab's right header button opens the mine package's shop chooser with both shops
        // as a serializable list.
        mine.findViewById(R.id.base_ll_custom_right).performClick();
        Intent switchShop = nextStarted(main);
        assertEquals(com.jaltazo.activity.ui.mine.ChouseStoreActivity.class.getName(), switchShop.getComponent().getClassName());
        assertEquals(2, ((List<?>) switchShop.getSerializableExtra("shop_list")).size());

        click(main, R.id.tv_shop_name);
        // The home header opens a list dialog, and row 1 switches to S3. Both tabs must show it,
        // and the server's getShopInfo must name it too.
        pick(1);
        waitFor(() -> text(main, R.id.tv_shop_name).equals("滨江轮胎快修") && text(mine, R.id.tv_name).equals("滨江轮胎快修"));
        assertEquals("S3", ((LoginVo.ShopListBean) prefs().getValueObject("shop")).getShopId());
        assertEquals("滨江轮胎快修", api("shop/getShopInfo?token=" + token()).getAsJsonObject("data").get("shopName").getAsString());
    }

    @Test
    public void aPromotionIsSwitchedFilteredCountedDownOrderedAndExplained() {
        ActivityController<MainActivity> controller = login("880003", "shop123", -1);
        MainActivity main = controller.get();
        click(main, R.id.nav_fl_two);
        View tab = tab(main, PopularFragment.class), list = tab.findViewById(R.id.rv_list);
        waitFor(() -> goods(list).equals("G11 G12") && text(tab, R.id.tv_title).equals("门店营销满赠活动"));
        tab.findViewById(R.id.tv_title).performClick();
        clickText("雪地胎预售");
        waitFor(() -> goods(list).equals("G31"));
        tab.findViewById(R.id.tv_title).performClick();
        clickText("门店营销满赠活动");
        waitFor(() -> goods(list).equals("G11 G12"));
        tab.findViewById(R.id.tv_specs).performClick();
        clickText("215/60R17");
        // The spec filter leaves only G12.
        waitFor(() -> goods(list).equals("G12"));
        tab.findViewById(R.id.tv_specs).performClick();
        clickText("全部");
        waitFor(() -> goods(list).equals("G11 G12"));
        assertEquals("30", text(tab, R.id.tv_day));

        tab.findViewById(R.id.tv_figure).performClick();
        // The figure filter P7 leaves only G11.
        clickText("P7");
        waitFor(() -> goods(list).equals("G11"));
        tab.findViewById(R.id.tv_title).performClick();
        clickText("雪地胎预售"); // keeps the figure P7, at a place past the new activity's shorter figure list
        // Lets the activity switch finish before the spec filter opens.
        settle();
        tab.findViewById(R.id.tv_specs).performClick();
        clickText("205/55R16");
        // settle is used rather than waitFor because the expected list is empty, which a waitFor
        // could see before the answer arrived.
        settle();
        assertEquals("", goods(list));
        tab.findViewById(R.id.tv_figure).performClick();
        clickText("全部");
        // Clearing the figure brings back G31 under the remaining spec filter.
        waitFor(() -> goods(list).equals("G31"));
        tab.findViewById(R.id.tv_title).performClick();
        clickText("门店营销满赠活动");
        waitFor(() -> goods(list).equals("G11"));
        tab.findViewById(R.id.tv_specs).performClick();
        clickText("全部");
        waitFor(() -> goods(list).equals("G11 G12"));

        // Two adds and one reduce leave a quantity of 1 on G11.
        item(list, 0, R.id.iv_add).performClick();
        item(list, 0, R.id.iv_add).performClick();
        item(list, 0, R.id.iv_reduce).performClick();
        assertEquals("共计1条", text(tab, R.id.tv_num));
        tab.findViewById(R.id.tv_sure).performClick();
        // started also waits for the saved shop before the screen is built.
        ConfirmOrderNewActivity confirm = build(ConfirmOrderNewActivity.class, started(main, ConfirmOrderNewActivity.class)).get();
        type(confirm, R.id.edittext, "周五前送到");
        click(confirm, R.id.tv_submit);
        MyOrderActivity orders = build(MyOrderActivity.class, started(confirm, MyOrderActivity.class)).get();
        // The first row of status-1 orders, page 1 with size 10, is the order just placed.
        JsonObject order = api("intf/promotionOrder/getList?shopId=S3&size=10&index=1&orderStatus=1&token=" + token())
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject();
        // The remark, an amount of 1 and goods G11 must reach the server as submitted.
        assertEquals("周五前送到|1|G11", order.get("remark").getAsString() + "|" + order.get("actDealAmount").getAsInt() + "|"
                + order.getAsJsonArray("promotionGoodsInvHisVOList").get(0).getAsJsonObject().get("activityGoodsId").getAsString());
        // The order list in MyOrderActivity's first fragment must show the new order's code.
        View pending = orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_list);
        waitFor(() -> ((TextView) item(pending, 0, R.id.tv_order_id)).getText().toString().equals("订单号：" + order.get("orderCode").getAsString()));

        tab.findViewById(R.id.ll_custom_right).performClick();
        ExplainActivity explain = build(ExplainActivity.class, started(main, ExplainActivity.class)).get();
        waitFor(() -> shadowOf((WebView) explain.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) explain.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data.contains("活动期间指定轮胎特价供应"));

        controller.pause().stop().destroy(); // the countdown ends with the screen
        // The label is read after destroy and again after 3 s of looper time; equal texts mean no
        // tick ran.
        String second = text(tab, R.id.tv_second);
        idleFor(3000);
        assertEquals(second, text(tab, R.id.tv_second));
    }

    @Test
    public void theMarketingTabTotalsPricesAndAnExpiredLoginAtConfirmGoesToLogin() {
        MainActivity main = login("880003", "shop123", -1).get();
        click(main, R.id.nav_fl_three);
        View tab = tab(main, MarketingFragment.class), list = tab.findViewById(R.id.rv_list);
        waitFor(() -> goods(list).equals("G21 G22") && text(tab, R.id.tv_title).equals("春季爆款轮胎特惠"));
        item(list, 0, R.id.iv_add).performClick();
        item(list, 0, R.id.iv_add).performClick();
        item(list, 1, R.id.iv_add).performClick();
        // Two units of G21 and one of G22 make three, with the total shown beside the count.
        assertEquals("共计3条|¥1278.00", text(tab, R.id.tv_num) + "|" + text(tab, R.id.tv_total));
        tab.findViewById(R.id.tv_sure).performClick();
        ConfirmOrderNewActivity confirm = build(ConfirmOrderNewActivity.class, started(main, ConfirmOrderNewActivity.class)).get();
        waitFor(() -> !text(confirm, R.id.tv_address).isEmpty());
        // The confirm screen's last texts repeat the count of 3 and the same total.
        assertTrue(texts(confirm.getWindow().getDecorView()).endsWith("共 | 3 | 条 | 合计： | ¥1278.00 | 提交订单 | "));
        // Logging out on the server first makes the submit meet an expired login.
        api("account/logout?token=" + token());
        click(confirm, R.id.tv_submit);
        // The app clears its saved token and starts login.
        waitFor(() -> token().isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());
    }

    /** S3 has bought none of G12 (limit 12, stock far above): the shop limit is what refuses. */
    @Test
    public void aQuantityAboveWhatTheShopMayStillBuyIsRefused() {
        MainActivity main = login("880003", "shop123", -1).get();
        click(main, R.id.nav_fl_two);
        View tab = tab(main, PopularFragment.class), list = tab.findViewById(R.id.rv_list);
        waitFor(() -> goods(list).equals("G11 G12"));
        // Row 1 is G12, named as sequence number 2 in the toast.
        EditText count = (EditText) item(list, 1, R.id.et_goods_num);
        count.requestFocus();
        // The text is set between requestFocus and clearFocus, so the check runs as the field
        // loses focus.
        count.setText("99");
        count.clearFocus();
        // 99 is refused and the field is set back to the limit of 12.
        assertEquals("序号2的商品不能购买99条，每店限购12条|12", lastToast() + "|" + count.getText());
        item(list, 1, R.id.iv_add).performClick();
        // Adding past 12 gives the same refusal naming 13 and leaves 12.
        assertEquals("序号2的商品不能购买13条，每店限购12条|12", lastToast() + "|" + count.getText());
    }

    @Test
    public void theMineTabShowsTheShopChangesItsAvatarAndOpensItsMenu() throws Exception {
        // Granted up front, so the picker and camera start without a permission request.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = login("880002", "shop123", -1).get();
        click(main, R.id.nav_fl_four);
        View mine = tab(main, MineFragment.class), menu = mine.findViewById(R.id.rv_list);
        waitFor(() -> text(mine, R.id.tv_name).equals("西湖汽车养护店"));
        // Menu row 0 is an info row carrying a phone number; rows from 1 on open screens.
        assertEquals("门店编号：MD0002|银牌门店|400-800-1234", text(mine, R.id.tv_shop_number) + "|" + text(mine, R.id.tv_type) + "|"
                + ((TextView) item(menu, 0, R.id.tv_info)).getText());
        // A single-shop account has no shop switch button.
        assertEquals(View.GONE, mine.findViewById(R.id.base_ll_custom_right).getVisibility());

        File photo = new File(main.getCacheDir(), "head.png");
        // Any bytes serve as the picked image; the test compares what the server later serves with
        // them.
        Files.write(photo.toPath(), "gallery photo".getBytes(UTF_8));
        mine.findViewById(R.id.iv_head).performClick();
        // Row 0 of the head dialog starts the image selector for a result.
        pick(0);
        ShadowActivity.IntentForResult selector = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(selector.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // The upload is done once the server serves exactly those bytes as the avatar.
        waitFor(() -> "gallery photo".equals(avatar("S2")));
        assertEquals("上传成功", lastToast());

        mine.findViewById(R.id.iv_head).performClick();
        pick(1);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // The camera intent names its output file by a URI under the app's FileProvider authority.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.jaltazo.fileprovider", shot.getAuthority());
        // The file is written in external storage under the URI's last segment, where the app will
        // read it.
        Files.write(new File(Environment.getExternalStorageDirectory(), shot.getLastPathSegment()).toPath(), "camera photo".getBytes(UTF_8));
        // The camera result carries no data; the app reads the file it named.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> "camera photo".equals(avatar("S2")));

        Class<?>[] screens = {MyOrderActivity.class, MyAssetsActivity.class, MyShopActivity.class, EmployeeManagementActivity.class,
                FeedBackActivity.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Rows 1 to 6 open these screens in this order.
            Thread.sleep(810);
            itemClick(menu, i + 1);
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void aLinkOpensThePromotionTabAtItsActivityWhetherTheAppRunsOrNot() {
        MainActivity main = login("880001", "shop123", -1).get();
        // The dialog count before and after the header click proves a single-shop account gets
        // none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(main, R.id.tv_shop_name);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The parameters are Base64-encoded without line wraps, then URL-encoded into the data
        // query parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jaltazo://com.jaltazo/openparam?data="
                + Uri.encode(Base64.encodeToString("activityType=1&activityId=A3".getBytes(UTF_8), Base64.NO_WRAP))));
        open(BrowseIntentActivity.class, link);
        // With the app running, the link switches the existing Main to the promotion tab on A3's
        // activity.
        waitFor(() -> tab(main, PopularFragment.class) != null && text(tab(main, PopularFragment.class), R.id.tv_title).equals("雪地胎预售"));

        ActivityManagerUtil.getInstance().finishAllActivity(); // the app is closed, its saved login kept
        BrowseIntentActivity browse = open(BrowseIntentActivity.class, link);
        // With nothing running, the link starts the splash; 3.7 s of looper time lets the splash
        // start Main, which must land on the same activity.
        SplashActivity splash = build(SplashActivity.class, started(browse, SplashActivity.class)).get();
        idleFor(3700);
        MainActivity reopened = build(MainActivity.class, started(splash, MainActivity.class)).get();
        waitFor(() -> tab(reopened, PopularFragment.class) != null && text(tab(reopened, PopularFragment.class), R.id.tv_title).equals("雪地胎预售"));
    }

    @Test
    public void aStartWhoseConfigFailsAndAMineTabWithoutAShopOpenLogin() throws Exception {
        login("880001", "shop123", -1);
        ActivityManagerUtil.getInstance().finishAllActivity();
        // Answered logins are counted first, so the wait below spots the splash's own login.
        long logins = logged("API account/login 200");
        SplashActivity splash = build(SplashActivity.class, new Intent()).get();
        idleFor(3700);
        // Polls real time only, without idling the looper, so the answer is in but not yet
        // handled.
        for (int i = 0; i < 500 && logged("API account/login 200") == logins; i++) {
            Thread.sleep(10); // the saved login is answered, its answer not yet handled
        }
        // A port is bound and released at once, so the URL points at a port with no listener and
        // the next request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("jaltazo.api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        try {
            Intent[] started = new Intent[1];
            // The request that fails after the saved login must send the splash to login rather
            // than Main.
            waitFor(() -> started[0] != null || (started[0] = nextStarted(splash)) != null);
            assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        } finally {
            // Restored even if the assert fails, because later tests use the same property.
            System.setProperty("jaltazo.api.url", server.baseUrl());
        }

        MainActivity main = login("880001", "shop123", -1).get();
        // With no saved shop, opening the mine tab sends the user to login.
        prefs().setValueObject("shop", null);
        click(main, R.id.nav_fl_four);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void messagesAreListedInTwoTabsPagedAndReadAndTheHomeBadgeFollows() {
        MainActivity main = login("880001", "shop123", -1).get();
        int unread = api("notification/getUnreadCount?shopId=S1&token=" + token()).get("data").getAsInt();
        waitFor(() -> badge(main) == unread);
        click(main, R.id.img_mesasge);
        MessageActivity messages = build(MessageActivity.class, started(main, MessageActivity.class)).get();
        View notices = messages.findViewById(R.id.rv_list);
        waitFor(() -> titles(notices).containsAll(Arrays.asList("春季特惠开始", "系统升级通知")));
        // A negative dy drags up over the list, asking for the next page; the awaited toast
        // follows.
        pull(notices, -600);
        waitFor(() -> "没有更多数据".equals(lastToast()));
        // Switches to the order tab and back; settle lets the reload end before the notice list is
        // read again.
        click(messages, R.id.ll_order_tip);
        waitFor(() -> titles(messages.findViewById(R.id.rv_order_list)).contains("订单已接单"));
        click(messages, R.id.ll_message_tip);
        settle();
        waitFor(() -> titles(notices).contains("春季特惠开始"));

        List<MessageVo.RowsBean> rows = rows(notices);
        // Picks the first row whose readFlag is 0.
        int row = rows.indexOf(rows.stream().filter(m -> m.getReadFlag() == 0).findFirst().get());
        itemClick(notices, row);
        MessageDetailActivity detail = build(MessageDetailActivity.class, started(messages, MessageDetailActivity.class)).get();
        assertEquals(rows.get(row).getTitle(), text(detail, R.id.tv_title));
        // Opening the detail marks it read on the server, leaving one fewer unread.
        waitFor(() -> api("notification/getUnreadCount?shopId=S1&token=" + token()).get("data").getAsInt() == unread - 1);
        messages.onBackPressed();
        // Back on home, the badge shows one fewer as well.
        waitFor(() -> badge(main) == unread - 1);
    }

    /** Logs in through the login screen (a several-shop account picks the shop at that row) and opens Main once home has loaded. */
    static ActivityController<MainActivity> login(String account, String password, int shopRow) {
        // Finishes leftover screens first, since some tests log in twice.
        ActivityManagerUtil.getInstance().finishAllActivity();
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        Activity from = login;
        // A negative row is for single-shop accounts, which go straight to Main.
        if (shopRow >= 0) {
            ChouseStoreActivity chouse = next(login, ChouseStoreActivity.class);
            itemClick(chouse.findViewById(R.id.rv_list), shopRow);
            from = chouse;
        }
        Intent intent = started(from, MainActivity.class);
        long unread = logged("API notification/getUnreadCount");
        ActivityController<MainActivity> main = build(MainActivity.class, intent);
        // Counted from before Main is built; two more getUnreadCount lines are taken as the home
        // having loaded.
        waitFor(() -> logged("API notification/getUnreadCount") >= unread + 2);
        return main;
    }

    /** Waits for the screen to start that activity and for the shop to be saved, and returns the intent. */
    static Intent started(Activity from, Class<?> expected) {
        Intent[] intent = new Intent[1];
        // Both conditions must hold, because the start can come before the shop is saved.
        waitFor(() -> (intent[0] != null || (intent[0] = nextStarted(from)) != null) && prefs().getValueObject("shop") != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    static Intent nextStarted(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null
                || (i = shadowOf(from.getApplication()).getNextStartedActivity()) != null; ) {
            // Unlike the base class's helper, view intents without a component are kept, so links
            // to outside pages can be checked.
            if (i.getComponent() != null || Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        // Recorded so that destroyBuilt ends this screen after the test.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        built.add(c);
        return c;
    }

    static PreferencesHelper prefs() {
        return PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** The root view of the tab fragment of that class, null before it is made. */
    static View tab(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                // Null also when the fragment exists but its view is not created yet.
                return f.getView();
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void itemClick(View list, int position) {
        item(list, position, View.NO_ID).performClick();
        idleFor(10);
    }

    /** The view with that id in the list row (the row itself for NO_ID), scrolled into view. */
    static View item(View list, int position, int id) {
        ((RecyclerView) list).scrollToPosition(position);
        // Scrolling takes effect at layout, so the wait lets the row bind before it is read.
        waitFor(() -> ((RecyclerView) list).findViewHolderForAdapterPosition(position) != null);
        View row = ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
        // NO_ID returns the row itself, so itemClick fires the adapter's row click.
        return id == View.NO_ID ? row : row.findViewById(id);
    }

    /** The number the home message badge shows. */
    static int badge(MainActivity main) {
        View badge = main.findViewById(R.id.v_new_message);
        // A hidden badge counts as 0; a shown one must hold a whole number.
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(text(main, R.id.v_new_message)) : 0;
    }

    static List<String> titles(View list) {
        return MainTabsJobsTest.<MessageVo.RowsBean>rows(list).stream().map(MessageVo.RowsBean::getTitle).collect(Collectors.toList());
    }

    /** The shop's avatar as the stand-in serves it under the image prefix. */
    static String avatar(String shopId) {
        String path = api("shop/getShopInfo?shopId=" + shopId + "&token=" + token()).getAsJsonObject("data").get("showPicPath").getAsString();
        // The prefix comes from the saved "image_head" value. An IOException, such as a 404 before
        // the upload lands, gives null, so waitFor keeps polling.
        try (InputStream in = new URL(prefs().getValue("image_head") + path).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The activity goods ids the promotion list shows. */
    static String goods(View list) {
        // Ids are joined by single spaces in list order, as in "G11 G12"; an empty list gives "".
        return MainTabsJobsTest.<GoodsDetailVo>rows(list).stream().map(GoodsDetailVo::getActivityGoodsId).collect(Collectors.joining(" "));
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> rows(View list) {
        BaseQuickAdapter<T, ?> adapter = (BaseQuickAdapter<T, ?>) ((RecyclerView) list).getAdapter();
        List<T> rows = new ArrayList<>();
        // Asks for items at a growing index until getItem gives null, so the count comes from the
        // adapter's data, not from the bound rows.
        for (T row; (row = adapter.getItem(rows.size())) != null; ) {
            rows.add(row);
        }
        return rows;
    }

    /** Clicks the shown text in the newest window that has it (a popup or dialog). */
    static void clickText(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are searched newest first, so a popup over the tab wins over the same text
        // underneath; only views that are shown count.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text);
            if (found != null) {
                found.performClick();
                idleFor(10);
                return;
            }
        }
        throw new AssertionError("no window shows " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the row of the newest list dialog (DialogUtil's). */
    static void pick(int row) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Uses the newest shown dialog; performItemClick takes a null view and uses the row as
        // both position and id.
        ListView list = ((AlertDialog) shown.get(shown.size() - 1)).getListView();
        list.performItemClick(null, row, row);
        idleFor(10);
    }

    /** A finger drag over the view by dy pixels (positive pulls down). */
    static void pull(View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Starts at the view's centre in window coordinates.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each adding a tenth of dy; for dy 600 that is 60 px per move, and
        // the up lands at 120 ms after the full 600 px.
        for (int i = 1; i <= 10; i++) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        idleFor(10);
    }

    /** Calls the stand-in directly (as the operator, or to read what it recorded). */
    static JsonObject api(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
            // Sent as a POST with every parameter in the query string; the body is parsed as one
            // JSON object.
            c.setRequestMethod("POST");
            try (InputStream in = c.getInputStream()) {
                return new JsonParser().parse(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            // IO failures, including HTTP error statuses, become unchecked, so callers inside
            // lambdas need no handling.
            throw new RuntimeException(e);
        }
    }

    static String token() {
        // Empty once the app has cleared its login.
        return prefs().getValue("token");
    }

    static long logged(String line) {
        // Counts lines starting with that prefix, so "API account/login 200" counts only answered
        // logins.
        return server.log().stream().filter(l -> l.startsWith(line)).count();
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
