/*
 * Draws one dot per page of the attached ViewPager, centered in the view. The dot for the current
 * page is filled and the others are outlined. setViewPager registers this view as the pager's page
 * listener and reads the current item. onPageSelected moves the filled dot. The page count is read
 * from the pager's adapter each time the view is measured or drawn, and is zero when there is no
 * pager or adapter.
 */
package com.mivarix.mfadvisor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page: the current page's dot is filled, the others
 * are outlined.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * A single gray is used for both the filled and the outlined dots.
     */
    private static final int DOT_COLOR = Color.parseColor("#616161");

    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mRadius;
    private float mGap;
    private Paint mPaintFill;
    private Paint mPaintStroke;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The sizes are in dp, converted by the screen density. At density 2 the radius is 8 px
        // and the gap is 16 px.
        mRadius = 4 * density;
        mGap = 8 * density;

        mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(DOT_COLOR);

        mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        // The outline is 1 dp wide.
        mPaintStroke.setStrokeWidth(1 * density);
        mPaintStroke.setColor(DOT_COLOR);
    }

    public void setViewPager(ViewPager viewPager) {
        // Any previous pager stops notifying this view, so only one pager drives the dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        // The layout is requested again because the measured width depends on the new pager's page
        // count.
        requestLayout();
        invalidate();
    }

    /**
     * Returns 0 when no pager or adapter is set, which makes onDraw draw nothing.
     */
    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // step is the distance between dot centers. At density 1 with 3 pages: step = 8 + 8 = 16
        // and dotsWidth = 3*8 + 2*8 = 40.
        float step = 2 * mRadius + mGap;
        float dotsWidth = count * 2 * mRadius + (count - 1) * mGap;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The row is centered in the content area. With a content width of 100 and no padding,
        // startX = 30 + 4 = 34, so the centers are 34, 50 and 66.
        float startX = getPaddingLeft() + (contentWidth - dotsWidth) / 2f + mRadius;
        float centerY = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < count; i++) {
            float centerX = startX + i * step;
            if (i == mCurrentPage) {
                canvas.drawCircle(centerX, centerY, mRadius, mPaintFill);
            } else {
                // The radius is reduced by half the stroke width so the outline's outer edge lines
                // up with the edge of the filled dot.
                canvas.drawCircle(centerX, centerY, mRadius - mPaintStroke.getStrokeWidth() / 2f, mPaintStroke);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Math.max keeps a count of 0 from adding a negative gap. With 3 pages at density 1 the
        // width is 40 plus padding.
        int desiredWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * mRadius + Math.max(0, count - 1) * mGap);
        // The height includes the stroke width on top of the diameter: 8 + 1 = 9 at density 1.
        int desiredHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius
                + mPaintStroke.getStrokeWidth());
        // resolveSize keeps to the parent's exact or at-most limits and uses the desired size
        // otherwise.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * Left empty, so the filled dot jumps on selection and does not slide while the user swipes.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the current page changes, so a redraw is enough and no new layout is needed.
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
