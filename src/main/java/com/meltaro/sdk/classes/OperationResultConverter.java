/*
 * Translates a GallevoOperationResult into the public MeltaroOperationResult: success yields the
 * shared Success instance, and failure yields a Failure carrying a mapped MeltaroErrorCode and a
 * rebranded message. The class is abstract and has only a static method, so it is called without
 * an instance. Error codes are mapped one by one in a switch, and the message is rewritten by
 * replacing the brand name in two casings.
 */
package com.meltaro.sdk.classes;

import errors.UnmatchedBranchException;

import com.gallevo.sdk.GallevoErrorCode;
import com.gallevo.sdk.GallevoOperationResult;

import runtime.KotlinIntrinsics;

public abstract class OperationResultConverter {
  /**
   * Throws on a null argument, on a failed result with a null error code or message, and on an
   * error code with no case; it never returns null.
   */
  public static MeltaroOperationResult convertOperationResult(
      GallevoOperationResult gallevoOperationResult) {
    KotlinIntrinsics.checkNotNullParameter(gallevoOperationResult, "gallevoOperationResult");
    // Read once, so both branches below test the same value.
    boolean success = gallevoOperationResult.isSuccess();
    if (success) {
      return MeltaroOperationResult.Success.INSTANCE;
    } else if (!success) {
      GallevoErrorCode errorCode = gallevoOperationResult.getErrorCode();
      // A failed result must carry an error code; a null one throws here with the field name
      // instead of inside the switch.
      KotlinIntrinsics.checkNotNullExpressionValue(errorCode, "gallevoOperationResult.errorCode");
      MeltaroErrorCode errorCodeObj;
      // Every Gallevo error code needs a case here; an unlisted code reaches default and throws
      // instead of returning a Failure.
      switch (errorCode) {
        case ANDROID_VERSION_NOT_SUPPORTED:
          errorCodeObj = MeltaroErrorCode.ANDROID_VERSION_NOT_SUPPORTED;
          break;
        case GOOGLE_PLAY_SERVICES_UNAVAILABLE:
          errorCodeObj = MeltaroErrorCode.GOOGLE_PLAY_SERVICES_UNAVAILABLE;
          break;
        case GOOGLE_PLAY_SERVICES_UPDATE_REQUIRED:
          errorCodeObj = MeltaroErrorCode.GOOGLE_PLAY_SERVICES_UPDATE_REQUIRED;
          break;
        case INVALID_SDK_KEY:
          errorCodeObj = MeltaroErrorCode.INVALID_SDK_KEY;
          break;
        case INVALID_DRIVER_ID:
          errorCodeObj = MeltaroErrorCode.INVALID_DRIVER_ID;
          break;
        case SDK_NOT_SETUP:
          errorCodeObj = MeltaroErrorCode.SDK_NOT_SETUP;
          break;
        case INVALID_TRACKING_ID:
          errorCodeObj = MeltaroErrorCode.INVALID_TRACKING_ID;
          break;
        case NO_MANUAL_DRIVE:
          errorCodeObj = MeltaroErrorCode.NO_MANUAL_DRIVE;
          break;
        case INVALID_SESSION_ID:
          errorCodeObj = MeltaroErrorCode.INVALID_SESSION_ID;
          break;
        case ACCIDENT_DETECTION_NOT_AVAILABLE_FOR_DEVICE:
          errorCodeObj = MeltaroErrorCode.ACCIDENT_DETECTION_NOT_AVAILABLE_FOR_DEVICE;
          break;
        case ACCIDENT_DETECTION_NOT_AVAILABLE_FOR_APPLICATION:
          errorCodeObj = MeltaroErrorCode.ACCIDENT_DETECTION_NOT_AVAILABLE_FOR_APPLICATION;
          break;
        case NETWORK_NOT_AVAILABLE:
          errorCodeObj = MeltaroErrorCode.NETWORK_NOT_AVAILABLE;
          break;
        case LOCATION_ACCURACY_NOT_AVAILABLE:
          errorCodeObj = MeltaroErrorCode.LOCATION_ACCURACY_NOT_AVAILABLE;
          break;
        // Three distinct Gallevo codes collapse into one, so callers cannot tell them apart from
        // the Meltaro code alone.
        case GALLEVO_SDK_ERROR:
        case REGION_UNSUPPORTED:
        case REGION_SWITCH_ERROR:
          errorCodeObj = MeltaroErrorCode.MELTARO_SDK_ERROR;
          break;
        // Codes with Gallevo in the name map to the Meltaro-named counterpart; all other codes
        // keep the same name.
        case GALLEVO_SDK_NOT_TORN_DOWN:
          errorCodeObj = MeltaroErrorCode.MELTARO_SDK_NOT_TORN_DOWN;
          break;
        case GALLEVO_SDK_SETUP_IN_PROGRESS:
          errorCodeObj = MeltaroErrorCode.MELTARO_SDK_SETUP_IN_PROGRESS;
          break;
        case GALLEVO_SDK_TEAR_DOWN_IN_PROGRESS:
          errorCodeObj = MeltaroErrorCode.MELTARO_SDK_TEAR_DOWN_IN_PROGRESS;
          break;
        case MOCK_ACCIDENT_ERROR:
          errorCodeObj = MeltaroErrorCode.MOCK_ACCIDENT_ERROR;
          break;
        case NOTIFICATION_PROVIDER_ERROR:
          errorCodeObj = MeltaroErrorCode.NOTIFICATION_PROVIDER_ERROR;
          break;
        case GALLEVO_DEBUG_UPLOAD_ERROR:
          errorCodeObj = MeltaroErrorCode.MELTARO_DEBUG_UPLOAD_ERROR;
          break;
        case UNSUPPORTED_OPERATION:
          errorCodeObj = MeltaroErrorCode.UNSUPPORTED_OPERATION;
          break;
        case GALLEVO_CONFIGURATION_ERROR:
          errorCodeObj = MeltaroErrorCode.MELTARO_CONFIGURATION_ERROR;
          break;
        case USER_DEPROVISIONED:
          errorCodeObj = MeltaroErrorCode.USER_DEPROVISIONED;
          break;
        case UNSUPPORTED_VEHICLE_TYPE:
          errorCodeObj = MeltaroErrorCode.UNSUPPORTED_VEHICLE_TYPE;
          break;
        case INVALID_VALUE_FOR_TRIP_PARAMETER:
          errorCodeObj = MeltaroErrorCode.INVALID_VALUE_FOR_TRIP_PARAMETER;
          break;
        case GOOGLE_AND_HUAWEI_MOBILE_SERVICES_UNAVAILABLE:
          errorCodeObj = MeltaroErrorCode.GOOGLE_AND_HUAWEI_MOBILE_SERVICES_UNAVAILABLE;
          break;
        case HUAWEI_MOBILE_SERVICES_UPDATE_REQUIRED:
          errorCodeObj = MeltaroErrorCode.HUAWEI_MOBILE_SERVICES_UPDATE_REQUIRED;
          break;
        case UNSUPPORTED_DEVICE:
          errorCodeObj = MeltaroErrorCode.UNSUPPORTED_DEVICE;
          break;
        case LOCATION_PERMISSION_DENIED:
          errorCodeObj = MeltaroErrorCode.LOCATION_PERMISSION_DENIED;
          break;
        default:
          throw new UnmatchedBranchException(0, 0);
      }
      // The message must also be non-null on failure; the check below throws otherwise.
      String x = gallevoOperationResult.getErrorMessage();
      KotlinIntrinsics.checkNotNullExpressionValue(x, "gallevoOperationResult.errorMessage");
      // Capitalized form first, then lowercase on the result. Example: "Gallevo setup failed, see
      // gallevo log" becomes "Meltaro setup failed, see meltaro log".
      String y = x.replace("Gallevo", "Meltaro");
      // Only these two exact casings are replaced, so an all-caps form passes through: "GALLEVO
      // timeout" stays unchanged.
      return new MeltaroOperationResult.Failure(errorCodeObj, y.replace("gallevo", "meltaro"));
    } else {
      // Cannot be reached, because the two tests above cover both values of success.
      throw new UnmatchedBranchException(0, 0);
    }
  }
}
