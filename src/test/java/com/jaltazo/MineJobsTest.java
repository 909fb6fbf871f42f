/*
 * Drives the app's mine tab end to end under Robolectric against a local HTTP test server,
 * covering shop details, map-based shop edits and their review, shopkeeper deregistration, shop
 * switching, employee add/edit/delete, and receiver cleanup on destroyed screens. Static helpers
 * log in, open mine-menu rows, find views and dialogs, synthesize touches, and call the server
 * directly. Each test chains these helpers: log in, open a screen, act, then wait for text, toasts
 * or log counts. The server's request log and its extra endpoints let tests check requests without
 * reading app internals.
 */
package com.jaltazo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.ui.main.MineFragment;
import com.jaltazo.activity.ui.mine.CancelShoperActivity;
import com.jaltazo.activity.ui.mine.ChouseStoreActivity;
import com.jaltazo.activity.ui.mine.EmployeeAddActivity;
import com.jaltazo.activity.ui.mine.EmployeeInfoActivity;
import com.jaltazo.activity.ui.mine.EmployeeManagementActivity;
import com.jaltazo.activity.ui.mine.LocationActivity;
import com.jaltazo.activity.ui.mine.MyShopActivity;
import com.jaltazo.activity.ui.mine.UpdateShopActivity;
import com.jaltazo.activity.utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: my shop, shop changes with the map, the shop switch and employees, driven from the mine tab. */
public class MineJobsTest extends AppTestBase {

    /**
     * Fills and submits the login form and returns the MainActivity it starts, so it only suits
     * accounts that go straight to the main screen.
     */
    static MainActivity login(String account, String password) {
        Activity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        return next(login, MainActivity.class);
    }

    static String token(Activity activity) {
        return PreferencesHelper.getInstance().init(activity).getValue("token");
    }

    /** The next screen the activity started, permission requests aside, or null. */
    static Intent startedScreen(Activity from) {
        // Each call to getNextStartedActivity consumes one recorded intent, so skipped intents
        // without an explicit component are dropped for good and null means the queue is empty.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    /** Opens the mine tab and taps its menu row. */
    static <T extends Activity> T mine(MainActivity main, int row, Class<T> expected) {
        // The fourth bottom-nav slot is the mine tab, and the menu is read from that fragment's
        // view.
        click(main, R.id.nav_fl_four);
        RecyclerView menu = mineView(main).findViewById(R.id.rv_list);
        // A RecyclerView only binds holders for laid-out rows, so the row is scrolled into range
        // and awaited before its holder is read, which would otherwise be null.
        menu.scrollToPosition(row);
        waitFor(() -> menu.findViewHolderForAdapterPosition(row) != null);
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        return next(main, expected);
    }

    static View mineView(MainActivity main) {
        // Scans every attached fragment and returns the first MineFragment's view, failing the
        // test rather than returning null when the tab was never added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void waitText(Activity activity, int id, String expected) {
        waitFor(() -> expected.equals(text(activity, id)));
    }

    static boolean shows(View root, String text) {
        return texts(root).contains(text);
    }

    static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Only attached children are searched, so a row scrolled out of view is reported as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Picks the item at index in the options picker that is showing and confirms it. */
    static void pick(int index) {
        // Fails with a NullPointerException if no picker dialog is showing, because picker()
        // returns null then.
        picker().setValue(index);
        // The confirm button is located by its visible label anywhere in the latest dialog's view
        // tree, and the short idle runs the work the click posts.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label("确定")).performClick();
        idleFor(10);
    }

    /** Taps the positive button of the dialog that is showing. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cast below fails if the latest dialog is not a support AlertDialog.
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, so each event looks like the start
        // of a new gesture, and no modifier keys are held.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Idling past the double-tap timeout lets a gesture detector that waits for a second tap
        // report this one as a single tap.
        idleFor(ViewConfiguration.getDoubleTapTimeout() + 50);
    }

    static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        // Holding the down event past the long-press timeout lets the view fire its long click
        // before the up event arrives.
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        idleFor(10);
    }

    static View find(View view, Predicate<View> match) {
        // Depth-first pre-order search: the view itself is tested first, then each child subtree
        // in order, returning the first match or null.
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Predicate<View> label(String text) {
        // contentEquals compares against any CharSequence, so styled text still matches on its
        // characters.
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /** The wheel of the options picker that is showing, or null. */
    static NumberPicker picker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the first NumberPicker in the latest dialog, which for a multi-wheel picker is
        // the leftmost wheel.
        return dialog == null || !dialog.isShowing() ? null
                : (NumberPicker) find(dialog.getWindow().getDecorView(), v -> v instanceof NumberPicker);
    }

