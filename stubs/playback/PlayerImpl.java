// Stand-in for the media player's ExoPlayerImpl: its analytics collector, current timeline and audio
// and video formats.
package playback;

public class PlayerImpl implements mediacommon.PlayerControl {
    public analytics.AnalyticsCollector analyticsCollector;
    public mediacommon.MediaFormat audioFormat;
    public mediacommon.MediaFormat videoFormat;
    /** The timeline being played; the stand-in keeps whatever was set. */
    public Object currentTimeline;

    public Object getCurrentTimeline() {
        return currentTimeline;
    }
}
