/*
 * Stand-in for SmartRefreshLayout 1.1.0: com.scwang.smartrefresh.layout.SmartRefreshLayout, a layout around its one
 * content view. Pulling the content down when it can't scroll up (or autoRefresh()) shows the header and calls the
 * OnRefreshListener; pulling it up at its end, with load-more enabled, shows the footer and calls the
 * OnLoadMoreListener; finishRefresh / finishLoadMore / finishLoadMoreWithNoMoreData end them.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, this stub jumps each view straight to its offset with no rebound animation
 * and has no nested scrolling. It adds no default header, so without a MaterialHeader a pull-down
 * never refreshes. Its footer is always a plain TextView, not a pluggable RefreshFooter.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView footer;
    private final int touchSlop;
    private MaterialHeader header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean noMoreData;
    private int state = IDLE;
    private float offset;
    private float downX, downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xFF666666);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * getResources().getDisplayMetrics().density)));
        updateFooter();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MaterialHeader) {
                setRefreshHeader((MaterialHeader) getChildAt(i));
                break;
            }
        }
    }

    /**
     * This accepts only a MaterialHeader, where the library takes any RefreshHeader.
     */
    public RefreshLayout setRefreshHeader(MaterialHeader refreshHeader) {
        if (header != null) {
            removeView(header);
        }
        if (refreshHeader.getParent() == this) {
            removeView(refreshHeader);
        }
        header = refreshHeader;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyOffset();
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * Here a null listener turns load-more off unless setEnableLoadMore was called, while the
     * library's version of this method can only turn it on.
     */
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    /** Starts a refresh as if pulled (on the next main-loop turn); false when one is already running. */
    public boolean autoRefresh() {
        if (state != IDLE) {
            return false;
        }
        // This goes straight to the refreshing offset, where the library first animates the header
        // down.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == IDLE) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    /**
     * This ends the refresh at once, while the library animates the header back into place.
     */
    public RefreshLayout finishRefresh() {
        noMoreData = false;
        if (state == REFRESHING) {
            state = IDLE;
            setOffset(0);
        }
        updateFooter();
        return this;
    }

    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            setOffset(0);
        }
        updateFooter();
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore();
    }

    private void startRefresh() {
        state = REFRESHING;
        setOffset(headerHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        setOffset(-footer.getLayoutParams().height);
        updateFooter();
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != footer && child != header) {
                return child;
            }
        }
        return null;
    }

    private int headerHeight() {
        return header == null ? 0 : Math.max(header.getMeasuredHeight(), header.getMinimumHeight());
    }

    private void setOffset(float value) {
        offset = value;
        applyOffset();
        updateFooter();
    }

    private void applyOffset() {
        View content = content();
        if (content != null) {
            content.setTranslationY(Math.min(offset, 0));
        }
        footer.setTranslationY(offset);
        footer.setVisibility(enableLoadMore && offset < 0 ? VISIBLE : GONE);
        if (header != null) {
            header.setTranslationY(Math.max(offset, 0) - headerHeight());
            header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void updateFooter() {
        if (noMoreData) {
            footer.setText("没有更多数据了");
        } else if (state == LOADING) {
            footer.setText("正在加载...");
        } else if (-offset >= footer.getLayoutParams().height) {
            footer.setText("释放立即加载");
        } else {
            footer.setText("上拉加载更多");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = content();
        int contentWidth = 0, contentHeight = 0;
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            contentWidth = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + getPaddingLeft() + getPaddingRight();
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(Math.max(contentWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(contentHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        footer.measure(childWidth, MeasureSpec.makeMeasureSpec(footer.getLayoutParams().height, MeasureSpec.EXACTLY));
        if (header != null) {
            header.measure(childWidth, MeasureSpec.makeMeasureSpec(Math.max(height, header.getMinimumHeight()),
                    MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        int height = b - t;
        footer.layout(0, height, footer.getMeasuredWidth(), height + footer.getMeasuredHeight());
        if (header != null) {
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        applyOffset();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == IDLE && startPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE && !startPull(ev)) {
                    return true;
                }
                // The halved drag is hard-capped at twice the header or footer height here, while
                // the library damps the pull along a curve instead.
                float dy = (ev.getY() - downY) / 2;
                if (state == PULL_DOWN) {
                    setOffset(Math.min(Math.max(dy, 0), headerHeight() * 2f));
                } else if (state == PULL_UP) {
                    setOffset(Math.max(Math.min(dy, 0), -footer.getLayoutParams().height * 2f));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN) {
                    if (headerHeight() > 0 && offset >= headerHeight()) {
                        startRefresh();
                    } else {
                        state = IDLE;
                        setOffset(0);
                    }
                } else if (state == PULL_UP) {
                    // Load-more starts here only on release past the footer height, while the
                    // library by default also starts it when the list is scrolled to its end.
                    if (-offset >= footer.getLayoutParams().height) {
                        startLoadMore();
                    } else {
                        state = IDLE;
                        setOffset(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean startPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX)) {
            return false;
        }
        View content = content();
        if (content == null) {
            return false;
        }
        float x = downX - content.getLeft();
        float y = downY - content.getTop();
        if (dy > 0 && !canScroll(content, -1, x, y)) {
            state = PULL_DOWN;
        } else if (dy < 0 && enableLoadMore && !noMoreData && !canScroll(content, 1, x, y)) {
            state = PULL_UP;
        }
        return state != IDLE;
    }

    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
                        && cy < child.getHeight() && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}
