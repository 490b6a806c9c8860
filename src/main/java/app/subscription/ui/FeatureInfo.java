package app.subscription.ui;

/**
 * One page of the paywall's feature pager: an image with its title and text, or (no drawable) a title page.
 */
public class FeatureInfo {
    public final int drawable;
    public final int title;
    public final int text;
    public final String analyticsName;

    public FeatureInfo(int drawable, int title, int text, String analyticsName) {
        this.drawable = drawable;
        this.title = title;
        this.text = text;
        this.analyticsName = analyticsName;
    }

    /** A title page, with no image. */
    public FeatureInfo(int title, int text) {
        this(0, title, text, null);
    }
}
