// Stand-in for the Flutter web-view plugin's JavaScript channel: a page's postMessage goes to Dart
// through its API.
package webview;

public class ScriptChannel {
    public final ScriptChannelApi api;

    public ScriptChannel(ScriptChannelApi api) {
        this.api = api;
    }
}
