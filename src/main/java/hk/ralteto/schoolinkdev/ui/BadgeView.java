/*
 * Draws a red rounded count label that adds itself to its target view when it is built. The
 * constructor styles the text, adds the badge to the target and then positions it, in that order.
 * show and hide only toggle visibility, and the text is set by callers.
 */
package hk.ralteto.schoolinkdev.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over its target, which must be a FrameLayout-like container (the
 * badge is added to it). Starts hidden.
 */
public class BadgeView extends TextView {
    /**
     * Only top-right has a constant; any other value passed to setBadgePosition puts the badge at
     * top-start.
     */
    public static final int POSITION_TOP_RIGHT = 2;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Converts 4dp to pixels, which gives 8px at density 2, and the corner radius becomes
        // 16px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(padding * 2);
        setBackground(background);
        // The badge stays invisible and takes no space until show is called.
        setVisibility(View.GONE);
        ((ViewGroup) target).addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This must follow addView, because setBadgePosition reads and casts the layout params
        // that addView attached.
        setBadgePosition(POSITION_TOP_RIGHT);
    }

    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Top-right is written as TOP|END, so it flips to the left side in right-to-left layouts.
        params.gravity = position == POSITION_TOP_RIGHT ? Gravity.TOP | Gravity.END : Gravity.TOP | Gravity.START;
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
