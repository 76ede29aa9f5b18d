// Stand-in for the media player's AudioRendererEventListener.EventDispatcher: the listener that audio
// events are sent to.
package shared;

public class AudioEventDispatcher {
    public final Object listener;

    public AudioEventDispatcher(Object listener) {
        this.listener = listener;
    }
}
