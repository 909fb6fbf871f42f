/*
 * Bottom-anchored dialog offering a download action and a cancel action. onCreate pins the window
 * to the bottom at full width with padding, inflates the layout and wires both buttons. A download
 * click notifies the listener at most once per 600 ms, and both buttons dismiss the dialog.
 */
package com.yancy.imageselector;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class DownloadTipDialog extends Dialog {

    private Context context;

    /**
     * Time in milliseconds of the last accepted download click; it starts at 0, so the first click
     * always passes.
     */
    private long clickTime;
    private DownSelectListener listener;

    public DownloadTipDialog(@NonNull Context context, DownSelectListener listener) {
        super(context, R.style.group_manage_dialog);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Uses the caller's theme instead of group_manage_dialog.
     */
    public DownloadTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // requestFeature must come before content is added, so it precedes setContentView below.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setWindowAnimations(R.style.anim_bottom_show);
        // At density 2.0, p is 16 px, giving 16 px at the sides and 32 px at the bottom.
        int p = dp2px(context, 8);
        window.getDecorView().setPadding(p, 0, p, p * 2);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_download_tip,null );
        TextView tvDownload = root.findViewById(R.id.iv_download);
        TextView tvCancel = root.findViewById(R.id.cancel);
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    //600ms内防止重复点击
                    long cuTime = System.currentTimeMillis();
                    // Example: clicks at 1000 and 1400 ms send only the first, since 400 is not
                    // over 600.
                    if (cuTime - clickTime > 600) {
                        clickTime = cuTime;
                        listener.onSelectDownload();
                    }
                }
                // Dismisses even when the listener is null or the click was ignored.
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }


    public void initData() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface DownSelectListener {
        void onSelectDownload();
    }

    public int dp2px(Context context, int dp) {
        float ds = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 8 dp at density 1.33 gives 10.64, then
        // 11.14, then 11.
        return (int) (dp * ds + 0.5);
    }
}
