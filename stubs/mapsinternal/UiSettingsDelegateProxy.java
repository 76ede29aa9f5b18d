package mapsinternal;

import android.os.IBinder;

/** Stand-in for Play services' maps IUiSettingsDelegate proxy. */
public class UiSettingsDelegateProxy extends MapsProxy {
    public UiSettingsDelegateProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
