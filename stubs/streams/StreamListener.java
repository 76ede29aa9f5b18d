// Stand-in for the listener of a stream's events: the name of the current stream and its controller.
package streams;

public class StreamListener {
    public String currentName;
    public final StreamController controller;

    public StreamListener(StreamController controller) {
        this.controller = controller;
    }
}
