/*
 * Shows a scrollable row of equal-width text tabs, one per ViewPager page. setViewPager attaches a
 * scroll listener and builds the tabs. notifyDataSetChanged rebuilds them from the adapter's
 * titles, and onDraw paints the indicator bar using the position and offset the listener records.
 * Tab clicks only call setCurrentItem, and the bar then follows through the same scroll callbacks.
 */
package hk.ralteto.schoolinkdev.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hk.ralteto.schoolinkdev.helpers.UIHelpers;

/**
 * Tab row over a ViewPager: its first child is the LinearLayout of tab views, one per page, and
 * a bar in the indicator colour follows the selected page. A tab click selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;
	private int currentPosition;
	private float currentPositionOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Filling the viewport lets the weighted tabs stretch across the full width when they
		// would otherwise be narrower.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and the indicator bar would never be painted
		// without this call.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Grey is the default until setIndicatorColor is called.
		indicatorPaint.setColor(0xFF666666);
	}

	public void setIndicatorColor(int indicatorColor) {
		indicatorPaint.setColor(indicatorColor);
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Records the page and fraction scrolled so that onDraw can place the bar
				// mid-swipe.
				currentPosition = position;
				currentPositionOffset = positionOffset;
				invalidate();
			}
		});
		// Tabs are built at once, so the pager's adapter should be set before this call; otherwise
		// the row stays empty until notifyDataSetChanged is called again.
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Without a pager or adapter there are no titles to build from, so the current tabs are
		// left as they are.
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		// Tabs are recreated from scratch, so a changed page count or changed titles replace the
		// old row completely.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int padding = UIHelpers.dpToPixels(getContext(), 12);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(padding, 0, padding, 0);
			final int position = i;
			tab.setOnClickListener(v -> pager.setCurrentItem(position));
			// Zero width with weight 1 gives each tab an equal share of the row.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Resets to the pager's current page with no offset, so the bar sits on a whole tab after
		// a rebuild.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This is null when there are no tabs or the position is past the last tab, and then no
		// bar is drawn.
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		// While a swipe is in progress the bar slides towards the next tab.
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (next != null && currentPositionOffset > 0f) {
			// Interpolates between the two tabs: with the current tab at 0–100, the next at
			// 100–200 and an offset of 0.25, the bar spans 25–125.
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		int height = getHeight();
		// The bar is 3dp tall and sits on the bottom edge of the strip.
		canvas.drawRect(left, height - UIHelpers.dpToPixels(getContext(), 3), right, height, indicatorPaint);
	}
}
