/*
 * Horizontal row view built in code: an optional logo, a one-line title, a hint that fills the
 * remaining width aligned to the end, and an optional trailing image. The constructor reads the
 * MyTextHintImage attributes. initView then creates and adds the children, and initData applies
 * text, colors, sizes and images. The logo and trailing image exist only if their flags were true
 * at construction. The public setters change text, colors, images and visibility, and do nothing
 * to children that were never created, apart from storing a flag.
 */
package com.elmenex.renbang.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenex.renbang.R;

/**
 * 头像imgLogo + 标题title + 副标题hint + 右侧箭头imgNext
 */
public class MyImageTextHintImage extends LinearLayout {

    private TextView mTitleView;
    private TextView mHintView;
    private ImageView mImgNext;
    private ImageView mImgLogo;
    private Context mContext;
    private int mTextTitleColor;  //标题颜色
    private int mTextHintColor; //提示信息颜色
    private String mTextTitleStr = ""; //标题
    private String mTextHintStr = ""; //提示信息
    private boolean mShowImg; //显示箭头
    private boolean mShowLogo; //显示头像
    private float mTextTitleSize;
    private float mTextHintSize;
    /**
     * Default in dp for both title and hint size when those attributes are absent.
     */
    private int defaultTitleSize = 18;
    private boolean isShowHint;
    /**
     * Base spacing in dp; padding >> 1 gives the 6 dp half-margins.
     */
    private int padding = 12;
    private int mImageId;
    private int mImageLogo;


    public MyImageTextHintImage(Context context) {
        this(context, null);
    }

