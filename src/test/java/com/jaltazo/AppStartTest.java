/*
 * Robolectric tests that start the app from the launch intent the package manager gives for this
 * package, which must name SplashActivity. The first test checks that LoginActivity follows when
 * nothing has been entered. The second checks that MainActivity follows once an account and
 * password were typed and tv_login clicked, with its four navigation views present. show prints
 * each screen's texts and saves it as a PNG.
 */
package com.jaltazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.ui.main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The start, as a phone does it: the manifest's launcher with its Application. Prints and saves each screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    private Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(intent);
        // Fails if the manifest's launcher activity is anything other than SplashActivity.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        show(splash);
        idleFor(3100);
        return splash;
    }

    @Test
    public void nothingSavedOpensLogin() {
        Activity login = next(launch(), LoginActivity.class);
        show(login);
    }

    @Test
    public void savedLoginOpensMainWithFourTabs() {
        Activity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_account, "13800000001");
        type(login, R.id.et_password, "abc123");
        click(login, R.id.tv_login);
        next(login, MainActivity.class).finish();
        MainActivity main = next(launch(), MainActivity.class);
        show(main);
        // Each of the four navigation ids must resolve to a view in the main screen's layout.
        for (int id : new int[]{R.id.nav_fl_one, R.id.nav_fl_two, R.id.nav_fl_three, R.id.nav_fl_four}) {
            assertNotNull(main.findViewById(id));
        }
    }

    /** Prints the screen's activity, title and texts, and saves a screenshot under target/screens/. */
    static void show(Activity activity) {
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN " + activity.getClass().getName() + " title=" + activity.getTitle());
        System.out.println("  texts: " + texts(root));
        // The decor view can still have zero size, and Bitmap.createBitmap rejects a zero width or
        // height, so 480×800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the activity's simple class name, for example
        // target/screens/LoginActivity.png, so a later run overwrites it.
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            // PNG is lossless, so Android ignores the quality argument for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Any write failure is rethrown unchecked, so the test fails instead of going on
            // without the screenshot.
            throw new RuntimeException(e);
        }
    }
}
