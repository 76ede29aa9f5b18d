// Stand-in for the Flutter web-view plugin's pigeon API registrar.
package webview;

public class ApiRegistrar extends base.BaseRegistrar {
    private final messaging.MessageCodec codec;

    public ApiRegistrar(messaging.Messenger messenger, messaging.MessageCodec codec) {
        super(messenger);
        this.codec = codec;
    }

    @Override
    public messaging.MessageCodec codec() {
        return codec;
    }
}
