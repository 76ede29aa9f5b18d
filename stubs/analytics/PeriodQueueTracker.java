// Stand-in for the media player's analytics MediaPeriodQueueTracker: the queue of periods and which
// of them is playing, being read and current.
package analytics;

import com.google.common.collect.ImmutableList;

import mediasource.MediaPeriodId;

public class PeriodQueueTracker {
    public ImmutableList<MediaPeriodId> queue = ImmutableList.of();
    public MediaPeriodId playingPeriodId;
    public MediaPeriodId readingPeriodId;
    public MediaPeriodId currentPeriodId;
    /** Scratch period passed to findCurrentPeriod. */
    public final Object period = new Object();
    /** The timeline the queue was last matched against. */
    public Object timeline;

    /** The playing period when the queue holds it, else the queue's first period, else null. */
    public static MediaPeriodId findCurrentPeriod(mediacommon.PlayerControl player, ImmutableList<MediaPeriodId> queue,
                                                  MediaPeriodId playingPeriodId, Object period) {
        if (playingPeriodId != null && queue.contains(playingPeriodId)) {
            return playingPeriodId;
        }
        return queue.isEmpty() ? null : queue.get(0);
    }

    public void updateTimelines(Object timeline) {
        this.timeline = timeline;
    }
}
