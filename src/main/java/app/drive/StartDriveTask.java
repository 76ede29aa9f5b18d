package app.drive;

import android.content.Context;

import callbacks.GallevoCallback;
import runtime.KotlinIntrinsics;

import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.insurance.GallevoInsurance;

/**
 * Runs one drive-start call chosen by kind. The outcome reaches callback through a
 * GallevoCallback wrapper.
 */
public final class StartDriveTask implements Runnable {
   // Selects which start call run() performs
   public final int kind;
   public final Context context;
   public final MeltaroOperationCallback callback;
   public final String trackingId;

   public StartDriveTask(Context context, String trackingId, MeltaroOperationCallback callback, int kind) {
      this.kind = kind;
      this.context = context;
      this.trackingId = trackingId;
      this.callback = callback;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         KotlinIntrinsics.checkNotNullParameter(this.trackingId, "$trackingId");
         GallevoInsurance.startDriveWithPeriod2(this.context, this.trackingId, new GallevoCallback(25, this.callback));
         break;
      // Only this path leaves trackingId unchecked, so a null trackingId is passed straight to
      // Gallevo.startDrive.
      case 1:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         Gallevo.startDrive(this.context, this.trackingId, new GallevoCallback(25, this.callback));
         break;
      // Any kind other than 0 or 1 starts a period 3 drive.
      default:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         KotlinIntrinsics.checkNotNullParameter(this.trackingId, "$trackingId");
         GallevoInsurance.startDriveWithPeriod3(this.context, this.trackingId, new GallevoCallback(25, this.callback));
      }

   }
}
