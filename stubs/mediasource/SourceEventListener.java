// Stand-in for the media player's MediaSourceEventListener (the format-change event only).
package mediasource;

public interface SourceEventListener {
    void onFormatChanged(int windowIndex, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData);
}
