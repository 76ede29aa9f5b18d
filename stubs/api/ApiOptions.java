// Stand-in for the Play-services API options marker interface (Play services is a host).
package api;

public interface ApiOptions {
}
