/*
 * An ImageView that always measures as a square.
 */
package hk.ralteto.schoolinkdev.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both values come from the measured width, so the height follows the width whatever
		// height spec was passed in.
		int w = getMeasuredWidth(), h = getMeasuredWidth();
		setMeasuredDimension(w, h);
	}
}
