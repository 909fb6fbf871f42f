/*
 * Runs the app's screens under Robolectric against a local ApiStandIn server that is shared by
 * every test class. The helpers drive screens by view id and pump the main looper while the app's
 * io threads do real work. They also read the server's request log, either to wait until requests
 * stop or to pull out SMS codes. The @After hook settles requests that are still running and
 * resets LocalBroadcastManager, so one test's screens do not reach into the next.
 */
package com.jaltazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltazo.standin.ApiStandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app on Robolectric against the backend stand-in, started once in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so every subclass and every test reuses the same server; nothing here stops it.
     */
    protected static ApiStandIn server;

    @BeforeClass
    public static void startServer() {
        // @BeforeClass runs once per test class, so the null check keeps a single server. The URL
        // property is set again each time because a test may point it elsewhere.
        if (server == null) {
            server = ApiStandIn.start(0);
        }
        System.setProperty("jaltazo.api.url", server.baseUrl());
    }

    /** Runs posted work, with real sleeps for the io threads, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Each round advances the looper clock by 10 ms and sleeps 10 ms of real time, so both
        // posted work and io-thread work progress. After 500 rounds, about 5 s of sleeping, the
        // loop stops and the assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the io threads posted after the condition became true, so
        // callers see updated views.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * After each test: lets the requests still on their way end in this test (a late 302 would log the next test
     * out), and drops the screens' broadcast receivers, which the static LocalBroadcastManager keeps across tests.
     */
    @After
    public void settleRequests() throws Exception {
        settle();
        // Clearing the singleton field makes the next getInstance build a new manager, so
        // receivers registered in this test stop hearing the next test's broadcasts.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void settle() {
        // Repeats 200 ms windows (20 rounds of 10 ms looper time plus 10 ms sleep) until a window
        // ends with the same log size it began with. n starts at -1, so at least one window always
        // runs. Example: sizes 40, 43, 43 take three windows.
        for (int n = -1; n != server.log().size(); ) {
            n = server.log().size();
            for (int i = 0; i < 20; i++) {
                idleFor(10);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity to start another screen (permission requests aside), then builds and shows it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent once found, because startedScreen
        // drains intents and a second call would not see it again.
        waitFor(() -> started[0] != null || (started[0] = startedScreen(from)) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    private static Intent startedScreen(Activity from) {
        // Drains the activity's started intents first, then the application's. Intents without a
        // component, such as permission requests, are dropped and are gone for later callers too.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null
                || (intent = shadowOf(from.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // The click may only post work; idling runs that work before the caller checks toasts or
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The SMS code the stand-in logged for the phone. */
    public static String smsCode(String phone) {
        List<String> log = server.log();
        // Matches log lines of the form "SMS <phone> <word> <digits>" and captures the digits.
        // Scanning from the end returns the newest code, so a resent code wins over an earlier
        // one.
        Pattern p = Pattern.compile("SMS " + phone + " \\S+ (\\d+)");
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher m = p.matcher(log.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no code for " + phone);
    }

    /** Every shown text of the view tree. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is hidden or gone drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text is followed by " | ", depth-first in child order; two labels "A"
            // and "B" give "A | B | ".
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
