// Stand-in for the media player's DrmSessionEventListener.EventDispatcher: the window and period that
// its events are sent for.
package drm;

public class DrmEventTarget {
    public final int windowIndex;
    public final mediasource.MediaPeriodId mediaPeriodId;

    public DrmEventTarget(int windowIndex, mediasource.MediaPeriodId mediaPeriodId) {
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }
}
