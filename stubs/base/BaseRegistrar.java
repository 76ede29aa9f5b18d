// Stand-in for a Flutter pigeon API registrar: the binary messenger and the codec its channels use.
package base;

public abstract class BaseRegistrar {
    public final Object messenger;

    protected BaseRegistrar(messaging.Messenger messenger) {
        this.messenger = messenger;
    }

    public abstract messaging.MessageCodec codec();
}
