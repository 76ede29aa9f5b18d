// Stand-in for the media player's MediaSourceEventListener.EventDispatcher: the window and period that
// its events are sent for.
package mediasource;

public class SourceEventTarget {
    public final int windowIndex;
    public final MediaPeriodId mediaPeriodId;

    public SourceEventTarget(int windowIndex, MediaPeriodId mediaPeriodId) {
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }
}
