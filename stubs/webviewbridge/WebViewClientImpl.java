// Stand-in for the Flutter web-view plugin's WebViewClient: each loading request is handed to the
// plugin's API (the Dart side, which the Flutter engine would reach).
package webviewbridge;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientImpl extends WebViewClient {
    /** The plugin's API to Dart. */
    public interface Api {
        void requestLoading(WebViewClient client, WebView webView, WebResourceRequest request, ReplyCallback reply);
    }

    public static int initToken;
    public final Api api;

    public WebViewClientImpl(Api api) {
        this.api = api;
    }
}
