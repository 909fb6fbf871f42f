/*
 * Walks the login screens end to end: the splash with a saved account, login by shop number, by
 * phone and by SMS code, two ways to register, password reset, the terms dialog and shop choice.
 * Each test types into real views and clicks, then follows the started intents with next and main.
 * It checks what PreferencesHelper saved (account, password, token, shop) and what the server log
 * shows the app sent. Some setup goes straight to the server over HTTP through api.
 * noPasswordInUrls checks only the log lines recorded after a mark taken early in a test.
 */
package com.jaltazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.login.ChouseStoreActivity;
import com.jaltazo.activity.ui.login.ForgetPassWordActivity;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.login.ProtocolActivity;
import com.jaltazo.activity.ui.login.RegisterShopNumbeActivity;
import com.jaltazo.activity.ui.login.RegisterShoperActivity;
import com.jaltazo.activity.ui.login.SmsLoginActivity;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.ui.main.SplashActivity;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: open the app, log in three ways, register, reset the password, agree to the terms, choose a shop. */
public class LoginJobsTest extends AppTestBase {

    /**
     * Re-inits the singleton with the current test's application on every call.
     */
    private static PreferencesHelper prefs() {
        return PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static String savedShopId() {
        LoginVo.ShopListBean shop = (LoginVo.ShopListBean) prefs().getValueObject("shop");
        return shop == null ? null : shop.getShopId();
    }

    private static void save(String account, String password, String shopId) {
        prefs().setValue("account", account);
        prefs().setValue("password", password);
        prefs().setValue("token", "t0");
        // The shop is built from JSON holding only shopId, so every other field keeps Gson's
        // default.
        prefs().setValueObject("shop", new Gson().fromJson("{\"shopId\":\"" + shopId + "\"}", LoginVo.ShopListBean.class));
    }

    private static Activity splash() {
        Activity splash = open(SplashActivity.class, new Intent());
        // The status bar colour is set while the splash is created. Idling 3.1 s of looper time
        // then runs anything it posted with a delay up to that.
        assertEquals(splash.getResources().getColor(R.color.colorLightNavigate), splash.getWindow().getStatusBarColor());
        idleFor(3100);
        return splash;
    }

    /** Main must not open before the shop is saved: the tabs send a user without one back to login. */
    private static MainActivity main(Activity from, String shopId) {
        // peek does not consume the intent. The wait ends as soon as one is queued, and the saved
        // shop is checked before next takes that intent.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(shopId, savedShopId());
        return next(from, MainActivity.class);
    }

    private static MainActivity pickShop(Activity from, int position, String shopId) {
        ChouseStoreActivity chouse = next(from, ChouseStoreActivity.class);
        RecyclerView list = chouse.findViewById(R.id.rv_list);
        // Measuring and laying out at 480 by 800 makes the list bind its rows; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        MainActivity main = main(chouse, shopId);
        // Choosing a shop also saves an "ActivityList" value.
        assertNotNull(prefs().getValueObject("ActivityList"));
        return main;
    }

    private static Activity login(String account, String password) {
        Activity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        return login;
    }

    /** No request line since the mark carries a password: the app posts them in the body, out of the servers' logs. */
    static void noPasswordInUrls(int mark) {
        java.util.List<String> log = server.log();
        // Only lines starting "HTTP " are request lines. "assword=" matches both "password=" and
        // "Password=", so a request with ?password=abc123 after the mark fails the test.
        assertTrue(log.subList(mark, log.size()).stream().noneMatch(l -> l.startsWith("HTTP ") && l.contains("assword=")));
    }

    private static void api(String pathAndQuery) throws Exception {
        // URL.openStream sends a GET; the \A delimiter makes next() return the whole body as one
        // token.
        try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"code\":200"));
        }
    }

    @Test
    public void splashLogsInWithTheSavedAccountAndAsksForItsShop() {
        // The saved shop is S2, but choosing row 1 saves S3, and the home screen then shows that
        // shop's name.
        save("13900000002", "abc123", "S2");
        MainActivity main = pickShop(splash(), 1, "S3");
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("滨江轮胎快修"));
    }

    @Test
    public void splashClearsARefusedSavedLoginAndOpensLogin() {
        save("13800000001", "wrong99", "S1");
        // The saved password is refused. The splash shows the server's message, clears password,
        // token and shop, and opens login.
        next(splash(), LoginActivity.class);
        assertEquals("账号或密码错误", lastToast());
        assertEquals("", prefs().getValue("password"));
        assertEquals("", prefs().getValue("token"));
        assertNull(savedShopId());
    }

    @Test
    public void shopNumberLoginOpensMainAndItsPushAliasIsDroppedOnLogout() {
        int mark = server.log().size();
        main(login("880001", "shop123"), "S1");
        noPasswordInUrls(mark);
        // The shop-number login registers a push alias of type ACCOUNT_SHOP under the account;
        // gotoLogin removes it.
        assertEquals("ACCOUNT_SHOP", PushAgent.getInstance(RuntimeEnvironment.getApplication()).aliases().get("880001"));
        ApkUtils.gotoLogin();
        assertFalse(PushAgent.getInstance(RuntimeEnvironment.getApplication()).aliases().containsKey("880001"));
    }

    @Test
    public void phoneLoginWithSeveralShopsAsksForTheShop() {
        pickShop(login("13900000002", "abc123"), 0, "S2");
        // Picking the shop is sent to the server as account/selectShop and answered 200.
        assertTrue(server.log().stream().anyMatch(l -> l.startsWith("API account/selectShop 200")));
    }

    /** Runs the app until the stand-in is asked that call, then takes the network away before the app reads the answer. */
    private static void offlineOnceAsked(int mark, String path) {
        // Polls up to 500 rounds of 10 ms looper time and 10 ms real time for a POST to that path
        // after the mark. The network is cut even if no such request came, and the caller's
        // asserts then decide.
        for (int i = 0; i < 500 && server.log().subList(mark, server.log().size()).stream().noneMatch(l -> l.startsWith("HTTP POST /" + path)); i++) {
            idleFor(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void aConfigThatFailsAfterTheLoginLeavesEachLoginScreenUsable() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        for (int screen = 0; screen < 3; screen++) {
            // Each round restores the network that was active when the test began, because the
            // round before took it away.
            shadowOf(cm).setActiveNetworkInfo(online);
            int mark = server.log().size();
            Activity activity;
            if (screen == 0) {
                activity = login("880001", "shop123");
            } else if (screen == 1) {
                // The register screens are not driven through their forms here. Their login method
                // is called directly with a phone account, using the same arguments CoreTest
                // passes to api.login.
                activity = open(RegisterShoperActivity.class, new Intent());
                ((RegisterShoperActivity) activity).login("13800000001", "abc123", "", "2");
            } else {
                activity = open(RegisterShopNumbeActivity.class, new Intent());
                ((RegisterShopNumbeActivity) activity).login("13800000001", "abc123", "", "2");
            }
            offlineOnceAsked(mark, "shop/getShopInfoExtend");
            // Waits until the newest dialog is closed, which is when the screen has handled the
            // failed call.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The screen must start nothing and stay open, so the user can try again.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void loginScreenRefusesBadInputAndAWrongPassword() {
        login("", "abc123");
        assertEquals("请输入门店编号或手机号", lastToast());
        // A 13-character password is refused by its length before any request.
        login("13800000001", "abc1234567890");
        assertEquals("密码长度为6至12位", lastToast());
        Activity login = login("13800000001", "wrong99");
        // Only a well-formed login reaches the server; its refusal arrives later, hence the wait
        // instead of a direct assert.
        waitFor(() -> "账号或密码错误".equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsLoginSendsACodeAndLogsIn() {
        Activity sms = open(SmsLoginActivity.class, new Intent());
        // Ten digits, one short of a phone number, are refused on the spot.
        type(sms, R.id.et_account, "1380000000");
        click(sms, R.id.tv_get_code);
        assertEquals("手机号格式不正确", lastToast());
        type(sms, R.id.et_account, "13800000001");
        click(sms, R.id.tv_get_code);
        // The button is disabled once the code request has gone, and its label then ends with "s".
        waitFor(() -> !sms.findViewById(R.id.tv_get_code).isEnabled());
        assertTrue(text(sms, R.id.tv_get_code).endsWith("s"));
        type(sms, R.id.et_sms, smsCode("13800000001"));
        click(sms, R.id.tv_login);
        main(sms, "S1");
    }

    @Test
    public void shopkeeperRegistersAndIsLoggedIn() {
        Activity register = open(RegisterShoperActivity.class, new Intent());
        type(register, R.id.et_phone, "13700000003");
        click(register, R.id.tv_get_code);
        waitFor(() -> !register.findViewById(R.id.tv_get_code).isEnabled());
        type(register, R.id.et_sms, smsCode("13700000003"));
        type(register, R.id.et_password, "abc123");
        click(register, R.id.tv_register);
        main(register, "S4");
    }

    @Test
    public void phoneNoShopKnowsRegistersUnderAShopNumber() {
        int mark = server.log().size();
        Activity register = open(RegisterShoperActivity.class, new Intent());
        type(register, R.id.et_phone, "13500000009");
        click(register, R.id.tv_get_code);
        waitFor(() -> !register.findViewById(R.id.tv_get_code).isEnabled());
        type(register, R.id.et_sms, smsCode("13500000009"));
        type(register, R.id.et_password, "abc123");
        click(register, R.id.tv_register);
        // This phone has no shop, so registering leads to the register-by-shop-number screen
        // instead of Main.
        Activity byNumber = next(register, RegisterShopNumbeActivity.class);
        // The shopkeeper phone is one digit short, so the form is refused whatever code is typed.
        type(byNumber, R.id.et_phone, "1370000000");
        type(byNumber, R.id.et_sms, "123456");
        type(byNumber, R.id.et_shop_number, "880004");
        click(byNumber, R.id.tv_next);
        assertEquals("手机号格式不正确", lastToast());
        type(byNumber, R.id.et_phone, "13700000003");
        click(byNumber, R.id.tv_get_code);
        waitFor(() -> !byNumber.findViewById(R.id.tv_get_code).isEnabled());
        // The code sent to the shopkeeper's phone confirms the new account.
        type(byNumber, R.id.et_sms, smsCode("13700000003"));
        click(byNumber, R.id.tv_next);
        main(byNumber, "S4");
        // The saved account is the new user's phone, not the shopkeeper's, while the shop saved is
        // the shopkeeper's S4.
        assertEquals("13500000009", prefs().getValue("account"));
        noPasswordInUrls(mark);
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        // Setup by direct calls: a code of checkType 3 goes to the shopkeeper, then 13500000007 is
        // registered under shop 880004 with that code. This gives the test an account whose
        // password it may change.
        api("account/sendCheckCode?phoneNo=13700000003&checkType=3");
        api("account/noShopkeeperRegister?shopkeeperPhoneNo=13700000003&shopCode=880004&password=abc123&checkCode="
                + smsCode("13700000003") + "&phoneNo=13500000007");
        // The mark is taken after setup, whose own URL carries a password, so only the app's
        // requests are checked.
        int mark = server.log().size();
        Activity login = open(LoginActivity.class, new Intent());
        click(login, R.id.tv_forget_password);
        Activity forget = next(login, ForgetPassWordActivity.class);
        type(forget, R.id.et_phone, "13500000007");
        click(forget, R.id.tv_get_code);
        waitFor(() -> !forget.findViewById(R.id.tv_get_code).isEnabled());
        type(forget, R.id.et_sms, smsCode("13500000007"));
        type(forget, R.id.et_password, "new456");
        type(forget, R.id.et_password_check, "new456");
        click(forget, R.id.tv_submit);
        // After the reset the screen returns to login, and the new password then reaches Main.
        next(forget, LoginActivity.class);
        next(login("13500000007", "new456"), MainActivity.class);
        noPasswordInUrls(mark);
    }

    @Test
    public void termsAreAskedUntilAgreedAndShownFromTheRegisterLinks() throws Exception {
        open(LoginActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The terms dialog shows on the first login screen; its positive button stores AGREE as
        // true.
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertTrue(prefs().getValueBoolean("AGREE", false));
        open(LoginActivity.class, new Intent());
        // A second login screen shows no new dialog, so the latest dialog is still the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        Activity register = open(RegisterShoperActivity.class, new Intent());
        TextView links = register.findViewById(R.id.tv_protocol);
        // The protocol label has clickable spans. The first opens ProtocolActivity with an HTML
        // string loaded as data; the second opens it on a page from the app's assets.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(links);
        Activity agreement = next(register, ProtocolActivity.class);
        WebView page = agreement.findViewById(R.id.wv_content);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("用户协议"));
        spans[1].onClick(links);
        Activity privacy = next(register, ProtocolActivity.class);
        assertEquals("file:///android_asset/private_protocol.html",
                shadowOf((WebView) privacy.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }
}
