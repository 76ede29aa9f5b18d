// Stand-in for a renamed Play-services receiver that hands each intent to the service (a host): the
// intents are queued for it.
package com.google.android.gms.internal.measurement;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class i0_2 {
    public static final List<Intent> pending = new ArrayList<>();

    public static void a(Intent intent) {
        synchronized (pending) {
            pending.add(intent);
        }
    }
}
