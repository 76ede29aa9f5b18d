package com.gallevo.sdk.insurance;

import android.content.Context;

import com.gallevo.sdk.GallevoOperationCallback;
import com.gallevo.sdk.internal.InsurancePeriod;
import com.gallevo.sdk.internal.SdkManager;

/**
 * Insurance periods: period 1 while the driver waits for work, periods 2 and 3 for drives with a
 * tracking id. Like {@link com.gallevo.sdk.Gallevo}, only static methods.
 */
public final class GallevoInsurance {
  private GallevoInsurance() { }

  /**
   * Starts insurance period 1; drives are then detected automatically.
   *
   * @param applicationContext       context of the application
   * @param gallevoOperationCallback the operation result callback
   */
  public static synchronized void startDriveWithPeriod1(final Context applicationContext,
                                                        final GallevoOperationCallback gallevoOperationCallback) {
    SdkManager.runIfSetup(applicationContext);
    SdkManager.startInsurancePeriodAsync(applicationContext.getApplicationContext(),
        InsurancePeriod.Period1, gallevoOperationCallback);
  }

  /**
   * Starts a drive in insurance period 2.
   *
   * @param applicationContext       context of the application
   * @param trackingId               the tracking id for the drive
   * @param gallevoOperationCallback the operation result callback
   */
  public static synchronized void startDriveWithPeriod2(final Context applicationContext,
                                                        final String trackingId,
                                                        final GallevoOperationCallback gallevoOperationCallback) {
    SdkManager.runIfSetup(applicationContext);
    SdkManager.startDriveWithInsuranceAsync(applicationContext.getApplicationContext(), trackingId,
        InsurancePeriod.Period2, gallevoOperationCallback);
  }

  /**
   * Starts a drive in insurance period 3.
   *
   * @param applicationContext       context of the application
   * @param trackingId               the tracking id for the drive
   * @param gallevoOperationCallback the operation result callback
   */
  public static synchronized void startDriveWithPeriod3(final Context applicationContext,
                                                        final String trackingId,
                                                        final GallevoOperationCallback gallevoOperationCallback) {
    SdkManager.runIfSetup(applicationContext);
    SdkManager.startDriveWithInsuranceAsync(applicationContext.getApplicationContext(), trackingId,
        InsurancePeriod.Period3, gallevoOperationCallback);
  }

  /**
   * Stops the current insurance period, and a drive started in it.
   *
   * @param applicationContext       context of the application
   * @param gallevoOperationCallback the operation result callback
   */
  public static synchronized void stopPeriod(final Context applicationContext,
                                             final GallevoOperationCallback gallevoOperationCallback) {
    SdkManager.runIfSetup(applicationContext);
    SdkManager.stopPeriod(applicationContext.getApplicationContext(), gallevoOperationCallback);
  }
}
