/*
 * Draws a non-clickable, non-focusable text overlay on top of an Activity's screen as a watermark.
 * The constructors read default text size, colors and gravity from styled attributes. The builder
 * methods only store values in fields. show() copies those fields onto a TextView and, the first
 * time, appends it to the Activity's watermark container. dispose() removes the overlay again.
 */
package hk.ralteto.schoolinkdev.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import hk.ralteto.schoolinkdev.R;

public class ScreenWatermark extends ContextWrapper {
    /**
     * The context must be an Activity whose layout holds the watermark container; the lookup runs
     * after the chained constructors finish, and only this constructor sets the container.
     */
    public ScreenWatermark(final Context context) {
        this(context, null);

        this.container = (FrameLayout) ((Activity) context).findViewById(R.id.watermark_container);
    }

    public ScreenWatermark(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.style.ScreenWatermarkStyle);
    }

    /**
     * Field initializers run after super() and before init(), so the defaults declared below are
     * already in place when init() reads attributes.
     */
    public ScreenWatermark(final Context context, final AttributeSet attrs, final int defStyleRes) {
        super(context);

        this.init(attrs, defStyleRes);
    }

    private void add() {
        // Using the child count as the index appends the overlay last, so it is drawn above every
        // sibling in the container.
        this.container.addView(this.tvOverlay, this.container.getChildCount(), this.params);
    }

    private void init(final AttributeSet attrs, final int defStyleRes) {
        this.tvOverlay = new TextView(this);

        // Values come from the attribute set, the theme attribute and then the default style; any
        // attribute none of them sets falls back to the current field value.
        final TypedArray a =
                this.obtainStyledAttributes(attrs, R.styleable.ScreenWatermark, 2130968577,
                        defStyleRes);

        // The size is read as a plain integer and later applied in dip units.
        this.mTextSize = a.getInteger(R.styleable.ScreenWatermark_watermarkTextSize, this.mTextSize);
        this.mTextColor = a.getColor(R.styleable.ScreenWatermark_watermarkTextColor, this.mTextColor);
        this.mBackgroundColor = a.getColor(R.styleable.ScreenWatermark_watermarkBackgroundColor, this.mBackgroundColor);
        this.mGravity = a.getInteger(R.styleable.ScreenWatermark_watermarkGravity, this.mGravity);

        a.recycle();
    }

    private void setProperties() {
        this.tvOverlay.setGravity(Gravity.CENTER);
        this.tvOverlay.setText(this.mMessage);
        this.tvOverlay.setTextColor(this.mTextColor);
        this.tvOverlay.setBackgroundColor(this.mBackgroundColor);
        // With the default of 12, the text renders at 12dp, scaled by the display density.
        this.tvOverlay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.mTextSize);
        this.tvOverlay.setRotation(this.mRotateDegree);
        // The TextView fills the container's height with centered text, so this offset from
        // verticalWeight() moves the text away from the middle of the screen.
        this.tvOverlay.setTranslationY(this.mVerticalMargin);
        this.tvOverlay.setClickable(false);
        this.tvOverlay.setFocusable(false);

        this.params.gravity = this.mGravity;
    }

    private void update() {
        // Nothing to refresh here; properties are applied in setProperties()
    }

    /**
     * Like the other builder methods, this only stores the value; nothing on screen changes until
     * show() runs again.
     */
    public ScreenWatermark backgroundColor(final int backgroundColor) {
        this.mBackgroundColor = backgroundColor;

        return this;
    }

    /**
     * The null check makes a second call a no-op.
     */
    public void dispose() {
        if (this.tvOverlay != null) {
            this.container.removeView(this.tvOverlay);

            this.tvOverlay = null;
        }
    }

    public ScreenWatermark gravity(final int gravity) {
        this.mGravity = gravity;

        return this;
    }

    public ScreenWatermark message(final String message) {
        this.mMessage = message;

        return this;
    }

    public ScreenWatermark rotate(final float degree) {
        this.mRotateDegree = degree;

        return this;
    }

    public ScreenWatermark show() {
        this.setProperties();
        // An overlay without a parent has not been added yet, so it is added once. Later calls
        // only reapply properties.
        if (this.tvOverlay.getParent() == null) {
            this.add();
        } else {
            this.update();
        }

        return this;
    }

    public ScreenWatermark textColor(final int textColor) {
        this.mTextColor = textColor;

        return this;
    }

    /**
     * 文字大小默認 12dp
     */
    public ScreenWatermark textSize(final int size) {
        this.mTextSize = size;

        return this;
    }

    /**
     * Change weight of vertical align center.
     *
     * @param weight 0.0 - 1.0f
     * @return this instance
     */
    public ScreenWatermark verticalWeight(final float weight) {
        final DisplayMetrics dm = new DisplayMetrics();
        final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        final int height = dm.heightPixels;
        // The weight maps linearly onto the screen height, measured from its middle: height 1920
        // with weight 0.25 gives 480 − 960 = −480 (upward), weight 0.5 gives 0 and weight 1.0
        // gives +960. The height is halved in integer arithmetic first.
        this.mVerticalMargin = (int) (weight * height - height / 2);

        return this;
    }

    /**
     * Only the single-argument constructor assigns this, and add() and dispose() use it.
     */
    private FrameLayout container;

    /** 文字大小 */
    private int mTextSize = 12;

    /** 背景颜色 */
    private int mBackgroundColor = Color.argb(0x00, 0x00, 0x00, 0x00);

    /** 文字颜色 */
    private int mTextColor = Color.argb(0xFF, 0xFF, 0x00, 0x00);

    /** 文字显示位置 */
    private int mGravity = Gravity.CENTER;

    /** 旋轉角度 */
    private float mRotateDegree = 0f;

    /** Distance to center */
    private float mVerticalMargin = 0f;

    /** need show text */
    private String mMessage = "";

    /** 布局参数 */
    private final FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private TextView tvOverlay;
}
