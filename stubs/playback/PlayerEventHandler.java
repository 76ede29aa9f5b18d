// Stand-in for the media player's queue-update handler that holds the analytics collector.
package playback;

public class PlayerEventHandler {
    public final analytics.AnalyticsCollector analyticsCollector;

    public PlayerEventHandler(analytics.AnalyticsCollector analyticsCollector) {
        this.analyticsCollector = analyticsCollector;
    }
}
