/*
 * Draws a vertical wheel picker over a list of (id, text) pairs, showing mLine rows with the
 * selected row centered between two lines and the other rows shrinking and fading with distance
 * from the center. A single pixel offset, mOffset, drives everything: touch drags change it
 * directly, and on release an OverScroller fling and then a snap animation move it, with
 * computeScroll adding the scroller's position to mOldOffset. onDraw derives the row height from
 * the view height, draws the visible rows and an optional label beside the selected text, then
 * works out the selected index and reports changes through OnScrollListener. Positioning calls
 * depend on the row height, which exists only after a draw, so OnInitListener runs once from
 * onDraw for that purpose.
 */
package com.eldanex.modulethermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class TextScrollView extends View {

    /**
     * Runs both the release fling and the snap-to-row animation; its Y position is a delta added
     * to mOldOffset, not an absolute offset.
     */
    public OverScroller mScroller;//滑动辅助类
    private OnScrollListener mOnScrollListener;
    private OnInitListener mOnInitListener;
    private Context mContext;
    /**
     * Each pair holds an id in first and the displayed text in second; getCurPos returns the id
     * and getCurIndex the list index.
     */
    private List<Pair<Integer, String>> mList;//数据源
    private Paint mPaint;
    /**
     * Scroll offset in pixels; item i sits centered between the lines when mOffset equals mWeight
     * * (i + 1), and the offset is kept between 0 and mMaxOffset.
     */
    private float mOffset;// 滑动的距离
    /**
     * Offset at the moment a fling or snap starts; computeScroll adds the scroller's current Y to
     * it.
     */
    private float mOldOffset;
    private float mCurY;                                    // 最后一个Y坐标
    private int mCurPos = -1;                               // 选中的位置
    private int mOldIndex = -1;                               // 记录旧的选中位置
    private int mCurIndex = -1;                               // 当前选中的下标
    private int mCenterColorFont;                          // 选中项的颜色
    private int mRightColorFont;                          // 选中项右边的颜色
    private String mCurText;                                // 选中的字符串
    private boolean mNeedDrawLine = true;                    // 是否需要画线
    private boolean mIsFingerUp;                             // 手指是否抬起,主要用于判断什么时候开始停止滑动
    /**
     * setLine keeps this odd by ignoring even values, so mLine / 2 rows lie above and below the
     * center row.
     */
    private int mLine = 3;                  // 显示的行数，必须是奇数
    private float mTextSize;
    private float mTextPadding;
    private String mText;
    /**
     * Row height in pixels, recomputed in every onDraw as getHeight() / mLine with integer
     * division; it is 0 until the first draw.
     */
    private int mWeight;
    /**
     * Largest allowed mOffset, mWeight * (list size + 1), refreshed by calcOffset.
     */
    private float mMaxOffset;
    // 速度追踪器
    private VelocityTracker mVelocityTracker;


    public TextScrollView(Context context) {
        this(context, null);
    }

    public TextScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mCenterColorFont = Color.parseColor("#778FFD");
        mRightColorFont = Color.parseColor("#778FFD");
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 防治锯齿
        mPaint.setTypeface(Typeface.MONOSPACE);// 等宽字体
        mList = new ArrayList<>();
        // The tracker obtained here is reused for every gesture and cleared after each release.
        mVelocityTracker = VelocityTracker.obtain();//实例化速度追踪器
        mScroller = new OverScroller(mContext);//实例化滑动辅助类
    }

    /**
     * wrap_content (AT_MOST) falls back to 50 x 60 dp; EXACTLY and UNSPECIFIED take the size from
     * the spec as is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize;
        int heightSpecSize;

        int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpec = MeasureSpec.getMode(heightMeasureSpec);

        int defaultWidth = dp2px(50);
        int defaultHeight = dp2px(60);

        if (widthSpec == MeasureSpec.AT_MOST) {
            widthSpecSize = defaultWidth;
        } else {
            widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        }


        if (heightSpec == MeasureSpec.AT_MOST) {
            heightSpecSize = defaultHeight;
        } else {
            heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: with height 300 and three lines each row is 100 px; any remainder is
        // left unused at the bottom.
        mWeight = getHeight() / mLine;
        // 计算最大偏移量
        calcOffset();
        if (mNeedDrawLine) {
            // 计算并画线
            mPaint.setColor(mCenterColorFont);
            // Draws the two horizontal lines bounding the center row, at mLine / 2 and mLine / 2 +
            // 1 rows down; for three lines that is y = mWeight and 2 * mWeight.
            for (int i = mLine / 2; i <= mLine / 2 + 1; i++) {
                canvas.drawLine(getWidth() * 0, mWeight * i, getWidth() * 1, mWeight * i, mPaint);
            }
        }
        int topShowIndex;                                       // 最顶行能显示的
        int bottomShowIndex;                                    // 最底行能显示的
        // Picks the first and last list index worth drawing: near either end the list edge is
        // used, otherwise indexes within mLine / 2 + 1 rows of mOffset / mWeight, then both are
        // clamped to the list.
        if (mOffset < (mLine + 1) * mWeight) {
            topShowIndex = 0;
        } else {
            topShowIndex = (int) (mOffset - (mLine / 2 + 1) * mWeight) / mWeight;
        }
        if (mOffset > (mMaxOffset - (mLine + 1) * mWeight)) {
            bottomShowIndex = mList.size() - 1;
        } else {
            bottomShowIndex = (int) (mOffset + (mLine / 2 + 1) * mWeight) / mWeight;
        }
        if (topShowIndex < 0) {
            topShowIndex = 0;
        }
        if (bottomShowIndex > mList.size() - 1) {
            bottomShowIndex = mList.size() - 1;
        }

        mPaint.setColor(mCenterColorFont);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = topShowIndex; i <= bottomShowIndex; i++) {

            float drawPosX;
            float drawPosY;

            drawPosX = getWidth() / 2f;
            // Top of row i: with three lines and mWeight 100, item 2 at mOffset 300 lands at 200 -
            // 300 + 200 = 100, the top of the center row.
            drawPosY = (mLine / 2 + 1) * mWeight - mOffset + mWeight * i;
            // 中间到边界的偏移量 0-1
            float marginPer = Math.abs(mWeight / 2f + drawPosY - getHeight() / 2f) / getHeight();
            // 字体大小从0.35 逐渐变小
            float size = (mWeight * 0.35f) - (marginPer * mWeight * 0.5f);
            // Same distance ratio as marginPer, scaled by 510: with height 300 and three lines, a
            // neighbour row 100 px from center gets alpha about 85 and size 35 - 16.7, about 18
            // px, while the center row keeps 255 and 35 px.
            int alpha = 255 - (int) (Math.abs(mWeight / 2f + drawPosY - getHeight() / 2f) / getHeight() * 255f * 2);// 计算透明度
            if (alpha < 0) alpha = 0;

            mPaint.setTextSize(size);
            mPaint.setAlpha(alpha);
            // y轴坐标偏移量
            int descent = (int) ((mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent + (mWeight / 2f));
            canvas.drawText(mList.get(i).second, drawPosX, drawPosY + descent, mPaint);
        }


        mPaint.setColor(mRightColorFont);
        // The label in mText is drawn only after setText and with data, left-aligned just right of
        // the centered selected text, offset by half that text's width plus mTextPadding.
        if (mText != null && mList.size() > 0) {
            // 当前区域中心离第一个元素的距离 除 每个元素的高度
            int index = Math.round(mOffset + mWeight / 2f) / mWeight - 1;
            if (index < 0) {
                index = 0;
            } else if (index > mList.size() - 1) {
                index = mList.size() - 1;
            }

            mCurText = mList.get(index).second;

            mPaint.setTextAlign(Paint.Align.LEFT);
            // A zero mTextSize means setTextSize was never called, so the label uses the center
            // row's 0.35 * mWeight size.
            if (mTextSize != 0) {
                mPaint.setTextSize(mTextSize);
            } else {
                mPaint.setTextSize(mWeight * 0.35f);
            }

            mPaint.setAlpha(255);

            float xWidth = mPaint.measureText(mCurText) + mTextPadding;
            // Same centering shift as for the rows but without half a row, since the label's y is
            // already the view's vertical center.
            float descent = (int) ((mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent);



            canvas.drawText(mText, (getWidth() / 2f) + (xWidth / 2f), descent + (getHeight() / 2f), mPaint);
        }

        // Runs here because mWeight has just been set, so moveTo calls inside onInit compute real
        // offsets; the listener is dropped after one call.
        if (null != mOnInitListener && mList.size() != 0) {
            // 保证设置完Data之后再滑动到相应的Index
            mOnInitListener.onInit();
            mOnInitListener = null;
        }

        if (mList != null && mList.size() != 0) {
            // 当前区域中心离第一个元素的距离 除 每个元素的高度
            int tempIndex = Math.round(mOffset + mWeight / 2f) / mWeight - 1;
            int index = tempIndex;
            if (tempIndex < 0) {
                index = 0;
            } else if (tempIndex > mList.size() - 1) {
                index = mList.size() - 1;
            }
            mCurPos = mList.get(index).first;
            mCurText = mList.get(index).second;
            mCurIndex = index;

            // onScroll fires only when the selected index differs from the last reported one;
            // refresh resets mOldIndex so the next draw reports again.
            if ((null != mOnScrollListener) && (mOldIndex != index)) {
                mOldIndex = index;
                mOnScrollListener.onScroll(mCurPos, mCurText);
            }
        }

    }

    /**
     * Returning true for down and move keeps the gesture coming to this view; up and cancel return
     * false after starting the fling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurY = event.getY();
                // Stops any running fling or snap so the finger takes over at once; clearing
                // mIsFingerUp also keeps computeScroll from snapping mid-drag.
                mScroller.forceFinished(true);
                mIsFingerUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float scrolledY = event.getY() - mCurY;
                // Dragging down (positive delta) lowers the offset and brings earlier items into
                // view.
                mOffset -= scrolledY;
                mCurY = event.getY();
                checkOffset();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                checkOffset();
                /*
                 *  处理滑动事件
                 * */
                mVelocityTracker.computeCurrentVelocity(1000);
                int yVelocity = (int) mVelocityTracker.getYVelocity(); //获得速率
                mVelocityTracker.clear();//清空速度追踪器

                mOldOffset = mOffset;
                mIsFingerUp = true;
                // Starts from 0 with unlimited bounds because the scroller only supplies a delta
                // on top of mOldOffset; the velocity is negated to match the drag direction, and
                // computeScroll does the clamping.
                mScroller.fling(
                        0,
                        0,
                        0,
                        -yVelocity,
                        Integer.MIN_VALUE,
                        Integer.MAX_VALUE,
                        Integer.MIN_VALUE,
                        Integer.MAX_VALUE);//实现惯性滑动
                invalidate();
                return false;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, the offset follows it and is clamped to 0..mMaxOffset, stopping
        // the scroller at either edge.
        if (mScroller.computeScrollOffset()) {//计算偏移量
            mOffset = mOldOffset + mScroller.getCurrY();
            if (mOffset < 0) {
                mOffset = 0;
                mScroller.forceFinished(true);
                invalidate();
            } else if (mOffset > mMaxOffset) {
                mOffset = mMaxOffset;
                mScroller.forceFinished(true);
                invalidate();
            } else {
                invalidate();
            }

        } else if (mIsFingerUp) {
            mIsFingerUp = false;
            mOldOffset = mOffset;
            final int offsetM;
            // Offsets below one row snap to mWeight (index 0), offsets past mWeight * size snap
            // back to it (last index), and the rest round to the nearest multiple of mWeight: with
            // mWeight 20, 47 moves by -7 to 40 and 53 by +7 to 60.
            if (mOffset < mWeight) {
                offsetM = (int) (mWeight - mOffset);
            } else if (mOffset > (mMaxOffset - mWeight)) {
                offsetM = -(int) (mWeight - (mMaxOffset - mOffset));
            } else if (mOffset % mWeight < mWeight / 2f) {
                offsetM = -(int) (mOffset % mWeight);
            } else {
                offsetM = (int) (mWeight - (mOffset % mWeight));
            }

            mScroller.startScroll(0, 0, 0, offsetM);//滑动对齐到最近的一项
            invalidate();
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnInitListener(OnInitListener listener) {
        mOnInitListener = listener;
    }

    public interface OnInitListener {
        void onInit();
    }

    /*
     * 把滚轮滑至底部
     */
    public void moveToEnd() {
        // Centers the last item, since index size - 1 is centered at mWeight * size; like the
        // other positioning calls it does not redraw and needs mWeight from an earlier draw.
        mOffset = mList.size() * mWeight;
    }

    /*
     * 把滚轮滑至顶部
     */
    public void moveToStart() {
        // Centers item 0.
        mOffset = mWeight;
    }

    /*
     * 设置数据源
     */
    public void setList(List<Pair<Integer, String>> list) {
        // The list is kept by reference, and mMaxOffset follows it only at refresh or the next
        // draw.
        this.mList = list;
    }

    /**
     * 根据id定位当前位置
     */
    public void moveTo(int curPos) {

        // Comparing the Integer with an int unboxes it, so ids are compared by value; only the
        // first match counts and an unknown id leaves the offset unchanged.
        int position = -1;

        for (int i = 0; i < mList.size(); i++) {

            if (mList.get(i).first == curPos) {
                position = i;
                break;
            }

        }

        if (position != -1) {
            moveToIndex(position);
        }
    }

    /**
     * 根据字符串定位当前位置
     */
    public void moveTo(String curStr) {

        // Matches the first pair whose text equals curStr; no match leaves the offset as it is.
        int position = -1;

        for (int i = 0; i < mList.size(); i++) {

            if (mList.get(i).second.equals(curStr)) {
                position = i;
                break;
            }

        }

        if (position != -1) {
            moveToIndex(position);
        }
    }

    /*
     * 刷新
     */
    public void refresh() {
        calcOffset();
        mOldIndex = -1;
        invalidate();
    }

    /**
     * 根据下标定位当前位置
     */
    public void moveToIndex(int position) {
        // Equals mWeight * (position + 1), the offset that centers the item; mOldOffset shifts by
        // the same jump so a running scroll keeps its place relative to the new offset.
        float newOffset = mWeight * (0.5f + 0.5f + position);
        mOldOffset += newOffset - mOffset;
        mOffset = newOffset;
    }

    /*
     * 获取当前的id
     */
    public int getCurPos() {
        return mCurPos;
    }

    /*
     * 获取当前的data
     */
    public String getCurText() {
        return mCurText;
    }

    /*
     * 获取当前下标
     */
    public int getCurIndex() {
        return mCurIndex;
    }

    /**
     * 设置是否需要画线,默认需要
     */
    public void setDrawLine(boolean drawLine) {
        this.mNeedDrawLine = drawLine;
    }

    /*
     * 设置单位需要显示
     */
    public void setText(String text) {
        this.mText = text;
    }

    public void setTextPadding(float textPadding) {
        this.mTextPadding = dp2px(textPadding);
    }

    /**
     * 设置text大小,单位dp
     */
    public void setTextSize(float textSize) {
        this.mTextSize = dp2px(textSize);
    }

    /**
     * 设置中间选中文字的颜色
     */
    public void setCenterTextColor(int centerTextColor) {
        this.mCenterColorFont = centerTextColor;
    }

    public interface OnScrollListener {
        /**
         * 选择回调
         */
        void onScroll(int curPos, String curStr);
    }

    public int[] getLineHeight() {
        int[] lineHeight = new int[2];
        // Y coordinates of the two lines around the center row, as drawn in onDraw.
        lineHeight[0] = mLine / 2 * mWeight;
        lineHeight[1] = (mLine / 2 + 1) * mWeight;
        return lineHeight;
    }

    /**
     * 设置显示的行数,只接受奇数
     */
    public void setLine(int line) {
        // Even values are dropped without notice and mLine keeps its previous value.
        if (line % 2 == 0) {
            return;
        }
        this.mLine = line;
    }

    /**
     * 计算最大偏移量
     */
    private void calcOffset() {
        // One row beyond mWeight * size, the offset that centers the last item; the snap in
        // computeScroll pulls back out of that extra row.
        mMaxOffset = mList.size() * mWeight + mWeight;
    }

    /**
     * Clamps the offset during a drag and on release.
     */
    private void checkOffset() {
        if (mOffset < 0) {
            mOffset = 0;
        } else if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
        }
    }

    /**
     * dp 2 px
     */
    private int dp2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 50 dp at
        // density 2.75 is 137.5 + 0.5, giving 138.
        return (int) (dipValue * scale + 0.5f);
    }

    public int getListSize() {
        return mList.size();
    }
}
