// Stand-in for the analytics event of an audio or video input-format change.
package analytics;

public class FormatChangeEvent {
    public final EventInfo eventInfo;
    public final mediacommon.MediaFormat format;
    public final playback.DecoderReuseInfo decoderReuseInfo;
    /** 1 for audio, 0 for video, as the senders pass it. */
    public final int trackKind;

    public FormatChangeEvent(EventInfo eventInfo, mediacommon.MediaFormat format,
                             playback.DecoderReuseInfo decoderReuseInfo, int trackKind) {
        this.eventInfo = eventInfo;
        this.format = format;
        this.decoderReuseInfo = decoderReuseInfo;
        this.trackKind = trackKind;
    }
}
