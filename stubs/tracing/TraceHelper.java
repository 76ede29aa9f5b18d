// Stand-in for the renamed tracing helper class of the emoji support library; its static token is only
// read to make sure the class is initialised.
package tracing;

public final class TraceHelper {
    public static int initToken;
}
