/*
 * Draws a round temperature gauge: a 260 degree arc, a temperature reading or a no-data mark in
 * the middle, a unit label on the right and a rounded action button near the bottom. Each setter
 * stores its value and invalidates, and onDraw reads them all; the reading and button take their
 * color from ThermometerUtil.getColorByTemp for the current temperature and unit, and so does the
 * arc when connected with data, otherwise it is gray. The arc goes half transparent while
 * scanning, and the button label depends on the connection state. In no-data mode the reading and
 * button are replaced by the mark and taps on the button area are not reported. Every draw step
 * starts from a fresh Paint via initPaint.
 */
package com.eldanex.modulethermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.normevik.moduleThermometer.R;
import com.eldanex.modulethermometer.util.ThermometerUtil;

public class ThermometerBoardView extends View {

    private Context mContext;
    private Paint mPaint;

    /**
     * Arc length in degrees; drawArc centers the remaining 100 degree gap at the bottom.
     */
    private int mSweepAngle = 260;

    /**
     * Wrap-content size in dp, converted by dp2px in onMeasure.
     */
    private int mDefaultWidth = 200;
    private int mDefaultHeight = 200;
    private float mTemp = 37.5f;
    /**
     * Unit code passed on to ThermometerUtil for both the color and the unit label.
     */
    private int mUnit = 0;
    private Boolean mDrawNoData = false;
    private Boolean mIsScanning = false;
    private Boolean mIsConnected = false;

    private int mColorFont1;
    private int mColorFont2;
    private int mColorFont3;
    private int mColorGray;

    private OnButtonClickListener mOnButtonClickListener;

    public ThermometerBoardView(Context context) {
        this(context, null);
    }

