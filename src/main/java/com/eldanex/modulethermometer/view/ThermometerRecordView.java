/*
 * Plots a record's timestamped temperature readings as a smoothed, scrollable curve against a
 * fixed 32–42 scale, with dashed alert lines, a time axis and a tooltip on a selected reading.
 * Callers hand in a record and settings, then call refresh(), which works out the padded time
 * range and the scroll limit and scrolls to the newest data. onDraw draws the unit and Y labels,
 * then the time axis, then the curve. Both the axis and the curve clamp the shared pixel offset
 * mOffset. onTouchEvent changes mOffset and the touch fields that drawTemp reads to pick the
 * highlighted reading, and a delayed handler clears that selection.
 */
package com.eldanex.modulethermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.normevik.moduleThermometer.R;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.util.ThermometerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ThermometerRecordView extends View {
    protected Context mContext;

    private Paint mPaint;

    //线条间隔
    private float mLinePadding;

    private DashPathEffect mEffect;
    private float mMarginTop, mMarginBottom, mMarginLeft, mMarginRight;
    /**
     * Y range in the current unit; drawUnit and drawTemp both reset it to the fixed 32–42 scale on
     * each draw.
     */
    private float mMinTemp, mMaxTemp;
    private float mYInterval;
    /**
     * Padded bounds of the time axis, set only by refresh(); while either is null, onDraw stops
     * after the Y labels.
     */
    private Date mMinDate, mMaxDate;
    private Path mPath;
    private RectF mRectF;

    private SimpleDateFormat mSDFHms;
    private Handler mDelayHandler;
    /**
     * Largest allowed scroll offset in pixels; drawBottomLine and drawTemp clamp mOffset into
     * 0..mMaxOffset.
     */
    private float mMaxOffset;
    /**
     * Last touch x; drawTemp also uses it as the x position that picks the highlighted reading.
     */
    private float mLastX = 0;
    /**
     * Horizontal scroll in pixels measured from mMinDate; one mLinePadding of offset equals
     * mXInterval seconds.
     */
    private float mOffset = 0;
    //点击数据详情
    private float mDownPosX = 0, mDownPosY = 0;
    //触摸位置
    private float mUpPosX = -1, mUpPosY = -1;
    /**
     * Index into mTimes/mTemps of the highlighted reading, or -1 when nothing is selected.
     */
    private int mCurIndex = -1;

    private int mColorWhite;
    private int mColorFont2, mColorFont3;
    private int mColorLow, mColorNormal, mColorHigh, mColorVeryHigh;

    private Rect mRectY;
    private ThermometerMyRecord mRecord;
    //毫秒ms
    private ArrayList<Long> mTimes;
    private ArrayList<Float> mTemps;
    /**
     * Parallel to mTemps: the unit code each stored reading is currently in, updated when drawTemp
     * converts it.
     */
    private ArrayList<Integer> mUnits;
    /**
     * Display unit code; 1 makes alert thresholds and the Y scale go through
     * ThermometerUtil.getFByC, 0 leaves them as given.
     */
    private int mUnit = 0;
    //横轴间隔秒/s
    private int mXInterval = 30;
    /**
     * Cap on Y steps used when stepping mYInterval in drawTemp.
     */
    private int mMaxYNum = 6;
    /**
     * Alert thresholds already in the display unit, so they map straight onto the Y scale.
     */
    private float mAlertLow = 0, mAlertHigh = 0;
    private LinearGradient mGradient;
    /**
     * When true, the whole record is stretched across the plot instead of scrolling by mXInterval
     * steps.
     */
    private boolean mIsShowAll = false;
    private OnCallbackColor mOnCallbackColor;
    private int mDecimal = 2;
    /**
     * Detail mode: drags move the selection with the finger and skip the edge checks, and the
     * selection is not cleared on release.
     */
    private boolean isDetail = false;

    public void setDecimal(int decimal) {
        mDecimal = decimal;
    }

    public interface OnCallbackColor {
        void onCallbackColor(int color);
    }

    public interface OnClickListener {
        void onClick();
    }

    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Keeps the record's own lists, so later draws read and convert those lists in place. A null
     * record returns before the lists are replaced, and onDraw then draws nothing.
     */
    public void setRecord(ThermometerMyRecord record) {
        mRecord = record;
        if (record == null) {
            return;
        }
        mTimes = mRecord.getTimes();
        mTemps = mRecord.getTemps();
        mUnits = mRecord.getUnits();
    }


    //滚动到最新数据
    public void moveToEnd() {
        if (mTimes == null || mTimes.isEmpty()) {
            return;
        }
        float oldOffset = mOffset;

        // Puts the last reading near the right side. mMaxDate minus four intervals is the last
        // reading's time rounded down to mXInterval, so the subtraction yields its remainder r.
        // Example: mXInterval 30, r 15000 ms, getWidth()-mMarginLeft 400:
        // (120000-15000)/120000*400 = 350, plus 0.125*400 = 50, giving mMaxOffset-400. Needs
        // mMaxDate from refresh(); drawing clamps the result.
        mOffset = mMaxOffset - (mXInterval * 4000 - (mTimes.get(mTimes.size() - 1) - (mMaxDate.getTime() - mXInterval * 4000))) * 1f / (mXInterval * 4000) * (getWidth() - mMarginLeft) - (getWidth() - mMarginLeft) * 0.125f;

        if (mRecord != null) {
            if (!mTimes.isEmpty()) {
                if (oldOffset != 0) {
                    // Shifts the selection x by the same pixels the content scrolled, so the
                    // selected reading stays under it. This is skipped when the old offset was 0.
                    mLastX -= mOffset - oldOffset;
                }
            }
        }
    }

    /**
     * Seconds per axis step. refresh() recomputes the date range and the scroll limit from it.
     */
    public void setXInterval(int interval) {
        mXInterval = interval;
    }

    public void setShowAll(boolean showAll) {
        mIsShowAll = showAll;
    }

    /**
     * Takes the value in the base unit and converts it when mUnit is 1, so setUnit must come
     * first. The same holds for setAlertHigh.
     */
    public void setAlertLow(float alertLow) {
        if (mUnit == 1) {
            mAlertLow = ThermometerUtil.getFByC(alertLow);
        } else {
            mAlertLow = alertLow;
        }
    }

    public void setAlertHigh(float alertHigh) {
        if (mUnit == 1) {
            mAlertHigh = ThermometerUtil.getFByC(alertHigh);
        } else {
            mAlertHigh = alertHigh;
        }
    }

    public void refresh() {
        // With fewer than two readings both bounds stay at the current time.
        mMinDate = new Date();
        mMaxDate = new Date();
        if (mRecord != null && mTimes.size() > 1) {
            Date minDate = new Date(mTimes.get(0));
            Date maxDate = minDate;
            for (Long time : mTimes) {
                if (minDate.getTime() > time) {
                    minDate = new Date(time);
                }
                if (maxDate.getTime() < time) {
                    maxDate = new Date(time);
                }
            }
            // Rounds the earliest time down to a whole interval and pads four intervals. Example:
            // mXInterval 30, earliest 10:00:47 gives 10:00:30 and then 09:58:30; a latest of
            // 10:05:10 gives 10:05:00 and then 10:07:00.
            mMinDate.setTime(minDate.getTime() - minDate.getTime() % (mXInterval * 1000L) - mXInterval * 4000L);
            mMaxDate.setTime(maxDate.getTime() - maxDate.getTime() % (mXInterval * 1000L) + mXInterval * 4000L);
        }
        if (mRecord != null && mTimes != null && !mTimes.isEmpty()) {
            // Content width minus plot width plus one step. Example: 510 s / 30 = 17 steps,
            // mLinePadding 100, plot width 400: 1700-400+100 = 1400. Width and mLinePadding come
            // from onSizeChanged, so before layout they are 0.
            mMaxOffset = (mLinePadding * ((int) ((mMaxDate.getTime() - mMinDate.getTime()) / 1000f / mXInterval))) - (getWidth() - mMarginLeft - mMarginRight) + mLinePadding;
            if (mMaxOffset < 0) {
                mMaxOffset = 0;
            }
            // Never lets the limit fall below one plot width, so there is always that much scroll
            // range.
            if (mMaxOffset < getWidth() - mMarginLeft - mMarginRight) {
                mMaxOffset = getWidth() - mMarginLeft - mMarginRight;
            }
        }
        moveToEnd();
        invalidate();
    }

    public void setUnit(int unit) {
        this.mUnit = unit;
    }

    public ThermometerRecordView(Context context) {
        this(context, null);
    }

    public ThermometerRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Text size, dash pattern and margins are in dp, converted through the display density held by
     * mContext.
     */
    public ThermometerRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(dp2px(12));
        mPaint.setStyle(Paint.Style.STROKE);

        mPath = new Path();
        mEffect = new DashPathEffect(new float[]{dp2px(3), dp2px(1)}, 0);
        mSDFHms = new SimpleDateFormat("HH:mm:ss", Locale.US);

        mMarginTop = dp2px(20);
        mMarginBottom = dp2px(20);
        mMarginLeft = dp2px(30);
        mMarginRight = dp2px(5);

        mColorWhite = mContext.getResources().getColor(R.color.thermometerColorWhite);
        mColorFont2 = mContext.getResources().getColor(R.color.thermometerColorFont2);
        mColorFont3 = mContext.getResources().getColor(R.color.thermometerColorFont3);

        mColorLow = mContext.getResources().getColor(R.color.thermometerColorLow);
        mColorNormal = mContext.getResources().getColor(R.color.thermometerColorNormal);
        mColorHigh = mContext.getResources().getColor(R.color.thermometerColorHigh);
        mColorVeryHigh = mContext.getResources().getColor(R.color.thermometerColorVeryHigh);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mWidth = dp2px(100);
        int mHeight = dp2px(100);
        int widthSpaceSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthSpaceMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSpaceSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightSpaceMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // With AT_MOST (wrap_content) the view takes 100dp. With EXACTLY or UNSPECIFIED it takes
        // the size in the spec.
        if (widthSpaceMode != MeasureSpec.AT_MOST) {
            mWidth = widthSpaceSize;
        }
        if (heightSpaceMode != MeasureSpec.AT_MOST) {
            mHeight = heightSpaceSize;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Four time steps fit across the plot, so one step is a quarter of the width between the
        // margins.
        mLinePadding = ((getWidth() - mMarginLeft - mMarginRight) / 4);
        // Clip area for the curve: from the left margin to the full width, above the bottom axis
        // strip.
        mRectF = new RectF(mMarginLeft, 0, getWidth(), getHeight() - mMarginBottom);
        mRectY = new Rect(0, 0, Math.round(mMarginLeft), getHeight());
        // Puts the selection x in the middle until a touch sets it.
        mLastX = getWidth() / 2f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A curve needs at least two readings.
        if (mRecord == null || mTimes.size() < 2) {
            return;
        }
        drawUnit(canvas);
        if (mMinDate == null || mMaxDate == null) {
            return;
        }
        drawBottomLine(canvas);
        drawTemp(canvas);
    }

    private void drawUnit(Canvas canvas) {
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(mColorFont3);
        mPaint.setTextSize(dp2px(12));
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(ThermometerUtil.getUnitString(mUnit), dp2px(2), dp2px(14), mPaint);

        //绘制Y轴文字
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Y labels always cover 32–42 in unit 0, or the getFByC conversions of those values, in
        // steps of 2.
        if (mUnit == 0) {
            mMinTemp = 32f;
            mMaxTemp = 42f;
        } else {
            mMinTemp = ThermometerUtil.getFByC(32f);
            mMaxTemp = ThermometerUtil.getFByC(42f);
        }
        mYInterval = 2f;
        mPaint.setStyle(Paint.Style.FILL);
        // Example: (42-32)/2 = 5 rows, labelled 40.0, 38.0, 36.0, 34.0, 32.0 for i = 1..5. The top
        // value sits at i = 0 and gets no label.
        int drawY = (int) ((mMaxTemp - mMinTemp) / mYInterval);
        for (int i = 1; i <= drawY; i++) {
            // Uses the same plot height (height minus top and two bottom margins) as the curve
            // mapping, so labels line up with the temperatures. 4dp lowers the baseline to about
            // the row's centre.
            canvas.drawText((mMaxTemp - mYInterval * i) + "", mMarginLeft / 2, mMarginTop + (getHeight() - mMarginTop - mMarginBottom * 2) / drawY * i + dp2px(4), mPaint);
        }
    }

    private void drawBottomLine(Canvas canvas) {
        mPaint.setColor(mColorFont3);
        mPaint.setTextSize(dp2px(12));
        mPaint.setTextAlign(Paint.Align.CENTER);
        //clip
        canvas.save();
        // Clips to the 10dp tick strip above the axis and the label area below it, between the
        // side margins.
        canvas.clipRect(mMarginLeft, getHeight() - mMarginBottom - dp2px(10), getWidth() - mMarginRight, getHeight());
        canvas.drawLine(mMarginLeft, getHeight() - mMarginBottom, getWidth() - mMarginRight, getHeight() - mMarginBottom, mPaint);
        SimpleDateFormat sdf;
        // Seconds appear only when steps are under a minute.
        if (mXInterval < 60) {
            sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        } else {
            sdf = new SimpleDateFormat("HH:mm", Locale.US);
        }
        //检查越界
        if (mOffset < 0) {
            mOffset = 0;
        } else if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
        }
        //计算时间坐标
        if (!mIsShowAll) {
            int count = 0;
            while (true) {
                // Ticks sit half a step in from each step boundary and move with the offset's
                // remainder. Example: mLinePadding 100, mOffset 250: count 0 gives x = left-50+50
                // = left.
                float x = (mMarginLeft + count * mLinePadding - mOffset % mLinePadding + (mLinePadding / 2));
                if (x >= mMarginLeft && x <= getWidth() - mMarginRight) {
                    canvas.drawLine(x, getHeight() - mMarginBottom, x, getHeight() - mMarginBottom - dp2px(10), mPaint);
                }
                Date date = new Date();
                // Step index is floor(count + offset/step). In that example floor(2.5) = 2, so the
                // first tick reads mMinDate plus 60 s.
                date.setTime(mMinDate.getTime() + ((int) (count + mOffset / mLinePadding)) * mXInterval * 1000);
                canvas.drawText(sdf.format(date), x, getHeight() - dp2px(3), mPaint);

                // Stops after the first tick at or past the right margin, so the last partial
                // label is still drawn and then clipped.
                if (x >= getWidth() - mMarginRight) {
                    break;
                }
                count++;
            }
        } else {
            // Show-all mode marks only both ends, labelled with the first and last reading times.
            // They are aligned inward so the text stays inside the view.
            canvas.drawLine(mMarginLeft, getHeight() - mMarginBottom, mMarginLeft, getHeight() - mMarginBottom - dp2px(10), mPaint);
            canvas.drawLine(getWidth() - mMarginRight, getHeight() - mMarginBottom, getWidth() - mMarginRight, getHeight() - mMarginBottom - dp2px(10), mPaint);

            Date date = new Date(mTimes.get(0));
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(sdf.format(date), mMarginLeft, getHeight() - dp2px(3), mPaint);

            date = new Date(mTimes.get(mTimes.size() - 1));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(sdf.format(date), getWidth() - mMarginRight, getHeight() - dp2px(3), mPaint);
        }
        canvas.restore();
    }

    private void drawTemp(Canvas canvas) {
        mPaint.setColor(mColorFont3);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);

        //计算当前试图可显示的数据
        int startIndex = -1, endIndex = -1;

        //检查越界
        if (mOffset < 0) {
            mOffset = 0;
        } else if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
        }

        long mOnScreenMinTime, mOnScreenMaxTime;

        if (!mIsShowAll) {
            // Visible window in ms: mXInterval*1000/mLinePadding ms per pixel, offset by half a
            // step to match the tick shift. Example: mXInterval 30, mLinePadding 100 gives 300
            // ms/px; mOffset 250 gives mMinDate-15000+75000 = mMinDate+60 s.
            mOnScreenMinTime = (long) (mOffset * (mXInterval * 1000L / mLinePadding)) + (mMinDate.getTime() - mXInterval * 1000L / 2);
            mOnScreenMaxTime = mOnScreenMinTime + (long) ((getWidth() - mMarginLeft - mMarginRight) * (mXInterval * 1000L / mLinePadding));
        } else {
            mOnScreenMinTime = mTimes.get(0);
            mOnScreenMaxTime = mTimes.get(mTimes.size() - 1);
        }

        // The scan goes in list order. startIndex is the first reading at or after the window
        // start. endIndex is the first at or past the window end plus an eighth of a step
        // (mXInterval*125 ms), or the last reading if none is.
        for (int i = 0; i < mTimes.size(); i++) {
            if (startIndex == -1 && mTimes.get(i) >= mOnScreenMinTime) {
                startIndex = i;
            }
            if (endIndex == -1) {
                if (mTimes.get(i) >= mOnScreenMaxTime + mXInterval * 125) {
                    endIndex = i;
                }
            }
            if (startIndex != -1 && endIndex != -1) {
                break;
            } else if (i == mTimes.size() - 1) {
                endIndex = i;
            }
        }
        // Widens by one reading on each side so the curve runs through the clip edges instead of
        // stopping short.
        if (startIndex > 0) {
            startIndex -= 1;
        }
        if (endIndex < mTimes.size() - 1) {
            endIndex += 1;
        }
        if (endIndex - startIndex < 1) return;

        // No reading reached the window start, so startIndex stayed -1 and there is nothing to
        // draw.
        if (startIndex == -1 || endIndex == -1) {
            return;
        }

        //计算最高温和最低温
        mMinTemp = 1000000000f;
        mMaxTemp = -1000000000f;
        // Converts each visible reading whose stored unit differs from mUnit in place and records
        // the new unit. Each reading is converted once, and readings outside the range keep their
        // old unit until scrolled into view.
        for (int i = startIndex; i <= endIndex; i++) {
            if (mUnits.size() > i) {
                if (mUnit != mUnits.get(i)) {
                    if (mUnit == 0) {
                        mTemps.set(i, ThermometerUtil.getCByF(mTemps.get(i)));
                        mUnits.set(i, mUnit);
                    } else {
                        mTemps.set(i, ThermometerUtil.getFByC(mTemps.get(i)));
                        mUnits.set(i, mUnit);
                    }
                }
            }
            if (mTemps.size() > i) {
                if (mMinTemp > mTemps.get(i)) {
                    mMinTemp = mTemps.get(i);
                }
                if (mMaxTemp < mTemps.get(i)) {
                    mMaxTemp = mTemps.get(i);
                }
            }
        }
        //计算Y轴间隔
        mYInterval = 0.5f;
        while ((int) ((mMaxTemp - mMinTemp) / (mYInterval)) > mMaxYNum) {
            mYInterval += 0.5f;
        }
        //计算最大最小值
        mMinTemp = mMinTemp - mMinTemp % (mYInterval);
        mMaxTemp = mMaxTemp - mMaxTemp % (mYInterval) + mYInterval * 2;

        // The drawn scale is fixed and matches drawUnit's labels. Readings outside it land beyond
        // the plot and are cut off by the mRectF clip.
        if (mUnit == 0) {
            mMinTemp = 32f;
            mMaxTemp = 42f;
        } else {
            mMinTemp = ThermometerUtil.getFByC(32f);
            mMaxTemp = ThermometerUtil.getFByC(42f);
        }
        mYInterval = 2f;

        //开始clip来绘制
        canvas.save();
        canvas.clipRect(mRectF);

        //计算各条线的高度
        float alertHigh = mMarginTop + (getHeight() - mMarginTop - mMarginBottom * 2) * ((mMaxTemp - mAlertHigh) / (mMaxTemp - mMinTemp));
        float alertLow = mMarginTop + (getHeight() - mMarginTop - mMarginBottom * 2) * ((mMaxTemp - mAlertLow) / (mMaxTemp - mMinTemp));
        //画警戒线
        mPaint.setStyle(Paint.Style.STROKE);
        // Alert lines are dashed 3dp on, 1dp off.
        mPaint.setPathEffect(mEffect);
        mPath.reset();
        mPaint.setColor(mColorHigh);
        mPath.moveTo(mMarginLeft, alertHigh);
        mPath.lineTo(getWidth() - mMarginRight, alertHigh);
        canvas.drawPath(mPath, mPaint);

        mPath.reset();
        mPaint.setColor(mColorLow);
        mPath.moveTo(mMarginLeft, alertLow);
        mPath.lineTo(getWidth() - mMarginRight, alertLow);
        canvas.drawPath(mPath, mPaint);

        mPaint.setPathEffect(null);

        mPath.reset();

        int mNowColor;

        //触摸上的点x, y
        float snapX = -1, snapY = -1;
        float startX = 0, startY = 0, endX = 0, endY = 0, prevHalfWidth = 0;
        // Each pass adds one cubic segment from reading i to i+1. k is the index of the last
        // segment.
        for (int i = startIndex, k = endIndex - 1; i < endIndex; i++) {
            // x is linear in time across the visible window, so gaps in timestamps show as wider
            // spacing.
            float x1 = (mTimes.get(i) - mOnScreenMinTime) * 1.0f * (getWidth() - mMarginLeft - mMarginRight) / (mOnScreenMaxTime - mOnScreenMinTime) + mMarginLeft;
            float y1 = mMarginTop + (getHeight() - mMarginTop - mMarginBottom * 2) * ((mMaxTemp - mTemps.get(i)) / (mMaxTemp - mMinTemp));
            float x2 = (mTimes.get(i + 1) - mOnScreenMinTime) * 1.0f * (getWidth() - mMarginLeft - mMarginRight) / (mOnScreenMaxTime - mOnScreenMinTime) + mMarginLeft;
            float y2 = mMarginTop + (getHeight() - mMarginTop - mMarginBottom * 2) * ((mMaxTemp - mTemps.get(i + 1)) / (mMaxTemp - mMinTemp));
            if (i == startIndex) {
                startX = x1;
                startY = y1;
            }
            if (i == k) {
                endX = x2;
                endY = y2;
            }
            if (i == startIndex) {
                mPath.moveTo(x1, y1);
            }
            float w = (x2 - x1) / 2;
            float cx1 = x1 + (x2 - x1) * 2 / 3, cy1 = y1 - (y1 - y2) * 1 / 3;
            float cx2 = x1 + (x2 - x1) * 1 / 3, cy2 = y1 - (y1 - y2) * 2 / 3;
            // Selection is active only once a tap or detail drag has set mUpPosX. Reading i owns
            // the band from halfway back to its previous point to halfway on to its next. Example:
            // x1 100, x2 160, previous half-gap 20 gives 80..130. The first point also takes
            // everything left of it, and past the last midpoint selects endIndex. If no band
            // matches, mCurIndex keeps its earlier value.
            if (mUpPosX >= 0) {
                if (i == startIndex && mLastX <= x1 + w) {
                    mCurIndex = i;
                    snapX = x1;
                    snapY = y1;
                } else if (i > startIndex && i < k && mLastX >= x1 - prevHalfWidth && mLastX <= x1 + w) {
                    mCurIndex = i;
                    snapX = x1;
                    snapY = y1;
                } else if (i == k && mLastX >= x1 - prevHalfWidth && mLastX <= x1 + w) {
                    mCurIndex = i;
                    snapX = x1;
                    snapY = y1;
                } else if (i == k && mLastX >= x1 + w) {
                    mCurIndex = endIndex;
                    snapX = x2;
                    snapY = y2;
                }
            }
            mPath.cubicTo(cx1, cy1, cx2, cy2, x2, y2);
            prevHalfWidth = w;
        }
        // Colour depends on the last drawn point. Screen y grows downward, so above the high line
        // is very high, between the lines is normal, and below the low line is low.
        if (endY < alertHigh) {
            mNowColor = mColorVeryHigh;
        } else if (endY < alertLow) {
            mNowColor = mColorNormal;
        } else {
            mNowColor = mColorLow;
        }
        mPaint.setColor(mNowColor);
        mPaint.setStrokeWidth(dp2px(1));
        canvas.drawPath(mPath, mPaint);
        mPaint.setStrokeWidth(1);

        // Closes the stroked curve down to the clip bottom and back to its start, so the same path
        // also fills the area under the curve.
        mPath.lineTo(endX, mRectF.bottom);
        mPath.lineTo(startX, mRectF.bottom);
        mPath.lineTo(startX, startY);
        // Fill fades from the curve colour at alpha 50 of 255 at the top of the clip to
        // transparent at the bottom.
        mGradient = new LinearGradient(0, mRectF.top, 0, mRectF.bottom, new int[]{ColorUtils.setAlphaComponent(mNowColor, 50), Color.parseColor("#00000000")}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP);
        mPaint.setShader(mGradient);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, mPaint);
        mPaint.setShader(null);

        if (mCurIndex >= 0 && mCurIndex < mTimes.size()) {
            mPaint.setColor(mNowColor);
            // The current curve colour is reported on every draw that has a selection.
            if (mOnCallbackColor != null) {
                mOnCallbackColor.onCallbackColor(mNowColor);
            }
            // Tooltip box is 15.2% of the width wide and spans from 18% to 6% of the height above
            // the point, raised a further 60dp.
            RectF rectF = new RectF(snapX - getWidth() * 0.076f, snapY - getHeight() * 0.18f, snapX + getWidth() * 0.076f, snapY - getHeight() * 0.06f);
            rectF.top -= dp2px(60);
            rectF.bottom -= dp2px(60);
            // If the raised box would cross the top margin, it is pinned there at 12% of the
            // height instead.
            if (rectF.top < mMarginTop) {
                rectF.top = mMarginTop;
                rectF.bottom = mMarginTop + getHeight() * 0.12f;
            }

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp2px(1));
            mPaint.setPathEffect(mEffect);
            mPath.reset();
            // Dashed guide from just under the box pointer down to the axis.
            mPath.moveTo(snapX, rectF.bottom + dp2px(7.5f));
            mPath.lineTo(snapX, getHeight() - mMarginBottom);
            canvas.drawPath(mPath, mPaint);
            mPaint.setPathEffect(null);
            mPaint.setStrokeWidth(1);

            mPaint.setStyle(Paint.Style.FILL);
            // A translucent halo at alpha 100 is drawn under a solid dot, then alpha is restored
            // for the box.
            mPaint.setAlpha(100);
            canvas.drawCircle(snapX, snapY, dp2px(4), mPaint);
            mPaint.setAlpha(255);
            canvas.drawCircle(snapX, snapY, dp2px(3), mPaint);

            canvas.drawRoundRect(rectF, dp2px(5), dp2px(5), mPaint);

            mPath.reset();
            // Triangle pointer from the box bottom toward the point. Starting 1px inside the box
            // avoids a seam.
            mPath.moveTo(snapX, rectF.bottom + getHeight() * 0.03f);
            mPath.lineTo(snapX - dp2px(7.5f), rectF.bottom - 1);
            mPath.lineTo(snapX + dp2px(7.5f), rectF.bottom - 1);
            canvas.drawPath(mPath, mPaint);
            mPaint.setColor(mColorWhite);
            mPaint.setTextSize(dp2px(14));
            // Value text uses mDecimal for its precision. The time below is HH:mm:ss at alpha 150.
            canvas.drawText(ThermometerUtil.getPreFloatString(mTemps.get(mCurIndex), mDecimal), snapX, rectF.bottom - getHeight() * 0.065f, mPaint);

            mPaint.setAlpha(150);
            mPaint.setTextSize(dp2px(10));
            canvas.drawText(mSDFHms.format(new Date(mTimes.get(mCurIndex))), snapX, rectF.bottom - getHeight() * 0.015f, mPaint);
            mPaint.setAlpha(255);
        }

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking over horizontal drags on the chart.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mDownPosX = event.getX();
                mDownPosY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left. That raises mOffset and shows later
                // times.
                float dx = mLastX - event.getX();
                if (!isDetail) {
                    // Outside detail mode, dragging further past either end returns false without
                    // redrawing.
                    if (dx < 0 && mOffset <= 0) {//checking edge
                        mOffset = 0;
                        return false;
                    } else if (dx > 0 && mOffset >= mMaxOffset) {
                        mOffset = mMaxOffset;
                        return false;
                    }
                }

                mOffset += dx;

                mLastX = event.getX();
                // In detail mode the drag also moves the selection: mUpPosX turns snapping on, and
                // any pending clear is cancelled.
                if (isDetail) {
                    mUpPosX = event.getX();
                    mUpPosY = event.getY();

                    if (mDelayHandler == null) {
                        mDelayHandler = new Handler(Looper.getMainLooper());
                    }
                    mDelayHandler.removeCallbacksAndMessages(null);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A release within 5dp of the press, counting horizontal distance only, is a tap.
                // It fires the click listener and turns on selection at the tap x.
                if (Math.abs(event.getX() - mDownPosX) < dp2px(5)) {
                    if (null != mOnClickListener) {
                        mOnClickListener.onClick();
                    }
                    mUpPosX = event.getX();
                    mUpPosY = event.getY();
                }
                // Outside detail mode the selection clears 3 s after the last release. Removing
                // pending callbacks first makes each new release restart that delay.
                if (!isDetail) {
                    if (mDelayHandler == null) {
                        mDelayHandler = new Handler(Looper.getMainLooper());
                    }
                    mDelayHandler.removeCallbacksAndMessages(null);
                    mDelayHandler.postDelayed(() -> {
                        mUpPosX = -1;
                        mUpPosY = -1;
                        mCurIndex = -1;
                        invalidate();
                    }, 3000);
                }
                invalidate();
                break;
        }
        // Always returns true so later events of the gesture keep coming.
        return true;
    }

    /**
     * Turning detail on makes drags move the selection and keeps the selection after release.
     * Scrolling is then held in range only when drawing.
     */
    public void setDetail(boolean detail) {
        isDetail = detail;
    }

    private int dp2px(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. Example: 3dp at density 2.625 is 7.875, plus 0.5 is 8.375,
        // which gives 8.
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * The listener is called from drawTemp on each draw with a selected reading.
     */
    public void setOnCallbackColor(OnCallbackColor onCallbackColor) {
        mOnCallbackColor = onCallbackColor;
    }

}
