// Stand-in for the Flutter Firebase plugins' registry. Each registered plugin gives its constants for an
// app; no plugin registers here (the Flutter engine is absent), so the constants are an empty map.
package io.flutter.plugins.firebase.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public final class FlutterFirebasePluginRegistry {
    public static CompletableFuture<Map<String, Object>> getPluginConstantsForFirebaseApp(firebaseapp.AppInstance app) {
        return CompletableFuture.completedFuture(new HashMap<>());
    }
}
