// Stand-in for the Flutter Firebase core plugin: its cache and the conversion of an app's options into
// the message Dart receives.
package firebasecore;

import java.util.HashMap;
import java.util.Map;

public class CorePlugin {
    public static final HashMap cache = new HashMap();

    public static OptionsMessage convertOptions(Map<String, String> options) {
        OptionsMessage message = new OptionsMessage();
        message.values.putAll(options);
        return message;
    }
}
