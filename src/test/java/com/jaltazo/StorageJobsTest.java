/*
 * Runs the stock-in scanner and the wrong-goods report against the server on a simulated phone: a
 * back camera with a torch, granted permissions, recorded media players, and a position set
 * through system properties. Barcodes reach the scanner as NV21 preview frames built by frame()
 * and fed by hold() until a condition holds; scan() does this for a whole screen and waits for the
 * server lookup and its toast. Server effects are checked through server.log(), mostly from a mark
 * taken before an action and read through logged(), so only later lines count. The view-tree
 * helpers find views by type or by visible text and click the nearest clickable ancestor.
 */
package com.jaltazo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.zxing.oned.Code128Writer;
import com.jaltazo.activity.ui.index.InvailRecordCompainActivity;
import com.jaltazo.activity.ui.index.InvailRecordDetailActivity;
import com.jaltazo.activity.ui.index.SearchActivity;
import com.jaltazo.activity.ui.index.StoreRercordActivity;
import com.jaltazo.activity.ui.index.adatper.ImageAdapter;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.zbarscanner.ViewFinderView;
import com.jaltazo.activity.zbarscanner.ZbCaptureActivity;
import com.yancy.imageselector.ImageSelectorActivity;
import com.yancy.imageselector.PhotoViewPageActivty;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.jalrovex.simplescanner.zbar.ZBarScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning tyres into stock and reporting wrong goods info (issue 7), the scanner's rule (issue 3). All on shop S5
 * (account 880005), whose position is 30.3000, 120.1500; the stock-in history is StorageRecordsTest.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class StorageJobsTest extends AppTestBase {

    /**
     * Shadows of the media players created during a test, in creation order; after a scan the last
     * one must have started.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** Permissions granted and a back camera mounted at 90° with a torch. */
    static void phone() {
        // Grants the camera, storage and both location permissions up front, so screens start
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Registers camera 0 as back-facing with orientation 90, which frame() relies on to turn
        // its rows into portrait columns.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Opens the camera once to list off and torch as its flash modes, then releases it so the
        // screen under test can open it.
        Camera camera = Camera.open(0);
        shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.release();
    }

    /** The phone with a player for the beep, at shop S5. */
    @Before
    public void device() {
        phone();
        // Every media source reports a 60 s duration and no preparation delay, so the beep can
        // prepare and start; each new player's shadow is added to players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Places the phone at S5's position; away() clears both properties so a moved position
        // cannot reach the next test.
        System.setProperty("baidu.location.lat", "30.3000");
        System.setProperty("baidu.location.lon", "120.1500");
    }

    @After
    public void away() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lon");
    }

    @Test
    public void scannerGivesEachBarcodeOnceUntilAskedForMore() {
        // A bare activity hosts the scanner directly, and results are collected in the order they
        // arrive.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        ZBarScannerView scanner = new ZBarScannerView(activity, new ViewFinderView(activity), r -> results.add(r.getContents()));
        activity.setContentView(scanner);
        // Lets layout run before the camera starts.
        idleFor(10);
        scanner.startCamera();
        // An empty frame carries no barcode, so nothing is reported for it.
        scanner.onPreviewFrame(frame(""), null);
        // Holds the code until it is reported, then for 300 ms more; it must still be listed only
        // once. After getOneMoreFrame the same code must be reported a second time.
        hold(scanner, "TY20190001", () -> !results.isEmpty());
        long later = System.currentTimeMillis() + 300;
        hold(scanner, "TY20190001", () -> System.currentTimeMillis() > later);
        assertEquals(Collections.singletonList("TY20190001"), results);
        scanner.getOneMoreFrame();
        hold(scanner, "TY20190001", () -> results.size() == 2);
    }

    @Test
    public void scanTyresIntoStock() {
        MainActivity main = login("880005");
        // The mark comes before opening, so the wait sees the shop info this screen asked for.
        int opened = server.log().size();
        click(main, R.id.ll_scan__into_store);
        ZbCaptureActivity capture = next(main, ZbCaptureActivity.class);
        waitFor(() -> logged(opened, "API shop/getShopInfoExtend 200"));
        // Scanned out of order: the list groups codes by specification, so TY20190002 appears in
        // the first group after TY20190001.
        for (String code : new String[]{"TY20190001", "TY20190003", "TY20190002"}) {
            scan(capture, code);
        }
        assertEquals("扫码成功！", lastToast());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals("205/55R16 P7 | 数量： | 2 | TY20190001 | TY20190002 | 215/60R17 H5 | 数量： | 1 | TY20190003 | ",
                texts(capture.findViewById(R.id.rv_list)));
        // The flash button toggles both the torch and its label, and a second tap restores the
        // first label.
        click(capture, R.id.tv_flash_lamp);
        assertEquals("关闭闪光灯", text(capture, R.id.tv_flash_lamp));
        click(capture, R.id.tv_flash_lamp);
        assertEquals("打开闪光灯", text(capture, R.id.tv_flash_lamp));

        // After submit the loading dialog is closed and the list is empty. The log must hold the
        // tap with the shop's distanceLimit, the start answered with 298, and result polls
        // answered 298 and then 200; containsAll checks only that these lines are present, not
        // their order.
        int submitted = server.log().size();
        click(capture, R.id.tv_submit);
        waitFor(() -> "入库成功".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", texts(capture.findViewById(R.id.rv_list)));
        List<String> log = server.log().subList(submitted, server.log().size());
        assertTrue(log.toString(), log.containsAll(Arrays.asList("STORAGE-TAP shop S5 distanceLimit 1.5",
                "API storage/updatePutStorage 298 正在入库，请稍候", "API storage/getPutStorageResult 298 正在入库，请稍候",
                "API storage/getPutStorageResult 200")));

        click(capture, R.id.btn_record);
        StoreRercordActivity records = next(capture, StoreRercordActivity.class);
        // month(0) is the current yyyy-MM, so the first record row must be this month's stock-in.
        waitFor(() -> texts(records.findViewById(R.id.rv_store_list)).startsWith(month(0) + " | 入库  | "));
        assertTrue(texts(records.findViewById(R.id.rv_store_list)).contains("条（有效  | 4 | "));
    }

    @Test
    public void scanRefusesRepeatsUnknownCodesAndAFarPosition() {
        // The latitude is 0.1° north of S5, about 11 km away, so the submit below is refused.
        System.setProperty("baidu.location.lat", "30.4000");
        MainActivity main = login("880005");
        click(main, R.id.ll_scan__into_store);
        ZbCaptureActivity capture = next(main, ZbCaptureActivity.class);
        // The tip appears once the position has been compared with the shop's; scanning starts
        // after that.
        waitFor(() -> capture.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE);
        scan(capture, "TY20190009");
        // A repeat of the same code is looked up again but not listed twice, and an unknown code
        // only shows a toast, so the list holds one row.
        scan(capture, "TY20190009");
        scan(capture, "TY00000000");
        assertEquals("条码 TY00000000 不存在", lastToast());
        assertEquals("195/65R15 E3 | 数量： | 1 | TY20190009 | ", texts(capture.findViewById(R.id.rv_list)));
        int submitted = server.log().size();
        click(capture, R.id.tv_submit);
        // The refusal comes at once as a toast. The attempt is still logged to the server, but no
        // stock-in request goes out.
        assertEquals("当前定位与门店位置不一致", lastToast());
        waitFor(() -> logged(submitted, "API storage/saveUserPutStorageOperateLog"));
        assertFalse(logged(submitted, "API storage/updatePutStorage"));
    }

    @Test
    public void reportWrongGoodsInfo() throws Exception {
        MainActivity main = login("880005");
        click(main, R.id.ll_scan__into_store);
        ZbCaptureActivity capture = next(main, ZbCaptureActivity.class);
        click(capture, R.id.btn_abnormal);
        InvailRecordCompainActivity report = next(capture, InvailRecordCompainActivity.class);
        // Waits for the loading dialog shown on opening to close before the form is used.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(report, R.id.tv_figure);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Sets the figure wheel to the index of P7 among its displayed values, then confirms.
        NumberPicker wheel = find(picker.getWindow().getDecorView(), NumberPicker.class);
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf("P7"));
        clickText(picker.getWindow().getDecorView(), "确定");
        click(report, R.id.tv_type);
        SearchActivity search = next(report, SearchActivity.class);
        // The search lists every specification until a query is entered; the search key then
        // filters to matching rows.
        assertEquals("205/55R16 | 225/45R18 | ", texts(search.findViewById(R.id.rv_list)));
        type(search, R.id.et_search, "225");
        search(search);
        assertEquals("225/45R18 | ", texts(search.findViewById(R.id.rv_list)));
        clickText(search.findViewById(R.id.rv_list), "225/45R18");
        assertEquals("225/45R18", text(report, R.id.tv_type));
        click(report, R.id.tv_type);
        search = next(report, SearchActivity.class);
        // On reopening, the chosen row has a drawable at index 2 of its compound drawables (the
        // right side), and the other rows have none.
        assertNotNull(findText(search.findViewById(R.id.rv_list), "225/45R18").getCompoundDrawables()[2]);
        assertNull(findText(search.findViewById(R.id.rv_list), "205/55R16").getCompoundDrawables()[2]);
        click(search, R.id.btn_back);

        RecyclerView photos = report.findViewById(R.id.rv_list);
        // Photos are added from the camera, then the gallery twice.
        addPhoto(report, 1);
        addPhoto(report, 0);
        addPhoto(report, 0);
        // Three photos fill the list with no add tile. Deleting the third brings the add tile back
        // at position 2, so the count stays 3 and that child shows no delete icon.
        assertEquals(3, photos.getAdapter().getItemCount());
        photos.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        idleFor(10);
        assertEquals(3, photos.getAdapter().getItemCount());
        assertTrue(photos.getChildAt(2).findViewById(R.id.iv_delete).getVisibility() != View.VISIBLE);
        type(report, R.id.et_code_remark, "标签与实物不符");
        // A picked photo gone from the gallery stops the uploads; taken out and replaced, the next
        // submission starts a new attachment, without the photo the failed one had sent.
        new File(((ImageAdapter) photos.getAdapter()).getItem(1).getPath()).delete();
        // With one file missing, the first photo still uploads, and then the dialog closes while
        // the screen stays open.
        int failed = server.log().size();
        click(report, R.id.tv_submit);
        waitFor(() -> logged(failed, "API file/upload 200") && !ShadowDialog.getLatestDialog().isShowing());
        // The photo at position 1 is removed and a new gallery photo is added, so the second
        // submission uploads exactly 2 files before the report is saved.
        photos.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        idleFor(10);
        addPhoto(report, 0);
        int submitted = server.log().size();
        click(report, R.id.tv_submit);
        waitFor(report::isFinishing);
        assertEquals("提交成功", lastToast());
        List<String> log = server.log().subList(submitted, server.log().size());
        assertEquals(log.toString(), 2, log.stream().filter("API file/upload 200"::equals).count());
        assertTrue(log.toString(), log.contains("API storage/updateErrorBarcodePutStorage 200"));

        // The report then shows under this month's invalid records with the chosen specification
        // and figure, the remark and both photos; tapping the second photo opens the viewer at
        // 2/2.
        click(capture, R.id.btn_record);
        StoreRercordActivity records = next(capture, StoreRercordActivity.class);
        waitFor(() -> texts(records.findViewById(R.id.rv_store_list)).contains(month(0)));
        click(records, R.id.ll_invalid_record);
        RecyclerView errors = records.findViewById(R.id.rv_invalid_list);
        waitFor(() -> texts(errors).startsWith(month(0) + " | 225/45R18 P7 | "));
        clickText(errors, "225/45R18 P7");
        InvailRecordDetailActivity shown = next(records, InvailRecordDetailActivity.class);
        assertEquals("225/45R18", text(shown, R.id.tv_type));
        assertEquals("P7", text(shown, R.id.tv_figure));
        assertEquals("标签与实物不符", text(shown, R.id.tv_remark));
        RecyclerView images = shown.findViewById(R.id.rv_list);
        assertEquals(2, images.getAdapter().getItemCount());
        images.getChildAt(1).performClick();
        Activity viewer = next(shown, PhotoViewPageActivty.class);
        assertEquals("2/2 | ", texts(viewer.getWindow().getDecorView()));
    }

    @Test
    public void scanWithoutAnyConfigRefusesTheSubmit() {
        login("880005");
        // The home tab asks for the config too, after its target figures: that ends before the mark.
        settle();
        // Clears the saved config so the capture screen has to ask for its own.
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication()).setValueObject("config_info", null);
        // With the camera denied, the screen waits for the permission answer, which the test
        // delivers by hand after the mark.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ZbCaptureActivity capture = open(ZbCaptureActivity.class, new Intent());
        int mark = server.log().size();
        // Granted now, the first fix asks for the config where no server answers; the shop is asked
        // for after that, from the stand-in again.
        String api = System.getProperty("jaltazo.api.url");
        // Nothing listens on port 1 of the local host, so the config request fails. The previous
        // URL is restored by a message posted to the main looper, which runs after the current
        // work.
        System.setProperty("jaltazo.api.url", "http://127.0.0.1:1/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        capture.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        new Handler(Looper.getMainLooper()).post(() -> System.setProperty("jaltazo.api.url", api));
        // An error thrown in an answer's callback would end the app on a phone.
        List<Throwable> crashes = new ArrayList<>();
        // Collects the errors RxJava could not deliver instead of letting them be thrown; the
        // handler is reset in finally, so later tests get the default.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            waitFor(() -> logged(mark, "API shop/getShopInfoExtend"));
            settle();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        // Without a config no tip is shown, and submit is refused with the position toast. The
        // tap's log line has an empty distanceLimit, and the config is not asked for again.
        assertEquals(Collections.emptyList(), crashes);
        assertNotEquals(View.VISIBLE, capture.findViewById(R.id.tv_tip).getVisibility());
        click(capture, R.id.tv_submit);
        assertEquals("当前定位与门店位置不一致", lastToast());
        waitFor(() -> server.log().contains("STORAGE-TAP shop S5 distanceLimit "));
        assertFalse(logged(mark, "API splashScreen/getConfigData"));
    }

    @Test
    public void leftScreensLetGoOfTheirListeners() throws Exception {
        login("880005");
        settle();
        int mark = server.log().size();
        // Left before the first fix came: no lookup runs for the gone scanner.
        Robolectric.buildActivity(ZbCaptureActivity.class).create().start().resume().pause().stop().destroy();
        // Does the same for the report screen, after setup.
        Robolectric.buildActivity(InvailRecordCompainActivity.class).setup().pause().stop().destroy();
        settle();
        assertFalse(logged(mark, "API splashScreen/getConfigData"));
        // Reads LocalBroadcastManager's private action map by reflection; once the report screen
        // is destroyed, no receiver may remain for selectSpecification.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        assertFalse(((Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())))
                .containsKey("selectSpecification"));
    }

    @Test
    public void photoViewerHandsBackTheUncheckedPhotos() {
        // With canSelect the select toggle is shown. Tapping it unchecks the first photo shown,
        // and the result lists that photo under removeImages.
        Activity viewer = open(PhotoViewPageActivty.class, new Intent().putExtra("canSelect", true)
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("a.jpg", "b.jpg"))));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.iv_select).getVisibility());
        click(viewer, R.id.iv_select);
        assertEquals(Collections.singletonList("a.jpg"), shadowOf(viewer).getResultIntent().getStringArrayListExtra("removeImages"));
    }

    /** Taps the add tile, picks the gallery (0) or the camera (1), and returns a photo as the picker or camera would. */
    static void addPhoto(Activity report, int source) throws Exception {
        RecyclerView photos = report.findViewById(R.id.rv_list);
        // The last item is the add tile, and the index of the item picked in its dialog is the
        // source.
        photos.getChildAt(photos.getAdapter().getItemCount() - 1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, source, source);
        idleFor(10);
        // Takes the request the screen started for a result, so its intent can be answered.
        ShadowActivity.IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
        File photo;
        Intent data = new Intent();
        if (source == 1) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
            Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera writes where the intent's output Uri points; the file is placed under
            // external storage by that Uri's last segment.
            photo = new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment());
        } else {
            assertEquals(ImageSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
            // A gallery pick returns its path in select_result, while the camera result carries no
            // data.
            photo = File.createTempFile("gallery", ".jpg");
            data.putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath())));
        }
        // Writes a real 40×30 JPEG at quality 90 so the screen can decode and upload it.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the same intent with RESULT_OK, as the picker or camera would.
        shadowOf(report).receiveResult(started.intent, Activity.RESULT_OK, data);
        idleFor(10);
    }

    /** The keyboard's search key on the screen's et_search. */
    static void search(Activity activity) {
        ((TextView) activity.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(10);
    }

    /**
     * Logs in with the given account and the shared password shop123, and returns the main screen.
     */
    static MainActivity login(String account) {
        Activity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, "shop123");
        click(login, R.id.tv_login);
        return next(login, MainActivity.class);
    }

    /** The month of a stand-in row seeded that many days ago. */
    static String month(int daysAgo) {
        return ago(daysAgo, "yyyy-MM");
    }

    static String ago(int days, String pattern) {
        // Goes back the given number of days and as many minutes: ago(2, p) is now less 2 days and
        // 2 minutes, and month(0) is the current yyyy-MM.
        return LocalDateTime.now().minusDays(days).minusMinutes(days).format(DateTimeFormatter.ofPattern(pattern));
    }

    static boolean logged(int from, String line) {
        List<String> log = server.log();
        // Matches a prefix on lines logged at or after index from, so a status or message may
        // follow the given text.
        return log.subList(from, log.size()).stream().anyMatch(l -> l.startsWith(line));
    }

    /**
     * An NV21 preview frame at the shadow camera's size (640x480) holding the CODE128 barcode, none for "". The back
     * camera is mounted at 90°, so each sensor row is one column of the portrait picture: row y carries the module
     * shown at x = 479 - y, two pixels a module, the code centred well inside the framing rect's crop.
     */
    static byte[] frame(String contents) {
        // Worked numbers: a code of 100 modules gives left = (480 - 200) / 2 = 140. Row 339 maps
        // to x = 0 (module 0), row 140 to x = 199 (module 99), and the rows outside that span are
        // white.
        int width = 640, height = 480, scale = 2;
        boolean[] bars = contents.isEmpty() ? new boolean[0] : new Code128Writer().encode(contents);
        int left = (height - bars.length * scale) / 2;
        // NV21 is a 640×480 luma plane followed by a half-size interleaved chroma plane, 460800
        // bytes in all. Filling with 128 leaves the chroma neutral, and each luma row is then set
        // to 16 for black or 235 for white.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            int x = height - 1 - y - left;
            boolean black = x >= 0 && x / scale < bars.length && bars[x / scale];
            Arrays.fill(nv21, y * width, (y + 1) * width, (byte) (black ? 16 : 235));
        }
        return nv21;
    }

    /** Holds the barcode before the camera, a frame each turn of the main loop, until the condition holds. */
    static void hold(ZBarScannerView scanner, String code, BooleanSupplier until) {
        // Built once and fed to the scanner before each check of the condition.
        byte[] frame = frame(code);
        waitFor(() -> {
            scanner.onPreviewFrame(frame, null);
            return until.getAsBoolean();
        });
    }

    /** Holds the barcode before the screen's camera until the app has asked the stand-in about it and shown the answer. */
    static void scan(Activity activity, String code) {
        // Marks both the log and the toast count, so only this scan's lookup and toast are
        // counted.
        int mark = server.log().size(), toasts = ShadowToast.shownToastCount();
        hold(find(activity.getWindow().getDecorView(), ZBarScannerView.class), code, () -> logged(mark, "API storage/scanBarcode"));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, parent before children; returns the first match, or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TextView findText(View root, String text) {
        // Skips hidden subtrees, so text in an invisible or gone view is never matched; the match
        // is on the exact text.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the shown text, or the nearest clickable view around it. */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text, view);
        // Climbs the parents until one has a click listener, such as a row layout around its
        // label.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idleFor(10);
    }
}
