/*
 * Custom view that draws a horizontal scale of ticks one tenth apart, with a fixed marker at the
 * centre. Positions run from 0 to mCount-1 and map to values (mMinTenths + position) / 10. mOffset
 * is the scroll in pixels, and the tick at that offset sits under the marker. Dragging moves
 * mOffset, select rounds and clamps it to a position and notifies the listener, and release snaps
 * mOffset onto that tick. setRulerRange should come before setSelectedPosition, because positions
 * are clamped against the current mCount, which starts at 1.
 */
package com.elmenex.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elmenex.modulebase.R;

/**
 * A horizontal ruler in 0.1 steps between a minimum and a maximum; the tick under the centre line is
 * the selected one. Dragging moves the ruler, it settles on the nearest tick when let go.
 */
public class RulerSelectView extends View {
    /** distance between two ticks */
    static final float LINE_SPACE_DP = 10f;
    private static final float STEP = 0.1f;

    /**
     * Tick spacing in pixels, e.g. 10dp at density 3 gives 30px.
     */
    private final float mLineSpace;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mColorLine;
    private final int mColorSelect;

    /**
     * Minimum value held in integer tenths to avoid float drift, e.g. 32.0 is 320.
     */
    private int mMinTenths = 0;
    /**
     * Number of ticks, kept at least 1 so the clamp range is never empty.
     */
    private int mCount = 1;
    private int mSelectedPosition;
    /** scroll of the ruler in pixels, mSelectedPosition * mLineSpace when settled */
    private float mOffset;
    private float mLastX;
    private OnRulerSelectChangeListener mListener;

    public interface OnRulerSelectChangeListener {
        void onChange(RulerSelectView view, int position, float value);
    }

    public RulerSelectView(Context context) {
        this(context, null);
    }

    public RulerSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLineSpace = LINE_SPACE_DP * getResources().getDisplayMetrics().density;
        mColorLine = getResources().getColor(R.color.public_black_text_color);
        mColorSelect = getResources().getColor(R.color.public_color_primary);
    }

    /**
     * @param min first value (its tenths), max last value; values go in 0.1 steps
     */
    public void setRulerRange(float min, float max) {
        // For min 32 and max 42.2: mMinTenths is 320, and a quotient near 102 plus 1e-3 floors to
        // 102, so mCount is 103 (32.0 to 42.2). The 1e-3 absorbs float error such as 101.99999,
        // and max below min gives a single tick.
        mMinTenths = Math.round(min / STEP);
        mCount = Math.max(1, (int) Math.floor((max - min) / STEP + 1e-3) + 1);
        // Re-clamps the current position to the new range and resets the offset to it.
        setSelectedPosition(mSelectedPosition);
    }

    /**
     * Jumps without animation; the listener fires only if the clamped position differs from the
     * current one.
     */
    public void setSelectedPosition(int position) {
        select(position);
        mOffset = mSelectedPosition * mLineSpace;
        invalidate();
    }

    /**
     * The listener hears the current value at once, then every change.
     */
    public void setRulerSelectChangeListener(OnRulerSelectChangeListener listener) {
        this.mListener = listener;
        // Immediate callback, so the owner shows the starting value without waiting for a drag.
        if (mListener != null) mListener.onChange(this, mSelectedPosition, getValue(mSelectedPosition));
    }

    private float getValue(int position) {
        // E.g. mMinTenths 320 and position 15 give 33.5.
        return (mMinTenths + position) / 10f;
    }

    private void select(int position) {
        // Clamps to the tick range, e.g. -3 becomes 0 and 200 becomes mCount-1.
        position = Math.max(0, Math.min(mCount - 1, position));
        // An unchanged position fires no callback, so small drags within one tick stay quiet.
        if (position == mSelectedPosition) return;
        mSelectedPosition = position;
        if (mListener != null) mListener.onChange(this, mSelectedPosition, getValue(mSelectedPosition));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                // Keeps a scrolling parent from taking over the horizontal drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // finger to the left brings higher values under the centre line
                mOffset += mLastX - event.getX();
                mLastX = event.getX();
                // Limits the offset to the first and last tick, so the marker never leaves the
                // scale.
                mOffset = Math.max(0, Math.min((mCount - 1) * mLineSpace, mOffset));
                // Nearest tick: with 30px spacing, an offset of 44 rounds to position 1 and 46 to
                // position 2.
                select(Math.round(mOffset / mLineSpace));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the selected tick on release, without animation.
                mOffset = mSelectedPosition * mLineSpace;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float height = getHeight();
        float density = getResources().getDisplayMetrics().density;
        mPaint.setColor(mColorLine);
        mPaint.setStrokeWidth(density);
        mPaint.setTextSize(12 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Only ticks within half the view width of the marker are drawn, plus one spare on each
        // side.
        int first = Math.max(0, (int) ((mOffset - centerX) / mLineSpace) - 1);
        int last = Math.min(mCount - 1, (int) ((mOffset + centerX) / mLineSpace) + 1);
        for (int i = first; i <= last; i++) {
            // The selected tick, where i * mLineSpace equals mOffset, lands exactly on centerX.
            float x = centerX + i * mLineSpace - mOffset;
            int tenths = mMinTenths + i;
            // Whole values get the longest tick, halves a medium one and other tenths the
            // shortest, e.g. 350 long, 355 medium, 356 short.
            float lineHeight = tenths % 10 == 0 ? height * 0.45f : (tenths % 5 == 0 ? height * 0.3f : height * 0.2f);
            canvas.drawLine(x, 0, x, lineHeight, mPaint);
            if (tenths % 10 == 0) {
                // Labels whole values only, e.g. tenths 370 are labelled 37.
                canvas.drawText(String.valueOf(tenths / 10), x, height * 0.45f + 16 * density, mPaint);
            }
        }
        // The marker is drawn last so it sits on top of the tick beneath it.
        mPaint.setColor(mColorSelect);
        mPaint.setStrokeWidth(3 * density);
        canvas.drawLine(centerX, 0, centerX, height * 0.55f, mPaint);
    }
}
