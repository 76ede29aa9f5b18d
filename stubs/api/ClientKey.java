// Stand-in for the Play-services client key (Play services is a host): compared by identity.
package api;

public final class ClientKey {
}
