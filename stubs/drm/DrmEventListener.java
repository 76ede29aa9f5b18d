// Stand-in for the media player's DrmSessionEventListener (the session-manager error event only).
package drm;

public interface DrmEventListener {
    void onDrmSessionManagerError(int windowIndex, mediasource.MediaPeriodId mediaPeriodId, Exception error);
}
