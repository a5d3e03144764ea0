/*
 * Tabs are plain TextViews in one horizontal LinearLayout, the scroll view's only child, and
 * notifyDataSetChanged rebuilds them from the adapter's page titles. setViewPager must be called
 * first: it rejects a pager without an adapter, subscribes to page scrolls and then builds the
 * tabs. Each scroll callback stores the page position and offset, scrolls the strip after the
 * moving tab and invalidates. onDraw then uses the stored pair to slide the underline between
 * neighbouring tabs. Text size, typeface and colour are kept in fields that updateTabStyles pushes
 * onto every tab.
 */
package com.lorredex.shahrbank.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs for a ViewPager, in the manner of com.astuetz's PagerSlidingTabStrip, whose
 * served build is tied to the old support-library ViewPager and so cannot take the androidx one.
 * Each page title is a tab; the current tab is underlined by the indicator, tabs are split by
 * dividers, and setTabIcon marks the selected tab with a background and a text colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds one TextView per page in adapter order, so a child index equals a page position
     * everywhere below.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager pager;
    /**
     * The page the indicator starts from, and the fraction from 0 to 1 of the way to the next
     * page. onPageScrolled sets both, notifyDataSetChanged also sets the position, and onDraw
     * reads them.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;

    private int indicatorHeight;
    private int dividerPadding;
    /**
     * Applied with COMPLEX_UNIT_DIP by updateTabStyles, so the size scales with screen density but
     * not with the user's font scale.
     */
    private int textSize = 12;
    private int textColor = Color.DKGRAY;
    private Typeface typeface = null;
    private int typefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        // Keeps onDraw running so the indicator and the dividers are painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = dp(3);
        dividerPadding = dp(12);
        indicatorPaint.setColor(0xFF666666);
        dividerPaint.setColor(0x1A000000);
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(int value) {
        // The cast truncates: at a density of 2.625 the 3 dp indicator becomes 7.875 and so 7 px,
        // not 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // notifyDataSetChanged at the end reads pager.getAdapter() to build the tabs, so the
        // adapter must be attached before this call.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the tab's moving edge sits a third of the strip's width from the
                    // left. With tab left 300, width 200, offset 0.5 and strip width 600, the
                    // target is 300 + 100 - 200 = 200.
                    smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
                }
                // Redraws so onDraw moves the indicator to the new offset.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Rebuilding drops every old tab, together with any background or colour that setTabIcon
        // gave it.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title is shown as an empty tab.
            tab.setText(title != null ? title : "");
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(dp(24), 0, dp(24), 0);
            tab.setFocusable(true);
            // position is a final copy of i, so each click listener keeps its own page index.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Width 0 with weight 1 gives every tab an equal share of the container's width,
            // whatever the length of its title.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Places the indicator on the pager's current page. currentPositionOffset keeps its last
        // value until the next scroll callback.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    /**
     * Resets every tab's text colour to textColor, which also clears the colour set by setTabIcon.
     * Calling setTextSize or setTypeface after setTabIcon therefore leaves the marked tab with its
     * background but the normal text colour.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            tab.setTypeface(typeface, typefaceStyle);
            tab.setTextColor(textColor);
        }
    }

    /**
     * Marks the tab at position: its background becomes backgroundRes and its text colorRes. The
     * other tabs go back to no background and the normal text colour.
     */
    public void setTabIcon(int position, int backgroundRes, int colorRes) {
        // A position outside 0 to count-1 matches no tab, so every tab is cleared and none is
        // marked. colorRes must be a colour resource id, since it is resolved through
        // ContextCompat.getColor.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            if (i == position) {
                tab.setBackgroundResource(backgroundRes);
                tab.setTextColor(ContextCompat.getColor(getContext(), colorRes));
            } else {
                tab.setBackgroundResource(0);
                tab.setTextColor(textColor);
            }
        }
    }

    /** The same as setTabIcon, under the name some screens call. */
    public void B(int position, int backgroundRes, int colorRes) {
        setTabIcon(position, backgroundRes, colorRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        // Layout previews draw nothing. An empty container would make getChildAt return null
        // below.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Interpolates the underline toward the next tab: with the current tab at 0..100, the next
        // at 100..200 and offset 0.25, the line spans 25..125. The last tab has no neighbour, so
        // it is underlined alone.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // onDraw runs before the children are drawn, so a tab background set by setTabIcon can
        // cover the indicator where the two overlap.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
        // Draws one divider at the right edge of each tab but the last, inset by dividerPadding
        // from the top and the bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(ContextCompat.getColor(getContext(), resId));
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        dividerPaint.setColor(ContextCompat.getColor(getContext(), resId));
        invalidate();
    }

    /**
     * Takes pixels, whereas the constructor default is 12 dp converted to pixels.
     */
    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public void setDividerWidth(int dividerWidthPx) {
        dividerPaint.setStrokeWidth(dividerWidthPx);
        invalidate();
    }

    /**
     * Stored in dp and applied to the existing tabs at once; tabs built later get it through
     * notifyDataSetChanged.
     */
    public void setTextSize(int textSizeDp) {
        this.textSize = textSizeDp;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }
}
