// Stand-in for the media player's MediaSourceList: the playlist's sources and their analytics collector.
package playback;

public class MediaSourceList {
    public final analytics.AnalyticsCollector analyticsCollector;

    public MediaSourceList(analytics.AnalyticsCollector analyticsCollector) {
        this.analyticsCollector = analyticsCollector;
    }
}
