// Stand-in for a renamed Runnable of the profile installer: kind 5 hands a result code and payload on to
// the loader's callback.
package tasks;

import app.dex.AssetDexLoader;

import java.io.Serializable;

public final class ModuleFive implements Runnable {
    public final AssetDexLoader loader;
    public final int code;
    public final Serializable payload;
    public final int kind;

    public ModuleFive(AssetDexLoader loader, int code, Serializable payload, int kind) {
        this.loader = loader;
        this.code = code;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        loader.callback.onEvent(code, payload);
    }
}
