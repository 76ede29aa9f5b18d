package common;

/** Stand-in for Play services' maps facades over a delegate (kind 4: the Projection). */
public final class DelegateHolder {
    public final int kind;
    public final Object delegate;

    public DelegateHolder(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }
}
