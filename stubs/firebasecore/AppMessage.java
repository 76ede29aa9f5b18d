// Stand-in for the Flutter Firebase core plugin's app message sent to Dart.
package firebasecore;

import java.util.Map;

public class AppMessage {
    public String name;
    public OptionsMessage options;
    public Boolean dataCollectionEnabled;
    public Map pluginConstants;
}
