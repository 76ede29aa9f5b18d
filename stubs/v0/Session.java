// Stand-in for a renamed session of an outside library: an enabled flag, and a handler that posts the
// session's events to an Android Handler as messages.
package v0;

import android.os.Handler;

public final class Session {
    public boolean enabled;
    public final Events handler;

    public Session(Handler handler) {
        this.handler = new Events(handler);
    }

    public static final class Events {
        public final Handler handler;

        public Events(Handler handler) {
            this.handler = handler;
        }

        public void sendMessage(int what, Object event) {
            handler.obtainMessage(what, event).sendToTarget();
        }
    }
}
