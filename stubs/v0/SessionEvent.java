// Stand-in for a renamed session event of an outside library: its kind and value.
package v0;

public final class SessionEvent {
    public final int kind;
    public final boolean value;

    public SessionEvent(int kind, boolean value) {
        this.kind = kind;
        this.value = value;
    }
}
