// Stand-in for Firebase components' Deferred.DeferredHandler: waits for an optional provider to be set.
package handlers;

public interface PendingHandler {
    void handle(providers.ValueProvider provider);
}
