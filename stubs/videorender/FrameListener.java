// Stand-in for the media player's VideoFrameProcessor.Listener; the case only null-checks it.
package videorender;

public interface FrameListener {
}
