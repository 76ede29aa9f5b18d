// Stand-in for the media player's DecoderReuseEvaluation: whether a decoder was kept across a format
// change.
package playback;

public class DecoderReuseInfo {
    public final boolean reused;

    public DecoderReuseInfo(boolean reused) {
        this.reused = reused;
    }
}
