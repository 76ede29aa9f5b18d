// Stand-in for a stream's description: its index and its state (null when it has none).
package streams;

public class StreamInfo {
    private final int index;
    private final StreamState state;

    public StreamInfo(int index, StreamState state) {
        this.index = index;
        this.state = state;
    }

    public int getIndex() {
        return index;
    }

    public StreamState getState() {
        return state;
    }
}
