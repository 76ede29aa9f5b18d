// Stand-in for the Flutter Firebase core plugin's options message sent to Dart.
package firebasecore;

import java.util.HashMap;
import java.util.Map;

public class OptionsMessage {
    public final Map<String, String> values = new HashMap<>();
}
