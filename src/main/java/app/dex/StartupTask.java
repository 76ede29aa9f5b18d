/*
 * Runs DexSectionTable.install off the calling thread: kind 0 only schedules a kind 1 copy of
 * itself on a new pool, and any other kind performs the install with the default callback.
 */
package app.dex;

import android.content.Context;

import executors.TaskExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
   public final int kind;
   public final Context context;

   public StartupTask(Context context, int kind) {
      this.kind = kind;
      this.context = context;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         // Move the work onto a single background thread
         (new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())).execute(new StartupTask(this.context, 1));
         break;
      default:
         DexSectionTable.install(this.context, new TaskExecutor(12), DexSectionTable.DEFAULT_CALLBACK, false);
      }

   }
}
