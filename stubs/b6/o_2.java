// Stand-in for kotlin.jvm.internal.Ref.ObjectRef under its one-letter name: a holds the value.
package b6;

public final class o_2 {
    public Object a;
}
