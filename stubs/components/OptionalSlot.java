// Stand-in for Firebase components' OptionalProvider: empty until a provider is set, with the handler
// waiting for it.
package components;

public class OptionalSlot {
    public static final providers.ValueProvider EMPTY = () -> null;

    public providers.ValueProvider provider = EMPTY;
    public handlers.PendingHandler pendingHandler;
}
