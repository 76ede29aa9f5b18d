// Stand-in for kotlin.Pair under its one-letter name: a holds the first value, b the second.
package O5;

public final class d_2 {
    public final Object a;
    public final Object b;

    public d_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
