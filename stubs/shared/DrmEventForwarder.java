// Stand-in for the media player's forwarding DRM listener of a playlist entry: DRM events go to the
// playlist's analytics collector.
package shared;

public class DrmEventForwarder {
    public final Object sourceList;

    public DrmEventForwarder(playback.MediaSourceList sourceList) {
        this.sourceList = sourceList;
    }
}
