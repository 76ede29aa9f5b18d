// Stand-in for a writer of stream bytes to an output, with the owner it reports to.
package streams;

import java.io.OutputStream;

public class StreamWriter {
    public static class Owner {
        public boolean closed;
        public Object listener;
    }

    public final OutputStream output;
    public final Owner owner = new Owner();

    public StreamWriter(OutputStream output) {
        this.output = output;
    }
}