    /** Calls the stand-in directly (the operator's side, or a look at what it recorded). */
    static String api(String pathAndQuery) {
        try {
            // Sends the server's own endpoints as a POST with the query string on the URL, for the
            // operator's side or for reading what the server stored.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
            c.setRequestMethod("POST");
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
                // The \A delimiter matches only at the start of input, so the single token is the
                // whole body; an empty body throws and is wrapped below.
                return s.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            // Checked exceptions are rewrapped so tests can call this inline without declaring
            // them.
            throw new RuntimeException(e);
        }
    }

    static String field(String json, String name) {
        // Matches only string-valued fields written as "name":"value" with no spaces, and takes
        // the first occurrence, so numeric or null fields fail the assertion with the JSON as
        // message.
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }
    static long logCount(String line) {
        // Tests read this before and after an action and compare, since the log keeps lines from
        // earlier steps.
        return server.log().stream().filter(l -> l.startsWith(line)).count();
    }

    /** How many receivers the app's LocalBroadcastManager holds for the action. */
    static int receivers(String action) throws Exception {
        // Reads LocalBroadcastManager's private map from action to registered receiver records by
        // reflection, as the class has no public query for it.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> held = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(action);
        // No entry for the action counts as zero receivers.
        return held == null ? 0 : held.size();
    }

