/*
 * Shows three kinds of AlertDialog from one shared instance: a two-item picture-source list, a
 * list of shop names, and an agreement dialog that cannot be cancelled and whose text holds two
 * tappable links. The two list dialogs go through showItems, which passes the tapped index to the
 * caller's listener. The agreement dialog is kept in protocolDialog, so a second call for the same
 * activity while it is still showing does nothing. Agree stores the boolean "AGREE" through
 * PreferencesHelper, disagree finishes the activity, and each link opens ProtocolActivity with
 * protocol_type 0 or 1.
 */
package com.jaltazo.activity.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.login.ProtocolActivity;

import java.util.List;

/**
 * 选择图片来源、选择门店和用户协议对话框
 */
public class DialogUtil {

    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot each create
     * an instance.
     */
    private static DialogUtil instance;
    /**
     * The agreement dialog shown most recently, checked at the start of showProtocolDialog so that
     * a second one is not stacked over it.
     */
    private AlertDialog protocolDialog;

    public interface OnDialogClickListener {
        void onDialogClick(int position);
    }

    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /**
     * position 0 相册，1 拍照
     */
    public void showGetPictureTypeDialog(Activity activity, final OnDialogClickListener listener) {
        showItems(activity, "选择图片", new String[]{"相册", "拍照"}, listener);
    }

    /**
     * The names array keeps the order of shopList, so the position passed to the listener indexes
     * straight back into shopList.
     */
    public void showGetShopDialog(Activity activity, List<LoginVo.ShopListBean> shopList, OnDialogClickListener listener) {
        String[] names = new String[shopList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shopList.get(i).getShopName();
        }
        showItems(activity, "选择门店", names, listener);
    }

    private void showItems(Activity activity, String title, String[] items, final OnDialogClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped entry in items; the cancel button has a
                        // null listener, so it only closes the dialog.
                        listener.onDialogClick(which);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 用户协议和隐私政策，同意后不再提示
     */
    public void showProtocolDialog(final Activity activity) {
        // Returns early only when this same activity is already showing the dialog; another
        // activity, or a dialog that was dismissed, gets a new one.
        if (protocolDialog != null && protocolDialog.isShowing() && protocolDialog.getOwnerActivity() == activity) {
            return;
        }
        TextView textView = new TextView(activity);
        // 20 dp in pixels, e.g. 60 px at density 3; the bottom padding is left at 0.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, 0);
        SpannableStringBuilder span = new SpannableStringBuilder("请阅读并同意《用户协议》和《隐私政策》后使用本应用。");
        // Offsets 6 to 12 cover 《用户协议》 and offsets 13 to 19 cover 《隐私政策》 in the text above, with
        // each end exclusive; if the text changes, these offsets must be counted again.
        span.setSpan(protocolLink(activity, 0), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(protocolLink(activity, 1), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a coloured flash from showing behind a link when it is
        // tapped.
        textView.setHighlightColor(Color.TRANSPARENT);
        protocolDialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setView(textView)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes to the preferences file opened by init on this activity; the dialog
                        // then closes as AlertDialog buttons do.
                        PreferencesHelper.getInstance().init(activity).setValueBoolean("AGREE", true);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
        // The owner is set after show, so the check at the top of this method can compare it with
        // the next caller's activity.
        protocolDialog.setOwnerActivity(activity);
    }

    private ClickableSpan protocolLink(final Activity activity, final int type) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, ProtocolActivity.class);
                // 0 for the span over the user agreement and 1 for the span over the privacy
                // policy, as set in showProtocolDialog.
                intent.putExtra("protocol_type", type);
                activity.startActivity(intent);
            }
        };
    }
}
