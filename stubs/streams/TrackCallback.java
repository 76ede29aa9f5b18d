// Stand-in for a track callback that reaches its stream listener through a holder.
package streams;

public class TrackCallback {
    public static class Holder {
        public final Object listener;

        public Holder(Object listener) {
            this.listener = listener;
        }
    }

    public final Holder holder;

    public TrackCallback(StreamListener listener) {
        this.holder = new Holder(listener);
    }
}
