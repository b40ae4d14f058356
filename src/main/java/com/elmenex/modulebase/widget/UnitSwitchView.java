/*
 * Draws a horizontal segmented switch: one equal-width segment per (value, label) pair, with the
 * selected segment filled and its label recoloured. Selection changes through setSelectPosition,
 * setSelectValue or a touch that moves or lifts over a segment, and each path updates
 * mSelectPosition and redraws. onDraw paints layers in a fixed order (background and border,
 * selected fill, labels, optional dividers), all sharing one Paint that initPaint resets before
 * each layer. Sizes are kept in dp and sp and converted to pixels at measure and draw time.
 */
package com.elmenex.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.elmenex.modulebase.R;

import java.util.ArrayList;
import java.util.List;

public class UnitSwitchView extends View {
    private Context mContext;
    private ArrayList<Pair<Integer, String>> mStrings;
    /**
     * Index into mStrings of the highlighted segment; it starts at 0.
     */
    private int mSelectPosition;
    /**
     * Width of one segment in dp; onMeasure multiplies it by the segment count.
     */
    private float mWidth = 45;
    private float mHeight = 25;
    /**
     * In dp; used both as the border inset in drawBg and as the divider stroke width in drawLine.
     */
    private float mBorderWidth = 0.5f;
    private float mTextSelectSize = 12f;
    private float mTextUnSelectSize = 12f;
    private Boolean mDrawLine = false;
    private Boolean mDrawRound = false;
    private Boolean mCanSelect = true;

    private int mColorBorder;
    private int mColorBgSelect;
    private int mColorBgUnSelect;
    private int mColorTextSelect;
    private int mColorTextUnSelect;
    private OnSwitchListener mOnSwitchListener;
    private Paint mPaint;

    public UnitSwitchView(Context context) {
        this(context, null);
    }

