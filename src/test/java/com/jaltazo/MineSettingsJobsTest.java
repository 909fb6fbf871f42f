/*
 * Drives the "mine" area screens end to end after logging in: asset balances and their paged
 * histories, the expected and under-review score screen, feedback, settings, shop-number password
 * change, and the photo viewer opened from the home banner. Expected figures are fetched straight
 * from the server with api() and compared with what each screen shows. Entries in server.log()
 * prove which requests were sent and which were not. Login, navigation, waiting and touch helpers
 * come from MineJobsTest and AppTestBase.
 */
package com.jaltazo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jaltazo.activity.ui.login.ForgetPassWordActivity;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.ui.mine.ExpectPointOrCoinActivity;
import com.jaltazo.activity.ui.mine.FeedBackActivity;
import com.jaltazo.activity.ui.mine.MyAssetsActivity;
import com.jaltazo.activity.ui.mine.MyPointOrCoinActivity;
import com.jaltazo.activity.ui.mine.SettingActivity;
import com.jaltazo.activity.ui.mine.UpdatePassWordShopActivity;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.message.PushAgent;
import com.yancy.imageselector.PhotoViewPageActivty;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static com.jaltazo.MineJobsTest.api;
import static com.jaltazo.MineJobsTest.confirm;
import static com.jaltazo.MineJobsTest.field;
import static com.jaltazo.MineJobsTest.find;
import static com.jaltazo.MineJobsTest.grant;
import static com.jaltazo.MineJobsTest.label;
import static com.jaltazo.MineJobsTest.logCount;
import static com.jaltazo.MineJobsTest.login;
import static com.jaltazo.MineJobsTest.mine;
import static com.jaltazo.MineJobsTest.pick;
import static com.jaltazo.MineJobsTest.shows;
import static com.jaltazo.MineJobsTest.token;
import static com.jaltazo.MineJobsTest.touch;
import static com.jaltazo.MineJobsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 9: assets, expected score and rebate, feedback, settings, passwords and the photo viewer. */
public class MineSettingsJobsTest extends AppTestBase {

    /** The stand-in's answer as the screens format it. */
    static String amount(String json) {
        // Parses the answer's data field and prints it with two decimals, so a data of 12.5
        // becomes "12.50"; String.format uses the default locale, as the shown screen texts are
        // compared to it.
        return String.format("%.2f", Double.parseDouble(field(json, "data")));
    }

