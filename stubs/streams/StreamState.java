// Stand-in for the state of one media stream (track) as the stream controller's table keeps it.
package streams;

public class StreamState {
    public final String name;

    public StreamState(String name) {
        this.name = name;
    }
}