    /**
     * Default colours come from module resources; the setters below override them.
     */
    public UnitSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mColorBorder = context.getResources().getColor(R.color.public_press_bg);
        mColorBgSelect = mContext.getResources().getColor(R.color.public_color_primary);
        mColorBgUnSelect = mContext.getResources().getColor(R.color.public_white);
        mColorTextSelect = mContext.getResources().getColor(R.color.public_white);
        mColorTextUnSelect = mContext.getResources().getColor(R.color.public_black_text_color);
    }

    /**
     * onSwitch receives the segment index and that pair's Integer value; onCantSelect is a no-op
     * unless overridden and fires on touches while selection is disabled.
     */
    public interface OnSwitchListener {
        void onSwitch(int position, int value);

        default void onCantSelect() {
        }
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.mOnSwitchListener = onSwitchListener;
    }

    public void setUnits(List<Pair<Integer, String>> strings) {
        // The list is copied, so later changes to the caller's list are not seen until setUnits is
        // called again.
        this.mStrings = strings == null ? null : new ArrayList<>(strings);
        invalidate();
    }

    public void setCanSelect(Boolean canSelect) {
        this.mCanSelect = canSelect;
    }

    /**
     * Out-of-range positions are clamped, so 5 with three units selects 2; unlike a touch, the
     * listener is notified even if the position did not change.
     */
    public void setSelectPosition(int position) {
        if (this.mStrings == null || this.mStrings.size() == 0) return;
        if (position < 0) position = 0;
        else if (position >= mStrings.size()) position = mStrings.size() - 1;
        this.mSelectPosition = position;
        invalidate();
        if (this.mOnSwitchListener != null && mStrings.size() > mSelectPosition)
            this.mOnSwitchListener.onSwitch(mSelectPosition, mStrings.get(mSelectPosition).first);
    }

    /**
     * Selects the first pair whose value matches; with no match the selection stays as it was, and
     * the listener is never called here.
     */
    public void setSelectValue(int value) {
        if (this.mStrings == null || this.mStrings.size() == 0) return;
        for (int i = 0; i < mStrings.size(); i++) {
            if (mStrings.get(i).first == value) {
                mSelectPosition = i;
                break;
            }
        }
        invalidate();
    }

    /**
     * Read only by onMeasure, so it applies at the next measure pass rather than on redraw.
     */
    public void setWidth(float width) {
        this.mWidth = width;
    }

    public void setHeight(float height) {
        this.mHeight = height;
        invalidate();
    }

    /**
     * This and the following setters without invalidate() take effect on the next draw; refresh()
     * forces one.
     */
    public void setColorBorder(int color) {
        this.mColorBorder = color;
    }

    public void setColorBgSelect(int color) {
        this.mColorBgSelect = color;
        invalidate();
    }

    public void setColorBgUnSelect(int color) {
        this.mColorBgUnSelect = color;
    }

    public void setColorTextSelect(int color) {
        this.mColorTextSelect = color;
    }

    public void setColorTextUnSelect(int color) {
        this.mColorTextUnSelect = color;
    }

    public void setBorderWidth(float w) {
        this.mBorderWidth = w;
    }

    public void setTextSelectSize(float size) {
        this.mTextSelectSize = size;
    }

    public void setTextUnSelectSize(float size) {
        this.mTextUnSelectSize = size;
    }

    public void setDrawLine(Boolean draw) {
        this.mDrawLine = draw;
    }

    public void setDrawRound(Boolean draw) {
        this.mDrawRound = draw;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still consumes the event, so touches are swallowed without changing
        // selection while the window lacks focus.
        if (!hasWindowFocus()) {
            return true;
        }
        switch (event.getActionMasked()) {
            // ACTION_DOWN falls to default but true is returned, which keeps the MOVE and UP
            // events of the gesture coming to this view.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                if (this.mStrings == null || this.mStrings.size() == 0) break;
                if ((int) event.getX() < 0 || (int) event.getX() > getWidth()) break;
                if (!mCanSelect) {
                    if (this.mOnSwitchListener != null) this.mOnSwitchListener.onCantSelect();
                    break;
                }
                // Integer segment width, e.g. width 300 with 3 units gives 100 and x = 250 maps to
                // 2; with width 100, x = 99 gives 99 / 33 = 3, which the clamp below turns into 2.
                int position = (int) event.getX() / (getWidth() / mStrings.size());
                if (position < 0) position = 0;
                else if (position >= mStrings.size()) position = mStrings.size() - 1;
                // Dragging within the same segment produces no redraw or callback.
                if (position != this.mSelectPosition) {
                    this.mSelectPosition = position;
                    invalidate();
                    if (this.mOnSwitchListener != null && mStrings.size() > mSelectPosition && mCanSelect)
                        this.mOnSwitchListener.onSwitch(mSelectPosition, mStrings.get(mSelectPosition).first);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is painted even with no units, so an empty switch still shows its border.
        drawBg(canvas);
        if (mStrings == null) return;
        drawSelected(canvas);
        drawText(canvas);
        if (mDrawLine) drawLine(canvas);
    }

    private void drawBg(Canvas canvas) {
        initPaint();
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStyle(Paint.Style.FILL);

        RectF bgRectF = new RectF(0, 0, getWidth(), getHeight());
        // Inset by the border width so the outer rectangle in border colour shows only as a rim.
        RectF rectF = new RectF(dp2px(mBorderWidth), dp2px(mBorderWidth), getWidth() - dp2px(mBorderWidth), getHeight() - dp2px(mBorderWidth));

        if (mDrawRound) {
            mPaint.setColor(mColorBorder);
            canvas.drawRoundRect(bgRectF, getHeight() / 2f, getHeight() / 2f, mPaint);
            mPaint.setColor(mColorBgUnSelect);
            // Radius shrinks with the inset so the inner pill stays concentric with the outer one.
            canvas.drawRoundRect(rectF, (getHeight() - dp2px(mBorderWidth)) / 2f, (getHeight() - dp2px(mBorderWidth)) / 2f, mPaint);
        } else {
            mPaint.setColor(mColorBorder);
            canvas.drawRect(bgRectF, mPaint);
            mPaint.setColor(mColorBgUnSelect);
            canvas.drawRect(rectF, mPaint);
        }
    }

    private void drawSelected(Canvas canvas) {
        initPaint();
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColorBgSelect);

        int size = mStrings.size();
        RectF bgRectF;
        for (int i = 0; i < size; i++) {
            if (i == mSelectPosition) {
                // first and last segments get a rounded outer end, square inner end
                if (mDrawRound && i == 0) {
                    // With width 300, height 60 and 3 units, a pill covers 0..100 and the
                    // rectangle 30..100 squares off its inner end, leaving only the left end
                    // rounded.
                    bgRectF = new RectF(0, 0, (int) (getWidth() * 1.000 / size), getHeight());
                    canvas.drawRoundRect(bgRectF, getHeight() / 2f, getHeight() / 2f, mPaint);
                    bgRectF = new RectF(getHeight() / 2f, 0, (int) (getWidth() * 1.000 / size), getHeight());
                    canvas.drawRect(bgRectF, mPaint);
                } else if (mDrawRound && i == size - 1) {
                    bgRectF = new RectF((int) (getWidth() * 1.000 / size * (size - 1)), 0, getWidth(), getHeight());
                    canvas.drawRoundRect(bgRectF, getHeight() / 2f, getHeight() / 2f, mPaint);
                    // Mirror of the first-segment case: the rectangle stops half a height before
                    // the right edge, so only the outer end stays rounded.
                    bgRectF = new RectF((int) (getWidth() * 1.000 / size * (size - 1)), 0, getWidth() - getHeight() / 2f, getHeight());
                    canvas.drawRect(bgRectF, mPaint);
                } else {
                    // The edges are truncated to whole pixels, while drawLine places dividers at
                    // unrounded float positions.
                    bgRectF = new RectF((int) (getWidth() * 1.000 / size * i), 0, (int) (getWidth() * 1.000 / size * (i + 1)), getHeight());
                    canvas.drawRect(bgRectF, mPaint);
                }
            }
        }
    }

    private void drawLine(Canvas canvas) {
        initPaint();
        mPaint.setColor(mColorBorder);
        mPaint.setStrokeWidth(dp2px(mBorderWidth));

        int size = mStrings.size();
        for (int i = 0; i < size; i++) {
            // no divider next to the selected segment
            if (i == mSelectPosition) continue;
            else if (i >= size - 1) break;
            else if (i + 1 == mSelectPosition) continue;
            // The Paint keeps the STROKE style set by initPaint, which drawing a path as a line
            // depends on.
            Path path = new Path();
            path.moveTo(getWidth() * 1.0f / size * (i + 1), 0);
            path.lineTo(getWidth() * 1.0f / size * (i + 1), getHeight());
            canvas.drawPath(path, mPaint);
        }
    }

    private void drawText(Canvas canvas) {
        initPaint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);

        float y;

        int size = mStrings.size();
        for (int i = 0; i < size; i++) {
            if (i == mSelectPosition) {
                mPaint.setColor(mColorTextSelect);
                mPaint.setTextSize(sp2px(mTextSelectSize));
                Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                // Baseline that centres the glyph box vertically: half the height plus half the
                // font's top-to-bottom span, minus the descent below the baseline.
                y = getHeight() / 2.0f + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            } else {
                mPaint.setColor(mColorTextUnSelect);
                mPaint.setTextSize(sp2px(mTextUnSelectSize));
                Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                y = getHeight() / 2.0f + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            }
            // getWidth() / size is integer division, so with width 301 and 3 units the centres
            // fall at 50, 150 and 250.
            canvas.drawText(mStrings.get(i).second, getWidth() / size * i + getWidth() / size / 2f, y, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.mStrings == null || this.mStrings.size() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // E.g. 45 dp at density 2 gives 90 px per segment, so three units measure 270 px wide;
        // only an EXACTLY spec replaces these values.
        int w = dp2px(mWidth) * this.mStrings.size();
        int h = dp2px(mHeight);

        if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) w = MeasureSpec.getSize(widthMeasureSpec);
        if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) h = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    /**
     * reset() clears colour, text size and stroke width left by the previous layer, so each draw
     * method starts from the same state.
     */
    private void initPaint() {
        if (this.mPaint == null) {
            this.mPaint = new Paint();
        } else {
            this.mPaint.reset();
        }
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
    }


    private int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest, so 0.5 dp at density 3 gives 2 px.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int sp2px(float sp) {
        return (int) (sp * mContext.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
