// Stand-in for the media player's VideoRendererEventListener; the video case casts it to
// playback.PlayerComponentListener.
package videorender;

public interface VideoEventListener {
}
