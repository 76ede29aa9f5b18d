// Stand-in for the Flutter web-view plugin's JavaScriptChannel API: reaches Dart through its registrar.
package webview;

public class ScriptChannelApi {
    public final Object registrar;

    public ScriptChannelApi(ApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