    public ThermometerBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        //设置颜色
        mColorFont1 = mContext.getResources().getColor(R.color.thermometerColorFont1);
        mColorFont2 = mContext.getResources().getColor(R.color.thermometerColorFont2);
        mColorFont3 = mContext.getResources().getColor(R.color.thermometerColorFont3);
        mColorGray = mContext.getResources().getColor(R.color.thermometerColorGray);
    }


    // 设置回调
    public void setOnButtonClickListener(OnButtonClickListener l) {
        this.mOnButtonClickListener = l;
    }

    // 接口
    public interface OnButtonClickListener {
        void onButtonClick();
    }

    public void setTemp(float temp) {
        mTemp = temp;
        invalidate();
    }

    public void setUnit(int unit) {
        mUnit = unit;
        invalidate();
    }

    public void setDrawNoData(Boolean drawNoData) {
        mDrawNoData = drawNoData;
        invalidate();
    }

    public void setIsScanning(boolean isScanning) {
        this.mIsScanning = isScanning;
        invalidate();
    }

    public void setIsConnected(boolean isConnected) {
        this.mIsConnected = isConnected;
        invalidate();
    }

    /**
     * Down and move return true so this view receives the later up event, where the tap is tested.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float curX = event.getX();
                float curY = event.getY();

                // Same rectangle drawButton fills: the middle half of the width and 15 dp above
                // and below three quarters of the height.
                if (curX >= getWidth() / 4f * 1f && curX <= getWidth() / 4f * 3f &&
                        curY >= getHeight() / 4f * 3f - dp2px(15) && curY <= getHeight() / 4f * 3f + dp2px(15)) {
                    // Without a listener, or in no-data mode where no button is drawn, the event
                    // goes to the default View handling.
                    if (mOnButtonClickListener != null && !mDrawNoData) {
                        mOnButtonClickListener.onButtonClick();
                        return true;
                    }
                }

                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize;
        int heightSpecSize;

        int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpec = MeasureSpec.getMode(heightMeasureSpec);

        // wrap_content (AT_MOST) becomes 200 x 200 dp; otherwise the spec size is used.
        int defaultWidth = dp2px(mDefaultWidth);
        int defaultHeight = dp2px(mDefaultHeight);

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
        // The arc is drawn first and the unit last on every pass; only the middle content depends
        // on mDrawNoData.
        super.onDraw(canvas);

        //画弧线
        drawArc(canvas);

        if (mDrawNoData) {
            //画未连接状态
            drawNoData(canvas);

        } else {
            //绘制内容
            drawData(canvas);
            //绘制按钮
            drawButton(canvas);
        }

        //绘制单位
        drawUnit(canvas);
    }

    /**
     * 绘制圆弧
     */
    private void drawArc(Canvas canvas) {
        initPaint();

        // Insetting the oval by half the stroke keeps the 10 dp stroke inside the view bounds.
        float arcWidth = dp2px(10);

        //新建一个矩形定义弧线的位置
        RectF oval = new RectF(
                arcWidth / 2f,
                arcWidth / 2f,
                getWidth() - arcWidth / 2f,
                getHeight() - arcWidth / 2f
        );
        mPaint.setStrokeWidth(arcWidth);//圆弧的宽度

        //底部圆弧
        if (!mDrawNoData && mIsConnected) {
            mPaint.setColor(ThermometerUtil.getColorByTemp(mContext, mTemp, mUnit));

            if (mIsScanning) {
                // Set after setColor, which would otherwise bring in the color's own alpha.
                mPaint.setAlpha(127);
            } else {
                mPaint.setAlpha(255);
            }
        } else {
            mPaint.setColor(mColorGray);
        }
        // Angles run clockwise from 3 o'clock, so 90 is straight down: start 140 and sweep 260 end
        // at 40, leaving the gap centered at the bottom.
        canvas.drawArc(oval, 90f + (360 - mSweepAngle) / 2f, mSweepAngle, false, mPaint);
    }

    /**
     * 绘制未连接
     */
    private void drawNoData(Canvas canvas) {
        initPaint();
        int width = dp2px(2);

        mPaint.setStrokeWidth(width);
        mPaint.setColor(mColorFont3);

        Path path = new Path();

        // Two horizontal strokes 5 dp below center, each from a quarter of the width inward to 13
        // dp from the middle, with a dot between them.
        path.moveTo(
                getWidth() / 4f * 1f,
                getHeight() / 2f + dp2px(5)
        );
        path.lineTo(
                getWidth() / 2f - dp2px(13),
                getHeight() / 2f + dp2px(5)
        );
        canvas.drawPath(path, mPaint);


        path.moveTo(
                getWidth() / 4f * 3f,
                getHeight() / 2f + dp2px(5)
        );
        path.lineTo(
                getWidth() / 2f + dp2px(13),
                getHeight() / 2f + dp2px(5)
        );
        canvas.drawPath(path, mPaint);


        // The dot is filled, whereas initPaint left the style as stroke for the lines.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(
                getWidth() / 2f,
                getHeight() / 2f,
                dp2px(2.5f),
                mPaint);
    }

    /**
     * 绘制文字
     */
    private void drawData(Canvas canvas) {
        initPaint();

        mPaint.setColor(ThermometerUtil.getColorByTemp(mContext, mTemp, mUnit));
        mPaint.setTextSize(dp2px(42));

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 42 dp text with its baseline 5 dp below center; the string is what
        // ThermometerUtil.getPreFloatString returns for the temperature and 2.
        canvas.drawText(ThermometerUtil.getPreFloatString(mTemp, 2),
                getWidth() / 2f,
                getHeight() / 2f + dp2px(5),
                mPaint);
    }

    /**
     * 绘制单位
     */
    private void drawUnit(Canvas canvas) {
        initPaint();

        mPaint.setColor(mColorFont3);
        mPaint.setStyle(Paint.Style.FILL);
        // sp2px follows the user's font scale, unlike dp2px.
        mPaint.setTextSize(sp2px(18));

        // Default left alignment, so the label starts 15 dp right of the three-quarter mark with
        // its baseline at the vertical center.
        canvas.drawText(ThermometerUtil.getUnitString(mUnit),
                getWidth() / 4f * 3f + dp2px(15),
                getHeight() / 2f,
                mPaint);
    }

    /**
     * 绘制按钮
     */
    private void drawButton(Canvas canvas) {
        initPaint();

        mPaint.setColor(ThermometerUtil.getColorByTemp(mContext, mTemp, mUnit));
        mPaint.setStrokeWidth(dp2px(0.3f));
        mPaint.setStyle(Paint.Style.FILL);

        RectF rect = new RectF(
                getWidth() / 4f * 1f,
                getHeight() / 4f * 3f - dp2px(15),
                getWidth() / 4f * 3f,
                getHeight() / 4f * 3f + dp2px(15));

        // Corner radius 15 dp, half the 30 dp height, gives fully round ends.
        canvas.drawRoundRect(rect, dp2px(15), dp2px(15), mPaint);

        mPaint.setColor(Color.parseColor("#FFFFFF"));
        mPaint.setTextSize(dp2px(15));
        mPaint.setTextAlign(Paint.Align.CENTER);

        String text;

        // Offers disconnecting while connected and starting a scan otherwise.
        if (mIsConnected) {
            text = mContext.getString(R.string.thermometer_disconnect_bt);
        } else {
            text = mContext.getString(R.string.thermometer_start_scan_bt);
        }

        // Baseline 10 dp above the bottom of the 30 dp button.
        canvas.drawText(text,
                getWidth() / 2f,
                rect.bottom - dp2px(10),
                mPaint);

    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // A new Paint per step, so no style, alignment, alpha or size carries over from the
        // previous step.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        //设置画笔的线条样式
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * dp 2 px
     */
    private int dp2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private int sp2px(float spValue) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, as in
        // dp2px.
        return (int) (spValue * fontScale + 0.5f);
    }

}
