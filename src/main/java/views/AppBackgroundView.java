package views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Full-screen image behind the activity's content; shows the customer's app background.
 */
public class AppBackgroundView extends AppCompatImageView {
    public AppBackgroundView(Context context) {
        this(context, null);
    }

    public AppBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
