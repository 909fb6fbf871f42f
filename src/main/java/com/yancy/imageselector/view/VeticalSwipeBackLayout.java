/*
 * Lets the user drag an activity's whole screen vertically and release it to dismiss.
 * attachToActivity moves the window decor's first child into this layout and puts the layout in
 * its place, so scrolling the layout moves all content. Vertical drags past the touch slop are
 * taken over, scrolled by each move's delta and kept as a fraction of height, which dispatchDraw
 * turns into a fading black backdrop on the decor. On release, a scroll of at least a quarter of
 * the height animates off screen and finishes the activity in computeScroll; anything less
 * animates back and restores the backdrop.
 */
package com.yancy.imageselector.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.yancy.imageselector.VeticalSwipeBackActivity;

public class VeticalSwipeBackLayout extends FrameLayout{

    private static final String TAG = "VeticalSwipeBackLayout";
    private int viewHeight;
    private View mColorLayout;
    private View mDecorView;
    private Activity mActivity;
    /**
     * Signed scroll as a fraction of viewHeight; negative when content is dragged down, e.g. -500
     * of 2000 gives -0.25.
     */
    private float scrollPercent;
    private boolean isSilding;
    /**
     * Set on ACTION_UP; computeScroll reads it when the animation ends to choose between finishing
     * and resetting.
     */
    private boolean isActivityFinish;
    private int downX;
    private int downY;
    /**
     * Raw y of the previous event, so each ACTION_MOVE scrolls only by the movement since the last
     * one.
     */
    private int tempY;

    private Scroller mScroller;
    /**
     * Makes sure mColorLayout is cleared only once per gesture; reset on ACTION_DOWN and after a
     * snap back.
     */
    private boolean isColorLayoutTranslte;
    private View mContentView;
    /**
     * True while the dismiss animation runs, so dispatchDraw stops repainting the backdrop that
     * scrollEnd cleared.
     */
    private boolean isActionUpToEnd = false;
    private boolean isTouchTitle = false;

    public VeticalSwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VeticalSwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Vertical movement must exceed this many pixels before the layout intercepts or starts
        // sliding.
        mTouchSlop = configuration.getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    private int mTouchSlop;

