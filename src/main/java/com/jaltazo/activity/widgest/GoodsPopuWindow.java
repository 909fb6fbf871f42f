/*
 * Builds its whole view in the constructor: a vertically scrolling column of horizontal rows, each
 * with up to cols items of equal width. The last row is padded with invisible fillers so its items
 * keep the same width as the others. Each item's click reads the listener field when it happens,
 * so a listener set after construction still works. The window spans the full width, wraps its
 * height, takes focus and accepts outside touches.
 */
package com.jaltazo.activity.widgest;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down that lists texts one per row (columns 0 or 1) or in a grid of the given columns; the
 * item at selectedPos is marked, and a click reports the item's text and position.
 */
public class GoodsPopuWindow extends PopupWindow {
    /**
     * Orange used for both the text and the border of the selected item.
     */
    private static final int COLOR_SELECTED = 0xFFFF7E00;
    private onItemClickListener listener;

    public GoodsPopuWindow(Context context, List<String> items, int columns, int selectedPos) {
        super(context);
        // Values below 1 become 1, so 0 or a negative value gives one item per row.
        int cols = Math.max(1, columns);
        float density = context.getResources().getDisplayMetrics().density;
        // 8 dp; at density 2 this is 16 px of padding around the list and 8 px of margin on each
        // side of an item.
        int space = (int) (8 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(space, space, space, space);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at each multiple of cols; with 3 columns, items 0, 3 and 6 start
            // rows.
            if (i % cols == 0) {
                row = new LinearLayout(context);
                content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            final String text = items.get(i);
            // A selectedPos outside 0..size-1, such as -1, marks no item.
            boolean selected = i == selectedPos;
            TextView item = new TextView(context);
            item.setText(text);
            item.setGravity(Gravity.CENTER);
            item.setSingleLine(true);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setTextColor(selected ? COLOR_SELECTED : 0xFF333333);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(4 * density);
            background.setColor(selected ? 0xFFFFF1E5 : 0xFFF5F5F5);
            // Unselected items get a border in their own background colour, so both states keep
            // the same size.
            background.setStroke((int) density, selected ? COLOR_SELECTED : 0xFFF5F5F5);
            item.setBackground(background);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(text, position);
                }
            });
            // Width 0 with weight 1 makes the cells of a row share its width equally; the height
            // is 36 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (36 * density), 1);
            params.setMargins(space / 2, space / 2, space / 2, space / 2);
            row.addView(item, params);
        }
        if (row != null) {
            // Fills the last row with empty weighted views; e.g. 7 items in 3 columns leave a
            // remainder of 1, so 2 fillers keep the last item one third wide. A full last row
            // gives a remainder of 0, so the loop does not run.
            for (int i = items.size() % cols; i > 0 && i < cols; i++) {
                // 1 px high, so the filler takes up width but shows nothing beside the items.
                row.addView(new TextView(context), new LinearLayout.LayoutParams(0, 1, 1));
            }
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        setContentView(scrollView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // A focusable window takes key events, so the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public interface onItemClickListener {
        void onClick(String content, int pos);
    }
}
