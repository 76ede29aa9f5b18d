// Stand-in for Firebase messaging's EnhancedIntentService: a service whose subclass handles each intent.
package intents;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class IntentHandlingService extends Service {
    public static int initToken;

    public abstract void handleIntent(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
