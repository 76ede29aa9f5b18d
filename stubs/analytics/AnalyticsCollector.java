// Stand-in for the media player's AnalyticsCollector interface; the cases cast it to
// analytics.DefaultAnalyticsCollector.
package analytics;

public interface AnalyticsCollector extends drm.DrmEventListener {
}
