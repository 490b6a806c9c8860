package app.shortcuts;

/**
 * An official map offered in the shortcuts drawer (remote config "extra_maps_info"): a PDF to download and view.
 */
public class RemoteMap {
    public final String title;
    public final String iconUrl;
    public final String thumbnailUrl;
    public final String downloadUrl;
    public final String analyticsParameterValue;
    /** set while its PDF is being downloaded */
    public boolean downloading;

    public RemoteMap(String title, String iconUrl, String thumbnailUrl, String downloadUrl, String analyticsParameterValue) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.downloadUrl = downloadUrl;
        this.analyticsParameterValue = analyticsParameterValue;
    }
}
