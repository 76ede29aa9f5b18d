// Stand-in for the Play-services auth proxy client key (Play services is a host).
package proxy;

public final class ProxyClient {
}
