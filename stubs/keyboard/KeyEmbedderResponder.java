// Stand-in for the Flutter engine's KeyEmbedderResponder: it keeps which physical keys the framework
// believes pressed; a synthesized key-up releases one, a key-down records it. No engine is here to
// send the events to.
package keyboard;

import java.util.HashMap;
import java.util.Map;

public class KeyEmbedderResponder {
    /** Logical key by physical key, for the keys held down. */
    public final Map<Long, Long> pressingRecords = new HashMap<>();

    public void synthesizeEvent(boolean isDown, long physicalKey, long logicalKey, long timestamp) {
        if (isDown) {
            pressingRecords.put(physicalKey, logicalKey);
        } else {
            pressingRecords.remove(physicalKey);
        }
    }
}