    static void grant(String... permissions) {
        // Grants on the application shadow, so later permission checks in any activity succeed
        // without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void myShopShowsDetailsAndItsPlaceOnTheMap() {
        // Row 3 of the mine menu opens the shop screen.
        MyShopActivity shop = mine(login("13800000001", "abc123"), 3, MyShopActivity.class);
        waitText(shop, R.id.tv_name, "城东轮胎服务中心");
        assertEquals("门店编号：MD0001", text(shop, R.id.tv_shop_number));
        assertEquals("浙江省 杭州市 上城区", text(shop, R.id.tv_address));
        assertEquals("张伟", text(shop, R.id.tv_shoper));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_change_shoper).getVisibility());

        click(shop, R.id.tv_location);
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // The first tap has no location permission yet, so the screen requests it with code 1001
        // instead of opening the map.
        assertEquals(1001, shadowOf(shop).getLastRequestedPermission().requestCode);
        grant(location);
        // The result is fed back by hand, with 0 meaning PERMISSION_GRANTED for both permissions,
        // which makes the screen go on to open the map.
        shop.onRequestPermissionsResult(1001, location, new int[]{0, 0});
        LocationActivity granted = next(shop, LocationActivity.class);
        assertEquals("30.2400", granted.getIntent().getStringExtra("shoplat"));
        assertEquals("120.1900", granted.getIntent().getStringExtra("shoplon"));
        granted.finish();

        // With permissions now granted, the same tap opens the map directly.
        click(shop, R.id.tv_location);
        LocationActivity map = next(shop, LocationActivity.class);
        Intent opened = map.getIntent();
        assertEquals("30.2400", opened.getStringExtra("shoplat"));
        assertEquals("120.1900", opened.getStringExtra("shoplon"));
        // Opened for viewing, the map hides its confirm button.
        assertEquals(View.GONE, map.findViewById(R.id.btn_right).getVisibility());
    }

    @Test
    public void shopChangeIsPickedOnTheMapSubmittedAndReviewed() {
        String[][] place = {{"lat", "30.17"}, {"lon", "120.27"}, {"province", "浙江省"}, {"city", "杭州市"},
                {"district", "萧山区"}, {"address", "萧山区市心中路100号附近"}};
        for (String[] p : place) {
            // The fixed location is set through system properties, which last for the whole
            // process, so the finally block clears them for later tests.
            System.setProperty("baidu.location." + p[0], p[1]);
        }
        try {
            grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            MyShopActivity shop = mine(login("880004", "shop123"), 3, MyShopActivity.class);
            waitText(shop, R.id.tv_name, "萧山车胎专营店");
            click(shop, R.id.btn_right);
            UpdateShopActivity form = next(shop, UpdateShopActivity.class);
            waitText(form, R.id.et_shoper_name, "王强");

            click(form, R.id.tv_location);
            LocationActivity map = next(form, LocationActivity.class);
            assertEquals(View.VISIBLE, map.findViewById(R.id.btn_right).getVisibility());
            View mapView = map.findViewById(R.id.bmapView);
            // The tap lands at three quarters of the width on the vertical center, so the
            // assertions below expect latitude to stay 30.17 and longitude to rise above 120.27.
            tap(mapView, mapView.getWidth() * 0.75f, mapView.getHeight() / 2f);
            click(map, R.id.btn_right);
            waitFor(map::isFinishing);
            waitText(form, R.id.et_address_detail, "萧山区市心中路100号附近");
            assertEquals("萧山区", text(form, R.id.et_address_area));

            type(form, R.id.et_shoper_name, "王刚");
            click(form, R.id.tv_submit);
            waitFor(form::isFinishing);
            assertEquals("提交成功", lastToast());
            waitText(shop, R.id.btn_right, "待审核");
            // The pending request is read back from the server to check the coordinates that were
            // actually submitted.
            String pending = api("apply/getUpdateAfterShopInfoApplyInfo?shopId=S4&token=" + token(shop));
            assertEquals(30.17, Double.parseDouble(field(pending, "mapLatitude")), 1e-9);
            assertTrue(pending, Double.parseDouble(field(pending, "mapLongitude")) > 120.2701);

            click(shop, R.id.btn_right);
            form = next(shop, UpdateShopActivity.class);
            waitText(form, R.id.tv_hint_info, "修改申请审核中，请耐心等待");
            waitText(form, R.id.et_shoper_name, "王刚");
            // While the request awaits review, the form hides its submit button and its fields
            // cannot take focus.
            assertEquals(View.GONE, form.findViewById(R.id.tv_submit).getVisibility());
            assertFalse(form.findViewById(R.id.et_shoper_name).isFocusable());
            form.finish();

            // Rejecting on the server's operator endpoint makes the next open show the rejection
            // hint and allow resubmission.
            api("operator/reviewApply?shopId=S4&approve=false");
            click(shop, R.id.btn_right);
            form = next(shop, UpdateShopActivity.class);
            waitText(form, R.id.tv_hint_info, "审核未通过，请修改后重新提交");
            assertEquals(View.VISIBLE, form.findViewById(R.id.tv_submit).getVisibility());
        } finally {
            for (String[] p : place) {
                System.clearProperty("baidu.location." + p[0]);
            }
        }
    }

    @Test
    public void shopkeeperPhoneAccountIsDeregistered() {
        MyShopActivity shop = mine(login("880004", "shop123"), 3, MyShopActivity.class);
        click(shop, R.id.tv_change_shoper);
        CancelShoperActivity keepers = next(shop, CancelShoperActivity.class);
        waitFor(() -> shows(keepers.findViewById(R.id.rv_list), "13700000005"));
        row(keepers, "13700000005").performClick();
        idleFor(10);
        assertEquals("确定注销店主13700000005吗？", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        // Counting list fetches before confirming lets the wait below detect the reload that
        // follows a successful deregistration.
        long lists = logCount("API account/getDeleteAccountList 200");
        confirm();
        waitFor(() -> logCount("API account/getDeleteAccountList 200") > lists);
        assertEquals("该手机已注销，请及时注册新的店长信息", lastToast());
        assertFalse(shows(keepers.findViewById(R.id.rv_list), "13700000005"));

        Activity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_account, "13700000005");
        type(login, R.id.et_password, "abc123");
        click(login, R.id.tv_login);
        // The deregistered account must no longer be able to log in.
        waitFor(() -> "账号或密码错误".equals(lastToast()));
    }

    @Test
    public void shopIsSwitchedFromTheMineTab() {
        Activity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_account, "13900000002");
        type(login, R.id.et_password, "abc123");
        click(login, R.id.tv_login);
        // This account has two shops, so login stops at the login package's shop chooser instead
        // of reaching the main screen.
        Activity choose = next(login, com.jaltazo.activity.ui.login.ChouseStoreActivity.class);
        RecyclerView shops = choose.findViewById(R.id.rv_list);
        waitFor(() -> shops.getChildCount() == 2);
        shops.getChildAt(0).performClick();
        MainActivity main = next(choose, MainActivity.class);
        click(main, R.id.nav_fl_four);
        View mine = mineView(main);
        waitFor(() -> "西湖汽车养护店".equals(((TextView) mine.findViewById(R.id.tv_name)).getText().toString()));

        // The mine tab's top-right action opens the mine package's shop chooser, a different class
        // from the one used at login.
        mine.findViewById(R.id.base_ll_custom_right).performClick();
        ChouseStoreActivity pick = next(main, ChouseStoreActivity.class);
        long selects = logCount("API account/selectShop 200");
        row(pick, "滨江轮胎快修").performClick();
        // The chooser stays open right after the tap and only finishes once the selectShop request
        // has succeeded.
        assertFalse(pick.isFinishing());
        waitFor(pick::isFinishing);
        assertTrue(logCount("API account/selectShop 200") > selects);
        // The server's shop info for this token confirms the switch was stored, not only shown.
        assertEquals("滨江轮胎快修", field(api("shop/getShopInfo?token=" + token(main)), "shopName"));
        waitFor(() -> "滨江轮胎快修".equals(((TextView) mine.findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void employeesAreListedAddedEditedAndDeleted() {
        // Row 4 of the mine menu opens employee management.
        EmployeeManagementActivity staff = mine(login("13800000001", "abc123"), 4, EmployeeManagementActivity.class);
        waitFor(() -> shows(staff.findViewById(R.id.rv_list), "赵磊"));
        MineSettingsJobsTest.pullUp(staff.findViewById(R.id.srl_refresh));
        assertEquals("没有更多数据", lastToast());
        // After the last page, no loading footer may be left showing.
        assertEquals(null, find(staff.findViewById(R.id.srl_refresh), label("正在加载...")));

        staff.findViewById(R.id.base_ll_custom_right).performClick();
        EmployeeAddActivity add = next(staff, EmployeeAddActivity.class);
        type(add, R.id.et_name, "周杰");
        type(add, R.id.et_post, "技师");
        type(add, R.id.et_phone, "13811114444");
        click(add, R.id.tv_sex);
        pick(0);
        click(add, R.id.tv_size);
        // The size picker is awaited until it holds five options (max value 4); index 2 must then
        // show as L.
        waitFor(() -> picker() != null && picker().getMaxValue() == 4);
        pick(2);
        assertEquals("L", text(add, R.id.tv_size));
        click(add, R.id.tv_submit);
        waitFor(() -> "添加成功".equals(lastToast()));
        // After a successful add the form clears itself for another entry.
        assertEquals("", text(add, R.id.et_name));
        add.finish();
        waitFor(() -> shows(staff.findViewById(R.id.rv_list), "周杰"));

        row(staff, "周杰").performClick();
        EmployeeInfoActivity info = next(staff, EmployeeInfoActivity.class);
        waitText(info, R.id.et_phone, "13811114444");
        assertEquals("L", text(info, R.id.tv_size));
        // The top-right button switches the details screen into edit mode before fields can be
        // changed.
        click(info, R.id.btn_right);
        type(info, R.id.et_post, "店长");
        click(info, R.id.tv_submit);
        waitFor(info::isFinishing);
        assertEquals("更新成功", lastToast());
        waitFor(() -> texts(row(staff, "周杰")).contains("店长"));

        idleFor(600);
        longPress(row(staff, "周杰"));
        // A long press must not also open the details screen; it asks for confirmation instead.
        assertEquals(null, startedScreen(staff));
        confirm();
        waitFor(() -> "删除成功！".equals(lastToast()));
        waitFor(() -> shows(staff.findViewById(R.id.rv_list), "赵磊") && !shows(staff.findViewById(R.id.rv_list), "周杰"));
    }

    @Test
    public void shopScreensWithoutASavedShopGoToLogin() {
        // No login happens in this test, so each shop screen must finish at once and hand off to
        // the login screen.
        for (Class<? extends Activity> screen : new Class[]{MyShopActivity.class, UpdateShopActivity.class, ChouseStoreActivity.class}) {
            Activity opened = open(screen, new Intent());
            assertTrue(opened.isFinishing());
            next(opened, LoginActivity.class);
        }
    }

    @Test
    public void closedShopScreensLetGoOfTheirReceivers() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        // The edit form needs the saved shop object as an extra, taken from preferences after
        // logging in.
        Intent edit = new Intent().putExtra("shop", (Serializable) PreferencesHelper.getInstance().init(main).getValueObject("shop"));
        ActivityController<MyShopActivity> shop = Robolectric.buildActivity(MyShopActivity.class).setup();
        ActivityController<UpdateShopActivity> form = Robolectric.buildActivity(UpdateShopActivity.class, edit).setup();
        // Controllers drive the lifecycle by hand, so each screen's broadcast registration can be
        // counted after setup and again after destroy.
        assertEquals(1, receivers("shopReflish"));
        assertEquals(1, receivers("updateShop"));
        settle();
        form.pause().stop().destroy();
        shop.pause().stop().destroy();
        assertEquals(0, receivers("shopReflish"));
        assertEquals(0, receivers("updateShop"));
    }

    @Test
    public void positionNotInChineseIsRefused() {
        EmployeeAddActivity add = open(EmployeeAddActivity.class, new Intent().putExtra("shopId", "S1"));
        type(add, R.id.et_name, "周杰");
        type(add, R.id.et_post, "Tech");
        // The prefix has no status, so any doUpdate request counts, whatever its response.
        long saves = logCount("API shopEmployee/doUpdate");
        click(add, R.id.tv_submit);
        // The idle gives a request time to go out, so an unchanged count below shows none was
        // sent.
        idleFor(100);
        assertEquals("职位必须为汉字", lastToast());
        assertEquals(saves, logCount("API shopEmployee/doUpdate"));
    }
}
