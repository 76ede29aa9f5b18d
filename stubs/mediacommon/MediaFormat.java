// Stand-in for the media player's Format: a track's format (here only its MIME type).
package mediacommon;

public class MediaFormat {
    public final String sampleMimeType;

    public MediaFormat(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}