    /** The screens drop a tap within 800 ms of the last one, by the wall clock. */
    static void pause() {
        try {
            // 810 rather than 800 leaves a small margin past the dropped-tap window.
            Thread.sleep(810);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Drags upward from the centre of the view, first 100 then 400 pixels, and lifts there; on a
     * view 1000 pixels tall the finger goes 500, 400, 100. The tests use this gesture at the
     * bottom of a list to ask for more rows.
     */
    static void pullUp(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x, y - 100);
        touch(view, MotionEvent.ACTION_MOVE, x, y - 400);
        touch(view, MotionEvent.ACTION_UP, x, y - 400);
        idleFor(10);
    }

    @Test
    public void assetsShowBalancesAndTheirHistory() {
        MainActivity main = login("13800000001", "abc123");
        // The expected balances are fetched directly with the same shop and token, so the test
        // does not rest on fixed amounts.
        MyAssetsActivity assets = mine(main, 2, MyAssetsActivity.class);
        String rebate = amount(api("myAssets/getRebateAvailableBalance?shopId=S1&token=" + token(main)));
        waitText(assets, R.id.tv_coin, rebate);
        waitText(assets, R.id.tv_point, amount(api("myAssets/getScoreAvailableBalance?shopId=S1&token=" + token(main))));

        click(assets, R.id.ll_my_coin);
        MyPointOrCoinActivity history = next(assets, MyPointOrCoinActivity.class);
        // The history screen repeats the rebate balance of the screen it was opened from.
        assertEquals(rebate, text(history, R.id.tv_num));
        waitFor(() -> shows(history.findViewById(R.id.rv_list), "春季活动返利") && shows(history.findViewById(R.id.rv_list), "订单抵扣"));
        // Counts detail-list requests so far. After scrolling to the end and pulling up, the
        // footer must read no more data and the count must not change, so an exhausted list asks
        // for no further page.
        long pages = logCount("API myAssets/getRebateAccountDetailList");
        // Scrolls far past the end first so the pull-up happens at the bottom of the list.
        history.findViewById(R.id.rv_list).scrollBy(0, 10000);
        pullUp(history.findViewById(R.id.srl_refresh));
        idleFor(500);
        assertTrue(find(history.findViewById(R.id.srl_refresh), label("没有更多数据了")) != null);
        assertEquals(pages, logCount("API myAssets/getRebateAccountDetailList"));

        click(history, R.id.btn_right);
        // The right-hand button of the rebate history opens the expected screen with type "2".
        assertEquals("2", next(history, ExpectPointOrCoinActivity.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void monthExpectedAndUnderReviewScoreFromHome() {
        MainActivity main = login("13800000001", "abc123");
        String target = api("myAssets/getShopTargetInfo?shopId=S1&token=" + token(main));
        click(main, R.id.ll_month_coin);
        ExpectPointOrCoinActivity expect = next(main, ExpectPointOrCoinActivity.class);
        // The expected figure comes from the target info's expectScore field, formatted to two
        // decimals like amount().
        waitText(expect, R.id.tv_num, String.format("%.2f", Double.parseDouble(field(target, "expectScore"))));
        assertEquals("预计积分", text(expect, R.id.tv_type));

        // Lets pending requests finish before the tap, so the figures compared below are the final
        // ones.
        settle();
        click(expect, R.id.tv_examine);
        assertEquals("40.00", text(expect, R.id.tv_num));
        assertEquals("审核中积分", text(expect, R.id.tv_type));
        waitFor(() -> shows(expect.findViewById(R.id.rv_list), "审核积分"));

        // Tapped at once, before the figures' answer can reach the screen.
        ExpectPointOrCoinActivity early = Robolectric.buildActivity(ExpectPointOrCoinActivity.class, new Intent().putExtra("type", "1")).create().get();
        // Built with create() only, so the screen's first answer is still pending. The label must
        // switch at the tap, and the number must end on the under-review figure once the answers
        // arrive.
        click(early, R.id.tv_examine);
        assertEquals("审核中积分", text(early, R.id.tv_type));
        waitText(early, R.id.tv_num, "40.00");
    }

    @Test
    public void historyRowsWithoutAnAmountAreListed() {
        // Account 880002's histories hold rows without an amount; their placeholder texts must
        // still be listed.
        MyAssetsActivity assets = mine(login("880002", "shop123"), 2, MyAssetsActivity.class);
        click(assets, R.id.ll_my_coin);
        MyPointOrCoinActivity rebates = next(assets, MyPointOrCoinActivity.class);
        waitFor(() -> shows(rebates.findViewById(R.id.rv_list), "返利金额待核定"));
        // The second tap is on the assets screen again, so it must come after the dropped-tap
        // window.
        pause();
        click(assets, R.id.ll_my_point);
        MyPointOrCoinActivity scores = next(assets, MyPointOrCoinActivity.class);
        waitFor(() -> shows(scores.findViewById(R.id.rv_list), "积分待核定"));
    }

    @Test
    public void feedbackOfAChosenTypeIsSent() {
        MainActivity main = login("13800000001", "abc123");
        // Counts successful combobox answers before opening, so the wait below sees this screen's
        // own answer and not an earlier one.
        long combos = logCount("API dictionary/getCombobox 200");
        FeedBackActivity feedback = mine(main, 5, FeedBackActivity.class);
        waitFor(() -> logCount("API dictionary/getCombobox 200") > combos);
        settle();
        click(feedback, R.id.tv_type);
        // pick(1) selects a type; the server log below records it as type code 2.
        pick(1);
        assertEquals("问题反馈", text(feedback, R.id.tv_type));
        type(feedback, R.id.et_feedback, "扫码页面偶尔卡顿");
        // The counter shows typed length over a limit of 300: the typed text is 8 characters,
        // hence 8/300.
        assertEquals("8/300", text(feedback, R.id.tv_ems));
        click(feedback, R.id.tv_submit);
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功！", lastToast());
        // The log line ties the submission to the logged-in account, the chosen type code and the
        // typed text.
        assertTrue(server.log().contains("FEEDBACK 13800000001 2 扫码页面偶尔卡顿"));
    }

    @Test
    public void settingsShowTheVersionCheckForUpdatesClearTheCacheAndLogOut() {
        MainActivity main = login("13800000001", "abc123");
        SettingActivity settings = mine(main, 6, SettingActivity.class);
        assertEquals("1.0.0", text(settings, R.id.tv_version));
        click(settings, R.id.ll_update_version);
        assertEquals("当前已是最新版本", lastToast());

        pause();
        click(settings, R.id.ll_celar);
        confirm();
        // After the confirm dialog the cache size label reads zero bytes.
        assertEquals("0.0B", text(settings, R.id.tv_cech_size));

        pause();
        click(settings, R.id.ll_update_password);
        // For a phone-number login the password row opens the reset screen with type "2", the
        // phone prefilled and not focusable.
        Activity reset = next(settings, ForgetPassWordActivity.class);
        assertEquals("2", reset.getIntent().getStringExtra("type"));
        assertEquals("13800000001", text(reset, R.id.et_phone));
        assertFalse(reset.findViewById(R.id.et_phone).isFocusable());
        reset.finish();

        // Logging in registered the phone number as a push alias of type ACCOUNT_PHONE; logout
        // must remove it and leave the saved token empty.
        assertEquals("ACCOUNT_PHONE", PushAgent.getInstance(settings).aliases().get("13800000001"));
        pause();
        click(settings, R.id.tv_logout);
        confirm();
        next(settings, LoginActivity.class);
        assertFalse(PushAgent.getInstance(settings).aliases().containsKey("13800000001"));
        assertEquals("", PreferencesHelper.getInstance().init(settings).getValue("token"));
        // Lets the logout's remaining requests finish before the next test.
        settle();
    }

    @Test
    public void logoutOfAShopNumberLoginRemovesTheShopAlias() {
        // A shop-number login registers its alias as ACCOUNT_SHOP. No pause is needed, since
        // logout is the first tap on this screen.
        SettingActivity settings = mine(login("880001", "shop123"), 6, SettingActivity.class);
        assertEquals("ACCOUNT_SHOP", PushAgent.getInstance(settings).aliases().get("880001"));
        click(settings, R.id.tv_logout);
        confirm();
        next(settings, LoginActivity.class);
        assertFalse(PushAgent.getInstance(settings).aliases().containsKey("880001"));
        settle();
    }

    @Test
    public void shopNumberPasswordChangeRefusesAWrongOldPassword() {
        // Marks the log so that noPasswordInUrls checks only requests made by this test.
        int mark = server.log().size();
        SettingActivity settings = mine(login("880004", "shop123"), 6, SettingActivity.class);
        // For a shop-number login the same settings row opens the shop password screen instead of
        // the reset screen.
        click(settings, R.id.ll_update_password);
        UpdatePassWordShopActivity change = next(settings, UpdatePassWordShopActivity.class);
        assertEquals("880004", text(change, R.id.tv_shop_number));
        type(change, R.id.et_old_password, "wrong9");
        type(change, R.id.et_new_password, "shop456");
        type(change, R.id.et_password_check, "shop456");
        click(change, R.id.tv_submit);
        waitFor(() -> "原密码错误".equals(lastToast()));
        // A wrong old password keeps the screen open for another try.
        assertFalse(change.isFinishing());

        // Only the old password is retyped; both new-password fields keep the first attempt's
        // text.
        type(change, R.id.et_old_password, "shop123");
        click(change, R.id.tv_submit);
        try {
            next(change, LoginActivity.class);
            LoginJobsTest.noPasswordInUrls(mark);
            assertEquals("", PreferencesHelper.getInstance().init(change).getValue("token"));
            // The new password now logs in with loginWay 3.
            assertTrue(api("account/login?account=880004&password=shop456&loginWay=3").startsWith("{\"code\":200"));
        } finally {
            // Runs whether or not the asserts pass. settle() lets pending requests end, then the
            // password is set back to shop123 so other tests logging in as 880004 keep working.
            settle();
            api("account/changeShopPassword?shopAccount=880004&oldPassword=shop456&newPassword=shop123");
        }
    }

    @Test
    public void photosFromTheHomeBannerSwipeZoomAndSave() {
        MainActivity main = login("13800000001", "abc123");
        // Waits until the banner shows its first item, so the viewer opens at 1/2.
        waitFor(() -> ((XBanner) main.findViewById(R.id.xbanner)).getBannerCurrentItem() == 0);
        click(main, R.id.tv_look_iv);
        PhotoViewPageActivty photos = next(main, PhotoViewPageActivty.class);
        assertEquals("1/2", text(photos, R.id.tv_num));

        ViewPager pager = photos.findViewById(R.id.viewpage);
        // Swipes at half height from 90% of the width leftward in steps of 0.2 of the width,
        // idling between moves so the pager sees a moving drag, then lifts at 10%. The pager must
        // turn to the second page.
        float w = pager.getWidth(), h = pager.getHeight() / 2f;
        touch(pager, MotionEvent.ACTION_DOWN, w * 0.9f, h);
        for (float x = 0.8f; x > 0; x -= 0.2f) {
            idleFor(10);
            touch(pager, MotionEvent.ACTION_MOVE, w * x, h);
        }
        touch(pager, MotionEvent.ACTION_UP, w * 0.1f, h);
        idleFor(1000);
        assertEquals("2/2", text(photos, R.id.tv_num));

        // The current item's child is taken as the shown photo view.
        ImageView photo = (ImageView) pager.getChildAt(pager.getCurrentItem());
        waitFor(() -> photo.getDrawable() != null);
        float[] before = new float[9], after = new float[9];
        // Copies the image matrix before reading it. The two quick taps at the centre act as a
        // double tap, which must scale the picture in x by more than 1.5.
        new Matrix(photo.getImageMatrix()).getValues(before);
        for (int i = 0; i < 2; i++) {
            touch(photo, MotionEvent.ACTION_DOWN, photo.getWidth() / 2f, photo.getHeight() / 2f);
            touch(photo, MotionEvent.ACTION_UP, photo.getWidth() / 2f, photo.getHeight() / 2f);
            idleFor(50);
        }
        idleFor(1000);
        new Matrix(photo.getImageMatrix()).getValues(after);
        assertTrue(after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.5f);

        // Saving needs storage permission. The toast names the written file: cutting its
        // 7-character prefix and its last 4 characters leaves the path, and that file must not be
        // empty.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(photos, R.id.iv_download);
        waitFor(() -> lastToast() != null && lastToast().startsWith("图片已下载到 "));
        assertTrue(new File(lastToast().substring(7, lastToast().length() - 4)).length() > 0);
    }
}
