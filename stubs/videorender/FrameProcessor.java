// Stand-in for the media player's VideoFrameProcessor; the case only null-checks it.
package videorender;

public interface FrameProcessor {
}
