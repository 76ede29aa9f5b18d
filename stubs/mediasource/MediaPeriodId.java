// Stand-in for the media player's MediaSource.MediaPeriodId: identifies one period of the media.
package mediasource;

public class MediaPeriodId {
    public final Object periodUid;

    public MediaPeriodId(Object periodUid) {
        this.periodUid = periodUid;
    }
}
