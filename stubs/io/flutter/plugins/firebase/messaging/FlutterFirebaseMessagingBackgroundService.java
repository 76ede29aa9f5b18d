// Stand-in for the Flutter Firebase messaging plugin's background service. Its executor would run the
// Dart handler for each message in a background isolate (the Flutter engine, a host); here the intent
// is queued and the caller's latch is released at once.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FlutterFirebaseMessagingBackgroundService {
    public static class BackgroundExecutor {
        public final List<Intent> queued = new ArrayList<>();

        public synchronized void b(Intent intent, CountDownLatch latch) {
            queued.add(intent);
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public static final BackgroundExecutor i = new BackgroundExecutor();
}
