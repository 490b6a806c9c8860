// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview, not served here): one dot per page, the selected one marked.
package com.rd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.RtlMode;

import uk.co.mxdata.washingtonmetro.R;

/**
 * Draws a row of dots, one per page, with the selected page's dot in the selected colour. Bound to the ViewPager
 * named by {@code piv_viewPager}, it follows the pager's scrolling; with {@link AnimationType#WORM} the selected dot
 * stretches towards the next one while the pages scroll.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF worm = new RectF();
    private final float radius;
    private final float spacing;
    private final int viewPagerId;
    private ViewPager viewPager;
    private AnimationType animationType = AnimationType.NONE;
    private RtlMode rtlMode = RtlMode.Off;
    private int count;
    private int selection;
    private int scrollPosition;
    private float scrollOffset;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicatorView);
        viewPagerId = a.getResourceId(R.styleable.PageIndicatorView_piv_viewPager, View.NO_ID);
        radius = a.getDimension(R.styleable.PageIndicatorView_piv_radius, 6 * density);
        spacing = a.getDimension(R.styleable.PageIndicatorView_piv_padding, 8 * density);
        selectedPaint.setColor(a.getColor(R.styleable.PageIndicatorView_piv_selectedColor, 0xffffffff));
        unselectedPaint.setColor(a.getColor(R.styleable.PageIndicatorView_piv_unselectedColor, 0x33ffffff));
        a.recycle();
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
        invalidate();
    }

    public void setRtlMode(RtlMode mode) {
        rtlMode = mode;
        invalidate();
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        if (selection >= this.count) {
            selection = Math.max(0, this.count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        selection = Math.max(0, Math.min(position, count - 1));
        scrollOffset = 0f;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager == null && viewPagerId != View.NO_ID) {
            // the pager is a relative of this view: look in each ancestor in turn
            for (ViewParent p = getParent(); p instanceof View && viewPager == null; p = p.getParent()) {
                View found = ((View) p).findViewById(viewPagerId);
                if (found instanceof ViewPager) {
                    viewPager = (ViewPager) found;
                    viewPager.addOnPageChangeListener(this);
                    setSelection(viewPager.getCurrentItem());
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selection = Math.max(0, Math.min(position, count - 1));
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollOffset = 0f;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(dotX(i), cy, radius, unselectedPaint);
        }
        if (animationType == AnimationType.WORM && scrollOffset > 0f && scrollPosition + 1 < count) {
            // the worm's head runs ahead in the first half of the scroll, its tail catches up in the second
            float from = dotX(scrollPosition);
            float to = dotX(scrollPosition + 1);
            float head = from + (to - from) * Math.min(1f, scrollOffset * 2);
            float tail = from + (to - from) * Math.max(0f, scrollOffset * 2 - 1);
            worm.set(Math.min(head, tail) - radius, cy - radius, Math.max(head, tail) + radius, cy + radius);
            canvas.drawRoundRect(worm, radius, radius, selectedPaint);
        } else {
            canvas.drawCircle(dotX(selection), cy, radius, selectedPaint);
        }
    }

    /** Width of the row of dots. */
    private float contentWidth() {
        return count <= 0 ? 0 : count * 2 * radius + (count - 1) * spacing;
    }

    /** Centre x of a page's dot: the row is centred, and runs from the right in RTL mode. */
    private float dotX(int page) {
        int slot = rtlMode == RtlMode.On ? count - 1 - page : page;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth()) / 2f;
        return left + radius + slot * (2 * radius + spacing);
    }
}
