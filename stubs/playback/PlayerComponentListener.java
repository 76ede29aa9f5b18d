// Stand-in for the media player's internal component listener, which forwards renderer events to
// the player it belongs to.
package playback;

public class PlayerComponentListener implements videorender.VideoEventListener {
    public final PlayerImpl player;

    public PlayerComponentListener(PlayerImpl player) {
        this.player = player;
    }
}
