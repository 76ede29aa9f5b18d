/*
 * Runs two startup steps with the stored context, in order: callback manager initialisation, then
 * partial-trip handling on process start.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

final class StartupTask implements Runnable {
  final Context context;

  public StartupTask(Context context) {
    this.context = context;
  }

  @Override
  public final void run() {
    SdkCallbackManager2.init(this.context);
    PartialTripFixer.handlePartialTripOnProcessStart(this.context);
  }
}
