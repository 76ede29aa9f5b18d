// Stand-in for a writer of stream bytes to an output, with the owner it reports to.
package streams;

import java.io.OutputStream;

public class StreamWriter {
    /** Told of a write that failed while the owner is open. */
    public interface Listener {
        void onError(Exception error);
    }

    public static class Owner {
        public boolean closed;
        public Listener listener;
    }

    public final OutputStream output;
    public final Owner owner = new Owner();

    public StreamWriter(OutputStream output) {
        this.output = output;
    }
}
