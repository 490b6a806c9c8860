// Stand-in for Duolingo's rtl-viewpager (com.duolingo.open:rtl-viewpager, not served here): a ViewPager that shows its pages in mirrored order in a right-to-left layout.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose callers always use positions in the adapter's order; in a right-to-left layout the first page
 * is shown at the right, so swiping towards the left moves forward.
 */
public class RtlViewPager extends ViewPager {
    private PagerAdapter source;
    private boolean rtl;

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        boolean nowRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        if (nowRtl != rtl) {
            int item = getCurrentItem();
            rtl = nowRtl;
            if (source != null) {
                super.setAdapter(rtl ? new ReversingAdapter(source) : source);
                setCurrentItem(item, false);
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        source = adapter;
        super.setAdapter(adapter != null && rtl ? new ReversingAdapter(adapter) : adapter);
        if (adapter != null && rtl) {
            setCurrentItem(0, false);
        }
    }

    @Override
    public int getCurrentItem() {
        return reverse(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(reverse(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(reverse(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.addOnPageChangeListener(new ReversingListener(listener));
    }

    /** Maps a position between the adapter's order and the shown order (the same map both ways). */
    private int reverse(int position) {
        if (!rtl || source == null) {
            return position;
        }
        return Math.max(0, source.getCount() - 1 - position);
    }

    /** Reports page changes in the adapter's order. */
    private class ReversingListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;

        ReversingListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!rtl || source == null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            } else if (positionOffset == 0f) {
                listener.onPageScrolled(reverse(position), 0f, 0);
            } else {
                // between shown pages p and p+1 means between logical pages reverse(p+1) and reverse(p)
                listener.onPageScrolled(reverse(position + 1), 1f - positionOffset,
                        Math.max(0, getWidth() - positionOffsetPixels));
            }
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(reverse(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /** Shows the pages of an adapter in reverse order. */
    private static class ReversingAdapter extends PagerAdapter {
        private final PagerAdapter inner;

        ReversingAdapter(PagerAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int flip(int position) {
            return inner.getCount() - 1 - position;
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int position = inner.getItemPosition(object);
            return position >= 0 ? flip(position) : position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return inner.getPageTitle(flip(position));
        }

        @Override
        public float getPageWidth(int position) {
            return inner.getPageWidth(flip(position));
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            inner.startUpdate(container);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return inner.instantiateItem(container, flip(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            inner.destroyItem(container, flip(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            inner.setPrimaryItem(container, flip(position), object);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            inner.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return inner.isViewFromObject(view, object);
        }

        @Override
        public Parcelable saveState() {
            return inner.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            inner.restoreState(state, loader);
        }
    }
}