    /**
     * Needs the decor to already have a first child, which it moves into this layout; that child
     * gets the theme's window background so it stays opaque over the black decor.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowBackground
        });
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        // The moved child's parent is now this layout, so mContentView is this layout and
        // getScrollY here reads the same offset.
        setContentView(decorChild);
        mDecorView = activity.getWindow().getDecorView();
        if(mDecorView!=null){
            mDecorView.setBackgroundColor(Color.parseColor("#000000"));
        }
        decor.addView(this);

    }
    private void setContentView(View childAt) {
        mContentView = (View) childAt.getParent();
    }
    public void isTouchOnTitle(boolean isTouch){
        isTouchTitle = isTouch;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the title flag is set, ancestors are also told not to intercept, so the gesture
        // stays with the children.
        if (isTouchTitle){
            requestDisallowInterceptTouchEvent(true);
            return false;
        }
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                isActionUpToEnd = false;
                scrollPercent = 0;
                isColorLayoutTranslte = false;
                downX = (int)ev.getRawX();
                downY = (int)ev.getRawY();
                tempY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts once the vertical distance from the down point beats both the slop
                // and the horizontal distance, e.g. 40 px down, 10 px sideways with a slop of 24.
                int deltaY = Math.abs(downY - (int) ev.getRawY());
                int deltaX = Math.abs( ((int)ev.getRawX()) - downX);
                return deltaY > mTouchSlop&&deltaX<deltaY;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                isActionUpToEnd = false;
                int y = (int) event.getRawY();
                // Previous minus current y, so a finger moving down 30 px gives -30 and scrollBy
                // shows the content 30 px lower.
                int deltaY = tempY - y;
                tempY = y;
                int deltaX = Math.abs( ((int)event.getRawX()) - downX);
                if (Math.abs(downY - (int)event.getRawY()) > mTouchSlop&&deltaX<Math.abs(downY - (int)event.getRawY())){//移动距离大于mTouchSlop且斜率小于1
                    isSilding = true;
                }
                if(isSilding){
                    mContentView.scrollBy(0,deltaY);
                    scrollPercent = getScrollY()*100.0f/(viewHeight*100);
                }
                break;
            case MotionEvent.ACTION_UP:
                isSilding = false;
                int currentY = mContentView.getScrollY();
                // With viewHeight 2000, an offset of -500 or less dismisses while -499 springs
                // back; a positive offset (dragged up) exits through the top.
                if(Math.abs(currentY)>=viewHeight/4){
                    isActivityFinish = true;
                    isActionUpToEnd = true;
                    scrollEnd((mContentView.getScrollY()>0 ? true : false));
                }else{
                    isActivityFinish  = false;
                    isActionUpToEnd = false;
                    scrollOrigin();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed){
            // Updated on size changes, since the dismiss threshold and scrollPercent divide by it.
            viewHeight = getHeight();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Turns the drag fraction into a backdrop alpha: p=0.25 gives factor 1.35 and alpha
        // 0.25*1.8225-0.35≈0.106. Below about p=0.21 the alpha clamps to 0, so the backdrop stays
        // at its darkest early in the drag.
        if(mColorLayout!=null&&scrollPercent!=0&&!isActionUpToEnd){
            float percent = scrollPercent>0?scrollPercent:-scrollPercent;
            float factor = 1.1f + percent;
            float alpha = percent*factor*factor-0.35f;
            if(alpha<0){
                alpha=0.0f;
            }else if(alpha>1){
                alpha=1.0f;
            }
            // Blends #ee000000 toward transparent: alpha 0.106 gives an alpha byte of 238-25=212,
            // so #d4000000.
            int resColor = Color.parseColor(caculateColor("#ee000000","#00000000",alpha));
            if (percentListener!=null)
                percentListener.onPercent(percent,resColor);
            if(mDecorView!=null){
                mDecorView.setBackgroundColor(resColor);
            }
            if(!isColorLayoutTranslte){
                isColorLayoutTranslte=true;
                mColorLayout.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    public void setColorLayout(View view){
        mColorLayout = view;
    }
    //向中部或者顶部滚动
    private void scrollEnd(boolean isTop){
        // Animates the rest of the way off screen, stopping one pixel short: with viewHeight 2000
        // and offset -600, dy is -1399 over 700 ms, ending at -1999. The backdrop is cleared at
        // once, and the listener is told percent 1.
        int viewScrollHeight = Math.abs(mContentView.getScrollY());
        //设置要滚动的目标值
        int deta = viewHeight-viewScrollHeight;
        float remainingShare = Math.abs(deta)*1.0f/viewHeight;
        //开始滚动至出现下一个界面
        mScroller.startScroll(0, mContentView.getScrollY(), 0, isTop ? (deta -1) : (-deta +1),(int)(remainingShare*1000));
        //执行滚动回调
        int resColor = Color.parseColor("#00000000");
        if (percentListener!=null)
            percentListener.onPercent(1,resColor);
        if(mDecorView!=null){
            mDecorView.setBackgroundColor(resColor);
        }

        postInvalidate();
    }

    //滚回原位
    private void scrollOrigin(){
        // Scrolls back to 0 at half a millisecond per pixel, e.g. 400 px in 200 ms.
        mScroller.startScroll(0, mContentView.getScrollY(), 0, -mContentView.getScrollY(), Math.abs(mContentView.getScrollY())/2);
        postInvalidate();
    }


    // 重写此方法，完成Scroll的内容
    @Override
    public void computeScroll() {
        // Each frame applies the scroller position and asks for another draw until the animation
        // reports it is finished.
        if (mScroller.computeScrollOffset()) {
            mContentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            // At the end it either finishes the activity, with no transition for
            // VeticalSwipeBackActivity, or resets the listener, the black color layout and the
            // percent so the next drag starts from zero.
            if (mScroller.isFinished()) {
                // 滚动结束时，需要关闭则结束Activity，否则重置背景状态
                if (isActivityFinish) {
                    if(mActivity instanceof VeticalSwipeBackActivity){
                        ((VeticalSwipeBackActivity) mActivity).finishNoTransition();
                    }else{
                        mActivity.finish();
                    }
                }else{
                    if (percentListener!=null)
                        percentListener.reSet();
                    if (mColorLayout!=null)
                        mColorLayout.setBackgroundColor(Color.parseColor("#000000"));
                    scrollPercent =0;
                    isColorLayoutTranslte = false;
                }
            }
        }
    }

    public void setPercentListener(ScrollPercentListener percentListener) {
        this.percentListener = percentListener;
    }

    private ScrollPercentListener percentListener;
    /**
     * Gets each drag frame's absolute fraction and backdrop color, percent 1 with transparent at
     * dismissal, and reSet after a snap back completes.
     */
    public interface ScrollPercentListener{
        void onPercent(float percent, int color);
        void reSet();
    }

    /**
     * 颜色计算
     * @param cur_color
     * @param end_color
     * @param percent
     * @return
     */
    public static String caculateColor(String cur_color, String end_color, float percent){
        // Blends two #AARRGGBB strings channel by channel and truncates each result; both need the
        // leading # and eight hex digits. Percent 0 returns cur_color and 1 returns end_color.
        int sA = Integer.parseInt(cur_color.substring(1,3),16);
        int sR = Integer.parseInt(cur_color.substring(3,5),16);
        int sG = Integer.parseInt(cur_color.substring(5,7),16);
        int sB = Integer.parseInt(cur_color.substring(7,9),16);
        int oA = Integer.parseInt(end_color.substring(1,3),16);
        int oR = Integer.parseInt(end_color.substring(3,5),16);
        int oG = Integer.parseInt(end_color.substring(5,7),16);
        int oB = Integer.parseInt(end_color.substring(7,9),16);
        oA = (int)((oA-sA)*percent+sA);
        oR = (int)((oR-sR)*percent+sR);
        oG = (int)((oG-sG)*percent+sG);
        oB = (int)((oB-sB)*percent+sB);
        return "#"+getHexString(oA)+getHexString(oR)+getHexString(oG)+getHexString(oB);
    }
    public static String getHexString(int a){
        // Lower-case hex padded to two digits, so 5 gives 05 and 212 gives d4; values over 255
        // give more than two digits.
        String result = Integer.toHexString(a);
        if (result.length()==1){
            result = "0"+result;
        }
        return result;
    }
}
