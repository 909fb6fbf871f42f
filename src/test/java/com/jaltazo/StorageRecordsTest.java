/*
 * Drives the stock-in record screens as shop account 880005: the month list, its error tab, and
 * the grouped detail. It changes filters by typing, scanning, date dialogs and popup menus. Each
 * action leads to a request, and the test then waits on the joined row texts of the rendered
 * lists. Expected texts are built by row and group rather than read from adapter data. Login,
 * search, scan and text-click helpers come from StorageJobsTest.
 */
package com.jaltazo;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.index.MessageActivity;
import com.jaltazo.activity.ui.index.RecordDetailActivity;
import com.jaltazo.activity.ui.index.StoreRercordActivity;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.zbarscanner.ZbCaptureRecordActivity;
import com.scwang.smartrefresh.header.MaterialHeader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.jalrovex.simplescanner.zbar.ZBarScannerView;

import static com.jaltazo.StorageJobsTest.ago;
import static com.jaltazo.StorageJobsTest.clickText;
import static com.jaltazo.StorageJobsTest.find;
import static com.jaltazo.StorageJobsTest.hold;
import static com.jaltazo.StorageJobsTest.login;
import static com.jaltazo.StorageJobsTest.month;
import static com.jaltazo.StorageJobsTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stock-in history and its detail (issue 7) on shop S5, seeded with TY20190007 today, TY20190006 and TY20190004
 * and an error report 40 days ago; the scans of StorageJobsTest add to today only.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class StorageRecordsTest extends AppTestBase {

    @Before
    public void device() {
        StorageJobsTest.phone();
    }

    @Test
    public void storeRecordsByMonthBarcodeAndErrors() {
        // The first wait expects three entries 40 days back: two valid records plus one error
        // report, written by row as 3, 2, 1.
        MainActivity main = login("880005");
        click(main, R.id.ll_store_record);
        StoreRercordActivity records = next(main, StoreRercordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_store_list);
        waitFor(() -> texts(list).contains(row(month(40), 3, 2, 1)));
        // A barcode search leaves only its own month, with one valid row and no error rows, so the
        // list must equal that single row and not merely contain it.
        type(records, R.id.et_search, "TY20190006");
        search(records);
        waitFor(() -> texts(list).equals(row(month(40), 1, 1, 0)));
        // Clearing the search box brings back the unfiltered totals of the month.
        click(records, R.id.et_del_icon);
        waitFor(() -> texts(list).contains(row(month(40), 3, 2, 1)));

        click(records, R.id.ll_invalid_record);
        RecyclerView errors = records.findViewById(R.id.rv_invalid_list);
        waitFor(() -> texts(errors).contains(month(40) + " | 215/60R17 H5 | "));
        // Once the error tab has been pulled up, the wait passes when split gives more than two
        // pieces. The rows end in further text, so that means the 215/60R17 H5 label now appears
        // at least twice.
        pullUp(records.findViewById(R.id.srl_refresh));
        waitFor(() -> texts(errors).split("215/60R17 H5").length > 2);
        // Scanning TY20190004 closes the scan screen. Its result both filters the month list and
        // fills the search box, as the two checks below show.
        click(records, R.id.img_scan);
        ZbCaptureRecordActivity scan = next(records, ZbCaptureRecordActivity.class);
        hold(find(scan.getWindow().getDecorView(), ZBarScannerView.class), "TY20190004", scan::isFinishing);
        waitFor(() -> texts(list).equals(row(month(40), 1, 1, 0)));
        assertEquals("TY20190004", text(records, R.id.et_search));

        // The detail opened from the filtered list shows only the TY20190004 group, so the barcode
        // filter carries into it.
        clickText(list, month(40));
        RecordDetailActivity detail = next(records, RecordDetailActivity.class);
        waitFor(() -> texts(detail.findViewById(R.id.rv_list)).equals(group("215/60R17 H5", "CT-H5-17", "TY20190004")));

        // The detail is on top, but the record screen below is still driven directly; clearing its
        // search first restores the full month row.
        click(records, R.id.et_del_icon);
        waitFor(() -> texts(list).contains(row(month(40), 3, 2, 1)));
        // Confirming the date dialog without choosing another value limits the list to the current
        // month. Its first row then starts with month(0), and the row from 40 days back is gone.
        click(records, R.id.img_date);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> texts(list).startsWith(month(0)) && !texts(list).contains(month(40)));
    }

    @Test
    public void recordDetailGroupsAndFilters() {
        login("880005");
        // Opened directly with an empty barcode, the detail lists every group of that month, with
        // the H5 group before the P7 one in the expected text.
        RecordDetailActivity detail = open(RecordDetailActivity.class, new Intent().putExtra("yearMonth", month(40)).putExtra("barcode", ""));
        RecyclerView list = detail.findViewById(R.id.rv_list);
        waitFor(() -> texts(list).equals(group("215/60R17 H5", "CT-H5-17", "TY20190004") + group("225/45R18 P7", "CT-P7-18", "TY20190006")));
        click(detail, R.id.iv_scan);
        ZbCaptureRecordActivity scan = next(detail, ZbCaptureRecordActivity.class);
        hold(find(scan.getWindow().getDecorView(), ZBarScannerView.class), "TY20190006", scan::isFinishing);
        waitFor(() -> texts(list).equals(group("225/45R18 P7", "CT-P7-18", "TY20190006")));
        // After the scanned barcode is cleared, the list also holds 205/55R16 W2. The
        // current-month date filter below keeps that row while dropping P7.
        click(detail, R.id.et_del_icon);
        waitFor(() -> texts(list).contains("225/45R18 P7") && texts(list).contains("205/55R16 W2"));
        click(detail, R.id.img_date);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> texts(list).contains("205/55R16 W2") && !texts(list).contains("225/45R18 P7"));
        click(detail, R.id.img_date);
        // "全部" in the same dialog lifts the date limit again, so both months' groups return.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "全部");
        waitFor(() -> texts(list).contains("225/45R18 P7") && texts(list).contains("205/55R16 W2"));

        // Each pick narrows the list to groups matching the chosen entry, and "全部" resets that tab
        // before the next one is tried.
        pick(detail, R.id.tv_internal, "P7");
        waitFor(() -> texts(list).contains("225/45R18 P7") && !texts(list).contains("H5") && !texts(list).contains("W2"));
        pick(detail, R.id.tv_internal, "全部");
        waitFor(() -> texts(list).contains("215/60R17 H5") && texts(list).contains("205/55R16 W2"));
        pick(detail, R.id.tv_flat, "R17");
        waitFor(() -> texts(list).contains("215/60R17 H5") && !texts(list).contains("P7") && !texts(list).contains("W2"));
        pick(detail, R.id.tv_flat, "全部");
        waitFor(() -> texts(list).contains("225/45R18 P7") && texts(list).contains("205/55R16 W2"));
        pick(detail, R.id.tv_width, "205/55R16");
        waitFor(() -> texts(list).contains("205/55R16 W2") && !texts(list).contains("H5") && !texts(list).contains("225/45R18"));
    }

    @Test
    public void failedListRequestsStopTheSpinner() {
        login("880005");
        // The saved shop is replaced by S1. The waits below expect every list request to fail with
        // the no-access toast.
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication())
                .setValueObject("shop", new Gson().fromJson("{\"shopId\":\"S1\"}", LoginVo.ShopListBean.class));
        for (Class<? extends Activity> screen : Arrays.asList(StoreRercordActivity.class, RecordDetailActivity.class, MessageActivity.class)) {
            // Resetting toasts keeps the previous screen's toast from satisfying this screen's
            // wait.
            ShadowToast.reset();
            // The header found inside the refresh layout is the spinner; it must end invisible, so
            // a failed request still ends the refresh.
            View header = find(open(screen, new Intent()).findViewById(R.id.srl_refresh), MaterialHeader.class);
            waitFor(() -> "无权访问该门店".equals(lastToast()) && header.getVisibility() == View.INVISIBLE);
        }
    }

    @Test
    public void messageTabsShowOnlyTheirOwnRows() {
        login("880001");
        MessageActivity messages;
        // The stand-in answers nothing while the test holds it: the tab is switched while the
        // notifications are still asked for.
        synchronized (server) {
            messages = open(MessageActivity.class, new Intent().putExtra("type", "MessageNotification"));
            click(messages, R.id.ll_order_tip);
        }
        RecyclerView orders = messages.findViewById(R.id.rv_order_list);
        // After the server answers, the order tab holds the order row and none of the notification
        // rows asked for first, so the earlier reply is not shown in the new tab.
        waitFor(() -> texts(orders).contains("订单已接单"));
        assertFalse(texts(orders).contains("春季特惠开始"));
        // While the tab reloads, no row is left to tap that the screen no longer holds.
        synchronized (server) {
            click(messages, R.id.ll_order_tip);
            // The count is read while replies are still blocked, so the adapter must be emptied by
            // the click itself.
            assertEquals(0, orders.getAdapter().getItemCount());
        }
        waitFor(() -> texts(orders).contains("订单已接单"));
    }

    /**
     * Joins one month row the way texts reports it. For example, row(m, 3, 2, 1) gives m + " | 入库
     * | 3 |  条（有效  | 2 |  条，无效  | 1 条 ） | ". The spacing must match exactly, since waits compare
     * with equals and contains.
     */
    static String row(String month, int total, int valid, int invalid) {
        return month + " | 入库  | " + total + " |  条（有效  | " + valid + " |  条，无效  | " + invalid + " 条 ） | ";
    }

    /** A detail group of one barcode stored 40 days ago. */
    static String group(String description, String code, String barcode) {
        // The date is 40 days back, formatted yyyy-MM-dd. Each group counts one barcode, and
        // several groups are compared by concatenating their strings in list order.
        return description + " | 1条 | " + code + " | " + ago(40, "yyyy-MM-dd") + " | " + barcode + " | ";
    }

    /** A finger dragged up over the layout, as for loading more. */
    static void pullUp(View layout) {
        // The finger starts at the layout's centre. All events share down time t, with event times
        // t, t+20, t+40 and t+60, so the layout sees one gesture dragging 400 pixels up.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 2; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 400, 0));
        idleFor(10);
    }

    /**
     * The tab click must open a popup window, because the text is then clicked in the
     * application's most recent popup.
     */
    static void pick(Activity activity, int tab, String text) {
        click(activity, tab);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }
}
