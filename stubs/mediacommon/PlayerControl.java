// Stand-in for the media player's Player interface; the cases only pass it on and cast it to
// playback.PlayerImpl.
package mediacommon;

public interface PlayerControl {
}
