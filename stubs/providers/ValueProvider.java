// Stand-in for Firebase components' Provider: gives a value on demand.
package providers;

public interface ValueProvider {
    Object get();
}
