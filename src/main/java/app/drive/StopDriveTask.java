/*
 * Wraps the Meltaro callback in an adapter and issues one Gallevo call chosen by kind. Kind 0
 * calls stopManualDrive, 1 calls wipeOut, 2 calls teardown and 3 calls stopPeriod. Any other kind
 * calls startDriveWithPeriod1.
 */
package app.drive;

import android.content.Context;

import callbacks.GallevoCallback;
import listeners.ContextCallback;
import runtime.KotlinIntrinsics;

import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.insurance.GallevoInsurance;

/**
 * Runs one Gallevo call chosen by kind and reports through callback. Every path throws if context
 * is null.
 */
public final class StopDriveTask implements Runnable {
   // Selects which SDK call run() performs
   public final int kind;
   public final Context context;
   public final MeltaroOperationCallback callback;

   public StopDriveTask(Context context, MeltaroOperationCallback callback, int kind) {
      this.kind = kind;
      this.context = context;
      this.callback = callback;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         Gallevo.stopManualDrive(this.context, new GallevoCallback(25, this.callback));
         break;
      case 1:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         // Only wipeOut gets a ContextCallback, which also holds the context; every other branch
         // uses a GallevoCallback with tag 25.
         Gallevo.wipeOut(this.context, new ContextCallback(this.context, this.callback, 16));
         break;
      case 2:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         Gallevo.teardown(this.context, new GallevoCallback(25, this.callback));
         break;
      case 3:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         GallevoInsurance.stopPeriod(this.context, new GallevoCallback(25, this.callback));
         break;
      default:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         // Any kind outside 0 to 3, negative values included, reaches this branch.
         GallevoInsurance.startDriveWithPeriod1(this.context, new GallevoCallback(25, this.callback));
      }

   }
}