    public MyImageTextHintImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageTextHintImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // 获得我们所定义的自定义样式属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTextHintImage);
        try {
            mTextTitleColor = a.getColor(R.styleable.MyTextHintImage_titleColor, Color.BLACK);
            mTextHintColor = a.getColor(R.styleable.MyTextHintImage_hintColor, Color.BLACK);
            mTextTitleStr = a.getString(R.styleable.MyTextHintImage_title);
            if (mTextTitleStr == null) {
                mTextTitleStr = "";
            }
            mTextHintStr = a.getString(R.styleable.MyTextHintImage_hint);
            if (mTextHintStr == null) {
                mTextHintStr = "";
            }
            // getDimensionPixelSize already returns pixels, e.g. the 18 dp default becomes 36 px
            // at density 2.0, so initData sets sizes in COMPLEX_UNIT_PX to avoid scaling twice.
            mTextTitleSize = a.getDimensionPixelSize(R.styleable.MyTextHintImage_titleSize, dp2px(defaultTitleSize));
            mTextHintSize = a.getDimensionPixelSize(R.styleable.MyTextHintImage_hintSize, dp2px(defaultTitleSize));
            mShowImg = a.getBoolean(R.styleable.MyTextHintImage_showImg, false);
            mShowLogo = a.getBoolean(R.styleable.MyTextHintImage_showLogo, false);
            isShowHint = a.getBoolean(R.styleable.MyTextHintImage_showHint, true);
            // Both images fall back to the launcher icon.
            mImageId = a.getResourceId(R.styleable.MyTextHintImage_srcCompat, R.mipmap.ic_launcher);
            mImageLogo = a.getResourceId(R.styleable.MyTextHintImage_srcLogo, R.mipmap.ic_launcher);
        } finally {
            // recycle in finally frees the TypedArray even if a read throws.
            a.recycle();
        }
        // initView must run before initData, which dereferences the title and hint views it
        // creates.
        initView(mShowImg, mShowLogo, isShowHint);
        initData();
    }

    private void initData() {
        mTitleView.setTextColor(mTextTitleColor);
        mTitleView.setText(mTextTitleStr);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextTitleSize);
        mHintView.setTextColor(mTextHintColor);
        mHintView.setText(mTextHintStr);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
        if (mImgNext != null) {
            mImgNext.setImageResource(mImageId);
        }
        if (mImgLogo != null) {
            mImgLogo.setImageResource(mImageLogo);
        }
    }

    private void initView(boolean isShowImg, boolean isShowLogo, boolean isShowHint) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // The logo is created only when showLogo is set, with a 6 dp gap before the title.
        if (isShowLogo && mImgLogo == null) {
            mImgLogo = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, dp2px(padding >> 1), 0);
            mImgLogo.setLayoutParams(layoutParams);
        }
        if (mTitleView == null) {
            mTitleView = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mTitleView.setLayoutParams(layoutParams);
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setMaxLines(1);
        }
        if (mHintView == null) {
            mHintView = new TextView(mContext);
            // Zero width with weight 1 makes the hint take all the space left between the title
            // and the trailing image.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams.setMargins(dp2px(padding), 0, dp2px(padding >> 1), 0);
            mHintView.setLayoutParams(layoutParams);
            mHintView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            mHintView.setMaxLines(1);
            mHintView.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (isShowImg && mImgNext == null) {
            mImgNext = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mImgNext.setLayoutParams(layoutParams);
        }

        // Children are added in the order logo, title, hint, image, which fixes their placement
        // from start to end.
        if (isShowLogo && mImgLogo != null) {
            addView(mImgLogo);
        }
        addView(mTitleView);
        addView(mHintView);
        if (isShowImg && mImgNext != null) {
            addView(mImgNext);
        }

        if (isShowHint) {
            mHintView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the hint's weighted space, so the trailing image stays at the end.
            mHintView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isShowImg() {
        return mShowImg;
    }

    public void setShowImg(boolean isShowImg) {
        this.mShowImg = isShowImg;
        // An image not created at construction cannot be added now; only the flag changes.
        if (mImgNext == null) {
            return;
        }
        if (isShowImg) {
            mImgNext.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the image's space, unlike setShowLogo, which uses GONE.
            mImgNext.setVisibility(View.INVISIBLE);
        }
    }

    public void setShowImg(int visibility) {
        // Only VISIBLE counts as shown; GONE and INVISIBLE both store false.
        this.mShowImg = (visibility == View.VISIBLE) ? true : false;
        if (mImgNext != null) {
            mImgNext.setVisibility(visibility);
        }
    }

    public boolean isShowLogo() {
        return mShowLogo;
    }

    public void setShowLogo(boolean isShowLogo) {
        this.mShowLogo = isShowLogo;
        if (mImgLogo == null) {
            return;
        }
        if (isShowLogo) {
            mImgLogo.setVisibility(VISIBLE);
        } else {
            // GONE removes the logo's space, so the title moves to the start.
            mImgLogo.setVisibility(GONE);
        }
    }

    public void setShowLogo(int visibility) {
        this.mShowLogo = (visibility == View.VISIBLE) ? true : false;
        if (mImgLogo != null) {
            mImgLogo.setVisibility(visibility);
        }
    }

    public boolean isShowHint() {
        return isShowHint;
    }

    public void setShowHint(boolean isShowHint) {
        this.isShowHint = isShowHint;
        if (isShowHint) {
            mHintView.setVisibility(View.VISIBLE);
        } else {
            mHintView.setVisibility(View.INVISIBLE);
        }
    }

    public void setTextTitle(CharSequence text) {
        if (mTitleView != null) {
            mTitleView.setText(text);
        }
    }

    public void setTextTitle(int resid) {
        if (mTitleView != null) {
            mTitleView.setText(resid);
        }
    }

    public void setTextTitleColor(int color) {
        if (mTitleView != null) {
            mTitleView.setTextColor(color);
        }
    }

    public void setTextHint(CharSequence text) {
        // A null text is ignored, leaving the previous hint in place rather than clearing it.
        if (mHintView != null && text != null) {
            mHintView.setText(text);
        }
    }

    public void setTextHint(int resid) {
        if (mHintView != null) {
            mHintView.setText(resid);
        }
    }

    public void setTextHintColor(int color) {
        if (mHintView != null) {
            mHintView.setTextColor(color);
        }
    }

    public void setImageResource(int resId) {
        if (mImgNext != null) {
            // The id is stored only when the image exists.
            this.mImageId = resId;
            mImgNext.setImageResource(resId);
        }
    }

    public void setImageLogoResource(int resId) {
        if (mImgLogo != null) {
            this.mImageLogo = resId;
            mImgLogo.setImageResource(resId);
        }
    }

    /**
     * Unlike setShowImg(int), this leaves mShowImg unchanged, so isShowImg can disagree with what
     * is shown.
     */
    public void setVisibilityImage(int visibility) {
        if (mImgNext != null) {
            mImgNext.setVisibility(visibility);
        }
    }

    public String getText() {
        if (mHintView != null) {
            // Returns the hint text, not the title, trimmed: "  abc " gives "abc".
            return mHintView.getText().toString().trim();
        } else {
            return "";
        }
    }

    private int dp2px(float dipVawlue) {
        // The cast truncates, e.g. 6 dp at density 2.625 is 15.75 and becomes 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipVawlue, getResources().getDisplayMetrics());
    }

}
