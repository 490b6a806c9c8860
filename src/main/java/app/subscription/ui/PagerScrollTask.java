/*
 * Runnable that advances the subscription fragment's feature pager by one page, wrapping back to
 * the first page after the last. It does not reschedule itself, so whatever posts it controls the
 * timing.
 */
package app.subscription.ui;

import app.logging.AppLogger;

import com.duolingo.open.rtlviewpager.RtlViewPager;

public final /* synthetic */ class PagerScrollTask implements Runnable {
    public final /* synthetic */ BaseSubscriptionFragment fragment;
    public final /* synthetic */ RtlViewPager pager;

    public /* synthetic */ PagerScrollTask(BaseSubscriptionFragment target, RtlViewPager pager) {
        this.fragment = target;
        this.pager = pager;
    }

    @Override public final void run() {
        BaseSubscriptionFragment f = this.fragment;
        RtlViewPager pager = this.pager;
        // Once the fragment is detached, the page counter is left unchanged.
        if (f.getActivity() == null) {
            AppLogger.debug(BaseSubscriptionFragment.TAG, "pager scroll stopped");
        } else {
            f.currentPage++;

            // The counter wraps to 0 at the end. With 3 features, page 2 becomes 3 and then 0.
            if (f.currentPage == f.features.size()) {
                f.currentPage = 0;
            }

            // The counter still advances when there is no pager to move.
            if (pager != null) {
                pager.setCurrentItem(f.currentPage, true);
            }
        }
    }
}
