// Stand-in for the Flutter web-view plugin's WebViewClientCompat variant; same API as WebViewClientImpl.
package webviewbridge;

import android.webkit.WebViewClient;

public class WebViewClientCompatImpl extends WebViewClient {
    public static int initToken;
    public final WebViewClientImpl.Api api;

    public WebViewClientCompatImpl(WebViewClientImpl.Api api) {
        this.api = api;
    }
}
