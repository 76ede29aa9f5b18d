// Stand-in for the media player's MediaLoadData: what a media source loaded (here only the format).
package mediasource;

public class MediaLoadData {
    public final mediacommon.MediaFormat trackFormat;

    public MediaLoadData(mediacommon.MediaFormat trackFormat) {
        this.trackFormat = trackFormat;
    }
}
