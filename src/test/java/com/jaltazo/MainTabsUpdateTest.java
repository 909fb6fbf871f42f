/*
 * Checks the app update offered by the login answer and the main screen's token check on resume,
 * all by driving the screens against the test server. The update tests publish a version through
 * api(...) before logging in, then put version 1.0.0 back in a finally block so later tests start
 * from that version. Storage setup and screen teardown are delegated to MainTabsJobsTest, so both
 * classes begin and end each test the same way. The helpers offer and dialog find shown dialogs by
 * title through ShadowDialog.
 */
package com.jaltazo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.apk.FileUtils;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.ui.mine.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import static com.jaltazo.MainTabsJobsTest.STORAGE;
import static com.jaltazo.MainTabsJobsTest.api;
import static com.jaltazo.MainTabsJobsTest.build;
import static com.jaltazo.MainTabsJobsTest.grant;
import static com.jaltazo.MainTabsJobsTest.login;
import static com.jaltazo.MainTabsJobsTest.nextStarted;
import static com.jaltazo.MainTabsJobsTest.token;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the app update that the login answer offers, and the token check of the main screen. */
public class MainTabsUpdateTest extends AppTestBase {

    @Before
    public void freshStorage() {
        // Reuses the shared setup, so this class starts each test from the same storage state as
        // MainTabsJobsTest.
        MainTabsJobsTest.freshStorage();
    }

    @After
    public void destroyScreens() {
        // Destroys the screens that build() created, so none of them outlives the test.
        MainTabsJobsTest.destroyBuilt();
    }

    @Test
    public void aNewerVersionInTheLoginAnswerIsDownloadedAndHandedToTheInstaller() throws IOException {
        // Publishes 1.1.0 as the version the login answer carries; the finally block restores
        // 1.0.0 even when an assertion fails.
        api("operator/publishApp?version=1.1.0&coerce=false");
        try {
            // Storage permission is granted before login, ahead of the download into the app's
            // file directory.
            grant(STORAGE);
            MainActivity main = login("13800000001", "abc123", -1).get();
            // a download broken off earlier left its start behind; the stand-in answers the range with the whole file
            Files.write(new File(FileUtils.autoCleanDir(main) + "cst-110.apk_tmp").toPath(), "stand-in".getBytes(UTF_8));
            // Pressing the positive button of the 1.1.0 offer starts the download; if no offer is
            // shown, offer returns null and the test fails here.
            offer("1.1.0").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleFor(10);
            AlertDialog progress = dialog("更新新版本");
            assertTrue(progress instanceof ProgressDialog);
            // A one-element array lets the lambda store what it finds, because a captured local
            // must be effectively final; the short-circuit || keeps the first intent found.
            Intent[] install = new Intent[1];
            waitFor(() -> install[0] != null || (install[0] = nextStarted(main)) != null);
            // Joining action, MIME type and authority into one string checks all three in one
            // assertion and shows all three on failure.
            assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive com.jaltazo.fileprovider",
                    install[0].getAction() + " " + install[0].getType() + " " + install[0].getData().getAuthority());
            // The last path segment of the installer's URI names the file inside autoCleanDir; its
            // full content proves the whole file was fetched rather than appended to the partial
            // file written above.
            File apk = new File(FileUtils.autoCleanDir(main), install[0].getData().getLastPathSegment());
            assertEquals("stand-in package 1.1.0", new String(Files.readAllBytes(apk.toPath()), UTF_8));
            assertFalse(progress.isShowing());

            // After the download, the settings entry for updates still offers 1.1.0.
            SettingActivity settings = build(SettingActivity.class, new Intent()).get();
            click(settings, R.id.ll_update_version);
            assertNotNull(offer("1.1.0"));
        } finally {
            api("operator/publishApp?version=1.0.0");
        }
    }

    @Test
    public void anOlderVersionInTheLoginAnswerOffersNoUpdate() {
        // An older version must raise no offer, even when it is published with coerce=true.
        api("operator/publishApp?version=0.9.5&coerce=true");
        try {
            grant(STORAGE);
            login("13800000001", "abc123", -1);
            assertNull(offer("0.9.5"));
            SettingActivity settings = build(SettingActivity.class, new Intent()).get();
            click(settings, R.id.ll_update_version);
            // With nothing newer, settings answers with a toast instead of a dialog.
            assertEquals("当前已是最新版本", lastToast());
        } finally {
            api("operator/publishApp?version=1.0.0");
        }
    }

    @Test
    public void aFailedDownloadIsReported() throws IOException {
        LoginActivity screen = open(LoginActivity.class, new Intent());
        // Binding port 0 picks a free port, and closing the socket in try-with-resources leaves it
        // with no listener, so the download's connection fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // what the offer's "立即更新" runs for a forced update, from a port nobody listens on
        ApkUtils.updateApp(screen, "http://127.0.0.1:" + closedPort + "/files/app-1.2.0.apk", "1.2.0", true);
        AlertDialog progress = dialog("更新新版本");
        assertTrue(progress.isShowing());
        // On failure the progress dialog closes and a toast reports it.
        waitFor(() -> !progress.isShowing());
        assertEquals("更新文件下载失败", lastToast());
    }

    @Test
    public void aTokenTheStandInNoLongerKnowsLogsOutWhenTheAppIsResumed() {
        ActivityController<MainActivity> main = login("880004", "shop123", -1);
        // Logging the token out on the server leaves the app holding a token the server no longer
        // accepts; the pause and resume then trigger the main screen's check.
        api("account/logout?token=" + token());
        main.pause().resume();
        // The check clears the stored token, shows the expiry toast and starts LoginActivity.
        waitFor(() -> token().isEmpty());
        assertEquals("登录已失效，请重新登录", lastToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());
    }

    /** The shown update offer of that version, or null. */
    static AlertDialog offer(String version) {
        // Offers are titled with a fixed prefix plus the version; a dialog that was shown but has
        // since closed counts as no offer.
        AlertDialog offer = dialog("新版本：" + version);
        return offer != null && offer.isShowing() ? offer : null;
    }

    /** The newest dialog shown with that title, or null. */
    static AlertDialog dialog(String title) {
        // getShownDialogs lists dialogs in the order they were shown, so walking from the end
        // returns the newest match; String.valueOf turns a missing title into "null" instead of
        // throwing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle()))) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }
}
